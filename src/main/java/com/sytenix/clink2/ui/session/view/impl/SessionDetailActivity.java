/*
 * Shows a session's details as one scrolling list built from three requests made one after
 * another: the chat contact, then the visitor info, then the visit track. Each request is started
 * from the previous one's success callback in this class. Each successful response becomes a
 * SessionDetailBean, and the rows from its transformItem() are added to itemBeans, the list the
 * adapter was built on. The extra-info section from the visitor response is held in extInfo and
 * appended only at the end, so it comes after the browse path. Only the last callback refreshes
 * the adapter and chooses between showing the list and the empty message.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SwipeBaseActivity;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.session_detail.SessionDetailBean;
import com.sytenix.clink2.list.session_detail.SessionDetailItemBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTalkInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTrackBean;
import com.sytenix.clink2.ui.session.present.SessionDetailPresent;
import com.sytenix.clink2.ui.session.view.SessionDetailHandle;
import com.sytenix.clink2.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话详情
 */
public class SessionDetailActivity extends SwipeBaseActivity implements SessionDetailHandle {
    @BindView(R.id.activity_session_detail_back)
    ImageView back;
    @BindView(R.id.activity_session_detail_title)
    TextView activitySessionDetailTitle;
    @BindView(R.id.activity_session_detail_info)
    ImageView activitySessionDetailInfo;
    @BindView(R.id.fragment_session_detail_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.empty_tv_message)
    TextView emptyTvMessage;
    @BindView(R.id.empty_layout_message)
    LinearLayout emptyLayoutMessage;

    private SessionDetailPresent mSessionDetailPresent;
    private String mMainUniqueId;

    /**
     * Collects each section bean in the order it was built; the adapter is fed from itemBeans, not
     * from this list.
     */
    ArrayList<SessionDetailBean> detailBeans = new ArrayList<>();
    /**
     * Flattened rows of all sections; the adapter holds this same list object, so rows added here
     * appear once notifyDataSetChanged runs.
     */
    ArrayList<SessionDetailItemBean> itemBeans = new ArrayList<>();
    private BaseAdapter adapter;
    private String mVisitorId;
    private long mStartTime;
    /**
     * Built in getSessionVisitInfoSuccess and held until getSessionVisitTrackSuccess, so the
     * visitor ID section lands after the browse path; stays null when the visitor info result was
     * null.
     */
    private SessionDetailBean extInfo;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_session_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Emptied before the adapter is built on it, so the list starts with no rows.
        itemBeans.clear();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseAdapter(itemBeans, this);
        recyclerView.setAdapter(adapter);
        mSessionDetailPresent = new SessionDetailPresent(this);
        Intent intent = getIntent();
        mMainUniqueId = intent.getStringExtra("mainUniqueId");
        mVisitorId = intent.getStringExtra("visitorId");
        // Start time is 0 when the extra is absent; it is sent with every request and shown as the
        // session start time.
        mStartTime = intent.getLongExtra("startTime", 0);
        emptyTvMessage.setText("暂无数据");
    }

    @Override
    protected void initData() {
        // Starts the request chain; the next two requests are issued from the success callbacks
        // below.
        mSessionDetailPresent.getSessionVisitContact(mMainUniqueId, mStartTime);
    }

    @OnClick(R.id.activity_session_detail_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_session_detail_back:
                finish();
                break;
        }
    }

    @Override
    public void getSessionVisitContactSuccess(HttpCommonResult<SessionVisitTalkInfoBean> result) {
        // Only a 200 status with a result adds the chat section; either way the chain goes on with
        // the visitor info request.
        if (result.getStatus() == 200 && result.getResult() != null) {
            SessionVisitTalkInfoBean talkInfo = result.getResult();
            if (talkInfo != null) {
                SessionDetailBean sessionDetailTalkBean = new SessionDetailBean();
                sessionDetailTalkBean.title = getString(R.string.chat_message);
                sessionDetailTalkBean.imageUrl = getDrawable(R.drawable.ic_chat);
                sessionDetailTalkBean.map.put("来源队列", talkInfo.getQname());
                String text = "";
                // The agent text is the name with the number in parentheses, e.g. name A and
                // number 1001 give "A(1001)"; if either is empty the value stays empty.
                if (!talkInfo.getClientName().equals("") && !talkInfo.getCno().equals("")) {
                    text = talkInfo.getClientName() + "(" + talkInfo.getCno() + ")";
                }
                sessionDetailTalkBean.map.put("受理座席", text);
                sessionDetailTalkBean.map.put("会话开始时间", DateUtils.times4(mStartTime + ""));
                detailBeans.add(sessionDetailTalkBean);
                // Inserted at index 0 so the chat rows lead the list.
                itemBeans.addAll(0, sessionDetailTalkBean.transformItem());
            }
        }

        mSessionDetailPresent.getSessionVisitInfo(mMainUniqueId, mStartTime);
    }

    @Override
    public void getSessionVisitInfoSuccess(SessionVisitInfoBean result) {
        // A null result skips both the travel info and the extra-info sections, yet the track
        // request is still sent.
        if (result != null) {
            SessionDetailBean sessionDetailInfoBean = new SessionDetailBean();
            sessionDetailInfoBean.title = getString(R.string.travel_info);
            sessionDetailInfoBean.imageUrl = getDrawable(R.drawable.ic_foot);
            sessionDetailInfoBean.map.put("IP地址", result.getIp());
            sessionDetailInfoBean.map.put("浏览器", result.getBrowser());
            sessionDetailInfoBean.map.put("操作系统", result.getOperatingSystem());
            sessionDetailInfoBean.map.put("会话轨迹", result.getVisitFlow());
            detailBeans.add(sessionDetailInfoBean);
            itemBeans.addAll(sessionDetailInfoBean.transformItem());
            extInfo = new SessionDetailBean();
            extInfo.title = getString(R.string.ext_info);
            extInfo.imageUrl = getDrawable(R.drawable.ext_info);
            extInfo.map.put("访客ID", result.getVisitorId());
        }
        mSessionDetailPresent.getSessionVisitTrack(mMainUniqueId, mStartTime);
    }

    @Override
    public void getSessionVisitTrackSuccess(HttpCommonResult<HttpPageResult<List<SessionVisitTrackBean>>> result) {
        // Each track entry becomes one row of title to URL; the section is added only when the
        // page holds at least one entry.
        if (result.getStatus() == 200) {
            List<SessionVisitTrackBean> blacklistBean = result.getResult().getData();
            if (blacklistBean.size() > 0) {
                SessionDetailBean sessionDetailBean2 = new SessionDetailBean();
                sessionDetailBean2.title = getString(R.string.scan_path);
                sessionDetailBean2.imageUrl = getDrawable(R.drawable.ic_path);
                for (int i = 0; i < blacklistBean.size(); i++) {
                    sessionDetailBean2.map.put(blacklistBean.get(i).getTitle(), blacklistBean.get(i).getUrl());
                }
                detailBeans.add(sessionDetailBean2);
                itemBeans.addAll(sessionDetailBean2.transformItem());
            }
        }

        // The extra-info section is appended whatever the track status was, as long as the visitor
        // info callback built it.
        if (extInfo != null) {
            detailBeans.add(extInfo);
            itemBeans.addAll(extInfo.transformItem());
        }

        adapter.notifyDataSetChanged();
        // With no rows from any section, the empty message replaces the list; otherwise the list
        // is shown.
        if (itemBeans.size() == 0) {
            emptyLayoutMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayoutMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
