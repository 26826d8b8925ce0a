/*
 * Shows a customer's contact history as grouped timeline entries, loaded one three-month period at
 * a time, with pull-to-refresh and load-more. The customer id comes from the TYPE_USER_ID argument
 * and is handed to ContactTrendPresenter, which answers through contactTrendList; that callback
 * replaces or appends groups in the adapter and shows an empty view whose button asks for the next
 * period. Clicks on entries open call or session detail screens, while clicks on references either
 * run a business permission check through CustomerBusinessPresenter, answered in authResult, or
 * open a work-order detail for a chosen task node.
 */
package com.sytenix.clink.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink.model.ContactTrendNodeInfo;
import com.sytenix.clink.model.ContactTrendReferenceInfo;
import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink.presenter.CustomerBusinessPresenter;
import com.sytenix.clink.tools.TUniAppTool;
import com.sytenix.clink.view.adapter.ContactTrendAdapter;
import com.sytenix.clink.view.dialog.ContactTrendNodeSelectDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.customer.view.impl.CustomerReturnVisitEditActivity;
import com.sytenix.clink2.ui.session.view.impl.SessionActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelRecordDetailActivity;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;

public class ContactTrendFragment extends SytenixFragment<ContactTrendPresenter> implements ContactTrendPresenter.ContactTrendView, OnRefreshLoadMoreListener, CustomerBusinessPresenter.CustomerBusinessView {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ContactTrendAdapter adapter;
    /**
     * Separate presenter used only for the permission check before opening a business entry; its
     * answer arrives in authResult.
     */
    private CustomerBusinessPresenter mCustomerBusinessPresenter;

    @Override
    protected void initView() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // Stays -1 when the fragment has no arguments or the key is missing, and that value is
        // passed on to the presenter.
        int customerId = -1;
        if (getArguments() != null) {
            customerId = getArguments().getInt("TYPE_USER_ID", -1);
        }
        mCustomerBusinessPresenter = new CustomerBusinessPresenter(this);
        // Must be built before the adapter, which receives this presenter as its second
        // constructor argument.
        mPresenter = new ContactTrendPresenter(this, customerId);
        adapter = new ContactTrendAdapter(new ContactTrendAdapter.OnContactTrendClickListener() {
            @Override
            public void onMore(ContactTrendPresenter.ContactTrendTime type) {
                // Each "more" request asks for the period after the one given; fourthThreeMonth
                // has no case, so the last period never triggers a request.
                switch (type) {
                    case firstThreeMonth:
                        mPresenter.contactTrendList(false, ContactTrendPresenter.ContactTrendTime.secondThreeMonth);
                        break;
                    case secondThreeMonth:
                        mPresenter.contactTrendList(false, ContactTrendPresenter.ContactTrendTime.thirdThreeMonth);
                        break;
                    case thirdThreeMonth:
                        mPresenter.contactTrendList(false, ContactTrendPresenter.ContactTrendTime.fourthThreeMonth);
                        break;
                }
            }

            @Override
            public void onContactTrendClick(ContactTrendInfo contactTrendInfo) {
                switch (contactTrendInfo.getContactTrendType()) {
                    case call:
                        // The dynamic id is passed as both the main and the unique id, with source
                        // -1.
                        Intent intent = new Intent(requireContext(), TelRecordDetailActivity.class);
                        intent.putExtra("KEY_MAIN_UNIQUE_ID", contactTrendInfo.getDynamicId());
                        intent.putExtra("KEY_UNIQUE_ID", contactTrendInfo.getDynamicId());
                        intent.putExtra("KEY_SOURCE", -1);
                        startActivity(intent);
                        break;
                    case session:
                        Intent sessionIntent = new Intent(requireContext(), SessionActivity.class);
                        sessionIntent.putExtra("KEY_MAIN_UNIQUE_ID", contactTrendInfo.getDynamicId());
                        sessionIntent.putExtra("KEY_TARGET_ID", contactTrendInfo.getVisitorId());
                        sessionIntent.putExtra("KEY_VISITOR_NAME", contactTrendInfo.getClientName());
                        sessionIntent.putExtra("KEY_START_TIME", contactTrendInfo.getStartTime());
                        sessionIntent.putExtra("KEY_CURRENT_CNO", contactTrendInfo.getCno());
                        sessionIntent.putExtra("KEY_ENTER_TYPE", -1);
                        sessionIntent.putExtra("KEY_SOURCE_WORK_ORDER", contactTrendInfo.getContactType());
                        getContext().startActivity(sessionIntent);
                        break;
                }
            }

            @Override
            public void onContactTrendReferenceClick(ContactTrendReferenceInfo contactTrendReferenceInfo) {
                // Business references open only after the permission check succeeds in authResult.
                if (contactTrendReferenceInfo.isBusiness()) {
                    mCustomerBusinessPresenter.checkAuth(contactTrendReferenceInfo.getRelevanceId());
                } else {
                    ArrayList<ContactTrendNodeInfo> nodeInfos = contactTrendReferenceInfo.getNodeStatus();
                    // A reference without task nodes has nothing to open, so the click is ignored.
                    if (nodeInfos == null || nodeInfos.size() == 0) {
                        return;
                    }
                    // With exactly one node the work order opens directly; with two or more the
                    // user picks a node in a dialog first.
                    if (nodeInfos.size() == 1) {
                        TUniAppTool.enterUniAppWorkOrderDetail(contactTrendReferenceInfo.getRelevanceId(), nodeInfos.get(0).getTaskId());
                    } else {
                        ContactTrendNodeSelectDialog dialog = new ContactTrendNodeSelectDialog(nodeInfos, taskNode -> {
                            TUniAppTool.enterUniAppWorkOrderDetail(contactTrendReferenceInfo.getRelevanceId(), taskNode.getTaskId());
                        });
                        dialog.show(getChildFragmentManager());
                    }
                }
            }
        }, mPresenter);

