package com.sytenix.janussdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytenix.janussdk.IJanusGatewayCallbacks;
import com.sytenix.janussdk.IPluginHandleWebRTCCallbacks;
import com.sytenix.janussdk.JanusMediaConstraints;
import com.sytenix.janussdk.JanusPluginHandle;
import com.sytenix.janussdk.JanusServer;
import com.sytenix.janussdk.JanusSupportedPluginPackages;
import com.sytenix.janussdk.bean.LoginResultBean;
import com.sytenix.janussdk.bean.TiPhoneLoginInfoBean;
import com.sytenix.janussdk.enums.ResultCode;
import com.sytenix.janussdk.transaction.IPluginHandleSendMessageCallbacks;
import com.sytenix.janussdk.utils.LogUtils;
import com.sytenix.janussdk.utils.MainThreadUtil;
import com.sytenix.janussdk.utils.TiPhoneNetWorkUtil;
import com.sytenix.janussdk.watch.HttpParameterUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;

/**
 * The soft phone: registers the agent with the SIP plugin of the Janus gateway and places outbound
 * audio calls through it. The gateway is reached at ws(s)://host:port/janus of the app's API base
 * URL. Every callback and listener call runs on the main thread.
 */
public class TiPhone {
    private static final String SP_NAME = "tiphone";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String GATEWAY_PATH = "/janus";
    /**
     * Custom call parameters travel as SIP headers X-<key>; the two keys below are the SDK's own.
     */
    private static final int MAX_CUSTOM_PARAMS = 5;
    private static final int MAX_PARAM_VALUE_LENGTH = 128;
    private static final Pattern PARAM_KEY = Pattern.compile("[A-Za-z][A-Za-z0-9]{0,31}");
    private static final String KEY_REQUEST_UNIQUE_ID = "RequestUniqueId";
    private static final String KEY_CLID = "Clid";

    private static TiPhone instance;

    private final Context context;
    private final SharedPreferences preferences;
    private volatile JanusServer server;
    private volatile JanusPluginHandle sipHandle;
    /**
     * Callers waiting for the log-in in progress; a repeated log-in of the same account joins them.
     */
    private final List<TiPhoneManagerCallBacks> loginCallBacks = new ArrayList<>();
    private OnEventListener onEventListener;
    /**
     * Gateway, enterprise and agent of the current session, to tell a repeated log-in apart.
     */
    private String account;
    private String sipDomain;
    private volatile boolean inCall;

