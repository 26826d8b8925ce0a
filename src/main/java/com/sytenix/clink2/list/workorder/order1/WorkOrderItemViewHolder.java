/*
 * Renders one work-order row and handles its two clicks. onData fills the topic, task, customer,
 * handler, date, timeout flag and a priority line, hiding optional lines whose source value is
 * empty. On a "to get" list it also wires the claim button, which creates a WorkOrderGetPresenter
 * with this holder as its WorkOrderGetHandle. The holder's no-argument onData then shows a toast
 * and calls broadEvent(0). A tap anywhere on the row opens WorkOrderScanActivity for the order.
 */
package com.sytenix.clink2.list.workorder.order1;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderGetPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderGetHandle;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderFragment;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderScanActivity;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.ToastUtils;

public class WorkOrderItemViewHolder extends StyledBaseViewHolder<WorkOrderItemBean> implements WorkOrderGetHandle {
    public static final int layoutId = R.layout.item_work_order;

    /**
     * left and right are bound as plain Views and never read in this class.
     */
    @BindView(R.id.item_work_order_left)
    View left;
    @BindView(R.id.item_work_order_topic)
    TextView topic;
    @BindView(R.id.item_work_order_task)
    TextView task;
    @BindView(R.id.item_work_order_customer)
    TextView customer;
    @BindView(R.id.item_work_order_handler)
    TextView handler;
    @BindView(R.id.item_work_order_right)
    View right;
    @BindView(R.id.item_work_order_date)
    TextView date;
    @BindView(R.id.item_work_order_timeout)
    TextView timeout;
    @BindView(R.id.item_work_order_level)
    TextView level;
    @BindView(R.id.item_work_order_get)
    View get;

    public WorkOrderItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onData(WorkOrderItemBean item, int position) {
        super.onData(item, position);
        topic.setText(item.topic);
        setText(task, item.taskName, item.taskName);
        // Visibility follows item.customer, not the formatted string: a null customer formats to
        // "客户名称：null", but the line is hidden.
        setText(customer, String.format("客户名称：%s", item.customer), item.customer);

        // The handler line appears only on the TITLE_ALL list; on every other list it is forced
        // GONE, so a recycled row cannot keep a handler shown for an earlier item.
        if (WorkOrderFragment.TITLE_ALL.equals(item.title)) {
            setText(handler, String.format("当前处理人：%s", item.handler), item.handler);
        } else {
            handler.setVisibility(View.GONE);
        }

        date.setText(DateFormat.dateFromat3(item.time));
        // timeout is a boolean on the bean: true shows the marker, false removes it from layout.
        timeout.setVisibility(item.timeout ? View.VISIBLE : View.GONE);

        // getByText returns null when the text matches no Level constant; that case falls through
        // to the plain "优先级：" text.
        WorkOrderDetailResult.Level parsedResLevel = WorkOrderDetailResult.Level.getByText(item.level);
        if (parsedResLevel != null) {
            switch (parsedResLevel) {
                case high:
                case hurry: {
                    SpannableStringBuilder builder = new SpannableStringBuilder("优先级：");
                    if (!TextUtils.isEmpty(item.level)) {
                        builder.append(item.level);
                        // The span runs from index 4, the length of the "优先级：" prefix, to the end.
                        // A two-character level gives a span over 4..6, so only the level text
                        // turns red.
                        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red)), 4, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    level.setText(builder);
                    break;
                }
                case low:
                case normal:
                    level.setText(String.format("优先级：%s", item.level));
                    break;
                // Any constant outside the four listed leaves level's current text unchanged.
                default:
                    break;
            }
        } else {
            level.setText(String.format("优先级：%s", item.level));
        }

        if (WorkOrderFragment.TITLE_TOGET.equals(item.title)) {
            get.setVisibility(View.VISIBLE);
            // The old listener is cleared first because rows are recycled. Otherwise an item with
            // a null handleStatus would inherit the claim action of a previous item.
            get.setOnClickListener(null);
            if (item.handleStatus != null) {
                get.setOnClickListener(view -> {
                    if (ClickUtil.isNotFastClick()) {
                        // hasTask false stops the claim with a toast before any request is made,
                        // so getWorkOrder never sees an order without a task node.
                        if (!item.hasTask) {
                            ToastUtils.showShortToast(App.getInstance(), "节点信息不存在，无法领取");
                            return;
                        }
                        // A new presenter is made per click, with this holder as its handle. Its
                        // result is shown through this holder's onData() below.
                        WorkOrderGetPresenter presenter = new WorkOrderGetPresenter(this);
                        presenter.getWorkOrder(item.id, item.taskId);
                    }
                });
            }
        } else {
            // Outside the TITLE_TOGET list, the button is both hidden and stripped of its
            // listener.
            get.setVisibility(View.GONE);
            get.setOnClickListener(null);
        }
        itemView.setOnClickListener(view -> {
            if (ClickUtil.isNotFastClick()) {
                // The activity receives topic, id and taskId under the three keys below. The
                // fast-click check stops repeated taps from starting it twice.
                Intent intent = new Intent(getContext(), WorkOrderScanActivity.class);
                intent.putExtra("TYPE_USER_NAME", item.topic);
                intent.putExtra("TYPE_USER_ID", item.id);
                intent.putExtra("KEY_TASK_ID", item.taskId);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Sets the text unconditionally but decides visibility from content alone. For example,
     * setText(tv, "x: null", null) stores the text and leaves tv GONE.
     */
    private void setText(TextView tv, String text, String content) {
        tv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tv.setText(text);
    }

    @Override
    public void onData() {
        // Called as the WorkOrderGetHandle callback after a claim; it toasts success and calls
        // broadEvent(0).
        ToastUtils.showShortToast(App.getInstance(), "领取成功");
        broadEvent(0);
    }
}
