/*
 * Renders one history field of a work order task in one of three ways, chosen by its type.
 * Attachments go to a nested list, a signature loads one image, and anything else shows as
 * selectable text. Long text is folded to four lines with a toggle. The fold state is kept per
 * item id in a SparseArray owned by this holder, so a row rebound to the same id gets its earlier
 * state back. The first bind of an id measures the text in a pre-draw pass, while later binds and
 * toggle clicks only read and write the stored state.
 */
package com.sytenix.clink2.list.workorder.task_history;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.AttachAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseViewHolder;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.list.sign.SignBean;
import com.sytenix.clink2.util.SytenixCustomSelectionActionModeCallback;

import java.util.ArrayList;
import java.util.List;

public class TaskItemHistoryViewHolder extends BaseViewHolder<TaskItemHistoryBean> {
    public static final int layoutId = R.layout.item_work_order_task_history;
    private AttachAdapter attachAdapter;
    @BindView(R.id.item_work_order_task_history_title_tv)
    public TextView tvTitle;
    @BindView(R.id.item_work_order_task_history_content_tv)
    public TextView tvContent;
    @BindView(R.id.item_work_order_task_history_expand_tv)
    public TextView tvExpand;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.ivSign)
    public ImageView ivSign;

    private final int MAX_LINE_COUNT = 4;//最大显示行数

    /**
     * These are the states stored per item id. Unknown means not yet measured, not-overflow means
     * four lines or fewer, and collapsed and expanded track the toggle.
     */
    private final int STATE_UNKNOWN = -1;
    private final int STATE_NOT_OVERFLOW = 1;// 文字长度未超过最大显示行数
    private final int STATE_COLLAPSED = 2;//合并状态
    private final int STATE_EXPANDED = 3;//展开状态
    private List<TaskItemHistoryBean> beans = new ArrayList<>();

    private BaseAdapter innerAdapter;

    // 使用SparseArray保存不同item的折叠和展开的状态
    private SparseArray<Integer> mTextStateList = new SparseArray<Integer>();

    /**
     * One divider decoration is created per holder and reused, so it can be removed and re-added
     * on each bind.
     */
    private LinearLayoutManagerDecoration mLinearLayoutManagerDecoration;

    public TaskItemHistoryViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        mLinearLayoutManagerDecoration = new LinearLayoutManagerDecoration(itemView.getContext(),
                RecyclerView.VERTICAL, ContextCompat.getColor(itemView.getContext(), R.color.divide_line), 1);
    }

    @Override
    public void onData(TaskItemHistoryBean data, int position) {
        super.onData(data, position);
        // The image is hidden up front so a recycled holder never keeps a signature image on a
        // non-signature row.
        ivSign.setVisibility(View.GONE);

        tvTitle.setText(data.getName());
        tvContent.setCustomSelectionActionModeCallback(new SytenixCustomSelectionActionModeCallback(itemView.getContext(), tvContent));
        //判断是否为附件
        if (BaseAdapter.TypeDirectory.ATTACH.name().equals(data.getType())) {
            tvContent.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Removing before adding keeps the decoration count at one, however often this holder
            // is rebound to attachments.
            recyclerView.removeItemDecoration(mLinearLayoutManagerDecoration);
            recyclerView.addItemDecoration(mLinearLayoutManagerDecoration);
            AttachBean attachBean = new AttachBean();
            attachBean.content = data.getValue();
            // Attachment events go through this holder and, when there is a parent adapter, are
            // passed on to it with the same code.
            attachAdapter = new AttachAdapter(attachBean, null, (broadcast, content) -> {
                broadEvent(7, broadcast, content);
                if (getParentAdapter() != null)
                    getParentAdapter().broadEvent(7, broadcast, content);
            });
            recyclerView.setAdapter(attachAdapter);
            attachAdapter.setData(attachBean.getAttachInfosToObj());
        } else if (BaseAdapter.TypeDirectory.SIGN.name().equals(data.getType())) {
            tvContent.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            SignBean signBean = new SignBean();
            signBean.content = data.getValue();
            // Without online signature info the image stays hidden.
            AttachBean.AttachInfo info = signBean.getOnlineSignInfo();
            if (info != null) {
                ivSign.setVisibility(View.VISIBLE);
                Glide.with(ivSign).load(info.getUrl()).into(ivSign);
            } else {
                ivSign.setVisibility(View.GONE);
            }
        } else {
            tvContent.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            //判断当前状态
            int mCurrentState = this.mTextStateList.get(data.getId(), STATE_UNKNOWN);
            //重置状态
            if (mCurrentState == STATE_UNKNOWN) {
                // The listener runs just before the next draw, after the text has been laid out,
                // so getLineCount gives the full line count. It removes itself first so it runs
                // only once. For example, six lines give collapsed, with four visible lines and
                // the show-more label, while four lines give not-overflow and no toggle.
                tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (tvContent.getLineCount() > MAX_LINE_COUNT) {
                            //超出四行,合并多余的行,且为合并状态
                            tvContent.setMaxLines(MAX_LINE_COUNT);
                            tvExpand.setVisibility(View.VISIBLE);
                            tvExpand.setText(R.string.show_expand_more);
                            mTextStateList.put(data.getId(), STATE_COLLAPSED);
                        } else {
                            //不超出四行,隐藏显示更多按钮,未超出
                            tvExpand.setVisibility(View.GONE);
                            mTextStateList.put(data.getId(), STATE_NOT_OVERFLOW);
                        }
                        return true;
                    }
                });

                /**
                 * 初始状态时设置默认最大行数为Integer.MAX_VALUE
                 */
                tvContent.setMaxLines(Integer.MAX_VALUE);
                tvContent.setText(data.getValue());
                //历史记录可复制
                tvContent.setTextIsSelectable(true);
            } else {//按已保存的状态恢复折叠或展开
                switch (mCurrentState) {
                    case STATE_NOT_OVERFLOW:
                        //未超出四行,隐藏展开按钮
                        tvExpand.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED:
                        //合并状态
                        tvContent.setMaxLines(MAX_LINE_COUNT);
                        tvExpand.setVisibility(View.VISIBLE);
                        tvExpand.setText(R.string.show_expand_more);
                        break;
                    case STATE_EXPANDED:
                        //展开状态
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvExpand.setVisibility(View.VISIBLE);
                        tvExpand.setText(R.string.show_close);
                        break;
                }
                tvContent.setText(data.getValue());
                //历史记录可复制
                tvContent.setTextIsSelectable(true);
            }


            //根据当前合并状态或展开状态,切换并保存TextView状态
            tvExpand.setOnClickListener(v -> {
                //判断当前状态
                int currentState = TaskItemHistoryViewHolder.this.mTextStateList.get(data.getId(), STATE_UNKNOWN);
                switch (currentState) {
                    case STATE_COLLAPSED:
                        //合并状态
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvExpand.setText(R.string.show_close);
                        TaskItemHistoryViewHolder.this.mTextStateList.put(data.getId(), STATE_EXPANDED);
                        break;

                    case STATE_EXPANDED:
                        //展开状态
                        tvContent.setMaxLines(MAX_LINE_COUNT);
                        tvExpand.setText(R.string.show_expand_more);
                        TaskItemHistoryViewHolder.this.mTextStateList.put(data.getId(), STATE_COLLAPSED);
                        break;
                }
            });
        }
    }

    public BaseAdapter getInnerAdapter() {
        return innerAdapter;
    }

}
