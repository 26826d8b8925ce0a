/*
 * Builds the sectioned session-detail screen data from four parallel server requests and hands it
 * to the view. The constructor captures the session id, visitor id and start time that every
 * request in sessionInfo reuses. sessionInfo zips the four responses into groups of label/value
 * rows, and uses parseChatInfo and parseVisitInfo to flatten two of the beans into rows.
 * SessionSource maps numeric channel types to display text for both parsers. The view receives
 * either the group list or null on failure.
 */
package com.sytenix.clink.presenter;

import android.text.TextUtils;

import com.sytenix.clink.model.SessionDetailInfo;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTalkInfoBean;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTrackBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import rx.Observable;

public class SessionDetailPresenter extends SytenixPresenter<SessionDetailPresenter.SessionDetailView> {

    /**
     * Fixed at construction, so one presenter instance always loads the same session.
     */
    private String mMainUniqueId;
    private String mVisitorId;
    private long mStartTime;

    public SessionDetailPresenter(SessionDetailView view, String mainUniqueId, String visitorId, long startTime) {
        super(view);
        this.mMainUniqueId = mainUniqueId;
        this.mStartTime = startTime;
        this.mVisitorId = visitorId;
    }

    /**
     * 会话详情
     */
    public void sessionInfo() {
        // 扩展信息
        Observable<HttpCommonResult<Map<String, String>>> extInfo = request(service.getSessionExtInfo(mMainUniqueId, mVisitorId, mStartTime));
        // 浏览轨迹
        Observable<HttpCommonResult<HttpPageResult<java.util.List<SessionVisitTrackBean>>>> visitTrackRequest = request(service.getSessionVisitTrack(mMainUniqueId, mMainUniqueId, mStartTime));
        // 访客信息
        Observable<HttpCommonResult<SessionVisitInfoBean>> visitInfo = request(service.getSessionVisitInfo(mMainUniqueId, mMainUniqueId, mStartTime));
        // 会话记录
        Observable<HttpCommonResult<SessionVisitTalkInfoBean>> contacts = request(service.getSessionVisitContact(mMainUniqueId, mMainUniqueId, mStartTime));

        // zip calls the combiner only after all four requests have emitted, so the view is updated
        // once; an error from any one of them fails the whole zip and goes to error below. Groups
        // are appended in this order: chat record, visitor info, browsing track, extension info.
        Observable.zip(extInfo, visitTrackRequest, visitInfo, contacts, (extHttpResult, visitResult, resultResult, mapHttpResult) -> {
            ArrayList<GroupBean<String, SessionDetailInfo>> result = new ArrayList<>();
            // 会话记录
            if (mapHttpResult.isSusccess()) {
                String title = App.getInstance().getString(R.string.chat_message);
                ArrayList<SessionDetailInfo> datas = new ArrayList<>();
                parseChatInfo(mapHttpResult.getResult(), datas);
                result.add(new GroupBean<>(title, datas));
            }
            // 访客信息
            if (resultResult.isSusccess()) {
                String title = App.getInstance().getString(R.string.travel_info);
                ArrayList<SessionDetailInfo> datas = new ArrayList<>();
                parseVisitInfo(resultResult.getResult(), datas);
                result.add(new GroupBean<>(title, datas));
            }
            // 访客浏览轨迹
            if (visitResult.isSusccess() && visitResult.getResult() != null && visitResult.getResult().getData() != null && visitResult.getResult().getData().size() > 0) {
                String title = App.getInstance().getString(R.string.scan_path);
                ArrayList<SessionDetailInfo> datas = new ArrayList<>();
                // Each track entry becomes one row, with the page title as label and its URL as
                // value.
                for (SessionVisitTrackBean item : visitResult.getResult().getData()) {
                    datas.add(new SessionDetailInfo(item.getTitle(), item.getUrl()));
                }
                result.add(new GroupBean<>(title, datas));
            }
            // 扩展信息
            if (extHttpResult.isSusccess() && extHttpResult.getResult() != null && extHttpResult.getResult().size() > 0) {
                String title = App.getInstance().getString(R.string.ext_info);
                ArrayList<SessionDetailInfo> datas = new ArrayList<>();
                String nullOrEmpty = App.getInstance().getString(R.string.sytenix_is_null_or_empty1);
                for (Map.Entry<String, String> entries : extHttpResult.getResult().entrySet()) {
                    // Only a null value is replaced with the placeholder text; an empty string
                    // value is shown as it is.
                    SessionDetailInfo info = new SessionDetailInfo(entries.getKey(), entries.getValue() != null ? entries.getValue().toString() : nullOrEmpty);
                    datas.add(info);
                }
                result.add(new GroupBean<>(title, datas));
            }
            return result;
        }).subscribe(new BaseObserver<ArrayList<GroupBean<String, SessionDetailInfo>>>() {
            @Override
            public void success(ArrayList<GroupBean<String, SessionDetailInfo>> result) {
                mView.sessionDetail(result);
            }

            @Override
            public void error(Throwable throwable) {
                // Sending null lets the view tell a failed load apart from a successful one that
                // produced no groups.
                mView.sessionDetail(null);
            }
        });
    }

