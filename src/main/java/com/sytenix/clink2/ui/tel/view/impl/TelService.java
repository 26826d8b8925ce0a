/*
 * Runs one phone-call session behind the call screen. It is an Android Service that keeps the
 * call's state, drives the TiPhone SDK for soft-phone outbound calls or TelCallPresent for other
 * calls, and reports progress to registered TelEventListeners as Message objects. Clients bind and
 * get TelServiceProxy, whose methods only post messages to MyHandler, so calls through the proxy
 * run one at a time on the thread that ran onCreate. A call goes through init (READY), then call
 * (CALLING); the hang-up paths return to IDLE and clear the session through release. A one-second
 * Timer posts ticks through the same handler to update the calling text or the mm:ss clock.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.sytenix.clink2.App;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.state.OnLoginStateChangeListener;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.tel.WindowView;
import com.sytenix.clink2.ui.tel.present.TelCallPresent;
import com.sytenix.clink2.ui.tel.view.TelCallHandle;
import com.sytenix.janussdk.bean.LoginResultBean;
import com.sytenix.janussdk.plugin.OnEventListener;
import com.sytenix.janussdk.plugin.TiPhone;
import com.sytenix.janussdk.plugin.TiPhoneManagerCallBacks;
import com.sytenix.janussdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is both the ITelServiceAction that does the work, since the proxy forwards to these
 * same methods, and the TelCallHandle whose callbacks take TelCallPresent.Result values. Its
 * fields carry no synchronization; the proxy posts every call to MyHandler so they run on one
 * thread.
 */
public class TelService extends Service implements ITelServiceAction, TelCallHandle {

    /**
     * These codes are used on two separate channels. They are the what of commands that
     * TelServiceProxy posts to MyHandler, and the what of events that notifyEvent passes to
     * listeners, where the same number means something else. For example, listeners get the
     * elapsed-time text under MESSAGE_ADD_LISTENER and a consult result under MESSAGE_SPEAKER.
     * Changing a value changes both channels.
     */
    static final int MESSAGE_INIT = 0;
    static final int MESSAGE_HUNG_UP = 1;
    static final int MESSAGE_ADD_LISTENER = 2;
    static final int MESSAGE_REMOVE_LISTENER = 3;
    static final int MESSAGE_IN_PAGE = 4;
    static final int MESSAGE_OUT_PAGE = 5;
    static final int MESSAGE_MUTE = 6;
    static final int MESSAGE_SPEAKER = 7;
    static final int MESSAGE_TIMER = 8;
    static final int MESSAGE_OPEN_PAGE = 9;
    static final int MESSAGE_CALL = 10;
    static final int MESSAGE_CALL_SUCESS = 11;
    static final int MESSAGE_CLOSE_PAGE = 12;
    static final int MESSAGE_TRANSFER = 13;
    static final int MESSAGE_CONSULT = 14;
    static final int MESSAGE_CANCEL_CONSULT = 15;
    static final int MESSAGE_CANCEL_UNCONSULT = 16;
    static final int MESSAGE_CANCEL_HOLD = 17;
    static final int MESSAGE_CANCEL_UNHOLD = 18;
    static final int MESSAGE_CANCEL_CONSULT_THREEWAY = 19;
    static final int MESSAGE_CANCEL_UNTHREEWAY = 20;
    static final int MESSAGE_CANCEL_CONSULT_TRANSFER = 21;
    static final int MESSAGE_SECOND_CALL = 22;
    static final int MESSAGE_ON_UNCONSULT = 23;
    static final int MESSAGE_ON_CONSULT_ERROR = 24;
    static final int MESSAGE_ON_CONSULT_THREEWAY = 25;
    static final int MESSAGE_ON_CONSULT_SECOND_HUNGUP = 26;
    static final int MESSAGE_ON_CONSULT_TRANSFER = 27;
    /**
     * Bundle keys for the transfer or consult type, its target number and the hold type.
     * TelServiceProxy writes them and MyHandler reads them back.
     */
    public static final String TRANSFER_TYPE = "TRANSFER_TYPE";
    public static final String TRANSFER_INFO = "TRANSFER_INFO";
    public static final String HOLD_TYPE = "HOLD_TYPE";
    /**
     * mState goes from IDLE to READY in init, from READY to CALLING in call or onCallSuccess, and
     * back to IDLE in onHangup.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_CALLING = 2;
    /**
     * Floating window shown while a call is active and the call screen is not in front. It is
     * created in onCreate, hidden by enterPage and release, and shown by leavePage.
     */
    WindowView windowView;
    /**
     * MyHandler is created in onCreate. TelServiceProxy takes it through getHandler, and the Timer
     * task posts ticks to it.
     */
    private Handler mHandler;
    private String number;
    private String showNum;
    private TelCallPresent mPresenter;
    private Timer conversationTimer;
    private TimerTask conversationTimerTask;
    /**
     * Direction of the call. Together with User.isSoftCallOut it picks between the SDK path and
     * the presenter path in call, hangup, mute, speaker and the call-control methods.
     */
    private boolean out;
    /**
     * Whether this agent gets the action buttons and may mute through the presenter. It is set by
     * init and onConsultTransfer and cleared by release.
     */
    private boolean isFirstAgent;
    /**
     * Created on the first onBind and returned to every later bind, so all clients share one
     * proxy.
     */
    private TelServiceProxy telServiceProxy;
    private int mState = STATE_IDLE;
    /**
     * Elapsed milliseconds for the clock display. startSendTimeCount adds 1000 per tick after
     * accept, and release sets it back to 0.
     */
    private long conversationTime = 0;
    /**
     * Set by the first onCallSuccess of a session, which switches timeCount from the status text
     * to the clock; cleared by release.
     */
    private boolean isAccepted = false;
    /**
     * Type passed to the last hold, or -1 when nothing is held. unhold sends it back to the
     * presenter and does nothing while it is -1.
     */
    private int holdType = -1;
    /**
     * Button state of the call screen. The callbacks update it and openTelPage passes it to
     * GateWayActivity as a Parcelable. The same instance is reset and reused, never replaced.
     */
    private PageState pageState = new PageState();
    /**
     * Receivers of notifyEvent. Duplicates are kept, so a listener added twice gets every event
     * twice.
     */
    private ArrayList<TelEventListener> listeners;
    private boolean isHungup;
    private TiPhone mTiPhone;
    private String telEncrypt;
    /**
     * Outbound-task flag and ids. call passes the ids to the presenter only when isOutTask is set
     * and sends -1 otherwise.
     */
    private boolean isOutTask;
    private int outTaskId;
    private int outCallTaskId;
    private OnLoginStateChangeListener loginListener;

