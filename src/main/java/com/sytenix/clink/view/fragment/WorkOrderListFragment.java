/*
 * Shows a paged list of work orders of one type, taken from the "type" argument, with
 * pull-to-refresh and load-more. initView builds the adapter, creates the presenter and wires the
 * refresh layout. workOrderList(true) reloads the first page, workOrderList(false) fetches the
 * next one, and results return through onWorklistData. From onCreate to onDestroy the fragment is
 * registered on EventBus, so a refresh event for its type reloads it. The static needRefresh flag
 * requests one reload on the next resume.
 */
package com.sytenix.clink.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sytenix.clink.model.event.WorkOrderCountEvent;
import com.sytenix.clink.model.event.WorkOrderRefreshEvent;
import com.sytenix.clink.presenter.WorkOrderListPresenter;
import com.sytenix.clink.view.adapter.vh.WorkOrderItemBeanViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.list.workorder.order1.WorkOrderItemBean;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkOrderListFragment extends SytenixFragment<WorkOrderListPresenter> implements
        WorkOrderListPresenter.WorkOrderListView, OnRefreshLoadMoreListener {

    public static final String TYPE = "type";

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SytenixAdapter<WorkOrderItemBean, WorkOrderItemBeanViewHolder> adapter;

    /**
     * Shared by all instances: the first list fragment to resume clears it and reloads, so later
     * instances no longer see it set.
     */
    public static boolean needRefresh = false;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_work_order_list;
    }

    @Override
    protected void initView() {
        adapter = new SytenixAdapter<WorkOrderItemBean, WorkOrderItemBeanViewHolder>(R.layout.item_work_order) {

            @Override
            public View.OnClickListener getItemClickListener(WorkOrderItemBean pojo) {
                // A row tap opens the scan screen, passing the item's topic, id and task id as
                // extras.
                return v -> {
                    Intent intent = new Intent(requireContext(), WorkOrderScanActivity.class);
                    intent.putExtra("TYPE_USER_NAME", pojo.topic);
                    intent.putExtra("TYPE_USER_ID", pojo.id);
                    intent.putExtra("KEY_TASK_ID", pojo.taskId);
                    getContext().startActivity(intent);
                };
            }

            @Override
            protected WorkOrderItemBeanViewHolder viewHolder(View itemView) {
                // The holder's own callback, separate from the row tap, asks the presenter for the
                // order by id and task id.
                return new WorkOrderItemBeanViewHolder(itemView, pojo -> {
                    mPresenter.getWorkOrder(pojo.id, pojo.taskId);
                });
            }
        };
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment needs arguments; a missing
        // type becomes 1.
        mPresenter = new WorkOrderListPresenter(this, bundle.getInt(TYPE, 1));
        recyclerView.addItemDecoration(
                new LinearLayoutManagerDecoration(requireContext(),
                        ScreenUtils.dip2px(requireContext(), 1.0F),
                        ContextCompat.getColor(requireContext(), R.color.sytenix_divide)));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        mPresenter.workOrderList(true);
    }

    /**
     * Ends both indicators, because a null result carries no flag telling which load finished.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mPresenter.workOrderList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.workOrderList(true);
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.workOrderList(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared before reloading, so a later resume does not reload again.
            needRefresh = false;
            refresh();
        }
    }

    /**
     * A refresh result posts the total count, tagged with this list's type, and replaces the
     * items; a next-page result is appended instead. hasMore decides whether load-more stays
     * enabled. A null result leaves the items unchanged. In every case an empty adapter shows the
     * no-data view with a retry that reloads page one.
     */
    @Override
    public void onWorklistData(DataTemplate<WorkOrderItemBean> data, int count) {
        finishRefresh();
        if (data != null) {
            if (data.isRefresh()) {
                EventBus.getDefault().post(new WorkOrderCountEvent(count, mPresenter.getType()));
            }
            refreshLayout.setEnableLoadMore(data.hasMore());
            if (data.isRefresh()) {
                adapter.setData(data.getList());
            } else {
                adapter.appendData(data.getList());
            }
        }

        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.no_data, v -> mPresenter.workOrderList(true));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the fragment whose presenter type equals the event type
     * reloads, so an event of type 2 reloads only lists created with type 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(WorkOrderRefreshEvent event) {
        if (mPresenter.getType() == event.getType()) {
            mPresenter.workOrderList(true);
        }
    }

    /**
     * Reloads this list and posts a type 2 refresh event. If this list is itself type 2, its own
     * handleEvent reloads it a second time.
     */
    @Override
    public void onHandleSuccess() {
        mPresenter.workOrderList(true);
        EventBus.getDefault().post(new WorkOrderRefreshEvent(2));
    }

}
