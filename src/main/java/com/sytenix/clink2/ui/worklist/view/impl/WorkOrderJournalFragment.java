/*
 * Shows a pull-to-refresh, vertical list of rows for one work order. Rows arrive from a
 * WorkOrderScanPresenter. The parent scan fragment pushes each WorkOrderScanResult through
 * setData, and that asks the presenter for the rows. The presenter answers through onData(list). A
 * pull does not fetch rows here: it asks the parent to reload the order, which pushes a new result
 * back through setData.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderScanPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderScanHandle;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderJournalFragment extends BaseFragment<WorkOrderScanPresenter> implements WorkOrderScanHandle, IWorkOrderScanTabBase, OnRefreshListener {

    @BindView(R.id.fragment_work_order_journal)
    RecyclerView mRecyclerView;
    @BindView(R.id.fragment_work_order_journal_refreshLayout)
    SmartRefreshLayout refreshLayout;
    private ArrayList<BaseBean> itemBeans = new ArrayList<>();
    protected BaseAdapter adapter;
    /**
     * Set on the first setData call and null until then, so a pull before the first push does not
     * reach the parent.
     */
    private WorkOrderScanFragment parent;
    private WorkOrderScanResult result;

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseAdapter(itemBeans, this);
        mRecyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new WorkOrderScanPresenter(this);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_work_order_journal;
    }

    @Override
    public void onData(WorkOrderScanResult result) {

    }

    /**
     * Replaces the rows rather than appending, since each call carries the whole list for the
     * current result; an empty list switches on the no-data state.
     */
    @Override
    public void onData(List<? extends BaseBean> list) {
        refreshLayout.finishRefresh();
        itemBeans.clear();
        itemBeans.addAll(list);
        adapter.notifyDataSetChanged();
        setNoData(itemBeans.size() == 0);
    }

    /**
     * Only stops the refresh indicator; the rows already shown stay in place.
     */
    @Override
    public void error(String message) {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onComplete() {

    }

    private void setNoData(boolean noData) {
        setNoDataEnable(noData);
    }

    @Override
    public void setData(WorkOrderScanResult result, WorkOrderScanFragment parent) {
        this.parent = parent;
        this.result = result;
        // The presenter is created in initData, so a result pushed before that sends no request;
        // only a later setData call loads the rows.
        if (mPresenter != null) {
            mPresenter.getInfo(result);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (parent != null) {
            parent.refresh();
        }
    }
}
