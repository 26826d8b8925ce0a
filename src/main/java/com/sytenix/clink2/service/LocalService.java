/*
 * Keeps a RongCloud IM connection open for the logged-in agent and turns each incoming IM text
 * message into notifications, EventBus posts, service intents or dialogs. Each start command asks
 * SessionModel for an IM token and passes it to connect, which runs only in the main app process;
 * a successful connect installs the message listener and the user info provider through
 * initRongCloudListener. The message listener parses the message body as a ClinkMessageBean and
 * branches on its event name, with call-centre messages further routed by action into
 * handleCallStataus, TelServiceProxy callbacks and the server query in checkAgentCall. Chat
 * transfer requests open a TransferSessionDialog whose answer goes to ConversationPresenter, and
 * both presenters report results back through the ConversationView and MineHandle methods this
 * service implements.
 */
package com.sytenix.clink2.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.model.event.AgentOfflineActionEvent;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.event.CallTaskStatusChanged;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.push.Notify;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.mine.model.PersonInfoAtModel;
import com.sytenix.clink2.ui.mine.present.MinePresenter;
import com.sytenix.clink2.ui.mine.view.MineHandle;
import com.sytenix.clink2.ui.session.model.ChatTransferEvent;
import com.sytenix.clink2.ui.session.model.RefreshSessionEvent;
import com.sytenix.clink2.ui.session.model.SessionModel;
import com.sytenix.clink2.ui.session.model.TransferStatus;
import com.sytenix.clink2.ui.session.model.event.ChatBridgeEvent;
import com.sytenix.clink2.ui.session.model.event.ChatCloseEvent;
import com.sytenix.clink2.ui.session.model.event.SessionQueueEvent;
import com.sytenix.clink2.ui.session.model.response.ClinkMessageBean;
import com.sytenix.clink2.ui.session.model.response.RongCloudTokenBean;
import com.sytenix.clink2.ui.session.view.ConversationView;
import com.sytenix.clink2.ui.session.view.impl.TransferSessionDialog;
import com.sytenix.clink2.ui.session.view.presenter.ConversationPresenter;
import com.sytenix.clink2.ui.tel.bean.CallStatusEvent;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;
import com.sytenix.clink2.ui.tel.bean.request.TransferSessionRequest;
import com.sytenix.clink2.ui.tel.model.TelRecordFragmentModel;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.impl.ITelServiceAction;
import com.sytenix.clink2.ui.tel.view.impl.TelService;
import com.sytenix.clink2.ui.video.VideoCallingHelper;
import com.sytenix.clink2.util.EmojiUtils;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * The service is its own callback target: both presenters are built with this as their view, so
 * results of transfer and agent-status requests arrive in transferSessionResult and
 * refreshTokenResult.
 */
public class LocalService extends Service implements ConversationView, MineHandle {

    /**
     * Event name matched in the message listener; such messages raise a notification keyed by the
     * IM message id instead of the shared chat tag id.
     */
    public static final String APP_REMIND = "appRemind";
    /**
     * Preference file and key under which an "offline" push received while the app is in the
     * background leaves a true flag, instead of refreshing agent status at once.
     */
    public static final String OFFLINE_FILE_KEY = "sytenix_offline_status";
    public static final String OFFLINE_CHECK = "offfline_check";
    private static final String STATUS = "status";
    //呼叫中心 未接 空闲 咨询 转接 等状态
    private static final String ACTION_CALLING = "calling";             //通话中
    /**
     * Action strings are compared against ClinkMessageBean.getAction(), both in the listener's
     * action switch and in handleCallStataus, which picks a status label from them.
     */
    private static final String ACTION_RINGING_TRANSFER = "ringingTransfer";            //呼入 分配 转接
    private static final String ACTION_RINGING_IB = "ringingIb";                    //来电
    private static final String ACTION_RINGING_AGENT_OB = "ringingAgentOb";                //无人在线 或坐席拒接呼出 所触发状态
    private static final String ACTION_RINGING_INTERACT = "ringingInteract";                    //交互菜单流程中 转接到坐席 收到的呼叫推送
    private static final String ACTION_RINGING_CONSULT = "ringingConsult";              //咨询第三方
    private static final String ACTION_BUSY_AGENT_OB = "busyAgentOb";                        //第三方接听 外呼成功
    private static final String ACTION_BUSY_IB = "busyIb";                    //接听呼入 推送
    private static final String ACTION_BUSY_OB = "busyOb";                  //跟第三方 的通话中
    private static final String ACTION_BUSY_CONSULT = "busyConsult";                 //咨询接通 推送
    private static final String ACTION_BUSY_TRANSFER = "busyTransfer";                  //转接接通 推送
    /**
     * Despite the BUSY prefix the value is a ringing action string; it is consulted only inside
     * the BUSY branch of handleCallStataus.
     */
    private static final String ACTION_BUSY_CUSTOMER_OB = "ringingCustomerOb";             //第三方未接通，触发的状态
    private static final String ACTION_HOLD = "hold";                       //保持
    public static final String ACTION_UNHOLD = "unhold";                     //取消保持
    //坐席状态 code 码
    public static final String CODE_IDLE = "IDLE";                      //闲忙状态切换到 空闲
    /**
     * These codes are compared against ClinkMessageBean.getCode() in handleCallStataus; CODE_BUSY
     * is also substituted when a preview-outcall event arrives, whatever code it carries.
     */
    public static final String CODE_CALLING = "CALLING";                  //呼叫中
    public static final String CODE_RINGING = "RINGING";                      //有客户呼入了 但是坐席未接 为响铃
    public static final String CODE_BUSY = "BUSY";                                //接听之后 通话中
    public static final String CODE_WRAPUP = "WRAPUP";                                  //通话后处理状态
    public static final String CODE_PAUSE = "PAUSE";                            //置忙状态
    public static final String CODE_OFFLINE = "OFFLINE";                             //签出之后 离线状态
    /**
     * One binder instance is shared by every bind, so every client reaches the same service
     * object.
     */
    private final IBinder myBinder = new LocalBinder();
    /**
     * Both presenters stay null until onCreate; presenter handles transfer accept or reject,
     * minePresenter refreshes the agent status.
     */
    private ConversationPresenter presenter;
    private MinePresenter minePresenter;

