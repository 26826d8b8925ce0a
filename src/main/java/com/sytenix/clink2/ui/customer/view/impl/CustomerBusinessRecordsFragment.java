/*
 * Shows a paged list of one customer's business records, using the customer id from the activity
 * intent's "TYPE_USER_ID" extra. Pull-to-refresh and load-more gestures from the refresh layout
 * both end in loadMore, which asks CustomerBusinessRecordsPresenter for rows starting at offset.
 * Results come back through onData, noPermission or error, and each of these stops the refresh and
 * load animations. Tapping a record asks a second presenter, CustomerBusinessPresenter, to check
 * access; authResult then shows a toast or opens the edit screen, and a RESULT_OK return from that
 * screen reloads from the start.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sytenix.clink.presenter.CustomerBusinessPresenter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.return_visit.BusinessRecordsItemBean;
import com.sytenix.clink2.ui.customer.present.CustomerBusinessRecordsPresenter;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerBusinessRecordsFragment extends BaseFragment<CustomerBusinessRecordsPresenter> implements CustomerHandle,
        OnRefreshLoadMoreListener, CustomerBusinessPresenter.CustomerBusinessView, BaseAdapter.OnEventListener {
    private BaseAdapter adapter;
    /**
     * Backing list handed to the adapter in initView, so rows are added or cleared here and the
     * adapter is then told to redraw.
     */
    private ArrayList<BaseBean> mBeans = new ArrayList<>();
    @BindView(R.id.fragment_customer_return_visit_recyclerview)
    RecyclerView recylerview;
    @BindView(R.id.fragment_customer_return_visit_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.viewNoPermission)
    LinearLayout viewNoPermission;

    /**
     * Count of rows received since the last reset, sent as the start of the next page; for
     * example, two pages of 20 rows leave it at 40.
     */
    private int offset = 0;
    /**
     * Stays 0 when the fragment has no activity intent, and becomes -1 when the intent lacks the
     * "TYPE_USER_ID" extra.
     */
    private int customerId;

    private CustomerBusinessPresenter mCustomerBusinessPresenter;
    /**
     * Request code used to start the edit screen, matched again in onActivityResult to decide
     * whether to reload.
     */
    public static final int REQUEST_CODE_SACN = 100;

    /**
     * The refresh listener set here is what lets autoRefresh in initData start the first load.
     * mPresenter is also created here, and loadMore checks it for null.
     */
    @Override
    protected void initView() {
        recylerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseAdapter(mBeans, this);
        adapter.addOnEventListener(this);
        recylerview.setAdapter(adapter);
        mPresenter = new CustomerBusinessRecordsPresenter(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        mCustomerBusinessPresenter = new CustomerBusinessPresenter(this);
    }

    /**
     * Detaches the fragment from the adapter's event listeners so row events stop reaching a
     * fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.removeOnEventListener(this);
        }
    }

    @Override
    public void initData() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            customerId = intent.getIntExtra("TYPE_USER_ID", -1);
        }
        offset = 0;
        // autoRefresh plays the pull animation and fires onRefresh, so the first page is fetched
        // through refresh() like a manual pull.
        refreshLayout.autoRefresh();
    }

    /**
     * Fetches the page that starts at offset for customerId. Nothing is sent if the presenter has
     * not been created yet.
     */
    private void loadMore() {
        if (mPresenter != null) {
            mPresenter.getData(offset, customerId);
        }
    }

    /**
     * Shows the no-permission view, turns off the no-data state and stops both animations. Tapping
     * the view retries the whole load through refresh().
     */
    @Override
    public void noPermission() {
        viewNoPermission.setVisibility(View.VISIBLE);
        setNoDataEnable(false);
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        viewNoPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Appends the page and advances offset by its size, so offset 20 plus 15 rows gives 35. An
     * empty page leaves offset unchanged, and if the list is still empty the no-data state is
     * shown.
     */
    @Override
    public void onData(List<? extends BaseBean> list) {
        viewNoPermission.setVisibility(View.GONE);
        mBeans.addAll(list);
        adapter.notifyDataSetChanged();
        offset += list.size();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        setNoData(mBeans.size() == 0);
    }

    /**
     * Load-more is switched off while the list is empty and switched back on by any non-empty
     * result.
     */
    private void setNoData(boolean noData) {
        refreshLayout.setEnableLoadMore(!noData);
        setNoDataEnable(noData);
    }

    /**
     * The message is not shown. Rows already loaded stay in place and only the animations are
     * stopped.
     */
    @Override
    public void error(String message) {
        viewNoPermission.setVisibility(View.GONE);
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
     * Resets offset and clears rows before fetching, so the first page starts at 0 instead of
     * being appended after the old rows.
     */
    void refresh() {
        offset = 0;
        if (mBeans != null) {
            mBeans.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return carrying REQUEST_CODE_SACN reloads the list. Every other result
        // just goes on to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SACN:
                    refresh();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void authResult(int returnVisitId, boolean success) {
        // The auth result can arrive after the fragment is detached, and requireContext or
        // getString would throw then, so it is dropped.
        if (isAdded()) {
            if (!success) {
                ToastUtils.showShortToast(requireContext(), getString(R.string.no_view_customer_business));
            } else {
                Intent intent = new Intent(getContext(), CustomerReturnVisitEditActivity.class);
                intent.putExtra("key_get_id", returnVisitId);
                startActivityForResult(intent, REQUEST_CODE_SACN);
            }
        }
    }

    @Override
    public void onEvent(int event, BaseBean data, int clickType) {
        // Null data and other bean types are ignored. event and clickType are not read, so any
        // event on a record row starts an access check for that record's id.
        if (data == null || !(data instanceof BusinessRecordsItemBean)) {
            return;
        }
        BusinessRecordsItemBean bean = (BusinessRecordsItemBean) data;
        mCustomerBusinessPresenter.checkAuth(bean.id);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_customer_return_visit;
    }
}
