/*
 * Binds a work-order list card: topic, task, customer and priority text, a formatted date and a
 * timeout badge. The current-handler line appears only when the title equals TITLE_ALL. The claim
 * button appears only when it equals TITLE_TOGET. A tap on that button must pass a fast-click
 * guard and a task check before it reaches the listener.
 */
package com.sytenix.clink.view.adapter.vh;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.list.workorder.order1.WorkOrderItemBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderFragment;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.ToastUtils;

public class WorkOrderItemBeanViewHolder extends SytenixViewHolder<WorkOrderItemBean> {
    View left;
    TextView topic;
    TextView task;
    TextView customer;
    TextView handler;

    View right;
    TextView date;
    TextView timeout;
    TextView level;
    View get;

    private WorkOrderHandleListener listener;

    public WorkOrderItemBeanViewHolder(View itemView, WorkOrderHandleListener listener) {
        super(itemView);
        this.listener = listener;
        left = itemView.findViewById(R.id.item_work_order_left);
        topic = (TextView) itemView.findViewById(R.id.item_work_order_topic);
        task = (TextView) itemView.findViewById(R.id.item_work_order_task);
        customer = (TextView) itemView.findViewById(R.id.item_work_order_customer);
        handler = (TextView) itemView.findViewById(R.id.item_work_order_handler);
        right = itemView.findViewById(R.id.item_work_order_right);
        date = (TextView) itemView.findViewById(R.id.item_work_order_date);
        timeout = (TextView) itemView.findViewById(R.id.item_work_order_timeout);
        level = (TextView) itemView.findViewById(R.id.item_work_order_level);
        get = itemView.findViewById(R.id.item_work_order_get);
    }

    @Override
    public void update(WorkOrderItemBean extra, int status) {
        super.update(extra, status);
        topic.setText(extra.topic);
        // Each line is hidden when its raw value is empty, even though the shown text may carry a
        // prefix; for example, a null customer hides the customer line.
        setText(task,extra.taskName,extra.taskName);
        setText(customer,String.format("客户名称：%s",extra.customer),extra.customer);
        if (WorkOrderFragment.TITLE_ALL.equals(extra.title)){
            setText(handler,String.format("当前处理人：%s",extra.handler),extra.handler);
        }else {
            // Hidden in this branch. In the TITLE_ALL branch, setText sets visibility back, so
            // recycled rows stay correct either way.
            handler.setVisibility(View.GONE);
        }

        date.setText(DateFormat.dateFromat3(extra.time));
        timeout.setVisibility(extra.timeout ? View.VISIBLE : View.GONE);

        // A level text that maps to no known level falls back to the plain prefixed text in the
        // else branch.
        WorkOrderDetailResult.Level byText = WorkOrderDetailResult.Level.getByText(extra.level);
        if (byText != null) {
            switch (byText) {
                case low:
                case normal:
                    level.setText(String.format("优先级：%s",extra.level));
                    break;
                case high:
                case hurry:
                    // For the high and hurry levels, only the level text after the prefix is
                    // coloured red. An empty level leaves just the prefix, with no span.
                    SpannableStringBuilder builder = new SpannableStringBuilder("优先级：");
                    if (!TextUtils.isEmpty(extra.level)) {
                        builder.append(extra.level);
                        ForegroundColorSpan span = new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.red));
                        // The span runs from the prefix length to the end; for example, the
                        // four-character prefix plus a two-character level spans 4 to 6.
                        builder.setSpan(span, "优先级：".length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    level.setText(builder);
                    break;
            }
        } else {
            level.setText(String.format("优先级：%s", extra.level));
        }

        if (WorkOrderFragment.TITLE_TOGET.equals(extra.title)) {
            get.setVisibility(View.VISIBLE);
            // Cleared before rebinding so a recycled button never keeps the previous order's
            // click. With a null handleStatus, the button stays visible but does nothing.
            get.setOnClickListener(null);
            if (extra.handleStatus != null) {
                get.setOnClickListener((view) -> {
                    // Fast repeat taps are dropped. An order without task info shows a toast and
                    // never reaches the listener.
                    if (ClickUtil.isNotFastClick()) {
                        if (!extra.hasTask) {
                            ToastUtils.showShortToast(App.getInstance(), "节点信息不存在，无法领取");
                            return;
                        }
                        if (listener != null) {
                            listener.onHandle(extra);
                        }
                    }
                });
            }
        } else {
            get.setVisibility(View.GONE);
            get.setOnClickListener(null);
        }
    }

    /**
     * Hides the view when needShow is null or empty but still sets the text, so needShow decides
     * visibility while text decides content.
     */
    private void setText(TextView v, String text, String needShow) {
        v.setVisibility(TextUtils.isEmpty(needShow) ? View.GONE : View.VISIBLE);
        v.setText(text);
    }


    public interface WorkOrderHandleListener {
        void onHandle(WorkOrderItemBean item);
    }
}
