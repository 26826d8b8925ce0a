/*
 * Binds a TaskItemBean into a task card made of a title, an optional handler line, a baseline and
 * a nested RecyclerView that lists the task's forms. When the bean asks for expansion, each form
 * is copied into a TaskItemHistoryBean so the inner list renders history rows. Otherwise the form
 * beans go to the inner adapter as they are. A new layout manager and inner adapter are built on
 * every bind, and getInnerAdapter exposes the latest one.
 */
package com.sytenix.clink2.list.workorder.task;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.BaseViewHolder;
import com.sytenix.clink2.list.workorder.task_history.TaskItemHistoryBean;
import com.sytenix.clink2.widget.WrapHeightLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TaskItemViewHolder extends BaseViewHolder<TaskItemBean> {
    public static final int layoutId = R.layout.item_work_order_task;
    @BindView(R.id.item_order_task_hidden)
    public View vHidden;
    @BindView(R.id.item_order_task_name)
    public TextView tvTaskName;
    @BindView(R.id.item_order_task_handler)
    public TextView tvTaskHandler;
    @BindView(R.id.item_order_task_history)
    public TextView tvTaskHistory;
    @BindView(R.id.item_order_task_data_divide)
    public View dataDivide;
    @BindView(R.id.item_order_task_form)
    public RecyclerView recyclerView;
    @BindView(R.id.item_order_task_baseline)
    public View baseline;
    private BaseAdapter innerAdapter;

    private List<BaseBean> beans = new ArrayList<>();
    List<TaskItemHistoryBean> mList = new ArrayList<>();

    public TaskItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);

        // This runs right after the superclass constructor, so the bound views must already be set
        // by then. The history label stays hidden for every row.
        tvTaskHistory.setVisibility(View.GONE);
    }

    @Override
    public void onData(TaskItemBean data, int position) {
        super.onData(data, position);

        tvTaskName.setText(data.taskName);
        this.beans.clear();
        this.beans.addAll(data.getForms());

        WrapHeightLinearLayoutManager layoutManager = new WrapHeightLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The divider shows only when there is at least one form and the hidden-marker view is
        // visible. With zero forms it is gone.
        boolean visable = this.beans.size() > 0 && vHidden.getVisibility() == View.VISIBLE;
        dataDivide.setVisibility(visable ? View.VISIBLE : View.GONE);

        List<BaseBean> beanList = data.getForms();

        // The copy keeps only the netFieldId, tag, content and type of each form. The
        // three-argument adapter also receives this holder's own adapter.
        if(data.isShowExpand){
            mList.clear();
            for(BaseBean item : beanList){
                TaskItemHistoryBean bean = new TaskItemHistoryBean(item.netFieldId, item.tag, item.content);
                bean.setType(item.getType());
                mList.add(bean);
            }
            innerAdapter = new BaseAdapter(mList, getAdapter().getContainer(), getAdapter());
        }
        else {
            innerAdapter = new BaseAdapter(beanList, getAdapter().getContainer());
        }

        recyclerView.setAdapter(innerAdapter);

        // A null or empty handler name hides the line rather than showing the label with nothing
        // after it.
        if(TextUtils.isEmpty(data.handlerName)){
            tvTaskHandler.setVisibility(View.GONE);
        }else {
            tvTaskHandler.setVisibility(View.VISIBLE);
            tvTaskHandler.setText(String.format("节点处理人：%s", data.handlerName));
        }

        //设置基线
        baseline.setVisibility(data.isEnd ? View.GONE : View.VISIBLE);
    }

    public BaseAdapter getInnerAdapter() {
        return innerAdapter;
    }

}