    public TelService() {
    }

    /**
     * Handles each one-second tick. For a soft-phone outbound call the display shows the calling
     * text until accept, then the clock. For other calls the clock runs only for an accepted
     * outbound call; an accepted inbound call keeps getting the in-call text. While an outbound
     * call is unanswered, each tick first sends MESSAGE_IN_PAGE with no obj, then the calling
     * text.
     */
    private void timeCount() {
        User user = User.get();
        if (out && user != null && user.isSoftCallOut()) {
            if (isAccepted) {// 软话机呼出已接通
                startSendTimeCount();
            } else {
                sendCallingMessage();
            }
        } else {
            if (isAccepted) {
                if (out) {
                    startSendTimeCount();
                } else {
                    sendCallingMessage();
                }
            } else {
                if (out) {
                    Message message = new Message();
                    message.what = MESSAGE_IN_PAGE;
                    notifyEvent(message);
                }
                sendCallingMessage();
            }
        }
    }

    /**
     * Sends MESSAGE_INIT with the status text: the calling text when out is true, the in-call text
     * when it is false.
     */
    private void sendCallingMessage() {
        sendMessage(out ? "呼叫中..." : "通话中...", MESSAGE_INIT);
    }

    /**
     * Formats the current count before adding one second. So the first tick after accept shows
     * 00:00 and the next 00:01, and with a whole-hour time-zone offset a count of 65000 shows
     * 01:05, since SimpleDateFormat uses the default zone. The text goes to listeners under
     * MESSAGE_ADD_LISTENER.
     */
    private void startSendTimeCount() {
        //更新时间
        Date date = new Date(conversationTime);
        conversationTime += 1000;
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        String str = format.format(date);
        sendMessage(str, MESSAGE_ADD_LISTENER);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPresenter = new TelCallPresent(this);
        // The Handler is created without a Looper argument, so it is bound to the thread running
        // onCreate, which for a Service is the main thread. Every proxy call and timer tick is
        // handled there.
        mHandler = new MyHandler(this);
        listeners = new ArrayList<>();
        // Initialises the TiPhone SDK with this context before taking the instance that
        // loginTiphone, call and the soft-phone branches use.
        TiPhone.init(this);
        mTiPhone = TiPhone.getInstance();
        mTiPhone.setDebug(true);
        StateManager stateManager = StateManager.getInstance();
        // Logs in now if the user is already logged in, and again on every later login while
        // this service is alive.
        if (stateManager.getLogin().getState()) {
            loginTiphone();
        }
        loginListener = isLogin -> {
            if (isLogin) {
                loginTiphone();
            }
        };
        stateManager.addOnLoginStateChangeListener(loginListener);
        // release and enterPage call hide on this window and leavePage calls show, so it has to
        // exist before any of them runs.
        windowView = new WindowView(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the login listener first so no login event starts a new login during
        // teardown. It then clears the session and drops any commands or ticks still queued in the
        // handler.
        StateManager.getInstance().removeOnLoginStateChangeListener(loginListener);
        release();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Logs the SDK in with the stored user's enterprise id as a string, plus cno and password,
     * against HttpConstants' base URL; it does nothing when no user is stored. An error, or a
     * result code other than 200, ends the session through closeTelPage, which notifies listeners
     * with MESSAGE_HUNG_UP.
     */
    private void loginTiphone() {
        User user = User.get();
        if (user != null) {
            mTiPhone.loginTiPhone(HttpConstants.getUrlBase(),
                    user.getEnterpriseIdNum() + "", user.getCno(), user.getPassword(), "",
                    "", false, new TiPhoneManagerCallBacks() {
                        @Override
                        public void onError(String errorInfo) {
                            closeTelPage();
                        }

                        @Override
                        public void onNext(LoginResultBean loginResultBean) {
                            if (loginResultBean.getCode() != 200) {
                                closeTelPage();
                            }
                        }
                    });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (telServiceProxy == null) {
            telServiceProxy = new TelServiceProxy(this);
        }
        return telServiceProxy;
    }

    @Override
    public ITelServiceAction init(String showNum, String number, String telEncrypt, boolean isOut,
                                  boolean isFirstAgent, boolean isHungup) {
        // Six-argument form: the call is not an outbound task, so both task ids are -1.
        return init(showNum, number, telEncrypt, isOut, isFirstAgent, isHungup, false, -1, -1);
    }

    @Override
    public ITelServiceAction init(String showNum, String number, String telEncrypt, boolean isOut,
                                  boolean isFirstAgent, boolean isHungup, boolean isOutTask, int outTaskId, int outCallTaskId) {
        // A session whose number is empty (null at first, "" after release) is closed through
        // onHangup first. Listeners therefore get MESSAGE_HUNG_UP with empty text before each
        // fresh init, and mState becomes IDLE so the block below runs.
        if (TextUtils.isEmpty(this.number)) {
            onHangup("");
        }
        // During an active call the new arguments are ignored and the current session is kept; the
        // method still returns this.
        if (mState != STATE_CALLING) {
            this.out = isOut;
            this.isFirstAgent = isFirstAgent;
            this.isHungup = isHungup;
            this.showNum = showNum;
            this.number = number;
            this.isOutTask = isOutTask;
            this.outTaskId = outTaskId;
            this.outCallTaskId = outCallTaskId;
            this.telEncrypt = telEncrypt;
            mState = STATE_READY;
            holdType = -1;
            pageState.reset();
            User user = User.get();
            // Net effect: showActions becomes true only for an inbound call with isFirstAgent set,
            // because the inner test already requires out to be false.
            if (!out || user == null || !user.isSoftCallOut()) {
                if (!out && isFirstAgent) {
                    pageState.showActions = true;
                }
            }
        }
        return this;
    }

    @Override
    public void transfer(int type, String number) {
        // Like the other call-control methods below, this reaches the presenter only when the call
        // is not a soft-phone outbound call; for such a call it does nothing.
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.transfer(type, number);
        }
    }

    @Override
    public void consult(int type, String number) {
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.consult(type, number);
        }
    }

    @Override
    public void cancelConsult() {
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.cancelConsult();
        }
    }

