/*
 * Shows one customer's return-visit records in a list with pull-to-refresh and paging. initView
 * wires the adapter over mBeans, creates the presenter and registers this class as the refresh and
 * load-more listener. initData reads the customer id from the activity intent and starts an
 * automatic refresh. Through the listener, that refresh reaches refresh(), which resets the paging
 * state, empties the list and asks the presenter for the first page. The presenter answers through
 * onData or error, and both stop the refresh and load-more indicators. offset and endTime are the
 * paging state shared by every request until the next refresh.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.app.Activity;
import android.content.Intent;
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
import com.sytenix.clink2.ui.customer.present.CustomerReturnVisitPresenter;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;

import java.util.ArrayList;
import java.util.List;

public class CustomerReturnVisitFragment extends BaseFragment<CustomerReturnVisitPresenter> implements CustomerHandle, OnRefreshLoadMoreListener {

    /**
     * An OK result for this request code reloads the list from the start in onActivityResult.
     */
    public static final int REQUEST_CODE_SACN = 100;
    private BaseAdapter adapter;
    @BindView(R.id.fragment_customer_return_visit_recyclerview)
    RecyclerView recylerview;
    @BindView(R.id.fragment_customer_return_visit_refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Holds -1 when the intent lacks "TYPE_USER_ID", and stays 0 when there is no activity intent
     * at all.
     */
    private int customerId;

    /**
     * The list the adapter was built with; every change to it here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<BaseBean> mBeans = new ArrayList<>();
    /**
     * Counts the items received since the last refresh and is sent as the start of the next page;
     * after two pages of 20 it is 40.
     */
    private int offset = 0;
    /**
     * Set once per refresh and sent unchanged with every following page request.
     */
    private long endTime;

    @Override
    protected void initView() {
        recylerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.adapter = new BaseAdapter(this.mBeans, this);
        this.recylerview.setAdapter(this.adapter);
        this.mPresenter = new CustomerReturnVisitPresenter(this);
        this.refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_customer_return_visit;
    }

    @Override
    public void initData() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            this.customerId = intent.getIntExtra("TYPE_USER_ID", -1);
        }
        this.offset = 0;
        this.endTime = System.currentTimeMillis();
        // Shows the refresh header, and through the listener set in initView this leads to
        // onRefresh and refresh(), which reset offset and endTime again.
        this.refreshLayout.autoRefresh();
    }

    private void loadMore() {
        // mPresenter is only set in initView, so a request made before that is skipped.
        if(mPresenter != null)
            this.mPresenter.getData(this.customerId, this.offset, this.endTime);
    }

    @Override
    public void onData(List<? extends BaseBean> list) {
        // Appends rather than replaces, so a new first page relies on refresh() having cleared
        // mBeans beforehand.
        this.mBeans.addAll(list);
        this.adapter.notifyDataSetChanged();
        // An empty page leaves offset unchanged.
        this.offset += list.size();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // Judged on the whole list, not the page, so an empty later page keeps load-more enabled
        // while earlier items remain.
        this.setNoData(this.mBeans.size() == 0);
    }

    private void setNoData(boolean noData) {
        // An empty list turns load-more off, so only pull-to-refresh can ask again.
        refreshLayout.setEnableLoadMore(!noData);
        this.setNoDataEnable(noData);
    }

    @Override
    public void error(String message) {
        // List and offset are left untouched, so the next load-more asks for the same page again.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Package-private because CustomerScanExtraFragment calls it after a return visit is created.
     */
    void refresh() {
        this.offset = 0;
        this.endTime = System.currentTimeMillis();
        // The list is emptied and the adapter notified before the request, so the list is already
        // blank while the first page loads.
        if (this.mBeans != null) this.mBeans.clear();
        if (this.adapter != null) this.adapter.notifyDataSetChanged();
        this.loadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SACN) {
                refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
