/*
 * Lists the work orders of one customer, paging through WorkOrderListPresenter. The customer id
 * comes from the host activity's intent under TYPE_USER_ID. A refresh resets offset, fixes a new
 * endTime cutoff at the current time and clears the rows before loading. Load-more reuses offset
 * and endTime, so later pages follow the same cutoff. onData appends each page and advances
 * offset.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.sytenix.clink2.list.workorder.order2.WorkOrderItemBean2;
import com.sytenix.clink2.ui.worklist.present.WorkOrderListPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderListHandle;

import java.util.ArrayList;
import java.util.List;

public class CustomerWorkOrderRecordFragment extends BaseFragment<WorkOrderListPresenter> implements WorkOrderListHandle, OnRefreshLoadMoreListener {

    @BindView(R.id.fragment_work_order_list_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.fragment_work_order_list_recyclerview)
    RecyclerView recyclerView;
    private BaseAdapter adapter;

    /**
     * Backing list handed to BaseAdapter in initView; rows are added and cleared in place and
     * followed by notifyDataSetChanged, so the adapter sees the changes.
     */
    private ArrayList<BaseBean> beans = new ArrayList<>();
    /**
     * offset counts rows already fetched for the next request, and endTime is the upper time
     * bound, fixed again on each refresh.
     */
    private int offset = 0;
    private long endTime;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_work_order_list;
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new BaseAdapter(beans, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // The presenter must exist before autoRefresh, which leads through onRefresh and refresh
        // to loadMore, and loadMore returns early while mPresenter is null.
        mPresenter = new WorkOrderListPresenter(this);
        offset = 0;
        endTime = System.currentTimeMillis();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onData(List<BaseBean> data) {
        if (data.size() > 0) {
            // offset grows by the first bean's requestDataSize, not by data.size(). For example,
            // offset 0 and requestDataSize 20 give offset 20 for the next page. An empty page
            // leaves offset unchanged.
            offset += data.get(0).requestDataSize;
        }
        beans.addAll(data);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Load-more is turned off and the no-data view shown only when no rows exist at all.
        setNoData(beans.size() == 0);
    }

    private void setNoData(boolean isNoData) {
        refreshLayout.setEnableLoadMore(!isNoData);
        setNoDataEnable(isNoData);
    }

    @Override
    public void error(String msg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    private void loadMore() {
        if (mPresenter == null) {
            return;
        }
        Intent intent = getActivityIntent();
        if (intent != null) {
            // No request is made when the intent is missing or lacks TYPE_USER_ID, which -1 marks.
            int customerId = intent.getIntExtra("TYPE_USER_ID", -1);
            if (customerId != -1) {
                // Only offset, customerId, the time bounds 0..endTime and the item class are set;
                // every other filter is passed as -1 or null.
                mPresenter.getWorkOrderList(offset,
                        null,
                        -1,
                        customerId,
                        -1,
                        -1,
                        -1,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0,
                        endTime,
                        WorkOrderItemBean2.class);
            }
        }

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Rows are cleared and the adapter notified before the first page is requested, so the old
     * list disappears before new data arrives.
     */
    void refresh() {
        offset = 0;
        endTime = System.currentTimeMillis();
        if (beans != null) {
            beans.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadMore();

    }


}
