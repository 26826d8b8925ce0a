/*
 * A bottom dialog that shows a selectable list from a BaseBean through SelectDialogAdapter, with
 * cancel and confirm buttons. The constructor builds the content view and docks the window at the
 * bottom at full width. On confirm, the optional before-listener runs first, then the confirm
 * listener receives the adapter's source and change id sets, and then the dialog closes.
 * Subclasses can swap the layout through getLayoutId, but it must still hold the list and both
 * buttons.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseBean;

import java.util.HashSet;

/**
 * describe: 公用的选择弹窗
 */
public class SelectDialog extends Dialog {

    public interface OnConfirmClickListener {
        /**
         * Both sets come from the adapter's getSource and getChange at the moment confirm is
         * clicked.
         */
        void onClick(HashSet<Integer> previousResult, HashSet<Integer> changeResult);
    }

    /**
     * Runs on every confirm click, just before OnConfirmClickListener.
     */
    public interface OnBeforeConfirmClickListener {
        void onClick();
    }

    protected View mView;

    private OnConfirmClickListener listener;
    private OnBeforeConfirmClickListener mOnBeforeConfirmClickListener;
    private SelectDialogAdapter selectDialogAdapter;

    public SelectDialog(Context context, int themeResId, BaseBean baseBean, boolean hasRoot) {
        super(context, themeResId);
        setCancelable(true);
        // getView runs inside the constructor, so a subclass override executes before that
        // subclass's own fields are initialized.
        setContentView(getView(context, baseBean, hasRoot));
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // 设置窗口的弹出位置
            dialogWindow.setGravity(Gravity.BOTTOM);
            //设置窗口的弹出或隐藏动画
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnimButtomToTop);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full width and content height at the bottom, with no margins.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.horizontalMargin = 0f;
            lp.verticalMargin = 0f;
            lp.gravity = Gravity.BOTTOM;
        }
    }

    protected View getView(final Context context, BaseBean baseBean, boolean hasRoot) {
        mView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        RecyclerView mRecyclerview = mView.findViewById(R.id.dialog_list_recyclerview);
        TextView mCancel = mView.findViewById(R.id.dialog_list_cancel);
        TextView mConfirm = mView.findViewById(R.id.dialog_list_confirm);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        selectDialogAdapter = new SelectDialogAdapter(baseBean, hasRoot);
        mRecyclerview.setAdapter(selectDialogAdapter);
        setRecyclerView(context, mRecyclerview);
        mCancel.setOnClickListener(view -> dismiss());
        mConfirm.setOnClickListener(v -> {
            if (mOnBeforeConfirmClickListener != null) {
                mOnBeforeConfirmClickListener.onClick();
            }
            if (listener != null) {
                listener.onClick(selectDialogAdapter.getSource(), selectDialogAdapter.getChange());
            }
            dismiss();
        });
        return mView;
    }

    protected void setRecyclerView(Context context, RecyclerView mRecyclerview) {
        //设置Recyclerview最大高度
        mRecyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This only caps the height. If the list first lays out at or above this dimension
                // it is fixed to that value; otherwise it keeps wrapping its content.
                int maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.mobile_cms_dialog_max_height_bottom);
                if (mRecyclerview.getHeight() >= maxHeight) {
                    mRecyclerview.getLayoutParams().height = maxHeight;
                    mRecyclerview.requestLayout();//如果不加上这个，该设置不会生效。在内容改变的时候刷新界面。
                }
                // Removed after the first layout pass, so the cap is decided once; a list that
                // grows later is not measured against it again.
                mRecyclerview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public SelectDialogAdapter getAdapter() {
        return this.selectDialogAdapter;
    }

    /**
     * Hands the id set to the adapter; null is passed through unchanged.
     */
    public void resetPostion(HashSet<Integer> source) {
        selectDialogAdapter.resetPostion(source);
    }

    public void setOnBeforeConfirmClickListener(OnBeforeConfirmClickListener listener) {
        this.mOnBeforeConfirmClickListener = listener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses override this to use another layout, which must still contain
     * dialog_list_recyclerview, dialog_list_cancel and dialog_list_confirm.
     */
    protected int getLayoutId() {
        return R.layout.dialog_list;
    }
}
