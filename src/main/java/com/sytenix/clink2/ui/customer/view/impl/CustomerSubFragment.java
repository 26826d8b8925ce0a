/*
 * Shows a pageable customer list in a RecyclerView inside a pull-to-refresh layout, loading
 * through CustomerSubPresenter. The first load waits until the fragment becomes visible to the
 * user. initView builds the presenter from the TYPE and optional group arguments. lazyInit, called
 * from initData and setUserVisibleHint, sends visibility changes to onFirstVisible or onVisible,
 * which request the list. Results return in customerResult, which replaces or appends rows. An
 * UpdateCustomerListEvent from the event bus marks the presenter for update and then reloads the
 * list or refreshes the count.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.ui.customer.model.bean.CustomerResult;
import com.sytenix.clink2.ui.customer.model.event.UpdateCustomerListEvent;
import com.sytenix.clink2.ui.customer.present.CustomerSubPresenter;
import com.sytenix.clink2.ui.customer.view.CustomerSubView;
import com.sytenix.clink2.ui.customer.view.vh.CustomerViewHolder;
import com.sytenix.clink2.util.ClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerSubFragment extends SytenixFragment<CustomerSubPresenter> implements CustomerSubView,
        OnRefreshLoadMoreListener {

    /**
     * Argument keys: TYPE selects the presenter's list type, defaulting to 1 when absent, and
     * GROUP_ID is an optional group filter.
     */
    public static final String TYPE = "TYPE";
    public static final String GROUP_ID = "groupSearchSettingId";
    @BindView(R.id.fragment_customer_recyclerview)
    RecyclerView recylerview;

    /**
     * Each row opens CustomerScanActivity with mType 0 and the customer's name and id. The id
     * under TYPE_USER_ID is what CustomerWorkOrderRecordFragment reads to load that customer's
     * work orders. isNotFastClick drops rapid repeat taps.
     */
    private SytenixAdapter adapter = new SytenixAdapter<CustomerResult, CustomerViewHolder>(R.layout.item_customer) {
        @Override
        protected CustomerViewHolder viewHolder(View view) {
            return new CustomerViewHolder(view);
        }

        @Override
        public View.OnClickListener getItemClickListener(CustomerResult result) {
            return v -> {
                if (ClickUtil.isNotFastClick()) {
                    Intent intent = new Intent(getContext(), CustomerScanActivity.class);
                    intent.putExtra("mType", 0);
                    intent.putExtra("TYPE_USER_NAME", result.getName());
                    intent.putExtra("TYPE_USER_ID", result.getId());
                    getContext().startActivity(intent);
                }
            };
        }


    };

    @BindView(R.id.fragment_customer_refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Override
    protected void initView() {
        recylerview.setAdapter(adapter);
        recylerview.addItemDecoration(new LinearLayoutManagerDecoration(requireContext(), 2, ContextCompat.getColor(requireContext(), R.color.divide_line), 1));
        // The presenter is built here, before any lazyInit call can use it; getArguments must be
        // non-null.
        mPresenter = new CustomerSubPresenter(this, getArguments().getInt(TYPE, 1));
        // setGroupId is called only when the key exists, so a missing group leaves the presenter's
        // own default in place.
        if (getArguments().containsKey(GROUP_ID))
            mPresenter.setGroupId(getArguments().getInt(GROUP_ID, Integer.MIN_VALUE));
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }


    @Override
    public void initData() {
        lazyInit();
        // The count is requested for every list type except 1.
        if (mPresenter.getMobileListType() != 1) {
            mPresenter.customerCount();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // First argument false asks for the next page; onRefresh passes true for a fresh first
        // page.
        mPresenter.customerList(false, true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.customerList(true, true);

    }

    @Override
    public void customerResult(boolean success, DataTemplate<CustomerResult> template, Throwable e) {
        // Both spinners stop first, whatever the outcome, so neither keeps spinning after a
        // failure.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        if (success) {
            // Load-more stays enabled only while the template reports more pages. Refresh results
            // replace the rows, and other results are appended.
            refreshLayout.setEnableLoadMore(template.hasMore());
            if (template.isRefresh()) {
                adapter.setData(template.getList());
            } else
                adapter.appendData(template.getList());
        } else if (isVisible()) {
            // On failure a toast appears only while the fragment is visible; e is expected to be
            // non-null whenever success is false.
            toast(e.getMessage(), true);
        }
        // After success or failure, an empty adapter shows the empty view, whose click reloads the
        // first page with false as the second argument.
        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.no_data, v -> mPresenter.customerList(true, false));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running spinner so it does not stay active once the fragment is paused.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view's lifetime, paired with unregister in onDestroyView, so
        // events are handled only while the views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(UpdateCustomerListEvent event) {
        if (mPresenter != null) {
            Log.d("OkHttp1","needUpdate1");
            mPresenter.setNeedUpdate(true);
            // A hidden fragment refreshes only the count. A visible one calls
            // lazyCustomerList(true) straight away, after needUpdate was set above.
            if (!getUserVisibleHint()){
                mPresenter.customerCount();
            }else {
                mPresenter.lazyCustomerList(true);
            }
        }
    }


    @Override
    protected boolean showDialogBg() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change goes through lazyInit.
        lazyInit();
    }

    /**
     * When visible, the first pass goes through initPrepare and later passes through onVisible.
     * When hidden, the first pass calls onFirstInVisible and later passes call onInVisible; both
     * are empty.
     */
    private void lazyInit() {
        if (getUserVisibleHint()) {//fragment可见
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onVisible();
            }
        } else {
            if (isFirstInVisible) {
                isFirstInVisible = false;
                onFirstInVisible();
            } else {
                onInVisible();
            }
        }
    }

    /**
     * Fragment数据初始化
     */
    private void initPrepare() {
        // isPrepared makes onFirstVisible run at most once, and only once a presenter exists. If
        // the first visible pass comes before initView, isFirstVisible is already spent, so
        // onVisible retries through initPrepare on a later visible pass.
        if (mPresenter != null && !isPrepared) {
            onFirstVisible();
            isPrepared = true;
        }
    }

    public void onFirstVisible() {
        if (mPresenter != null) {
            // needUpdate is set before lazyCustomerList(true), as eventThread also does.
            mPresenter.setNeedUpdate(true);
            mPresenter.lazyCustomerList(true);
        }
    }

    public void onFirstInVisible() {

    }


    public void onVisible() {
        if (!isPrepared) {//如果没有准备好，数据初始化
            initPrepare();//初始化数据
        } else {
            if (mPresenter != null)
                mPresenter.lazyCustomerList(getUserVisibleHint());
        }
    }

    public void onInVisible() {

    }

    /**
     * The first two flags are used up by the first visible and first hidden pass. isPrepared turns
     * true once the first load has been requested.
     */
    private boolean isFirstVisible = true;
    private boolean isFirstInVisible = true;
    private boolean isPrepared = false;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_sub_customer;
    }
}
