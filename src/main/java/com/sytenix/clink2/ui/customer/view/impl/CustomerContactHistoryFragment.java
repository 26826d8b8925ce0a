/*
 * Shows a visitor's contact history as a list, using the visitor id from the intent's
 * "TYPE_VISITOR_ID" extra. When an id is present it pages like a refreshable feed: refresh sets
 * offset to 0 and fixes endTime to the current time, and loadMore sends visitorId, offset and
 * endTime to CustomerContactHistoryPresenter. When the id is empty, refresh and load-more are
 * disabled and a single request is made. Results are appended in onData.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sytenix.clink2.ui.customer.present.CustomerContactHistoryPresenter;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactHistoryFragment extends BaseFragment<CustomerContactHistoryPresenter> implements CustomerHandle, OnRefreshLoadMoreListener {
    /**
     * Null when there is no activity intent or when the extra is absent.
     */
    private String visitorId;
    private BaseAdapter adapter;
    private ArrayList<BaseBean> beans = new ArrayList<>();
    @BindView(R.id.fragment_customer_connect_history_recyclerview)
    RecyclerView recylerview;
    @BindView(R.id.fragment_customer_connect_history_refreshLayout)
    SmartRefreshLayout refreshLayout;
    private int offset = 0;
    /**
     * Cutoff time in milliseconds, set at each reset and kept unchanged across later pages of the
     * same load.
     */
    private long endTime;

    @Override
    protected void initView() {
        recylerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseAdapter(beans, this);
        recylerview.setAdapter(adapter);
        // Unlike the records fragment, the refresh listener is not set here but in initData, and
        // only when a visitor id exists.
        mPresenter = new CustomerContactHistoryPresenter(this);
    }

    @Override
    public void initData() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            visitorId = intent.getStringExtra("TYPE_VISITOR_ID");
        }
        if (!TextUtils.isEmpty(visitorId)) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setOnRefreshLoadMoreListener(this);
            refreshLayout.autoRefresh();
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            offset = 0;
            endTime = System.currentTimeMillis();
            loadMore();
        }
    }

    /**
     * Relies on initView having already created mPresenter.
     */
    private void loadMore() {
        mPresenter.getData(visitorId, offset, endTime);
    }

    /**
     * Appends the page and advances offset by its size; for example, offset 10 plus 10 rows gives
     * 20.
     */
    @Override
    public void onData(List<? extends BaseBean> list) {
        beans.addAll(list);
        adapter.notifyDataSetChanged();
        offset += list.size();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        setNoData(beans.size() == 0);
    }

    private void setNoData(boolean noData) {
        refreshLayout.setEnableLoadMore(!noData);
        setNoDataEnable(noData);
    }

    @Override
    public void error(String message) {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(final RefreshLayout refreshlayout) {
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh();
    }

    /**
     * Each pull takes a new endTime, so items added after the previous cutoff become part of the
     * new first page.
     */
    private void refresh() {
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

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_customer_contact_history;
    }
}
