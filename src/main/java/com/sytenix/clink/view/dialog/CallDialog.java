/*
 * Shows a customer's phone numbers in a bottom sheet that fills the screen height and draws behind
 * a transparent status bar. Each row pairs a plain number with its encrypted form taken from the
 * same index of CustomerInfo; tapping a row passes both strings to OnCallListener and closes.
 * Tapping the backdrop or cancel closes without a call, while taps on the content area are
 * absorbed so they do not reach the backdrop.
 */
package com.sytenix.clink.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink.model.CustomerInfo;
import com.sytenix.clink.view.adapter.vh.CustomerCallViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;

import java.util.ArrayList;

public class CallDialog extends BaseDialogFragment {
    private OnCallListener listener;
    private CustomerInfo info;

    private TextView tvCancel;
    private FrameLayout viewBackground;
    private RecyclerView recyclerView;
    /**
     * The adapter is built with the fragment, before any data exists; initView sets its list
     * later.
     */
    private SytenixAdapter<Pair<String, String>, CustomerCallViewHolder> adapter = new SytenixAdapter<Pair<String, String>, CustomerCallViewHolder>(R.layout.dlg_call_item) {
        @Override
        protected CustomerCallViewHolder viewHolder(View view) {
            return new CustomerCallViewHolder(view);
        }

        @Override
        public View.OnClickListener getItemClickListener(Pair<String, String> item) {
            return v -> {
                // With no listener the tap does nothing and the sheet stays open.
                if (CallDialog.this.listener != null) {
                    CallDialog.this.listener.onCall(item.first, item.second);
                    CallDialog.this.dismiss();
                }
            };
        }
    };

    /**
     * Left for the framework; info and listener stay null.
     */
    public CallDialog() {
    }

    public CallDialog(CustomerInfo info, OnCallListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_call;
    }


    @Override
    protected boolean isHeightMatchParent() {
        // The full-height window lets the backdrop cover the screen, so a tap outside the list can
        // close it.
        return true;
    }

    @Override
    protected void initView(View root) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (info == null) {
            dismiss();
            return;
        }
        tvCancel = root.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> dismiss());
        viewBackground = root.findViewById(R.id.viewBackground);
        viewBackground.setOnClickListener(v -> dismiss());
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(
                new LinearLayoutManagerDecoration(
                        requireContext(),
                        DividerItemDecoration.VERTICAL,
                        ContextCompat.getColor(requireContext(), R.color.f6),
                        1
                )
        );
        recyclerView.setAdapter(adapter);
        // 拦截内容区点击，避免触发背景的关闭
        root.findViewById(R.id.viewContent).setOnClickListener(view -> {
        });

        String[] tel = info.getTel();
        String[] telEncrypt = info.getTelEncrypt();
        // Rows are built only when both arrays are non-empty and of equal length, since they are
        // joined by index; for example tel of length 2 with telEncrypt of length 1 leaves the list
        // empty rather than mismatched.
        if (tel != null && tel.length > 0 && telEncrypt != null && telEncrypt.length > 0 && telEncrypt.length == tel.length) {
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            for (int i = 0; i < tel.length; i++) {
                // Row i pairs tel[i] with telEncrypt[i], e.g. tel {a, b} and telEncrypt {x, y}
                // give (a, x) and (b, y).
                list.add(new Pair<>(tel[i], telEncrypt[i]));
            }
            adapter.setData(list);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the dialog is built in onCreateDialog, which onCreate
        // precedes.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SytenixBottomSheetDialogTheme);
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected void updateAttributes(Window window) {
        // From Lollipop the content is laid out under a transparent status bar; on Pie and later
        // the window may also extend into a display cutout on the short edges. Older versions fall
        // back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attributes);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof AppCompatDialog) {
            ((AppCompatDialog) dialog).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }


    public interface OnCallListener {
        void onCall(String tel, String telEncrypt);
    }
}