    /**
     * The presenters are built here because IM callbacks installed later call into them; creating
     * them after a connect could let a kick-offline or transfer event hit a null field.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new ConversationPresenter(this);
        minePresenter = new MinePresenter(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * getService is package-private, so only classes in this package can obtain the service object
     * from the binder.
     */
    public class LocalBinder extends Binder {
        LocalService getService() {
            return LocalService.this;
        }
    }

    /**
     * Does nothing when StateManager reports no login. Otherwise it fetches an IM token; a
     * response without a result or token ends silently, a failed request shows an expired-login
     * toast, and a valid token goes to connect. connect's error and status callbacks call back
     * into this method, so a bad token or sign-out triggers a fresh fetch.
     */
    public void initRongCloud() {
        if (!StateManager.getInstance().getLogin().getState()) {
            return;
        }
        new SessionModel().getUserToken(new Observer<HttpCommonResult<RongCloudTokenBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("getUserToken onError: IM连接失败");
                Toast.makeText(getApplicationContext(), "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpCommonResult<RongCloudTokenBean> rongCloudTokenBeanHttpCommonResult) {
                // Both the result and its token must be non-null; either missing means no
                // connection attempt and no message to the user.
                if (rongCloudTokenBeanHttpCommonResult.getResult() != null && rongCloudTokenBeanHttpCommonResult.getResult().getToken() != null) {
                    connect(rongCloudTokenBeanHttpCommonResult.getResult().getToken());
                }
            }
        });
    }

    /**
     * Every start command, not only the first, triggers a new token fetch and connect attempt; the
     * return value is whatever Service's default gives.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //在这里建立融云连接
        initRongCloud();
        LogUtils.i("onStartCommand  Service: 服务开启");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.i("onDestroy   Service: 服务杀死");
        // Drops the IM connection when the service is destroyed, so no further messages reach the
        // listener set up on connect.
        RongIMClient.getInstance().disconnect();
        super.onDestroy();

    }

    /**
     * Login is checked again because the token arrives asynchronously and the agent may have
     * logged out meanwhile.
     */
    private void connect(final String token) {
        if (!StateManager.getInstance().getLogin().getState()) {
            return;
        }
        LogUtils.i("开始连接融云");
        // Connects only when the current process name equals the package name, that is in the main
        // process; in any other process the call does nothing, including registering the status
        // listener.
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    LogUtils.i("融云连接成功  userid：" + userid);
                    // The message listener and user info provider are installed on each successful
                    // connect, not in onCreate, so no IM message is handled before the first
                    // connect succeeds.
                    initRongCloudListener();
                    User user = User.get();
                    // For the app-store test account the push heartbeat, push service, RongCloud
                    // push and SDK heartbeat are all stopped; an exception from cancelSDKHeartBeat
                    // is swallowed so the rest of onSuccess is unaffected.
                    if (user != null && user.isAppstoreTestAccount()) {
                        RongPushClient.cancelPushHeartBeat(LocalService.this);
                        RongPushClient.stopService(LocalService.this);
                        RongPushClient.stopRongPush(LocalService.this);
                        try {
                            RongIMClient.getInstance().cancelSDKHeartBeat();
                        } catch (Exception e) {
                        }
                    }
                }

                /**
                 * 连接融云失败，Token 错误时重新获取 Token
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    // A rejected token leads back to initRongCloud for a new token and another
                    // connect; any other error code is only logged.
                    if (errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT) {
                        LogUtils.i("--onTokenIncorrect");
                        initRongCloud();
                    } else {
                        LogUtils.i("--融云连接失败" + errorCode);
                    }
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                }
            });


            // The status listener is set on every connect call. SIGN_OUT starts the token fetch
            // and connect again; a kick by another client asks minePresenter to refresh the agent
            // status, whose success arrives in refreshTokenResult.
            RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
                    LogUtils.d("connectionStatus" + status);
                    if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.SIGN_OUT) {
                        initRongCloud();
                    } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                        minePresenter.refreshAgentStatus();
                    }
                }
            });
        }

    }

    private void initRongCloudListener() {
        // Every path of this listener returns false.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                // The whole IM message is logged as JSON before any null check.
                LogUtils.i("融云消息: " + new Gson().toJson(message));
                if (message != null) {
                    // The content is treated as a TextMessage whose text is a JSON document
                    // describing one ClinkMessageBean.
                    TextMessage textMessage = (TextMessage) message.getContent();
                    if (textMessage != null && textMessage.getContent() != null) {
                        EventBusSessionListBean eventBusSessionListBean = new EventBusSessionListBean();
                        // A body that GsonUtils cannot turn into a ClinkMessageBean ends handling
                        // with false and posts nothing.
                        ClinkMessageBean clinkMessageBean = GsonUtils.stringToBean(textMessage.getContent(), ClinkMessageBean.class);
                        if (clinkMessageBean == null) {
                            return false;
                        }
                        if (clinkMessageBean.getEvent().equals("chatMessage")) {
                            String content = EmojiUtils.detailEmoji(clinkMessageBean.getContent());
                            // The notification badge is the manager's unread count plus one, read
                            // before updateUnReadMessageByMsg is called for this message; the
                            // content first passes through EmojiUtils.detailEmoji.
                            new Notify(getApplicationContext())
                                    .setNotification("您有一条新消息",
                                            content, clinkMessageBean, Notify.RECEIVE_MESSAGE_TAG_ID, App.getInstance().getManager().unReadCount() + 1);
                            App.getInstance().getManager().updateUnReadMessageByMsg(message);
                            // The IM uid, sent time and sent status are copied onto the bean so
                            // session-list subscribers can match and order it; type 1 marks a chat
                            // message.
                            clinkMessageBean.setUId(message.getUId());
                            clinkMessageBean.setSentTime(message.getSentTime());
                            clinkMessageBean.setSentStatus(message.getSentStatus());
                            eventBusSessionListBean.setEventType(1);
                            eventBusSessionListBean.setClinkMessage(clinkMessageBean);
                            EventBus.getDefault().post(eventBusSessionListBean);
                        } else if ("chatStatus".equals(clinkMessageBean.getEvent()) &&
                                clinkMessageBean.getChatStatusEvent() != null) {
                            // chatStatus is forwarded only when it carries a nested status event;
                            // without one it falls through and nothing is posted.
                            EventBus.getDefault().post(clinkMessageBean.getChatStatusEvent());
                        } else if ("chatQueue".equals(clinkMessageBean.getEvent())
                                || "chatLeaveQueue".equals(clinkMessageBean.getEvent())
                                || "currentSession".equals(clinkMessageBean.getEvent())
                                || "chatQueueMessage".equals(clinkMessageBean.getEvent())) {
                            // The four queue-related events share one SessionQueueEvent that
                            // carries the raw event name, so subscribers must branch on that name.
                            EventBus.getDefault().post(new SessionQueueEvent(clinkMessageBean.getEvent(), clinkMessageBean.getMainUniqueId(), clinkMessageBean.getContent()));
                        } else if ("chatClose".equals(clinkMessageBean.getEvent())) {
                            // Only the session's main unique id travels with a chat close.
                            EventBus.getDefault().post(new ChatCloseEvent(clinkMessageBean.getMainUniqueId()));
                        } else if ("visitorVideoReadyWeb".equals(clinkMessageBean.getEvent()) ||
                                "visitorVideoReady".equals(clinkMessageBean.getEvent())) {
                            // The app id is stored on the video helper before the intent is sent,
                            // so the receiving service can read it; setPackage keeps the intent
                            // inside this app.
                            VideoCallingHelper.getHelper().appId = clinkMessageBean.getAppId();
                            Intent intent = new Intent();
                            intent.setAction("video.calling.visitor.enter");
                            intent.setPackage(getPackageName());
                            intent.putExtra("videoMessageType", clinkMessageBean.getEvent());
                            intent.putExtra("TRTC_ROOM_ID", clinkMessageBean.getRoomId());
                            intent.putExtra("mMainUniqueId", clinkMessageBean.getMainUniqueId());
                            startService(intent);
                            return false;
                        } else if ("chatTransfer".equals(clinkMessageBean.getEvent())) {
                            // Transfer confirmations are mapped by status in chatTransfer, which
                            // may open or dismiss a dialog.
                            chatTransfer(clinkMessageBean);
                        } else if ("rtcVideoHangUp".equals(clinkMessageBean.getEvent())) {
                            // 访客结束视频
                            Intent intent = new Intent();
                            // Hangup, reject and timeout intents carry no extras; only the action
                            // tells the video service what happened.
                            intent.setAction("video.calling.visitor.hangup");
                            intent.setPackage(getPackageName());
                            startService(intent);
                        } else if ("visitorVideoReject".equals(clinkMessageBean.getEvent())) {
                            // 访客拒绝视频
                            Intent intent = new Intent();
                            intent.setAction("video.calling.visitor.reject");
                            intent.setPackage(getPackageName());
                            startService(intent);
                        } else if ("rtcVideoVisitorTimeout".equals(clinkMessageBean.getEvent())) {
                            // 访客侧超时
                            Intent intent = new Intent();
                            intent.setAction("video.calling.visitor.timeout");
                            intent.setPackage(getPackageName());
                            startService(intent);
                        } else if ("taskPropertyStart".equals(clinkMessageBean.getEvent()) || "taskPropertyPause".equals(clinkMessageBean.getEvent())) {
                            // The boolean is true for taskPropertyStart and false for
                            // taskPropertyPause; the message text is passed unchanged.
                            EventBus.getDefault().post(new CallTaskStatusChanged("taskPropertyStart".equals(clinkMessageBean.getEvent()), clinkMessageBean.getMessage()));
                        } else if (clinkMessageBean.getEvent().equals("chatBridge")) { //消息事件
                            eventBusSessionListBean.setEventType(4);
                            EventBus.getDefault().post(eventBusSessionListBean);
                            EventBus.getDefault().post(new ChatBridgeEvent(clinkMessageBean.getMainUniqueId(), clinkMessageBean.getVisitorId()));
                        } else if (clinkMessageBean.getClinkType() != null && clinkMessageBean.getClinkType().equals("call")) {    //消息类型
                            eventBusSessionListBean.setEventType(5);
                            eventBusSessionListBean.setClinkMessage(clinkMessageBean);
                            EventBus.getDefault().post(eventBusSessionListBean);
                            // The proxy may be null, so each case that uses it checks before
                            // calling.
                            TelService.TelServiceProxy telServiceProxy = TelHelper.getInstance().getTelServiceProxy();
                            handleCallStataus(clinkMessageBean);
                            // With an empty action the switch is skipped and the branch ends
                            // without calling checkAgentCall.
                            String clinkTypeAction = clinkMessageBean.getAction();
                            if (!TextUtils.isEmpty(clinkTypeAction)) {
                                // Most cases return at once; only consultLink and the three
                                // ringing actions break out of the switch and reach the
                                // checkAgentCall call after it.
                                switch (clinkTypeAction) {
                                    case "ACW":
                                    case "ringingCustomerNoAnswerOb":
                                    case "ringingAgentNoAnswerOb":
                                    case "ringingNoAnswerIb":   //呼入未接听
                                        // For example an "ACW" push calls checkAgentCall(true,
                                        // true, true, true); because isHungup is true, the query
                                        // can only close the call page when no call is in progress
                                        // and never opens it, so the other three flags have no
                                        // effect here.
                                        checkAgentCall(true, true, true, true);
                                        return false;
                                    case "ringingConsultNoAnswer":
                                    case "hangup":          //挂机
                                        // Hangup behaves like the group above: the server is asked
                                        // for an ongoing call and the page closes only if none is
                                        // reported.
                                        checkAgentCall(false, true, false, true);
                                        return false;
                                    case ACTION_BUSY_OB:              //跟第三方 的通话中
                                    case ACTION_BUSY_IB:              //接听呼入 推送
                                    case ACTION_BUSY_TRANSFER:        //转接接通 推送
                                    case ACTION_BUSY_CONSULT:         //咨询接通 推送
                                    case ACTION_BUSY_AGENT_OB:        //第三方接听 外呼成功
                                        // Answered-call actions only tell the proxy the call
                                        // connected; no server query is made.
                                        if (telServiceProxy != null) {
                                            telServiceProxy.onCallSuccess();
                                        }
                                        return false;
                                    // A consult link both notifies the proxy and, by breaking,
                                    // also runs the checkAgentCall call below the switch.
                                    case "consultLink":         //咨询电话
                                        if (telServiceProxy != null) {
                                            telServiceProxy.onSecondCallSuccess();
                                        }
                                        break;
                                    // Ringing actions get no proxy call here; breaking leads to
                                    // checkAgentCall, which opens the call page if the server
                                    // reports a call.
                                    case ACTION_RINGING_IB:            //来电
                                    case ACTION_RINGING_TRANSFER:      //呼入 分配 转接
                                    case ACTION_RINGING_AGENT_OB:      //无人在线 或坐席拒接呼出 所触发状态
                                        break;
                                    case ACTION_RINGING_CONSULT:      //咨询第三方
                                        // A consult ring queries with isIn and isFirst false, so
                                        // an ongoing call initialises the page as an outgoing,
                                        // non-first leg and opens it.
                                        checkAgentCall(false, false, false, true);
                                        return false;
                                    case "unconsult":
                                        if (telServiceProxy != null) {
                                            telServiceProxy.onUnConsult();
                                        }
                                        return false;
                                    case "consultError":
                                        if (telServiceProxy != null) {
                                            telServiceProxy.onConsultError();
                                        }
                                        return false;
                                    case "consultTransfer":
                                        if (telServiceProxy != null) {
                                            telServiceProxy.onConsultTransfer();
                                        }
                                        return false;
                                    case "consultThreeway":
                                        if (telServiceProxy != null) {
                                            telServiceProxy.onConsultThreeway();
                                        }
                                        return false;
                                    case "consultThreewayUnlink":
                                        if (telServiceProxy != null) {
                                            telServiceProxy.onSecondCallHungup();
                                        }
                                        return false;
                                    //签出离线
                                    case "offline":
                                        //后台时记录离线标记，前台时刷新坐席状态
                                        if (App.getInstance().isAppBackground()) {
                                            // In the background only a flag is stored under
                                            // OFFLINE_FILE_KEY / OFFLINE_CHECK; in the foreground
                                            // minePresenter refreshes the agent status directly.
                                            SPUtils.getInstance(OFFLINE_FILE_KEY).put(OFFLINE_CHECK, true);
                                        } else {
                                            minePresenter.refreshAgentStatus();
                                        }
                                        return false;
                                    // Any other action, including calling, hold and unhold, ends
                                    // here after the status label has already been posted.
                                    default:
                                        return false;
                                }
                                // Reached only through break: isHungup is false, so an ongoing
                                // call initialises the page as incoming and first, and the page
                                // opens unless CompanyDefine.isMLB() returns true.
                                checkAgentCall(true, false, true, !CompanyDefine.isMLB());
                            }
                        } else if (clinkMessageBean.getEvent().equals("agendaRemind")) {
                            // The reminder text comes from the bean's name field, not its content,
                            // and shares the chat message notification tag id.
                            String content = EmojiUtils.detailEmoji(clinkMessageBean.getName());
                            new Notify(getApplicationContext())
                                    .setNotification("你有一个回访计划即将开始",
                                            content, clinkMessageBean, Notify.RECEIVE_MESSAGE_TAG_ID, App.getInstance().getManager().unReadCount() + 1);
                        } else if (APP_REMIND.equals(clinkMessageBean.getEvent())) {
                            String content = EmojiUtils.detailEmoji(clinkMessageBean.getContent());
                            // Unlike the chat and reminder notifications, this one passes the IM
                            // message id where the others pass Notify.RECEIVE_MESSAGE_TAG_ID.
                            new Notify(getApplicationContext())
                                    .setNotification("你有一个新的工单消息",
                                            content, clinkMessageBean, message.getMessageId(), App.getInstance().getManager().unReadCount() + 1);
                        }
                    } else {
                        // Reached when the text message or its content is null.
                        LogUtils.e("onReceived: 融云接收到消息----消息解析错误");
                    }
                }
                return false;
            }
        });


        // The provider returns user info only when a local image or stored URL is ready; otherwise
        // it returns null, and in one branch it pushes info into the cache instead.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override
            public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
                // For the current user the avatar is a local PNG named after the "currentCno"
                // preference; the display name passed is the literal "hello".
                String currentUserId = RongIM.getInstance().getCurrentUserId();
                if (currentUserId.equals(userId)) {
                    String currentCname = SPUtils.getInstance().getString("currentCno");
                    if (!currentCname.equals("")) {
                        File file = FileUtils.fileIsExists(currentCname + ".png");
                        if (file != null) {
                            Uri imageContentUri = FileUtils.getImageContentUri(getApplicationContext(), file);
                            return new io.rong.imlib.model.UserInfo(currentUserId, "hello", imageContentUri);
                        } else {
                            // With no local image only a PersonInfoAtModel is constructed, and
                            // null is still returned.
                            new PersonInfoAtModel();
                        }
                    }
                } else {

                    final String target_cno = "target_";
                    final String header = "userHeadUrl";

                    // Other users are looked up by key prefix plus user id, e.g. user "42" reads
                    // "userHeadUrl42" and, if that key is missing, "target_42".
                    String s = header + userId;
                    String userHeadUrl = SPUtils.getInstance().getString(s);
                    // A stored head URL key wins even when its value is empty; in that case null
                    // is returned and the target_ key is never consulted.
                    if (SPUtils.getInstance().contains(s)) {
                        if (!userHeadUrl.equals("") && userHeadUrl.length() > 0) {
                            Uri ImageUrl = Uri.parse(userHeadUrl);
                            if (ImageUrl != null) {
                                return new io.rong.imlib.model.UserInfo(userId, "hello", ImageUrl);
                            }
                        }
                    } else {
                        // When a stored cno has a PNG on disk the cache is refreshed with the cno
                        // as display name, but this call itself still returns null.
                        final String targetCno = SPUtils.getInstance().getString(target_cno + userId);
                        if (!TextUtils.isEmpty(targetCno)) {
                            File file = FileUtils.fileIsExists(targetCno + ".png");
                            if (file != null && file.exists() && file.isFile()) {
                                Uri imageContentUri = FileUtils.getImageContentUri(getApplicationContext(), file);
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, targetCno, imageContentUri));
                            } else {
                                new PersonInfoAtModel();
                            }
                        }
                    }

                }
                // Null is returned whenever no UserInfo was built above.
                return null;
            }

        }, false);

    }

    /**
     * Soft references let shown dialogs be collected; entries are added in chatTransfer and
     * removed only when hideTransferSessionDialog dismisses one, so cleared references stay in the
     * list.
     */
    private List<SoftReference<TransferSessionDialog>> transferSessionDialogs = new ArrayList<>();

    private void addTransferSessionDialog(TransferSessionDialog dialog) {
        SoftReference<TransferSessionDialog> reference = new SoftReference<>(dialog);
        transferSessionDialogs.add(reference);
    }

    /**
     * MineHandle callback; on success it posts AgentOfflineActionEvent, and a failure posts
     * nothing.
     */
    @Override
    public void refreshTokenResult(boolean isSucceed) {
        if(isSucceed) {
            EventBus.getDefault().post(new AgentOfflineActionEvent());
        }
    }

    /**
     * Dismisses the first visible dialog whose session id matches and removes only that entry;
     * removal waits until after the loop so the list is not changed while being iterated. Hidden
     * or collected dialogs are left untouched.
     */
    public void hideTransferSessionDialog(String mainUniqueId) {
        SoftReference<TransferSessionDialog> transferSessionDialogWeakReference = null;
        for(SoftReference<TransferSessionDialog> reference : transferSessionDialogs) {
            TransferSessionDialog dialog = reference.get();
            if(dialog != null) {
                if(dialog.isVisible() && TextUtils.equals(dialog.getMainUniqueId(), mainUniqueId)) {
                    dialog.dismiss();
                    transferSessionDialogWeakReference = reference;
                    break;
                }
            }
        }
        if(transferSessionDialogWeakReference != null) {
            transferSessionDialogs.remove(transferSessionDialogWeakReference);
        }
    }

    private void chatTransfer(ClinkMessageBean clinkMessageBean) {
        // Messages without a transfer-confirm payload, or with an empty status, are ignored.
        if(clinkMessageBean.getTransferConfirmEvent() != null) {
            String status = clinkMessageBean.getTransferConfirmEvent().getStatus();
            if(TextUtils.isEmpty(status)) {
                return;
            }
            // Status strings map to 0 APPLY, 1 REJECTED, 2 ACCEPTED, 3 TIMEOUT; any other string
            // leaves -1, which matches no case below.
            int type = -1;
            switch (status) {
                case "APPLY":
                    type = 0;
                    break;
                case "REJECTED":
                    type = 1;
                    break;
                case "ACCEPTED":
                    type = 2;
                    break;
                case "TIMEOUT":
                    type = 3;
                    break;
            }
            switch (type){
                case 0:
                    // The activity list is scanned from its last entry backwards, and the first
                    // AppCompatActivity found hosts the dialog; if none exists no dialog is shown.
                    List<Activity> activities = App.getInstance().getActivities();
                    AppCompatActivity appCompatActivity = null;
                    if (activities != null) {
                        for (int i = activities.size() - 1; i >=0; i--) {
                            Activity activity = activities.get(i);
                            if(activity instanceof AppCompatActivity) {
                                appCompatActivity = (AppCompatActivity) activity;
                                break;
                            }
                        }
                    }
                    if(appCompatActivity != null) {
                        try {
                            // The prompt is formatted from the string resource with the client
                            // name and the bean's cno; any exception while building or showing the
                            // dialog is swallowed.
                            String message = getString(R.string.transfer_session_message, clinkMessageBean.getTransferConfirmEvent().getClientName(), clinkMessageBean.getCno());
                            TransferSessionDialog dialog = new TransferSessionDialog(
                                    clinkMessageBean.getMainUniqueId(),
                                    message,
                                    clinkMessageBean.getTransferConfirmEvent().getRemark(),
                                    (accept) -> {
                                        // The transfer-confirm payload itself is reused as the
                                        // request, with the session id set on it; the presenter's
                                        // outcome comes back through transferSessionResult.
                                        TransferSessionRequest request = clinkMessageBean.getTransferConfirmEvent();
                                        request.setMainUniqueId(clinkMessageBean.getMainUniqueId());
                                        if(accept) {
                                            presenter.transferAccept(request);
                                        } else {
                                            presenter.transferReject(request);
                                        }
                                    });
                            // The dialog is recorded before show so a later ACCEPTED or TIMEOUT
                            // for the same session can dismiss it.
                            addTransferSessionDialog(dialog);
                            dialog.show(appCompatActivity.getSupportFragmentManager());
                        } catch (Exception ignored) {}
                    }
                    break;
                case 1:
                    // A rejection only posts ChatTransferEvent; any open dialog for the session is
                    // not dismissed here.
                    EventBus.getDefault().post(new ChatTransferEvent(clinkMessageBean.getMainUniqueId(), TransferStatus.REJECTED));
                    break;
                case 2:
                    // Acceptance first refreshes the session with the target cno and auto-transfer
                    // time, then closes the dialog, then posts the ACCEPTED status.
                    EventBus.getDefault().post(new RefreshSessionEvent(clinkMessageBean.getMainUniqueId(),
                            clinkMessageBean.getTransferConfirmEvent().getTargetCno(), clinkMessageBean.getTransferConfirmEvent().getAutoTransferTime()));
                    hideTransferSessionDialog(clinkMessageBean.getMainUniqueId());
                    EventBus.getDefault().post(new ChatTransferEvent(clinkMessageBean.getMainUniqueId(), TransferStatus.ACCEPTED));
                    break;
                case 3:
                    hideTransferSessionDialog(clinkMessageBean.getMainUniqueId());
                    EventBus.getDefault().post(new ChatTransferEvent(clinkMessageBean.getMainUniqueId(), TransferStatus.TIMEOUT));
                    break;
            }
        }
    }

    /**
     * Picks one of four toasts from the pair (isAgree, result); the session id is not used.
     */
    @Override
    public void transferSessionResult(String mainUniqueId, boolean result, boolean isAgree) {
        if(isAgree) {
            if(result) {
                //同意转接提示
                ToastUtils.showShortToast(this, getString(R.string.transfer_session_result_success));
            } else {
                ToastUtils.showShortToast(this, getString(R.string.transfer_session_result_failure));
            }
        } else {
            if(result) {
                //拒绝转接提示
                ToastUtils.showShortToast(this, getString(R.string.untransfer_session_result_success));
            } else {
                ToastUtils.showShortToast(this, getString(R.string.untransfer_session_result_failure));
            }
        }
    }

    /**
     * Posts one CallStatusEvent whose label depends on the code and, for RINGING and BUSY, on the
     * action. For example code RINGING with action ringingTransfer gets the ringing_ib label,
     * while RINGING or BUSY with an unlisted action, and codes such as OFFLINE, post nothing.
     */
    private void handleCallStataus(ClinkMessageBean clink) {
        String status = clink.getCode();
        // Preview-outcall events are checked first and always report BUSY with the busy label,
        // overriding whatever code the message carries.
        if ("previewOutcallRinging".equals(clink.getEvent()) ||
                "previewOutcallBridge".equals(clink.getEvent())) {
            //由预览外呼而来的事件
            status = CODE_BUSY;
            String showStatus = getString(R.string.call_status_busy);
            EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
        } else if (CODE_IDLE.equals(status)) {
            // IDLE, like unhold below, posts an empty label so subscribers clear any shown status.
            String showStatus = "";
            EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
        } else if (CODE_PAUSE.equals(status)) {
            // For PAUSE the label is the server's pause description, passed through even if null.
            String showStatus = clink.getPauseDescription();
            EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
        } else if (CODE_CALLING.equals(status)) {
            String showStatus = getString(R.string.call_status_calling);
            EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
        } else if (CODE_RINGING.equals(status)) {
            if (ACTION_RINGING_IB.equals(clink.getAction()) || ACTION_RINGING_TRANSFER.equals(clink.getAction())) {
                String showStatus = getString(R.string.call_status_ringing_ib);
                EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
            } else if (ACTION_RINGING_AGENT_OB.equals(clink.getAction())) {
                String showStatus = getString(R.string.call_status_ringing_agent_ob);
                EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
            } else if (ACTION_RINGING_CONSULT.equals(clink.getAction()) || ACTION_RINGING_INTERACT.equals(clink.getAction())) {
                String showStatus = getString(R.string.call_status_ringing_consult);
                EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
            }
        } else if (CODE_BUSY.equals(status)) {
            if (ACTION_BUSY_AGENT_OB.equals(clink.getAction()) || ACTION_BUSY_CUSTOMER_OB.equals(clink.getAction())
                    || ACTION_BUSY_OB.equals(clink.getAction()) || ACTION_BUSY_IB.equals(clink.getAction())) {
                String showStatus = getString(R.string.call_status_busy);
                EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
            } else if (ACTION_HOLD.equals(clink.getAction())) {
                // A held call keeps the BUSY code but gets its own hold label.
                String showStatus = getString(R.string.call_status_busy_hold);
                EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
            } else if (ACTION_UNHOLD.equals(clink.getAction())) {
                String showStatus = "";
                EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
            } else if (ACTION_BUSY_CONSULT.equals(clink.getAction()) || ACTION_BUSY_TRANSFER.equals(clink.getAction())) {
                // Consult and transfer legs share the busy-call label rather than the plain busy
                // one.
                String showStatus = getString(R.string.call_status_busy_call);
                EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
            }
        } else if (CODE_WRAPUP.equals(status)) {
            String showStatus = getString(R.string.call_status_wrapup);
            EventBus.getDefault().post(new CallStatusEvent(showStatus, status));
        }
    }

    /**
     * Asks the server for the agent's ongoing call. With no call, or an empty main unique id, the
     * page is closed only when isHungup is true; with a call and isHungup false the proxy is
     * initialised and the page opened when isPostEvent is true. Nothing happens when the proxy is
     * null.
     */
    private void checkAgentCall(final boolean isIn, final boolean isHungup, final boolean isFirst, final boolean isPostEvent) {
        //查询坐席当前进行中的通话，据此打开或关闭通话页面
        TelRecordFragmentModel telRecordFragmentModel = new TelRecordFragmentModel();
        telRecordFragmentModel.getClientAgentOnline(new Observer<HttpCommonResult<TelRecordItemBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed query is only logged, so the call page keeps its current state.
                LogUtils.e("onError: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<TelRecordItemBean> telRecordResultHttpCommonResult) {
                TelRecordItemBean result = telRecordResultHttpCommonResult.getResult();
                // A result counts as no call unless it has a non-empty main unique id.
                if (result == null || !StringUtil.isNotEmpty(result.getMainUniqueId())) {
                    if (isHungup) {
                        TelService.TelServiceProxy telServiceProxy = TelHelper.getInstance().getTelServiceProxy();
                        if (telServiceProxy != null) {
                            telServiceProxy.closeTelPage();
                        }
                    }
                } else {
                    //得到进行中的通话记录信息
                    if (!isHungup && TelHelper.getInstance().getTelServiceProxy() != null) {
                        // The customer number fills both of the first two arguments, and init
                        // receives isFirst before isIn, the reverse of this method's parameter
                        // order.
                        ITelServiceAction iTelServiceAction = TelHelper.getInstance().getTelServiceProxy().init(result.getCustomerNumber(), result.getCustomerNumber(), result.getCustomerNumberEncrypt(), false, isFirst, isIn);
                        // Without isPostEvent the page is only initialised, not opened.
                        if (isPostEvent) {
                            iTelServiceAction.openTelPage();
                        }
                    }

                }
            }


        });
    }

}
