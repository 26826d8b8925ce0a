/*
 * Shows a paged list of notification items in a RecyclerView inside a SmartRefreshLayout. refresh
 * clears the list, sets offset to 0 and asks NotificationPresent for a page. onData appends each
 * page and advances offset by its size, so pulling up loads the next page. Pull-to-refresh,
 * onResume, becoming visible and update_data all refresh. Tapping an item asks
 * MessageCenterPresenter for its content, and enterpriseMessageInfo opens it. For enter types 1
 * and 2, a "mark all read" label calls the presenter's read_statusData.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sytenix.clink.model.NoticeInfo;
import com.sytenix.clink.presenter.MessageCenterPresenter;
import com.sytenix.clink.view.aty.NoticeInfoAty;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.return_visit.NoticeItemBean;
import com.sytenix.clink2.ui.tel.present.NotificationPresent;
import com.sytenix.clink2.ui.tel.view.NotificationHandle;

import java.util.ArrayList;
import java.util.List;

public class NotificationMessageFragment extends BaseFragment<NotificationPresent>
        implements NotificationHandle, OnRefreshLoadMoreListener, MessageCenterPresenter.MessageCenterView {

    /**
     * Enter types read from the "type" argument; only these two values enable the read-all label.
     */
    public static final int TelTime_Today = 1;
    public static final int TelTime_History = 2;
    @BindView(R.id.lv_tel_list)
    RecyclerView recylerview;
    @BindView(R.id.fragment_tel_record_refreshLayout)
    SmartRefreshLayout refreshLayout;

    private BaseAdapter adapter;
    @BindView(R.id.readStatus)
    TextView readStatus;

    /**
     * Stays 0 when there are no arguments, which leaves the read-all label unset and its click
     * doing nothing.
     */
    int currentEnterType;
    private MessageCenterPresenter mMessageCenterPresenter;
    private NotificationPresent notificationPresent;
    /**
     * Count of items already loaded; it is passed as the start of the next page request.
     */
    private int offset = 0;
    /**
     * True while a first-page request is pending. It stops overlapping refresh calls from clearing
     * the list again mid-load.
     */
    private boolean firstPageLoading = false;
    private ArrayList<BaseBean> mBeans = new ArrayList<>();
    /**
     * Only event type 2 with a NoticeItemBean is handled; all other adapter events are ignored.
     */
    private BaseAdapter.OnEventListener listener = (eventType, bean, position) -> {
        if (eventType == 2) { // 进入通知消息详情
            if (bean instanceof NoticeItemBean) {
                NoticeItemBean bean1 = (NoticeItemBean) bean;
                mMessageCenterPresenter.getMessageContent(bean1);
            }
        }
    };

    public NotificationMessageFragment() {
    }

    public NotificationMessageFragment(Context context, int enterType) {
        // The type goes into the argument bundle, not a field, so initView can read it back after
        // the fragment is recreated through the empty constructor.
        Bundle args = new Bundle();
        args.putInt("type", enterType);
        setArguments(args);
    }

    @Override
    protected void initView() {

        if (getArguments() != null) {
            currentEnterType = getArguments().getInt("type");
        }

        if (currentEnterType == TelTime_Today || currentEnterType == TelTime_History) {
            readStatus.setText("全部已读");
        }

        mMessageCenterPresenter = new MessageCenterPresenter(this);

        notificationPresent = new NotificationPresent(this);
        recylerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseAdapter(mBeans, this);
        recylerview.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        readStatus.setOnClickListener(view -> {
            if (currentEnterType == TelTime_Today || currentEnterType == TelTime_History) {
                notificationPresent.read_statusData();
            }
        });
        // Removed in onDestroyView so the adapter stops calling this listener once the view is
        // gone.
        adapter.addOnEventListener(listener);
    }


    @Override
    public void enterpriseMessageInfo(NoticeInfo noticeInfo) {
        Intent intent = new Intent(getContext(), NoticeInfoAty.class);
        intent.putExtra("noticeInfo", noticeInfo);
        getContext().startActivity(intent);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_notification_message;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.removeOnEventListener(listener);
        }
        super.onDestroyView();
    }

    @Override
    public void initData() {
        offset = 0;
        // autoRefresh reaches onRefresh through the listener set in initView; offset is reset here
        // as well.
        refreshLayout.autoRefresh();
    }

    private void loadMore() {
        if (notificationPresent != null) {
            notificationPresent.loadTelRecordData(currentEnterType, offset);
        }
    }

    @Override
    public void onData(List<? extends BaseBean> datas) {
        firstPageLoading = false;
        // Appends rather than replaces. For example, with offset 0, 20 items give offset 20, and
        // the next loadMore asks from 20. An empty page leaves offset unchanged.
        mBeans.addAll(datas);
        adapter.notifyDataSetChanged();
        offset += datas.size();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // The empty state depends on the total loaded, not on this page. When nothing has loaded,
        // load-more is disabled and the read-all label hidden.
        setNoData(mBeans.size() == 0);
    }

    private void setNoData(boolean noData) {
        refreshLayout.setEnableLoadMore(!noData);
        setNoDataEnable(noData);
        readStatus.setVisibility(noData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void error(String error) {
        firstPageLoading = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // Keeps the loaded items and offset, so the next load-more asks for the same page again.
        setNoDataEnable(false);
    }

    @Override
    public void update_data() {
        refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    void refresh() {
        // Skipped while a first page is pending. This matters because onResume and
        // setUserVisibleHint can both fire close together.
        if (firstPageLoading) {
            return;
        }
        offset = 0;
        if (mBeans != null) {
            mBeans.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        //清空之前的数据，并重新加载第一页
        firstPageLoading = notificationPresent != null;
        loadMore();
    }

    @Override
    public void onResume() { // 每次回到onResume都刷新数据
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a refresh; becoming hidden does not.
        if (isVisibleToUser) {
            refresh();
        }
    }

}
