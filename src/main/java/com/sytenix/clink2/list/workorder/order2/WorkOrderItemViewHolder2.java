/*
 * Fills the compact work-order row: topic, task, an optional handler line and a date, formatted
 * with DateFormat.dateFromat1 rather than the dateFromat3 used by the first row type. There is no
 * claim button. A row tap passes id and taskId to TUniAppTool.enterUniAppWorkOrderDetail instead
 * of starting an activity. The WorkOrderGetHandle callback toasts and calls broadEvent(0) exactly
 * like the first holder.
 */
package com.sytenix.clink2.list.workorder.order2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink.tools.TUniAppTool;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.ui.worklist.view.WorkOrderGetHandle;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.ToastUtils;

public class WorkOrderItemViewHolder2 extends StyledBaseViewHolder<WorkOrderItemBean2> implements WorkOrderGetHandle {
    public static final int layoutId = R.layout.item_work_order2;

    @BindView(R.id.item_work_order2_number)
    TextView topic;
    @BindView(R.id.item_work_order2_task)
    TextView task;
    @BindView(R.id.item_work_order2_handler)
    TextView handler;
    @BindView(R.id.item_work_order2_date)
    TextView date;

    public WorkOrderItemViewHolder2(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onData(WorkOrderItemBean2 item, int position) {
        super.onData(item, position);
        topic.setText(item.topic);
        // task is always shown, even when taskName is empty; only the handler line is hidden for
        // empty input.
        task.setText(item.taskName);
        // A null handler formats to "当前处理人：null", but the line is hidden because visibility is
        // judged from item.handler.
        setText(handler, String.format("当前处理人：%s", item.handler), item.handler);
        date.setText(DateFormat.dateFromat1(item.time));
        itemView.setOnClickListener(view -> {
            // The fast-click guard keeps a double tap from opening the detail twice.
            if (ClickUtil.isNotFastClick()) {
                TUniAppTool.enterUniAppWorkOrderDetail(item.id, item.taskId);
            }
        });
    }

    /**
     * Same rule as the first holder: the text is always set, and visibility depends on content
     * only.
     */
    private void setText(TextView tv, String text, String content) {
        tv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tv.setText(text);
    }

    @Override
    public void onData() {
        ToastUtils.showShortToast(App.getInstance(), "领取成功");
        broadEvent(0);
    }
}