    @Override
    public void unconsult() {
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.unconsult();
        }
    }

    @Override
    public void hold(int type) {
        // holdType is stored even when the request is not sent, so a later unhold still sees a
        // held type.
        this.holdType = type;
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.hold(type);
        }
    }

    @Override
    public void unhold() {
        // Nothing is held, so nothing is sent. holdType is cleared only by a successful onUnhold
        // or by release.
        if (this.holdType == -1) {
            return;
        }
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.unhold(holdType);
        }
    }

    @Override
    public void consultThreeway() {
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.consultThreeway();
        }
    }

    @Override
    public void unthreeway() {
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.unthreeway();
        }
    }

    @Override
    public void consultTransfer() {
        User user = User.get();
        if (!out || user == null || !user.isSoftCallOut()) {
            mPresenter.consultTransfer();
        }
    }

    @Override
    public ITelServiceAction hangup() {
        User user = User.get();
        // A soft-phone outbound call is ended in the SDK and any other call through the presenter.
        // Either way the local session closes at once, without waiting for a result.
        if (out && user != null && user.isSoftCallOut()) {
            TiPhone.getInstance().hangup();
        } else {
            mPresenter.hangup();
        }
        closeTelPage();
        return this;
    }

    @Override
    public ITelServiceAction addEventListener(TelEventListener listener) {
        if (listener != null) {
            // Null is ignored, and the same listener can be added more than once.
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public ITelServiceAction removeEventListener(TelEventListener listener) {
        if (listener != null) {
            // ArrayList.remove drops only the first matching entry.
            listeners.remove(listener);
        }
        return this;
    }

    @Override
    public ITelServiceAction enterPage() {
        // The call screen is in front, so the floating window is hidden.
        windowView.hide();
        return this;
    }

    @Override
    public ITelServiceAction leavePage() {
        // The floating window appears only while a call is active. Before call, or after a
        // hang-up, leaving the screen shows nothing.
        if (mState == STATE_CALLING) {
            windowView.show();
        }
        return this;
    }

    @Override
    public ITelServiceAction setMicrophoneMute(boolean isMute) {
        User user = User.get();
        if (out && user != null && user.isSoftCallOut()) {
            mTiPhone.setMicrophoneMute(isMute);
        } else {
            // Outside the soft-phone path, mute is sent to the presenter only for the first agent.
            // The page state records the choice in every case.
            if (isFirstAgent) {
                if (isMute) {
                    mPresenter.mute();
                } else {
                    mPresenter.unmute();
                }
            }
        }
        pageState.isMute = isMute;
        return this;
    }

    @Override
    public ITelServiceAction setEnableSpeakerphone(boolean isSpeaker) {
        User user = User.get();
        // Only the SDK path switches the speaker; for other calls just the page state changes.
        if (out && user != null && user.isSoftCallOut()) {
            mTiPhone.setEnableSpeakerphone(isSpeaker);
        }
        pageState.isSpeaker = isSpeaker;
        return this;
    }

    @Override
    public ITelServiceAction openTelPage() {
        // Opens the call screen with the current session fields and page state.
        openTelPage(showNum, number, telEncrypt, out, isFirstAgent, pageState, isHungup, isOutTask, outTaskId, outCallTaskId);
        return this;
    }

    @Override
    public ITelServiceAction call() {
        // Only a READY session starts a call. Afterwards mState is CALLING, so a second call does
        // nothing until a hang-up and a new init.
        if (mState == STATE_READY) {
            conversationTimer = new Timer();
            // TimerTask runs on the Timer's own thread, so it only posts MESSAGE_TIMER and
            // timeCount handles the tick on the handler thread.
            conversationTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MESSAGE_TIMER);
                }
            };
            // The first tick runs at once, then one every 1000 ms until release cancels the Timer.
            conversationTimer.schedule(conversationTimerTask, 0, 1000);
            User user = User.get();
            if (out && user != null && user.isSoftCallOut()) {
                // Initial status for the soft-phone call. The Message keeps what 0, which is the
                // MESSAGE_INIT status code.
                Message message = new Message();
                message.obj = "呼叫中...";
                notifyEvent(message);
                if (out) {

                    mTiPhone.setOnEventListener(new OnEventListener() {

                        @Override
                        public void onEventChange(String event_type, String message) {
                            Message msg = new Message();
                            msg.what = MESSAGE_INIT;
                            switch (event_type) {
                                // Ends the session with the registration-failure text, then shows
                                // the SDK's message as a toast.
                                case "registration_failed":
                                    onCallError("注册失败");
                                    Toast.makeText(TelService.this, message, Toast.LENGTH_SHORT).show();
                                    break;
                                case "registered":
                                    // The registration text is overwritten at once, so listeners
                                    // see only the calling text.
                                    msg.obj = "注册完成";
                                    msg.obj = "呼叫中...";
                                    notifyEvent(msg);
                                    break;
                                case "calling":
                                    msg.obj = "呼叫中...";
                                    notifyEvent(msg);
                                    break;
                                // Accept marks the session accepted. On this path onCallSuccess
                                // sends no event; the next timer tick starts the clock.
                                case "accepted":
                                    onCallSuccess();
                                    break;
                                case "paramsKeyIncorrect":
                                    msg.obj = "自定义参数中Key不合法";
                                    notifyEvent(msg);
                                    Toast.makeText(TelService.this, "自定义参数中Key不合法", Toast.LENGTH_SHORT).show();
                                    break;
                                case "paramsValueIncorrect":
                                    msg.obj = "自定义参数中Value不合法";
                                    notifyEvent(msg);
                                    Toast.makeText(TelService.this, "自定义参数中Value不合法", Toast.LENGTH_SHORT).show();
                                    break;
                                case "paramsMountIncorrect":
                                    msg.obj = "自定义参数个数超过最大值(5个)";
                                    notifyEvent(msg);
                                    Toast.makeText(TelService.this, "自定义参数个数超过最大值(5个)", Toast.LENGTH_SHORT).show();
                                    break;
                                case "paramsKeyUsed":
                                    msg.obj = "参数已经被使用，请换一个名字";
                                    notifyEvent(msg);
                                    Toast.makeText(TelService.this, "参数已经被使用，请换一个名字", Toast.LENGTH_SHORT).show();
                                    break;
                                case "repeatCall":
                                    msg.obj = "拨打未结束，不能再次拨打";
                                    notifyEvent(msg);
                                    Toast.makeText(TelService.this, "拨打未结束，不能再次拨打", Toast.LENGTH_SHORT).show();
                                    break;
                                // Network loss or a closed peer. release clears the session;
                                // onCallError then sets IDLE, notifies MESSAGE_HUNG_UP and runs
                                // release again.
                                case "netIOFailed":
                                case "netPeerClosed":
                                    Toast.makeText(TelService.this, "通话结束", Toast.LENGTH_SHORT).show();
                                    release();
                                    onCallError("通话结束");
                                    break;
                                // The other side hung up, so the session closes with empty error
                                // text.
                                case "hangup":
                                    Toast.makeText(TelService.this, "对方挂断", Toast.LENGTH_SHORT).show();
                                    onHangup("");
                                    break;
                                // These two event types are ignored, as are any types not listed
                                // in this switch.
                                case "paramRequestUniqueId":
                                    break;
                                case "keepAliveTime":
                                    break;
                            }
                        }

                        @Override
                        public void onError(String errorInfo) {
                            LogUtils.e(errorInfo);
                            Toast.makeText(TelService.this, errorInfo, Toast.LENGTH_SHORT).show();
                            onCallError(errorInfo);
                        }

                        @Override
                        public void onDestroy() {
                            LogUtils.e("onDestroy");
                            release();
                            onCallError("连接结束");
                        }
                    });

                    mPresenter.countVoip();
                    // If the SDK's saved status says it is not logged in, it logs in first and
                    // dials inside the result callback, only on a 200 result. Otherwise it dials
                    // at once.
                    if (!mTiPhone.getLoginStatusFromSp()) {
                        mTiPhone.loginTiPhone(HttpConstants.getUrlBase(),
                                user.getEnterpriseIdNum() + "", user.getCno(), user.getPassword(),
                                "", "", false, new TiPhoneManagerCallBacks() {
                                    @Override
                                    public void onError(String errorInfo) {
                                        closeTelPage();
                                    }

                                    @Override
                                    public void onNext(LoginResultBean loginResultBean) {
                                        if (loginResultBean.getCode() != 200) {
                                            closeTelPage();
                                        } else {
                                            mTiPhone.call(number, "", "", null);
                                        }
                                    }
                                });
                    } else {
                        mTiPhone.call(number, "", "", null);
                    }

                    // MESSAGE_REMOVE_LISTENER goes out with no obj right after the dial request.
                    // On the presenter path, callSucess sends the same code carrying isFirstAgent.
                    Message message1 = new Message();
                    message1.what = MESSAGE_REMOVE_LISTENER;
                    notifyEvent(message1);
                } else {
                    onCallSuccess();
                }
            } else {
                // Non-soft-phone path. Only outbound calls are placed through the presenter, with
                // the task ids only for outbound task calls. An inbound call just moves to CALLING
                // and starts the timer.
                LogUtils.i("两段呼事件注册");
                if (out) {
                    mPresenter.call(number, null,
                            isOutTask ? outTaskId : -1,
                            isOutTask ? outCallTaskId : -1);
                }
            }
            // mState is set right after the request, not on accept. While dialing, leavePage
            // therefore shows the floating window and init ignores new arguments.
            mState = STATE_CALLING;
        } else if (mState == STATE_IDLE) {
            LogUtils.e("需要先调用init");
            Message message = new Message();
            message.what = MESSAGE_HUNG_UP;
            notifyEvent(message);
        }
        return this;
    }

    public void openTelPage(String showNum, String phoneNumber, String telEncrypt, boolean isOut, boolean isFirstAgent,
                            PageState pageState, boolean isHungup, boolean isOutTask, int outTaskId, int outCallTaskId) {
        // When App lists no open activity, MainActivity is started in a new task first, and then
        // the call screen.
        List<Activity> activities = App.getInstance().getActivities();
        if (activities.size() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        // Extras use the same keys as the proxy's init bundle. SHOW_NUM is left out when it is
        // empty.
        Intent intent = new Intent(this, GateWayActivity.class);
        if (!TextUtils.isEmpty(showNum)) {
            intent.putExtra("SHOW_NUM", showNum);
        }
        intent.putExtra("PHONE_NUM", phoneNumber);
        intent.putExtra("TEL_ENCRYPT", telEncrypt);
        intent.putExtra("TYPE_IS_OUT", isOut);
        intent.putExtra("IS_FIRST_AGENT", isFirstAgent);
        intent.putExtra("PAGE_STATE", pageState);
        intent.putExtra("PAGE_ISHUNGUP", isHungup);
        intent.putExtra("is_out_task", isOutTask);
        intent.putExtra("out_task_id", outTaskId);
        intent.putExtra("out_call_task_id", outCallTaskId);
        // The last activity in App's list starts the screen. With no activity, the intent is sent
        // from the Service context and so carries FLAG_ACTIVITY_NEW_TASK.
        if (activities.size() > 0) {
            Activity activity = activities.get(activities.size() - 1);
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read by TelServiceProxy's constructor. It is set once onCreate has run, which happens before
     * onBind.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Delivers the same Message object to every listener in insertion order. A listener must not
     * call this service's addEventListener or removeEventListener directly from onEvent, because
     * the list is being iterated. Going through the proxy posts the change for a later handler
     * pass.
     */
    private void notifyEvent(Message message) {
        for (TelEventListener listener : listeners) {
            listener.onEvent(message);
        }
    }

    @Override
    public void onCallSuccess() {
        // Sets CALLING on every call. Only the first call per session marks it accepted; later
        // calls change nothing else until release clears isAccepted.
        mState = STATE_CALLING;
        if (!isAccepted) {
            isAccepted = true;
            User user = User.get();
            // Only non-soft-phone calls notify listeners here. The soft-phone screen sees the
            // accept through the clock text on the next tick.
            if (!out || user == null || !user.isSoftCallOut()) {
                callSucess();
            }
        }
    }

    private void callSucess() {
        // Gives the action buttons to the first agent only, and reports that flag to listeners as
        // a Boolean under MESSAGE_REMOVE_LISTENER.
        pageState.showActions = isFirstAgent;
        Message message = new Message();
        message.obj = isFirstAgent;
        message.what = MESSAGE_REMOVE_LISTENER;
        notifyEvent(message);
    }

    @Override
    public void closeTelPage() {
        // Closing the screen and a call error both end in onHangup; only the text differs.
        onHangup("");
    }

    @Override
    public void onCallError(String error) {
        onHangup(error);
    }

    @Override
    public void onHangup(String error) {
        // State goes to IDLE, and listeners hear MESSAGE_HUNG_UP with the error text while the
        // session fields still hold their values. release clears them afterwards.
        mState = STATE_IDLE;
        sendMessage(error, MESSAGE_HUNG_UP);
        release();
    }

    @Override
    public void onSecondCallSuccess() {
        // The second leg of a consult was answered. The screen switches from the main action
        // buttons to the consult buttons and hides hang-up. Listeners get MESSAGE_CONSULT with no
        // obj.
        pageState.showActions = false;
        pageState.consultSelected = false;
        pageState.showConsults = true;
        pageState.showHungup = false;
        sendMessage(null, MESSAGE_CONSULT);
    }

    private void sendMessage(Object object, int event) {
        Message message = new Message();
        message.what = event;
        message.obj = object;
        notifyEvent(message);
    }

    @Override
    public void onHold(TelCallPresent.Result result) {
        // Only hold type 0, which is TelServiceProxy.HOLD_TYPE_DEFAULT, updates holdSelected and
        // notifies listeners under MESSAGE_OUT_PAGE. Results for other hold types are silent.
        if (holdType == 0) {
            if (result != null && result.success) {
                pageState.holdSelected = true;
            }
            sendMessage(result, MESSAGE_OUT_PAGE);
        }
    }

    @Override
    public void onUnhold(TelCallPresent.Result result) {
        // Same type-0 rule as onHold, but with MESSAGE_MUTE as the event code.
        if (holdType == 0) {
            if (result != null && result.success) {
                pageState.holdSelected = false;
            }
            sendMessage(result, MESSAGE_MUTE);
        }
        // Any successful unhold clears holdType whatever its type, so the next unhold does nothing
        // until a new hold.
        if (result != null && result.success) {
            holdType = -1;
        }
    }

    @Override
    public void onTransfer(TelCallPresent.Result result) {
        sendMessage(result, MESSAGE_TRANSFER);
    }

    @Override
    public void onConsult(TelCallPresent.Result result) {
        // consultSelected is true only on success; a null result counts as failure. The event code
        // is MESSAGE_SPEAKER.
        pageState.consultSelected = result != null && result.success;
        sendMessage(result, MESSAGE_SPEAKER);
    }

    @Override
    public void onConsultCancel(TelCallPresent.Result result) {
        // The reverse rule: the consult stays selected unless cancelling succeeded, so a null or
        // failed result keeps consultSelected true. The event code is MESSAGE_TIMER.
        pageState.consultSelected = result == null || !result.success;
        sendMessage(result, MESSAGE_TIMER);
    }

    @Override
    public void onConsultTransfer(TelCallPresent.Result result) {
        // Reported to listeners under MESSAGE_CLOSE_PAGE, with no state change here.
        sendMessage(result, MESSAGE_CLOSE_PAGE);
    }

    @Override
    public void onConsultTransfer() {
        // A consult transfer handed to this agent makes it the first agent, so callSucess enables
        // the action buttons and reports true.
        isFirstAgent = true;
        callSucess();
    }

    @Override
    public void onUnConsult() {
        // Wraps the no-argument notice as a successful result, so it takes the same path as a
        // presenter result.
        onUnConsult(new TelCallPresent.Result(true, ""));
    }

    @Override
    public void onConsultError() {
        // Reports a consult failure the same way onConsult reports a failed result:
        // consultSelected false, under MESSAGE_SPEAKER.
        TelCallPresent.Result result = new TelCallPresent.Result(false, "");
        pageState.consultSelected = result.success;
        sendMessage(result, MESSAGE_SPEAKER);
    }

    @Override
    public void onConsultThreeway() {
        // The three-way call started, so the hang-up button shows again. The event is
        // MESSAGE_CANCEL_CONSULT with no obj.
        pageState.showHungup = true;
        sendMessage(null, MESSAGE_CANCEL_CONSULT);
    }

    @Override
    public void onSecondCallHungup() {
        // Only notifies MESSAGE_CANCEL_UNCONSULT and leaves the page state unchanged.
        sendMessage(null, MESSAGE_CANCEL_UNCONSULT);
    }

    @Override
    public void onUnConsult(TelCallPresent.Result result) {
        // A successful unconsult returns the screen to the main call buttons. The
        // MESSAGE_OPEN_PAGE event is sent on failure too.
        if (result != null && result.success) {
            pageState.showActions = true;
            pageState.showConsults = false;
            pageState.showHungup = true;
        }
        sendMessage(result, MESSAGE_OPEN_PAGE);
    }

    @Override
    public void onConsultThreeway(TelCallPresent.Result result) {
        // Consult buttons are hidden only on success; the event code is MESSAGE_CALL.
        if (result != null && result.success) {
            pageState.showConsults = false;
        }
        sendMessage(result, MESSAGE_CALL);
    }

    @Override
    public void onUnthreeway(TelCallPresent.Result result) {
        // The unthreeway result passes straight to listeners under MESSAGE_CALL_SUCESS.
        sendMessage(result, MESSAGE_CALL_SUCESS);
    }

    /**
     * Clears one session. It stops the Timer, zeroes the clock, hides the floating window, and
     * wipes the numbers, agent flag, hold type and page state. It leaves mState, out, isHungup and
     * the task fields alone; callers set mState and init overwrites the rest. Calling it twice, as
     * the network-failure path does, only repeats the same resets.
     */
    private void release() {
        isAccepted = false;
        if (conversationTimer != null) {
            conversationTimer.cancel();
            conversationTimer = null;
        }
        conversationTime = 0;
        windowView.hide();
        conversationTimerTask = null;
        showNum = "";
        // Leaves number empty, which makes the next init call onHangup first.
        number = "";
        isFirstAgent = false;
        holdType = -1;
        pageState.reset();
        telEncrypt = null;
    }

    /**
     * Screen button state passed to GateWayActivity. A new instance has every flag false; reset
     * differs by setting showHungup true.
     */
    static class PageState implements Parcelable {

        /**
         * Rebuilds a PageState from a parcel written by writeToParcel.
         */
        public static final Creator<PageState> CREATOR = new Creator<PageState>() {

            @Override
            public PageState createFromParcel(Parcel parcel) {
                return new PageState(parcel);
            }

            @Override
            public PageState[] newArray(int i) {
                return new PageState[i];
            }

        };

        public boolean showActions;
        public boolean showConsults;
        public boolean holdSelected;
        public boolean consultSelected;
        public boolean showHungup;
        public boolean isSpeaker;
        public boolean isMute;
        public boolean isOutCall;

        PageState() {

        }

        /**
         * Reads the eight flags as one byte each, in exactly the order writeToParcel writes them.
         * Adding or moving a field means changing both methods.
         */
        protected PageState(Parcel parcel) {
            this.showActions = parcel.readByte() != 0;
            this.showConsults = parcel.readByte() != 0;
            this.holdSelected = parcel.readByte() != 0;
            this.consultSelected = parcel.readByte() != 0;
            this.showHungup = parcel.readByte() != 0;
            this.isSpeaker = parcel.readByte() != 0;
            this.isMute = parcel.readByte() != 0;
            this.isOutCall = parcel.readByte() != 0;
        }

        void reset() {
            showActions = false;
            showConsults = false;
            consultSelected = false;
            holdSelected = false;
            showHungup = true;
            isSpeaker = false;
            isMute = false;
            isOutCall = false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes 1 or 0 per flag, in the order the parcel constructor reads them.
            parcel.writeByte((byte) (showActions ? 1 : 0));
            parcel.writeByte((byte) (showConsults ? 1 : 0));
            parcel.writeByte((byte) (holdSelected ? 1 : 0));
            parcel.writeByte((byte) (consultSelected ? 1 : 0));
            parcel.writeByte((byte) (showHungup ? 1 : 0));
            parcel.writeByte((byte) (isSpeaker ? 1 : 0));
            parcel.writeByte((byte) (isMute ? 1 : 0));
            parcel.writeByte((byte) (isOutCall ? 1 : 0));
        }
    }


    /**
     * Binder handed to clients. Every method only packs its arguments into a Message for MyHandler
     * and returns at once, so the work happens later, in posting order, on the handler thread.
     * Methods return this proxy, so chained calls keep going through the queue.
     */
    public static class TelServiceProxy extends Binder implements ITelServiceAction {

        static final int TRANSFER_TYPE_AGENT = 1;
        static final int TRANSFER_TYPE_IVR = 3;
        static final int TRANSFER_TYPE_TEL = 0;
        /**
         * HOLD_TYPE_DEFAULT has the value 0 that onHold and onUnhold test before updating
         * holdSelected and notifying listeners.
         */
        static final int HOLD_TYPE_DEFAULT = 0;
        static final int HOLD_TYPE_CONSULT = 1;
        static final int HOLD_TYPE_TRANSFER = 2;
        private static final int HOLD_TYPE_NONE = -1;
        TelService mService;
        Handler mHandler;

        TelServiceProxy(TelService service) {
            mService = service;
            // Captures the service handler once. The proxy is built in onBind, after onCreate has
            // created the handler.
            mHandler = service.getHandler();
        }

        public ITelServiceAction init(String showNum, String number, String telEncrypt, boolean isOut,
                                      boolean isHungup) {
            // Five-argument form, offered only by the proxy, that treats the caller as the first
            // agent.
            return init(showNum, number, telEncrypt, isOut, true, isHungup);
        }

        @Override
        public ITelServiceAction init(String showNum, String number, String telEncrypt, boolean isOut,
                                      boolean isFirstAgent, boolean isHungup) {
            return init(showNum, number, telEncrypt, isOut, isFirstAgent, isHungup, false, -1, -1);
        }

        @Override
        public ITelServiceAction init(String showNum, String number, String telEncrypt, boolean isOut,
                                      boolean isFirstAgent, boolean isHungup, boolean isOutTask, int outTaskId, int outCallTaskId) {
            // obtainMessage takes a pooled Message aimed at the service handler. The bundle keys
            // here are the ones MyHandler reads back for MESSAGE_INIT.
            Message message = mHandler.obtainMessage(MESSAGE_INIT);
            Bundle bundle = new Bundle();
            bundle.putString("PHONE_NUM", number);
            bundle.putString("SHOW_NUM", showNum);
            bundle.putString("TEL_ENCRYPT", telEncrypt);
            bundle.putBoolean("TYPE_IS_OUT", isOut);
            bundle.putBoolean("IS_FIRST_AGENT", isFirstAgent);
            bundle.putBoolean("PAGE_ISHUNGUP", isHungup);
            bundle.putBoolean("is_out_task", isOutTask);
            bundle.putInt("out_task_id", outTaskId);
            bundle.putInt("out_call_task_id", outCallTaskId);
            message.setData(bundle);
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction hangup() {
            // Hang-up is queued too, so it runs after any commands posted before it.
            Message message = mHandler.obtainMessage(MESSAGE_HUNG_UP);
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction addEventListener(TelEventListener listener) {
            // The listener travels in obj and is added only when the handler processes the
            // message, so events sent before then miss it.
            Message message = mHandler.obtainMessage(MESSAGE_ADD_LISTENER);
            message.obj = listener;
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction removeEventListener(TelEventListener listener) {
            Message message = mHandler.obtainMessage(MESSAGE_REMOVE_LISTENER);
            message.obj = listener;
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction enterPage() {
            Message message = mHandler.obtainMessage(MESSAGE_IN_PAGE);
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction leavePage() {
            Message message = mHandler.obtainMessage(MESSAGE_OUT_PAGE);
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction setMicrophoneMute(boolean isMute) {
            Message message = mHandler.obtainMessage(MESSAGE_MUTE);
            // The Boolean is boxed into obj and MyHandler unboxes it, so obj must not be null for
            // MESSAGE_MUTE or MESSAGE_SPEAKER.
            message.obj = isMute;
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction setEnableSpeakerphone(boolean isSpeaker) {
            Message message = mHandler.obtainMessage(MESSAGE_SPEAKER);
            message.obj = isSpeaker;
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction openTelPage() {
            Message message = mHandler.obtainMessage(MESSAGE_OPEN_PAGE);
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public ITelServiceAction call() {
            Message message = mHandler.obtainMessage(MESSAGE_CALL);
            mHandler.sendMessage(message);
            return this;
        }

        @Override
        public void onCallSuccess() {
            // Results and events can also be fed through the proxy. Each maps to a MESSAGE_ code
            // that MyHandler turns back into the matching service method.
            Message message = mHandler.obtainMessage(MESSAGE_CALL_SUCESS);
            mHandler.sendMessage(message);
        }

        @Override
        public void closeTelPage() {
            Message message = mHandler.obtainMessage(MESSAGE_CLOSE_PAGE);
            mHandler.sendMessage(message);
        }

        @Override
        public void transfer(int type, String number) {
            Message message = mHandler.obtainMessage(MESSAGE_TRANSFER);
            Bundle bundle = new Bundle();
            bundle.putInt(TRANSFER_TYPE, type);
            bundle.putString(TRANSFER_INFO, number);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }

        @Override
        public void consult(int type, String number) {
            Message message = mHandler.obtainMessage(MESSAGE_CONSULT);
            Bundle bundle = new Bundle();
            bundle.putInt(TRANSFER_TYPE, type);
            bundle.putString(TRANSFER_INFO, number);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }

        @Override
        public void cancelConsult() {
            Message message = mHandler.obtainMessage(MESSAGE_CANCEL_CONSULT);
            mHandler.sendMessage(message);
        }

        @Override
        public void unconsult() {
            Message message = mHandler.obtainMessage(MESSAGE_CANCEL_UNCONSULT);
            mHandler.sendMessage(message);
        }

        @Override
        public void hold(int type) {
            // Hold goes under MESSAGE_CANCEL_HOLD with the type in the bundle. MyHandler reads it
            // with getInt, which yields 0 if the key is missing.
            Message message = mHandler.obtainMessage(MESSAGE_CANCEL_HOLD);
            Bundle bundle = new Bundle();
            bundle.putInt(HOLD_TYPE, type);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }

        @Override
        public void unhold() {
            Message message = mHandler.obtainMessage(MESSAGE_CANCEL_UNHOLD);
            mHandler.sendMessage(message);
        }

        @Override
        public void consultThreeway() {
            Message message = mHandler.obtainMessage(MESSAGE_CANCEL_CONSULT_THREEWAY);
            mHandler.sendMessage(message);
        }

        @Override
        public void unthreeway() {
            Message message = mHandler.obtainMessage(MESSAGE_CANCEL_UNTHREEWAY);
            mHandler.sendMessage(message);
        }

        @Override
        public void consultTransfer() {
            Message message = mHandler.obtainMessage(MESSAGE_CANCEL_CONSULT_TRANSFER);
            mHandler.sendMessage(message);
        }

        @Override
        public void onSecondCallSuccess() {
            Message message = mHandler.obtainMessage(MESSAGE_SECOND_CALL);
            mHandler.sendMessage(message);
        }

        @Override
        public void onUnConsult() {
            Message message = mHandler.obtainMessage(MESSAGE_ON_UNCONSULT);
            mHandler.sendMessage(message);
        }

        @Override
        public void onConsultError() {
            Message message = mHandler.obtainMessage(MESSAGE_ON_CONSULT_ERROR);
            mHandler.sendMessage(message);
        }

        @Override
        public void onConsultThreeway() {
            Message message = mHandler.obtainMessage(MESSAGE_ON_CONSULT_THREEWAY);
            mHandler.sendMessage(message);
        }

        @Override
        public void onSecondCallHungup() {
            Message message = mHandler.obtainMessage(MESSAGE_ON_CONSULT_SECOND_HUNGUP);
            mHandler.sendMessage(message);
        }

        @Override
        public void onConsultTransfer() {
            Message message = mHandler.obtainMessage(MESSAGE_ON_CONSULT_TRANSFER);
            mHandler.sendMessage(message);
        }

        @interface TransferType {

        }

        @interface HoldType {

        }
    }

    /**
     * Static nested class that reaches the service only through telService, and sends each command
     * code to the matching service method.
     */
    private static class MyHandler extends Handler {

        TelService telService;

        MyHandler(TelService telService) {
            this.telService = telService;
        }

        @Override
        public void handleMessage(Message msg) {
            // getData creates an empty Bundle when none was set, so the cases that ignore the
            // bundle are not affected.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MESSAGE_INIT:
                    // Task fields are read with defaults false and -1. The other booleans read as
                    // false and the strings as null when missing.
                    telService.init(bundle.getString("SHOW_NUM"), bundle.getString("PHONE_NUM"),
                            bundle.getString("TEL_ENCRYPT"),
                            bundle.getBoolean("TYPE_IS_OUT"),
                            bundle.getBoolean("IS_FIRST_AGENT"), bundle.getBoolean("PAGE_ISHUNGUP"),
                            bundle.getBoolean("is_out_task", false),
                            bundle.getInt("out_task_id", -1),
                            bundle.getInt("out_call_task_id", -1));
                    break;
                case MESSAGE_HUNG_UP:
                    // Here each code means a command, not the listener event with the same number.
                    telService.hangup();
                    break;
                case MESSAGE_ADD_LISTENER:
                    telService.addEventListener((TelEventListener) msg.obj);
                    break;
                case MESSAGE_REMOVE_LISTENER:
                    telService.removeEventListener((TelEventListener) msg.obj);
                    break;
                case MESSAGE_IN_PAGE:
                    telService.enterPage();
                    break;
                case MESSAGE_OUT_PAGE:
                    telService.leavePage();
                    break;
                case MESSAGE_MUTE:
                    boolean isMute = (boolean) msg.obj;
                    telService.setMicrophoneMute(isMute);
                    break;
                case MESSAGE_SPEAKER:
                    telService.setEnableSpeakerphone((boolean) msg.obj);
                    break;
                // Posted only by the call Timer, once a second.
                case MESSAGE_TIMER:
                    telService.timeCount();
                    break;
                case MESSAGE_OPEN_PAGE:
                    telService.openTelPage();
                    break;
                case MESSAGE_CALL:
                    telService.call();
                    break;
                case MESSAGE_CLOSE_PAGE:
                    telService.closeTelPage();
                    break;
                case MESSAGE_CALL_SUCESS:
                    telService.onCallSuccess();
                    break;
                case MESSAGE_TRANSFER:
                    telService.transfer(bundle.getInt(TRANSFER_TYPE), bundle.getString(TRANSFER_INFO));
                    break;
                case MESSAGE_CONSULT:
                    telService.consult(bundle.getInt(TRANSFER_TYPE), bundle.getString(TRANSFER_INFO));
                    break;
                case MESSAGE_CANCEL_CONSULT:
                    telService.cancelConsult();
                    break;
                case MESSAGE_CANCEL_UNCONSULT:
                    telService.unconsult();
                    break;
                case MESSAGE_CANCEL_HOLD:
                    telService.hold(bundle.getInt(HOLD_TYPE));
                    break;
                case MESSAGE_CANCEL_UNHOLD:
                    telService.unhold();
                    break;
                case MESSAGE_CANCEL_CONSULT_THREEWAY:
                    telService.consultThreeway();
                    break;
                case MESSAGE_CANCEL_UNTHREEWAY:
                    telService.unthreeway();
                    break;
                case MESSAGE_CANCEL_CONSULT_TRANSFER:
                    telService.consultTransfer();
                    break;
                case MESSAGE_SECOND_CALL:
                    telService.onSecondCallSuccess();
                    break;
                case MESSAGE_ON_UNCONSULT:
                    telService.onUnConsult();
                    break;
                case MESSAGE_ON_CONSULT_ERROR:
                    telService.onConsultError();
                    break;
                case MESSAGE_ON_CONSULT_THREEWAY:
                    telService.onConsultThreeway();
                    break;
                case MESSAGE_ON_CONSULT_SECOND_HUNGUP:
                    telService.onSecondCallHungup();
                    break;
                case MESSAGE_ON_CONSULT_TRANSFER:
                    // No break here, so this falls into default, which does nothing more.
                    telService.onConsultTransfer();
                default:
                    break;
            }
        }

    }
}