        recyclerView.setAdapter(adapter);
        // The first load is a refresh of the most recent three-month period.
        mPresenter.contactTrendList(true, ContactTrendPresenter.ContactTrendTime.firstThreeMonth);
    }

    @Override
    protected boolean showDialogBg() {
        return false;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_contact_trend;
    }

    /**
     * Suppresses the loading indicator while the fragment is detached or hidden.
     */
    @Override
    public void showLoading() {
        if (isAdded() && isVisible()) {
            super.showLoading();
        }
    }

    @Override
    public void contactTrendList(boolean success, boolean noMoreData, boolean isRefresh, ContactTrendPresenter.ContactTrendTime contactTrendTime, ArrayList<GroupBean<String, ContactTrendInfo>> timeLine) {
        // Presenter callbacks can arrive after the fragment is detached, when getString and the
        // views are no longer usable.
        if (!isAdded()) {
            return;
        }
        // Both the refresh and load-more indicators are stopped, since this callback answers
        // either kind of request.
        finishRefresh();
        hideEmpty();

        // On failure the adapter is left as it was, so earlier groups stay on screen.
        if (success) {
            if (isRefresh) {
                adapter.updateGroups(timeLine);
            } else {
                adapter.appendGroups(timeLine);
            }
        }

        // Load-more stays enabled until the presenter reports that no more data exists.
        refreshLayout.setEnableLoadMore(!noMoreData);

        if (adapter.getItemCount() == 0) {
            String emptyText = "";
            String buttonText = "";

            // The empty text names the period just searched, read back from the presenter; for
            // fourthThreeMonth the button text stays empty because no later period exists.
            switch (mPresenter.getContactTrendTime()) {
                case firstThreeMonth:
                    emptyText = getString(R.string.has_no_contact_trend_in_three_month);
                    buttonText = getString(R.string.load_more_contact_trend);
                    break;
                case secondThreeMonth:
                    emptyText = getString(R.string.has_no_contact_trend_in_six_month);
                    buttonText = getString(R.string.load_more_contact_trend);
                    break;
                case thirdThreeMonth:
                    emptyText = getString(R.string.has_no_contact_trend_in_nine_month);
                    buttonText = getString(R.string.load_more_contact_trend);
                    break;
                case fourthThreeMonth:
                    emptyText = getString(R.string.has_no_contact_trend_in_one_year);
                    break;

            }

            // The empty view's button loads the next three-month period
            showEmpty(emptyText, buttonText, view -> {
                ContactTrendPresenter.ContactTrendTime time = null;

                // For fourthThreeMonth no case matches, time stays null, and the button does
                // nothing.
                switch (mPresenter.getContactTrendTime()) {
                    case firstThreeMonth:
                        time = ContactTrendPresenter.ContactTrendTime.secondThreeMonth;
                        break;
                    case secondThreeMonth:
                        time = ContactTrendPresenter.ContactTrendTime.thirdThreeMonth;
                        break;
                    case thirdThreeMonth:
                        time = ContactTrendPresenter.ContactTrendTime.fourthThreeMonth;
                        break;
                }
                if (time != null) {
                    mPresenter.contactTrendList(false, time);
                }
            });
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the presenter's current period as an append rather than advancing to the next
        // period.
        mPresenter.contactTrendList(false, mPresenter.getContactTrendTime());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh always restarts from the first period, discarding any periods loaded
        // earlier.
        mPresenter.contactTrendList(true, ContactTrendPresenter.ContactTrendTime.firstThreeMonth);
    }

    private void finishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running indicators so they do not keep spinning while the fragment is paused.
        finishRefresh();
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.contact_trend_empty;
    }

    @Override
    public void authResult(int getId, boolean success) {
        if (!isAdded()) {
            return;
        }
        // Without permission only a toast is shown; with it the business entry opens under request
        // code 100.
        if (!success) {
            ToastUtils.showShortToast(requireContext(), getString(R.string.no_view_customer_business));
        } else {
            Intent intent = new Intent(requireContext(), CustomerReturnVisitEditActivity.class);
            intent.putExtra("key_get_id", getId);
            startActivityForResult(intent, 100);
        }
    }
}
