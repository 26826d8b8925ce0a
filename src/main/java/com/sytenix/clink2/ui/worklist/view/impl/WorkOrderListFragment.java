/*
 * Shows one paged list of work orders with pull-to-refresh and load-more. Each request sends the
 * current offset, the title, and filters read from the WorkOrderSearchOptions singleton. Each page
 * that comes back is appended, and the offset moves forward. The isLoading and refreshPending
 * flags keep at most one request in flight, and they make sure a refresh that arrives during a
 * load is still sent. A row event with code 0 reloads the list and tells the parent to switch to
 * its to-do page.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.workorder.order1.WorkOrderItemBean;
import com.sytenix.clink2.ui.worklist.present.WorkOrderListPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderListHandle;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderListFragment extends BaseFragment<WorkOrderListPresenter> implements WorkOrderListHandle, OnRefreshLoadMoreListener, BaseAdapter.OnEventListener {

    @BindView(R.id.fragment_work_order_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fragment_work_order_list_recyclerview)
    RecyclerView recyclerView;

    private ArrayList<BaseBean> beans = new ArrayList<>();
    private String title;
    /**
     * Paging offset sent with the next request; reset to 0 by initData and refresh.
     */
    private int offset = 0;
    /**
     * Captured at init and at each refresh, and used as the upper time bound whenever the search
     * options carry no end time, so every page of one listing shares the same bound.
     */
    private long endTime;
    private BaseAdapter adapter;
    private boolean isLoading = false;
    private boolean refreshPending = false;
    private WorkOrderFragment parent;

    /**
     * A fragment made by this constructor has a null parent and title; the title is then sent as
     * null and row events do not reach any parent.
     */
    public WorkOrderListFragment() {
    }

    /**
     * Package-private constructor used by the owning page to pass its parent and the list title.
     */
    WorkOrderListFragment(WorkOrderFragment parent, String title) {
        this.parent = parent;
        this.title = title;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
         adapter = new BaseAdapter(beans, this);
        adapter.addOnEventListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new WorkOrderListPresenter(this);
        offset = 0;
        endTime = System.currentTimeMillis();
        // Starts the first page, with offset 0 and a fresh end time.
        loadMore();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_work_order_list;
    }

    @Override
    public void onData(List<BaseBean> list) {
        // A page requested before a refresh is dropped, and the held refresh is sent instead.
        if (refreshPending) {
            refreshPending = false;
            isLoading = false;
            loadMore();
            return;
        }
        // The offset moves by the first bean's requestDataSize rather than by list.size(); for
        // example, with requestDataSize 20 the offset goes 0 to 20 to 40. An empty page leaves the
        // offset unchanged.
        if (list.size() > 0) {
            offset += list.get(0).requestDataSize;
        }
        beans.addAll(list);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        isLoading = false;
        setNoData(beans.size() == 0);
    }

    private void setNoData(boolean noData) {
        // With no rows, load-more is disabled, so only a pull can ask again.
        refreshLayout.setEnableLoadMore(!noData);
        setNoDataEnable(noData);
    }


    @Override
    public void error(String message) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        isLoading = false;
        // A refresh held during a failed request is still sent; the rows were already cleared by
        // refresh.
        if (refreshPending) {
            refreshPending = false;
            loadMore();
        }
    }

    private void loadMore() {
        if (mPresenter == null) {
            return;
        }
        // Only one request is in flight at a time. A call made while isLoading is true is dropped,
        // except a refresh, which is held and sent once the request in flight returns.
        if (!isLoading) {
            isLoading = true;
            WorkOrderSearchOptions options = WorkOrderSearchOptions.getInstance();
            // When the options' end time is 0 it is treated as unset, and the captured endTime is
            // sent in its place.
            mPresenter.getWorkOrderList(offset, title, options.getOrderId(), -1, options.getLevel(), options.getTimeout(), options.getOrderStatus(), options.getTag(),
                    options.getCustomerName(), options.getCustomerPhone(), options.getWorkflowResult(), options.getQueueResult(), options.getAgentResult(), options.getTheme(),
                    options.getStartTime(), options.getEndTime() == 0 ? endTime : options.getEndTime(), WorkOrderItemBean.class);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    public void refresh() {
        offset = 0;
        endTime = System.currentTimeMillis();
        // The list is cleared before the request, so the old rows vanish even if the request
        // fails.
        if (beans != null) beans.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // Example: a load-more at offset 20 is in flight when the user pulls. The offset becomes
        // 0, refreshPending becomes true, and the loadMore below is dropped. When the old page
        // returns, onData discards it and sends the request at offset 0.
        refreshPending = isLoading;
        loadMore();
    }

    @Override
    public void onEvent(int what, BaseBean item, int position) {
        // Event code 0 reloads this list first, then asks the parent to show its to-do page; other
        // codes are ignored.
        if (what == 0) {
            refresh();
            if (parent != null) {
                parent.updatePage(WorkOrderFragment.TITLE_TODO);
            }
        }
    }
}