    private TiPhone(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A new process holds no gateway session, whatever an earlier process stored.
        setLoginStatus(false);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new TiPhone(context.getApplicationContext());
        }
    }

    public static synchronized TiPhone getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TiPhone.init(Context) must be called first");
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        LogUtils.setDebug(debug);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * True while the agent is registered with the gateway.
     */
    public boolean getLoginStatusFromSp() {
        return preferences.getBoolean(KEY_LOGIN_STATUS, false);
    }

    /**
     * Registers cno of enterpriseId (SIP user sip:cno@enterpriseId, secret the SHA-256 of the
     * password) with the gateway derived from baseUrl. displayName defaults to cno; proxy is the
     * SIP proxy, empty for the gateway's own. Without forceLogin, the same account already
     * registered answers 200 at once. callBacks.onNext gets 200, 5000 for missing parameters or
     * 6000/7001 when the registration is refused; onError a connection failure.
     */
    public void loginTiPhone(String baseUrl, String enterpriseId, String cno, String password, String displayName,
                             String proxy, boolean forceLogin, TiPhoneManagerCallBacks callBacks) {
        URI gateway = gatewayUri(baseUrl);
        if (gateway == null || TextUtils.isEmpty(enterpriseId) || TextUtils.isEmpty(cno) || TextUtils.isEmpty(password)) {
            callBacks.onNext(new LoginResultBean(ResultCode.PARAMS_VERIFICATION_ERROR.getCode(), ResultCode.PARAMS_VERIFICATION_ERROR.getMsg()));
            return;
        }
        String newAccount = gateway + "|" + enterpriseId + "|" + cno;
        if (!forceLogin && newAccount.equals(account) && getLoginStatusFromSp() && server != null && server.isConnected()) {
            callBacks.onNext(new LoginResultBean(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMsg()));
            return;
        }
        if (!forceLogin && newAccount.equals(account) && !loginCallBacks.isEmpty()) {
            loginCallBacks.add(callBacks);
            return;
        }
        closeSession();
        account = newAccount;
        sipDomain = enterpriseId;
        loginCallBacks.add(callBacks);
        JSONObject register = new JSONObject();
        try {
            register.put("request", "register");
            register.put("username", "sip:" + cno + "@" + enterpriseId);
            register.put("display_name", TextUtils.isEmpty(displayName) ? cno : displayName);
            register.put("secret", HttpParameterUtils.getSHA256StrJava(password));
            if (!TextUtils.isEmpty(proxy)) {
                register.put("proxy", proxy);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        GatewayCallbacks gatewayCallbacks = new GatewayCallbacks(register);
        server = new JanusServer(context, gateway, gatewayCallbacks);
        gatewayCallbacks.owner = server;
        server.connect();
    }

    /**
     * Calls tel (sip:tel@enterpriseId). clid is the number shown to the callee, empty for the
     * gateway's default; requestUniqueId names the call, empty to let the SDK make one (reported as
     * paramRequestUniqueId). customParams (up to five, key letters and digits) go along as SIP
     * headers X-key. Progress arrives as events: calling, ringing, accepted, hangup.
     */
    public void call(String tel, String clid, String requestUniqueId, Map<String, String> customParams) {
        if (sipHandle == null || !getLoginStatusFromSp()) {
            if (onEventListener != null) {
                onEventListener.onError("软电话未登录");
            }
            return;
        }
        if (inCall) {
            emit("repeatCall", "拨打未结束，不能再次拨打");
            return;
        }
        JSONObject headers = customHeaders(customParams);
        if (headers == null) {
            return;
        }
        String uniqueId = TextUtils.isEmpty(requestUniqueId) ? UUID.randomUUID().toString() : requestUniqueId;
        JSONObject body = new JSONObject();
        try {
            headers.put("X-" + KEY_REQUEST_UNIQUE_ID, uniqueId);
            if (!TextUtils.isEmpty(clid)) {
                headers.put("X-" + KEY_CLID, clid);
            }
            body.put("request", "call");
            body.put("uri", "sip:" + tel + "@" + sipDomain);
            body.put("headers", headers);
        } catch (JSONException e) {
            LogUtils.e(e);
            return;
        }
        emit("paramRequestUniqueId", uniqueId);
        inCall = true;
        final JanusPluginHandle handle = sipHandle;
        handle.createOffer(new AudioMedia(null) {
            /**
             * Sent at once from the WebRTC thread, so the call goes out before the candidates
             * that are trickled after it.
             */
            @Override
            public void onSuccess(final JSONObject jsep) {
                // The call may have been hung up while the offer was being made.
                if (inCall && handle == sipHandle) {
                    handle.sendMessage(new PluginMessage(body, jsep) {
                        @Override
                        public void onCallbackError(String type, String error) {
                            MainThreadUtil.getInstance().runOnUIThread(() -> callFailed(error));
                        }
                    });
                }
            }

            @Override
            public void onCallbackError(String type, final String error) {
                MainThreadUtil.getInstance().runOnUIThread(() -> callFailed(error));
            }
        });
    }

    /**
     * Ends the call in progress: the gateway hangs up the SIP call and local media stops. The
     * gateway's hangup event for it is not passed on.
     */
    public void hangup() {
        if (!inCall) {
            return;
        }
        inCall = false;
        if (sipHandle != null) {
            sipHandle.detach();
        }
    }

    public void setMicrophoneMute(boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMicrophoneMute(mute);
        }
    }

    public void setEnableSpeakerphone(boolean enable) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(enable);
        }
    }

    /**
     * Sends DTMF tones on the call's audio, e.g. sendDTMF("1", 1000, 50).
     */
    public void sendDTMF(String tones, int duration, int gap) {
        if (sipHandle != null) {
            sipHandle.insertDtmf(tones, duration, gap);
        }
    }

    /**
     * ws://host:port/janus for an http base URL, wss:// for https; null when it is neither.
     */
    private static URI gatewayUri(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        try {
            URI base = new URI(baseUrl.trim());
            String scheme = "https".equalsIgnoreCase(base.getScheme()) ? "wss"
                    : "http".equalsIgnoreCase(base.getScheme()) ? "ws" : null;
            if (scheme == null || base.getHost() == null) {
                return null;
            }
            return new URI(scheme, null, base.getHost(), base.getPort(), GATEWAY_PATH, null, null);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * The custom parameters as SIP headers, or null after reporting the first bad one: more than
     * five (paramsMountIncorrect), a key that is not 1-32 letters and digits starting with a letter
     * (paramsKeyIncorrect), one of the SDK's own keys (paramsKeyUsed), or a value that is missing,
     * over 128 characters or holds a line break (paramsValueIncorrect).
     */
    private JSONObject customHeaders(Map<String, String> customParams) {
        JSONObject headers = new JSONObject();
        if (customParams == null) {
            return headers;
        }
        if (customParams.size() > MAX_CUSTOM_PARAMS) {
            emit("paramsMountIncorrect", String.valueOf(customParams.size()));
            return null;
        }
        for (Map.Entry<String, String> param : customParams.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (key == null || !PARAM_KEY.matcher(key).matches()) {
                emit("paramsKeyIncorrect", String.valueOf(key));
                return null;
            }
            if (KEY_REQUEST_UNIQUE_ID.equalsIgnoreCase(key) || KEY_CLID.equalsIgnoreCase(key)) {
                emit("paramsKeyUsed", key);
                return null;
            }
            if (value == null || value.length() > MAX_PARAM_VALUE_LENGTH || value.contains("\r") || value.contains("\n")) {
                emit("paramsValueIncorrect", key);
                return null;
            }
            try {
                headers.put("X-" + key, value);
            } catch (JSONException e) {
                LogUtils.e(e);
                return null;
            }
        }
        return headers;
    }

    private void onSipEvent(JSONObject result, JSONObject jsep) {
        String event = result.optString("event");
        String reason = result.optString("reason", "");
        // Any SDP answer during a call is applied: the answer to the call, or to an ICE restart.
        if (inCall && jsep != null && "answer".equals(jsep.optString("type"))) {
            applyRemoteJsep(jsep);
        }
        switch (event) {
            case "registered":
                setLoginStatus(true);
                if (server != null) {
                    server.setLoginInfo(new Gson().fromJson(result.toString(), TiPhoneLoginInfoBean.class));
                }
                finishLogin(new LoginResultBean(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMsg()));
                break;
            case "registration_failed":
                setLoginStatus(false);
                reason = result.optInt("code") + " " + reason;
                finishLogin(new LoginResultBean(ResultCode.AUTHENTICATE_ERROR.getCode(), reason));
                break;
            case "hangup":
                if (!inCall) {
                    // The end of a call hung up here.
                    return;
                }
                inCall = false;
                if (sipHandle != null) {
                    sipHandle.hangUp();
                }
                break;
            default:
                break;
        }
        emit(event, reason);
    }

    private void applyRemoteJsep(final JSONObject jsep) {
        sipHandle.handleRemoteJsep(new AudioMedia(jsep) {
            @Override
            public void onSuccess(JSONObject localJsep) {
                // Applying an answer makes no local SDP, so there is nothing to send.
                LogUtils.d("remote answer applied");
            }

            @Override
            public void onCallbackError(String type, final String error) {
                MainThreadUtil.getInstance().runOnUIThread(() -> callFailed(error));
            }
        });
    }

    /**
     * After an ICE drop during a call, offers again with an ICE restart (the SIP "update" request)
     * once the device has a network.
     */
    private void restartIce() {
        final JanusPluginHandle handle = sipHandle;
        if (!inCall || handle == null || !TiPhoneNetWorkUtil.isNetworkConnected(context)) {
            return;
        }
        handle.createOffer(new AudioMedia(null) {
            @Override
            public void onSuccess(final JSONObject jsep) {
                JSONObject body = new JSONObject();
                try {
                    body.put("request", "update");
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
                handle.sendMessage(new PluginMessage(body, jsep) {
                    @Override
                    public void onCallbackError(String type, String error) {
                        LogUtils.e("ice restart refused: " + error);
                    }
                });
            }

            @Override
            public void onCallbackError(String type, String error) {
                LogUtils.e("ice restart failed: " + error);
            }
        });
    }

    private void callFailed(String error) {
        if (!inCall) {
            return;
        }
        inCall = false;
        if (sipHandle != null) {
            sipHandle.hangUp();
        }
        if (onEventListener != null) {
            onEventListener.onError(error);
        }
    }

    private void finishLogin(LoginResultBean result) {
        List<TiPhoneManagerCallBacks> waiting = new ArrayList<>(loginCallBacks);
        loginCallBacks.clear();
        LogUtils.i("login result: " + result.getCode() + " " + result.getMsg());
        for (TiPhoneManagerCallBacks callBacks : waiting) {
            callBacks.onNext(result);
        }
    }

    private void failLogin(String error) {
        List<TiPhoneManagerCallBacks> waiting = new ArrayList<>(loginCallBacks);
        loginCallBacks.clear();
        for (TiPhoneManagerCallBacks callBacks : waiting) {
            callBacks.onError(error);
        }
    }

    /**
     * The gateway session is gone: no registration, no call, a new log-in is needed.
     */
    private void sessionEnded() {
        setLoginStatus(false);
        if (inCall && sipHandle != null) {
            sipHandle.hangUp();
        }
        inCall = false;
        sipHandle = null;
        server = null;
        failLogin("网关会话已结束");
        if (onEventListener != null) {
            onEventListener.onDestroy();
        }
    }

    /**
     * Ends the current session before a new log-in; a log-in still waiting is told it failed.
     */
    private void closeSession() {
        failLogin("登录被新的登录取代");
        if (inCall && sipHandle != null) {
            sipHandle.hangUp();
        }
        inCall = false;
        sipHandle = null;
        if (server != null) {
            server.destroy();
            server = null;
        }
        setLoginStatus(false);
    }

    private void setLoginStatus(boolean loggedIn) {
        preferences.edit().putBoolean(KEY_LOGIN_STATUS, loggedIn).apply();
    }

    private void emit(String event, String message) {
        if (onEventListener != null) {
            onEventListener.onEventChange(event, message);
        }
    }

    /**
     * A plugin message with a fixed body and jsep; callers supply the error handling.
     */
    private abstract static class PluginMessage implements IPluginHandleSendMessageCallbacks {
        private final JSONObject body;
        private final JSONObject jsep;

        PluginMessage(JSONObject body, JSONObject jsep) {
            this.body = body;
            this.jsep = jsep;
        }

        @Override
        public JSONObject getMessage() {
            return body;
        }

        @Override
        public JSONObject getJsep() {
            return jsep;
        }
    }

    /**
     * Gateway session callbacks of one log-in; those of a server that has since been replaced are
     * dropped.
     */
    private class GatewayCallbacks implements IJanusGatewayCallbacks {
        private final JSONObject register;
        private JanusServer owner;

        GatewayCallbacks(JSONObject register) {
            this.register = register;
        }

        private void onMain(Runnable runnable) {
            MainThreadUtil.getInstance().runOnUIThread(() -> {
                if (owner != null && owner == server) {
                    runnable.run();
                }
            });
        }

        @Override
        public void onSuccess() {
            onMain(() -> server.attach(JanusSupportedPluginPackages.JANUS_SIP, new SipCallbacks(register, owner)));
        }

        @Override
        public void onDestroy() {
            onMain(TiPhone.this::sessionEnded);
        }

        @Override
        public void onKeepAlive(long roundTripMillis) {
            onMain(() -> emit("keepAliveTime", String.valueOf(roundTripMillis)));
        }

        @Override
        public void onIceDisconnected() {
            onMain(TiPhone.this::restartIce);
        }

        /**
         * A socket error or close ends the registration. During a log-in it fails the log-in;
         * during a call it ends the call with netIOFailed or netPeerClosed.
         */
        @Override
        public void onCallbackError(String type, String error) {
            onMain(() -> {
                LogUtils.e(type + ": " + error);
                if ("netIOFailed".equals(type) || "netPeerClosed".equals(type)) {
                    boolean wasInCall = inCall;
                    setLoginStatus(false);
                    if (inCall && sipHandle != null) {
                        sipHandle.hangUp();
                    }
                    inCall = false;
                    sipHandle = null;
                    server = null;
                    failLogin(error);
                    if (wasInCall) {
                        emit(type, error);
                    }
                } else if (!loginCallBacks.isEmpty()) {
                    failLogin(error);
                } else if (onEventListener != null) {
                    onEventListener.onError(error);
                }
            });
        }
    }

    /**
     * Callbacks of the SIP plugin handle: registers once attached, then turns plugin events into
     * log-in results and listener events.
     */
    private class SipCallbacks implements IJanusPluginCallbacks {
        private final JSONObject register;
        private final JanusServer owner;

        SipCallbacks(JSONObject register, JanusServer owner) {
            this.register = register;
            this.owner = owner;
        }

        private void onMain(Runnable runnable) {
            MainThreadUtil.getInstance().runOnUIThread(() -> {
                if (owner == server) {
                    runnable.run();
                }
            });
        }

        @Override
        public void success(JanusPluginHandle handle) {
            onMain(() -> {
                sipHandle = handle;
                handle.sendMessage(new PluginMessage(register, null) {
                    @Override
                    public void onCallbackError(String type, String error) {
                        onMain(() -> {
                            setLoginStatus(false);
                            finishLogin(new LoginResultBean(ResultCode.LOGIN_ERROR.getCode(), error));
                        });
                    }
                });
            });
        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            JSONObject result = msg.optJSONObject("result");
            if (result != null) {
                onMain(() -> onSipEvent(result, jsep));
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            LogUtils.d("local stream " + stream);
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            LogUtils.d("remote stream " + stream);
        }

        @Override
        public void onDataOpen(Object data) {
            LogUtils.d("data channel open");
        }

        @Override
        public void onData(Object data) {
            LogUtils.d("data " + data);
        }

        /**
         * The gateway closed its side of the media, so the local side stops too.
         */
        @Override
        public void onCleanup() {
            onMain(() -> {
                if (sipHandle != null) {
                    sipHandle.hangUp();
                }
            });
        }

        @Override
        public void onDetached() {
            onMain(TiPhone.this::sessionEnded);
        }

        @Override
        public void onCallbackError(String type, String error) {
            onMain(() -> {
                LogUtils.e(type + ": " + error);
                if (!loginCallBacks.isEmpty()) {
                    failLogin(error);
                } else if (onEventListener != null) {
                    onEventListener.onError(error);
                }
            });
        }
    }

    /**
     * Audio-only media whose candidates are trickled: an offer (no remote jsep yet) or the remote
     * answer to apply.
     */
    private abstract static class AudioMedia implements IPluginHandleWebRTCCallbacks {
        private final JSONObject jsep;

        AudioMedia(JSONObject jsep) {
            this.jsep = jsep;
        }

        @Override
        public JSONObject getJsep() {
            return jsep;
        }

        @Override
        public JanusMediaConstraints getMedia() {
            return new JanusMediaConstraints(true, true);
        }

        @Override
        public Boolean getTrickle() {
            return true;
        }
    }
}
