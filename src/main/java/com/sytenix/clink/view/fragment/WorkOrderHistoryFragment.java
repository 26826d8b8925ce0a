/*
 * Lists the contact history of one work order and writes the customer name from the scan result
 * onto every record. initView creates the presenter, gives it the order id from the arguments and
 * wires pull-to-refresh to loadHistory. initData starts the first load, and the presenter returns
 * records through contactHistory. setData, called as a scan tab, stores the customer name and
 * renames the records already shown. The name is therefore applied whether the records or the scan
 * result arrive first.
 */
package com.sytenix.clink.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink.model.ContactInfo;
import com.sytenix.clink.presenter.WorkOrderHistoryPresenter;
import com.sytenix.clink.view.adapter.vh.WorkOrderHistoryViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.view.impl.IWorkOrderScanTabBase;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderScanFragment;

import java.util.ArrayList;

/**
 * 历史记录
 */
public class WorkOrderHistoryFragment extends SytenixFragment<WorkOrderHistoryPresenter> implements WorkOrderHistoryPresenter.WorkOrderHistoryView, IWorkOrderScanTabBase {

    public static final String WORK_ORDER_ID = "orderId";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Built as a field initializer, so it already exists when setData runs before initView.
     */
    private SytenixAdapter<ContactInfo, WorkOrderHistoryViewHolder> adapter = new SytenixAdapter<ContactInfo, WorkOrderHistoryViewHolder>(R.layout.frg_work_order_history_item) {
        @Override
        protected WorkOrderHistoryViewHolder viewHolder(View itemView) {
            return new WorkOrderHistoryViewHolder(itemView);
        }
    };
    /**
     * Name copied onto each ContactInfo; it stays null until setData gets a non-null bean.
     */
    private String name;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_work_order_history;
    }

    @Override
    protected void initView() {
        mPresenter = new WorkOrderHistoryPresenter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(requireContext(),
                1, ContextCompat.getColor(requireContext(), R.color.divide_line),
                1));

        if (getArguments() != null) {
            // If arguments exist but lack the key, getInt yields 0 as the order id.
            mPresenter.orderId = getArguments().getInt(WORK_ORDER_ID);
        }
        refreshLayout.setOnRefreshListener(v -> mPresenter.loadHistory());
    }

    @Override
    public void initData() {
        mPresenter.loadHistory();
    }

    /**
     * Stops the refresh spinner, stamps the current name on the records and then replaces the
     * adapter data. If the adapter ends up with no items, the no-data view appears, and tapping it
     * calls loadHistory again.
     */
    @Override
    public void contactHistory(ArrayList<ContactInfo> contactRecord) {
        hideEmpty();
        refreshLayout.finishRefresh();
        updateUserName(contactRecord);
        adapter.setData(contactRecord);
        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.no_data, v -> {
                mPresenter.loadHistory();
            });
        }
    }

    @Override
    public void setData(WorkOrderScanResult bean, WorkOrderScanFragment fragment) {
        if (bean == null) {
            return;
        }
        name = bean.getCustomerName();
        if (adapter != null) {
            updateUserName(adapter.getData());
            // Redraws every row, because the names are changed in place on the existing objects.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty lists are skipped. Otherwise each record's user name is overwritten, with null
     * if no name has been set yet.
     */
    private void updateUserName(ArrayList<ContactInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (ContactInfo contactInfo : list) {
            contactInfo.setUserName(name);
        }
    }
}
