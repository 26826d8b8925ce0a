/*
 * Shows a paged list of the agent's past sessions from the last 85 days, with pull-to-refresh and
 * pull-up load-more. initView must run first: it creates the presenter and adapter and wires both
 * refresh listeners. initData computes the time window and asks the presenter for a page at the
 * current offset. The presenter answers through loadHistoryMessageSuccess or
 * loadHistoryMessageFail. These callbacks use the shared refreshType, set by the listener that
 * triggered the request, to either replace or extend mList. They then update hasNextPage and
 * toggle the empty-state layout.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.present.SessionHistoryPresent;
import com.sytenix.clink2.ui.session.view.SessionHistoryHandle;
import com.sytenix.clink2.util.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SessionHistoryListFragment extends BaseFragment<SessionHistoryPresent> implements SessionHistoryHandle {
    @BindView(R.id.rv_session_history_list)
    RecyclerView rvSessionHistoryList;
    @BindView(R.id.fragment_session_history_refreshLayout)
    SmartRefreshLayout fragmentSessionHistoryRefreshLayout;
    @BindView(R.id.empty_tv_message)
    TextView emptyTvMessage;
    @BindView(R.id.empty_layout_message)
    LinearLayout emptyLayoutMessage;
    private SessionHistoryPresent sessionHistoryPresent;
    private BaseAdapter rvSessionAdapter;
    /**
     * Page size sent with every request.
     */
    private int limit = 20;
    private int offset = 0;//代表从第几个后面开始查询
    /**
     * Window bounds in seconds since the epoch; initData overwrites both before its request, and
     * load-more reuses them unchanged so every later page queries the same window.
     */
    private long startTime = 1571007873;
    private long endTime = 1571999080;
    private int refreshType = 1;//1代表下拉刷新，2代表上拉加载
    private boolean hasNextPage;//是否有下一页
    ArrayList<SessionHistoryItemBean> sessionHistoryItemBeans = new ArrayList<>();
    private String title;
    private List<SessionHistoryItemBean> mList = new ArrayList<>();

    public SessionHistoryListFragment() {

    }

    /**
     * The title is kept only in this field, so a fragment rebuilt through the no-argument
     * constructor returns null from getTitle.
     */
    public SessionHistoryListFragment(String title){
        this.title  = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_session_history_list;
    }

    @Override
    protected void initView() {
        sessionHistoryPresent = new SessionHistoryPresent(this);
        rvSessionHistoryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter receives the current list instance; because a refresh replaces mList, each
        // success hands the current list back through setmList.
        rvSessionAdapter = new BaseAdapter((ArrayList) mList, this);
        rvSessionHistoryList.setAdapter(rvSessionAdapter);
        fragmentSessionHistoryRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshType = 1;
                // Resets paging to the first page; initData then also recomputes the 85-day window
                // so it ends at the current time.
                offset = 0;
                initData();
            }
        });
        fragmentSessionHistoryRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshType = 2;
                if (hasNextPage) {
                    // Offset equals the number of rows already shown, e.g. after two pages of 20
                    // it is 40, which requests the rows after the first 40.
                    offset = mList.size();
                    sessionHistoryPresent.loadHistoryMessageList(limit, offset, startTime, endTime);
                } else {
                    // With no further page, only the load-more indicator is closed and no request
                    // is sent.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 加载最近85天的历史会话
     */
    @Override
    public void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,-85);
        // 85 days back from now, converted from milliseconds to seconds to match endTime.
        startTime = calendar.getTimeInMillis() / 1000;
        endTime = System.currentTimeMillis() / 1000;
        sessionHistoryPresent.loadHistoryMessageList(limit, offset, startTime, endTime);
        // Only the text is set here; whether the empty layout shows is decided by the callbacks.
        emptyTvMessage.setText(R.string.session_history_empty_hint);
    }

    /**
     * 获取成功
     */
    @Override
    public void loadHistoryMessageSuccess(HttpPageResult<List<SessionHistoryItemBean>> sessionHistoryResponse) {
        // Both indicators are finished whichever gesture started the request.
        fragmentSessionHistoryRefreshLayout.finishRefresh();
        fragmentSessionHistoryRefreshLayout.finishLoadMore();
        for (SessionHistoryItemBean historyItemBean: sessionHistoryResponse.getData()) {
            if(historyItemBean.getHeaderUrl() != null){
                // Caches each visitor's avatar URL under "userHeadUrl" plus the visitor id; items
                // with a null URL leave any earlier cached value in place.
                SPUtils.getInstance().put("userHeadUrl"+historyItemBean.getVisitorId(),historyItemBean.getHeaderUrl());
            }
        }
        if (refreshType == 1) {
            mList.clear();
            // mList becomes the response's own list, so a later load-more appends into that
            // instance.
            mList = sessionHistoryResponse.getData();
        } else if (refreshType == 2) {
            mList.addAll(sessionHistoryResponse.getData());
        }
        // Decides whether the next onLoadMore sends a request or just closes the indicator.
        hasNextPage = sessionHistoryResponse.isHasNextPage();
        rvSessionAdapter.setmList((ArrayList) mList);
        if(mList.size() > 0){
            emptyLayoutMessage.setVisibility(View.GONE);
        }else{
            emptyLayoutMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadHistoryMessageFail() {
        // On failure the current list is kept; the empty layout stays visible only if no rows were
        // loaded earlier.
        emptyLayoutMessage.setVisibility(View.VISIBLE);
        fragmentSessionHistoryRefreshLayout.finishRefresh();
        fragmentSessionHistoryRefreshLayout.finishLoadMore();
        if(mList.size() > 0){
            emptyLayoutMessage.setVisibility(View.GONE);
        }else{
            emptyLayoutMessage.setVisibility(View.VISIBLE);
        }
    }

}