    /**
     * Channel types shown in the chat and visitor sections; the numeric type comes from the server
     * and is not in declaration order (WX_KF_SUITE uses 19).
     */
    enum SessionSource {
        //type
        WEIXIN(1, "weixin", "微信"),
        WEB(2, "web", "网页"),
        AGENT(3, "agent", "座席"),
        MINIPROGRAM(4, "miniprogram", "小程序"),
        WEIBO(5, "weibo", "微博"),
        ENTERPRISE_WEIXIN(6, "enterpriseweixin", "企业微信"),
        BCP(7, "bcp", "百度营销"),
        SDK(8, "sdk", "sdk渠道"),
        WX_KF(9, "wxkf", "微信客服（独立版）"),
        WX_KF_SUITE(19, "wxkf-suite", "微信客服"),
        JDAI(10, "JDAI", "第三方接入"),
        APP(11, "app", "移动访客端");

        private int type;
        private String code;
        private String desc;

        public int getType() {
            return type;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        SessionSource(int type, String code, String desc) {
            this.type = type;
            this.code = code;
            this.desc = desc;
        }

        /**
         * Linear scan over the twelve constants; an unknown type returns null, which both callers
         * replace with the placeholder text.
         */
        public static SessionSource getSessionSource(int type) {
            for (SessionSource value : values()) {
                if (type == value.type) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * 解析会话记录
     */
    private void parseChatInfo(SessionVisitTalkInfoBean contacts, ArrayList<SessionDetailInfo> datas) {
        // When the bean is null, datas is left unchanged and the caller still adds an empty group.
        if (contacts == null) {
            return;
        }
        String nullOrEmpty = App.getInstance().getString(R.string.sytenix_is_null_or_empty1);
        // Formats in the device's default time zone, taken from the Calendar instance below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // The session id, queue and agent number rows are always added, with the placeholder when
        // empty; the other rows appear only when their field is non-null.
        datas.add(new SessionDetailInfo("会话Id", TextUtils.isEmpty(contacts.getMainUniqueId()) ? nullOrEmpty : contacts.getMainUniqueId()));
        if (contacts.getStartTime() != null) {
            // Start and end times arrive in seconds, so they are scaled to milliseconds; for
            // example 90 becomes 90000 ms. The same calendar is reset before each format.
            calendar.setTimeInMillis(contacts.getStartTime() * 1000L);
            datas.add(new SessionDetailInfo("会话开始时间", format.format(calendar.getTime())));
        }
        if (contacts.getEndTime() != null) {
            calendar.setTimeInMillis(contacts.getEndTime() * 1000L);
            datas.add(new SessionDetailInfo("会话结束时间", format.format(calendar.getTime())));
        }
        datas.add(new SessionDetailInfo("来源队列", TextUtils.isEmpty(contacts.getQname()) ? nullOrEmpty : contacts.getQname()));
        datas.add(new SessionDetailInfo("座席号", TextUtils.isEmpty(contacts.getCno()) ? nullOrEmpty : contacts.getCno()));
        if (contacts.getClientName() != null) {
            // A non-null but empty name still produces a row, showing the placeholder.
            datas.add(new SessionDetailInfo("座席名称", TextUtils.isEmpty(contacts.getClientName()) ? nullOrEmpty : contacts.getClientName()));
        }
        if (contacts.getInvite() != null) {
            // Any value other than 0 counts as invited; transfer below uses the same 0/non-zero
            // rule.
            datas.add(new SessionDetailInfo("邀请座席", contacts.getInvite() == 0 ? "未邀请" : "邀请"));
        }
        if (contacts.getTransfer() != null) {
            datas.add(new SessionDetailInfo("转移座席", contacts.getTransfer() == 0 ? "未转移" : "转移"));
        }
        if (contacts.getContactType() != null) {
            SessionSource sessionSource = SessionSource.getSessionSource(contacts.getContactType());
            // An unmapped channel type still produces a row, showing the placeholder instead of
            // the description.
            datas.add(new SessionDetailInfo("会话渠道", sessionSource == null ? nullOrEmpty : sessionSource.getDesc()));
        }
        if (contacts.getRemark() != null) {
            datas.add(new SessionDetailInfo("满意度备注", !TextUtils.isEmpty(contacts.getRemark()) ? contacts.getRemark() : nullOrEmpty));
        }
    }

    /**
     * 解析访客信息
     */
    private void parseVisitInfo(SessionVisitInfoBean visitInfo, ArrayList<SessionDetailInfo> datas) {
        // As in parseChatInfo, a null bean adds no rows.
        if (visitInfo == null) {
            return;
        }
        String nullOrEmpty = App.getInstance().getString(R.string.sytenix_is_null_or_empty1);
        // These five rows are always present, with the placeholder for null or empty values; the
        // optional fields that follow only add a row when non-null.
        datas.add(new SessionDetailInfo("ip地址", TextUtils.isEmpty(visitInfo.getIp()) ? nullOrEmpty : visitInfo.getIp()));
        datas.add(new SessionDetailInfo("客户城市", TextUtils.isEmpty(visitInfo.getCustomerCity()) ? nullOrEmpty : visitInfo.getCustomerCity()));
        datas.add(new SessionDetailInfo("客户省份", TextUtils.isEmpty(visitInfo.getCustomerProvince()) ? nullOrEmpty : visitInfo.getCustomerProvince()));
        datas.add(new SessionDetailInfo("浏览器型号", TextUtils.isEmpty(visitInfo.getBrowser()) ? nullOrEmpty : visitInfo.getBrowser()));
        datas.add(new SessionDetailInfo("操作系统", TextUtils.isEmpty(visitInfo.getOperatingSystem()) ? nullOrEmpty : visitInfo.getOperatingSystem()));
        if (visitInfo.getRefererName() != null) {
            datas.add(new SessionDetailInfo("引荐来源", TextUtils.isEmpty(visitInfo.getRefererName()) ? nullOrEmpty : visitInfo.getRefererName()));
        }
        if (visitInfo.getRefererUrl() != null) {
            datas.add(new SessionDetailInfo("引荐来源页", TextUtils.isEmpty(visitInfo.getRefererUrl()) ? nullOrEmpty : visitInfo.getRefererUrl()));
        }
        if (visitInfo.getSearchWord() != null) {
            datas.add(new SessionDetailInfo("搜索词", TextUtils.isEmpty(visitInfo.getSearchWord()) ? nullOrEmpty : visitInfo.getSearchWord()));
        }
        if (visitInfo.getKeyword() != null) {
            datas.add(new SessionDetailInfo("关键词", TextUtils.isEmpty(visitInfo.getKeyword()) ? nullOrEmpty : visitInfo.getKeyword()));
        }
        if (visitInfo.getFirstVisitPageUrl() != null) {
            datas.add(new SessionDetailInfo("受访页", TextUtils.isEmpty(visitInfo.getFirstVisitPageUrl()) ? nullOrEmpty : visitInfo.getFirstVisitPageUrl()));
        }
        if (visitInfo.getInitiationPageUrl() != null) {
            datas.add(new SessionDetailInfo("会话发起页", TextUtils.isEmpty(visitInfo.getInitiationPageUrl()) ? nullOrEmpty : visitInfo.getInitiationPageUrl()));
        }
        if (visitInfo.getContactType() != null) {
            SessionSource sessionSource = SessionSource.getSessionSource(visitInfo.getContactType());
            datas.add(new SessionDetailInfo("接入方式", sessionSource == null ? nullOrEmpty : sessionSource.getDesc()));
        }
        if (visitInfo.getVisitorId() != null) {
            datas.add(new SessionDetailInfo("访客ID", TextUtils.isEmpty(visitInfo.getVisitorId()) ? nullOrEmpty : visitInfo.getVisitorId()));
        }
        if (visitInfo.getVisitorName() != null) {
            datas.add(new SessionDetailInfo("访客名称", TextUtils.isEmpty(visitInfo.getVisitorName()) ? nullOrEmpty : visitInfo.getVisitorName()));
        }
        // Tags are joined with commas, but a comma is only added once the builder is non-empty;
        // for example ["", "x"] gives "x", and [""] gives an empty string, which is shown as the
        // placeholder.
        if (visitInfo.getVisitorTag() != null && visitInfo.getVisitorTag().length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String item : visitInfo.getVisitorTag()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(item);
            }
            datas.add(new SessionDetailInfo("客户身份", TextUtils.isEmpty(stringBuilder.toString()) ? nullOrEmpty : stringBuilder.toString()));
        }
        if (visitInfo.getUtmSource() != null) {
            datas.add(new SessionDetailInfo("推广账户", TextUtils.isEmpty(visitInfo.getUtmSource()) ? nullOrEmpty : visitInfo.getUtmSource()));
        }
        if (visitInfo.getUtmPlan() != null) {
            datas.add(new SessionDetailInfo("推广计划", TextUtils.isEmpty(visitInfo.getUtmPlan()) ? nullOrEmpty : visitInfo.getUtmPlan()));
        }
        if (visitInfo.getUtmUnit() != null) {
            datas.add(new SessionDetailInfo("推广单元", TextUtils.isEmpty(visitInfo.getUtmUnit()) ? nullOrEmpty : visitInfo.getUtmUnit()));
        }
        if (visitInfo.getUtmMedium() != null) {
            datas.add(new SessionDetailInfo("推广媒介", TextUtils.isEmpty(visitInfo.getUtmMedium()) ? nullOrEmpty : visitInfo.getUtmMedium()));
        }
        if (visitInfo.getUtmCampaign() != null) {
            datas.add(new SessionDetailInfo("推广名称", TextUtils.isEmpty(visitInfo.getUtmCampaign()) ? nullOrEmpty : visitInfo.getUtmCampaign()));
        }
        if (visitInfo.getSearchEngine() != null) {
            datas.add(new SessionDetailInfo("搜索引擎", TextUtils.isEmpty(visitInfo.getSearchEngine()) ? nullOrEmpty : visitInfo.getSearchEngine()));
        }
        if (visitInfo.getId() != null) {
            datas.add(new SessionDetailInfo("id", !TextUtils.isEmpty(visitInfo.getId()) ? visitInfo.getId() : nullOrEmpty));
        }
        // The three counters always produce a row, and a null count is shown as "0" instead of the
        // placeholder.
        datas.add(new SessionDetailInfo("访问次数", visitInfo.getVisitTimes() == null ? "0" : String.valueOf(visitInfo.getVisitTimes())));
        datas.add(new SessionDetailInfo("会话次数", visitInfo.getChatTimes() == null ? "0" : String.valueOf(visitInfo.getChatTimes())));
        datas.add(new SessionDetailInfo("被邀请", visitInfo.getInvitedTimes() == null ? "0" : String.valueOf(visitInfo.getInvitedTimes())));
    }

    /**
     * Receives either the grouped rows or null when any of the four requests failed.
     */
    public interface SessionDetailView extends BaseView {
        void sessionDetail(ArrayList<GroupBean<String, SessionDetailInfo>> result);
    }
}
