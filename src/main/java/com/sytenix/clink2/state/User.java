/*
 * Holds the logged-in agent's profile and permission flags, and persists them as JSON in SPUtil
 * under a key built from the current login URL. Numeric codes for call power, client type and
 * download record become enums through each enum's getType fallback. Derived checks build on each
 * other: power 1 marks a class leader, and the live-chat leader check also needs client type ALL
 * or ONLINE. The video-monitor check adds rtcVideoEnabled on top of that. isHandle matches
 * work-order handlers either against userId or against the group queue ids.
 */
package com.sytenix.clink2.state;

import android.text.TextUtils;
import android.util.Log;

import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.ui.session.model.ChatTransferConfirm;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private String cno;

    private String enterpriseId;

    private int enterpriseIdNum;

    private int userId;

    private String userName;

    private String password;

    private boolean autoLogin;

    private boolean closeTicket;

    private boolean withdraw;

    //是否是软电话
    private boolean isSoftCallOut;

    private boolean newClientPermission;

    private boolean rtcVideoEnabled;

    /**
     * Never null through the int setter, because getType falls back to CLOSE; the constructor also
     * starts it at CLOSE.
     */
    private CallPower callPower;

    private ClientType clientType;

    /**
     * A new User reads SCAN, but any unknown code passed to the setter reads CLOSE.
     */
    private DownloadRecord downloadRecord;
    private boolean hiddenDial;
    private boolean obDirect;
    //开启工单关闭时强制填写备注
    private String ticketClosingDescription;
    //用户权限
    private int power;
    //组员队列
    private ArrayList<Integer> queueIds;
    /**
     * Set by the List overload of setQueue. Neither it nor the queue ids are written by save, so
     * both come back empty or null from get.
     */
    private List<WorkOrderQueueResult> queueResults;

    private boolean appAnnouncementNotice;
    //全局配置：开启后会弹出确认转接，坐席确认后，再转接到坐席
    private ChatTransferConfirm chatTransferConfirm;

    //灰度环境
    private boolean grayRam;

    public boolean isCloseTicket() {
        return closeTicket;
    }

    public void setCloseTicket(boolean closeTicket) {
        this.closeTicket = closeTicket;
    }

    public boolean isWithdraw() {
        return withdraw;
    }

    public void setWithdraw(boolean withdraw) {
        this.withdraw = withdraw;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isHiddenDial() {
        return hiddenDial;
    }

    public void setHiddenDial(boolean hiddenDial) {
        this.hiddenDial = hiddenDial;
    }

    // 1小组长
    public boolean isClassLeader() {
        // Only power 1 counts; any other value, including the default 0, is not a leader.
        return power == 1;
    }

    public boolean isNewClientPermission() {
        return newClientPermission;
    }

    public void setNewClientPermission(boolean newClientPermission) {
        this.newClientPermission = newClientPermission;
    }

    public boolean isRtcVideoEnabled() {
        return rtcVideoEnabled;
    }

    public void setRtcVideoEnabled(boolean rtcVideoEnabled) {
        this.rtcVideoEnabled = rtcVideoEnabled;
    }

    public boolean isObDirect() {
        return obDirect;
    }

    public void setObDirect(boolean obDirect) {
        this.obDirect = obDirect;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getCno() {
        return cno;
    }

    public String getTicketClosingDescription() {
        return ticketClosingDescription;
    }

    public void setTicketClosingDescription(String ticketClosingDescription) {
        this.ticketClosingDescription = ticketClosingDescription;
    }

    public ChatTransferConfirm getChatTransferConfirm() {
        return chatTransferConfirm;
    }

    public void setChatTransferConfirm(ChatTransferConfirm chatTransferConfirm) {
        this.chatTransferConfirm = chatTransferConfirm;
    }

    /**
     * True only for the exact string "1"; null or "true" give false.
     */
    public boolean needMemo() {
        return "1".equals(ticketClosingDescription);
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public int getEnterpriseIdNum() {
        return enterpriseIdNum;
    }

    public void setEnterpriseIdNum(int enterpriseIdNum) {
        this.enterpriseIdNum = enterpriseIdNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public CallPower getCallPower() {
        return callPower;
    }

    /**
     * Takes the numeric code: 2 becomes COUNTRY and 9 becomes CLOSE.
     */
    public void setCallPower(int callPower) {
        this.callPower = CallPower.getType(callPower);
    }

    public ClientType getClientType() {
        return clientType;
    }

    /**
     * Takes the numeric code: 3 becomes ONLINE and 0 becomes ALL.
     */
    public void setClientType(int clientType) {
        this.clientType = ClientType.getType(clientType);
    }

    public DownloadRecord getDownloadRecord() {
        return downloadRecord;
    }

    /**
     * Takes the numeric code: 1 becomes SCAN and 5 becomes CLOSE.
     */
    public void setDownloadRecord(int downloadRecord) {
        this.downloadRecord = DownloadRecord.getType(downloadRecord);
    }

    public boolean isSoftCallOut() {
        return isSoftCallOut;
    }

    public void setSoftCallOut(boolean softCallOut) {
        isSoftCallOut = softCallOut;
    }


    /**
     * The queue id list is created here, so setQueue, getQueue and isHandle never need a null
     * check.
     */
    public User() {
        this.queueIds = new ArrayList<>();
        this.callPower = CallPower.CLOSE;
        this.clientType = ClientType.ALL;
        this.downloadRecord = DownloadRecord.SCAN;
    }

    public boolean isAppAnnouncementNotice() {
        return appAnnouncementNotice;
    }

    public void setAppAnnouncementNotice(boolean appAnnouncementNotice) {
        this.appAnnouncementNotice = appAnnouncementNotice;
    }

    public boolean isGrayRam() {
        return grayRam;
    }

    public void setGrayRam(boolean grayRam) {
        this.grayRam = grayRam;
    }

    /**
     * JSON key names shared by save and get. save writes the obDirect key as a literal with the
     * same text as OB_DIRECT.
     */
    public static final String AUTO_LOGIN = "autoLogin";
    public static final String OB_DIRECT = "obDirect";
    public static final String CLOSE_TICKET = "closeTicket";
    public static final String GRAY_RAM = "grayRam";

    /**
     * Writes the user as JSON, or an empty string for null, so each login URL keeps its own entry.
     * ticketClosingDescription and both queue fields are not written, so get returns them at their
     * defaults. If any put throws, jsonString stays empty, the empty string is saved, and get then
     * returns null.
     */
    public static void save(User user) {
        String jsonString = "";
        if (user != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cno", user.getCno());
                jsonObject.put("enterpriseId", user.getEnterpriseId());
                jsonObject.put("userId", user.getUserId());
                jsonObject.put("userName", user.getUserName());
                jsonObject.put("password", user.getPassword());
                jsonObject.put("callPower", user.getCallPower().code);
                jsonObject.put("clientType", user.getClientType().code);
                jsonObject.put("downloadRecord", user.getDownloadRecord().code);
                jsonObject.put("isSoftCallOut", user.isSoftCallOut());
                jsonObject.put("enterpriseIdNum", user.getEnterpriseIdNum());
                jsonObject.put("newClientPermission", user.isNewClientPermission());
                jsonObject.put("power", user.getPower());
                jsonObject.put("rtcVideoEnabled", user.isRtcVideoEnabled());
                jsonObject.put("hiddenDial", user.isHiddenDial());
                jsonObject.put("chatMessageWithdraw", user.isWithdraw());
                jsonObject.put("obDirect", user.isObDirect());
                jsonObject.put(AUTO_LOGIN, user.isAutoLogin());
                jsonObject.put(CLOSE_TICKET, user.isCloseTicket());
                jsonObject.put("appAnnouncementNotice", user.isAppAnnouncementNotice());
                jsonObject.put(GRAY_RAM, user.isGrayRam());
                if (user.getChatTransferConfirm() != null) {
                    jsonObject.put("chatTransferConfirm", user.getChatTransferConfirm().toJsonObject());
                }
                jsonString = jsonObject.toString();
            } catch (JSONException e) {
                //ignore
            }
        }
        // The key depends on getUrlLogin() at call time, so save and get under different login
        // URLs touch different entries.
        String key = "JNI_USER" + "_" + HttpConstants.getUrlLogin();
        SPUtil.getInstance().save(key, jsonString);
    }

    /**
     * Returns null when nothing is stored. Other keys are read in order with throwing getters, so a
     * missing key stops parsing and leaves that field and every later one at its default. For
     * example, JSON lacking "grayRam" returns a user with every field above it set but no
     * chatTransferConfirm. Only cno, password and appAnnouncementNotice tolerate being absent;
     * a missing cno or password is read back as null, as save omits it when null.
     */
    public static User get() {
        String key = "JNI_USER" + "_" + HttpConstants.getUrlLogin();
        String jsonString = SPUtil.getInstance().getString(key);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        User user = new User();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            user.setCno(jsonObject.optString("cno", null));
            // enterpriseId is the first required key. If it was saved as null, put left it out,
            // parsing stops here, and only cno is set; every other field keeps its constructor
            // default.
            user.setEnterpriseId(jsonObject.getString("enterpriseId"));
            user.setUserId(jsonObject.getInt("userId"));
            user.setUserName(jsonObject.getString("userName"));
            user.setPassword(jsonObject.optString("password", null));
            // Stored codes go back through getType, so an out-of-range code gives the enum's
            // fallback rather than an exception.
            user.setCallPower(jsonObject.getInt("callPower"));
            user.setClientType(jsonObject.getInt("clientType"));
            user.setDownloadRecord(jsonObject.getInt("downloadRecord"));
            user.setSoftCallOut(jsonObject.getBoolean("isSoftCallOut"));
            user.setEnterpriseIdNum(jsonObject.getInt("enterpriseIdNum"));
            user.setNewClientPermission(jsonObject.getBoolean("newClientPermission"));
            user.setPower(jsonObject.getInt("power"));
            user.setRtcVideoEnabled(jsonObject.getBoolean("rtcVideoEnabled"));
            user.setHiddenDial(jsonObject.getBoolean("hiddenDial"));
            user.setWithdraw(jsonObject.getBoolean("chatMessageWithdraw"));
            user.setAutoLogin(jsonObject.getBoolean(AUTO_LOGIN));
            user.setObDirect(jsonObject.getBoolean(OB_DIRECT));
            user.setCloseTicket(jsonObject.getBoolean(CLOSE_TICKET));
            // A missing key reads as false instead of ending the parse.
            user.setAppAnnouncementNotice(jsonObject.optBoolean("appAnnouncementNotice", false));
            user.setGrayRam(jsonObject.getBoolean(GRAY_RAM));
            // Read only when the key exists. A value that is not an object throws here and leaves
            // the user as parsed so far.
            if (jsonObject.has("chatTransferConfirm")) {
                user.setChatTransferConfirm(ChatTransferConfirm.fromJson(jsonObject.getJSONObject("chatTransferConfirm")));
            }
        } catch (JSONException e) {
            //ignore
        }
        // Returned even after a parse error, so callers get a partly filled user rather than null.
        return user;
    }

    /**
     * Replaces the contents of the existing list in place, so a list returned earlier by getQueue
     * sees the new ids. queue must not be null, because addAll throws on null.
     */
    public void setQueue(ArrayList<Integer> queue) {
        queueIds.clear();
        this.queueIds.addAll(queue);
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setQueue(List<WorkOrderQueueResult> queueResults) {
        this.queueResults = queueResults;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this user's queues and
     * isHandle.
     */
    public List<Integer> getQueue() {
        return queueIds;
    }

    /**
     * A STAFF type matches when value equals userId, a STAFF_GROUP type matches when value is
     * among the queue ids, and any other type gives false. For example, STAFF_GROUP with value 12
     * and queue ids [3, 12] gives true.
     */
    public boolean isHandle(int handleType, int value) {
        if (handleType == WorkOrderHandleType.STAFF.getType()) {
            return userId == value;
        } else if (handleType == WorkOrderHandleType.STAFF_GROUP.getType()) {
            return queueIds.contains(value);
        }
        return false;
    }

    //在线客服和全渠道权限的组长
    public boolean isLiveChatClassLeader() {
        // Power 1 with client type CALL gives false; power 1 with ONLINE gives true.
        return isClassLeader() && (clientType == ClientType.ALL || clientType == ClientType.ONLINE);
    }

    //是否有双向音视频以及队列监控组长查看功能权限
    public boolean isHasRtcVideoAndMonitorLookPermission() {
        // Needs both rtcVideoEnabled and the live-chat leader check, so a leader without video
        // enabled gets false.
        return isRtcVideoEnabled() && isLiveChatClassLeader();
    }

    /**
     * True only when the current env is BEI_JING and both enterpriseIdNum and cno equal the fixed
     * values checked here. Every call logs the result under the AppReview tag.
     */
    public boolean isAppstoreTestAccount() {
        if (CompanyDefine.getCurrentEnv() == HttpConstants.EnvHost.BEI_JING
                && getEnterpriseIdNum() == 8000002 && "0920".equals(cno)) {
            Log.d("AppReview", "是否为送审账号：[是]");
            return true;
        }
        Log.d("AppReview", "是否为送审账号：[否]");
        return false;
    }
}
