/*
 * Keeps one Janus gateway session over a WebSocket. connect opens the socket, the open handler
 * sends create, and the success reply stores the session id, starts the keepalive timer and
 * reports onSuccess, after which attach can register plugin handles. Every outgoing request goes
 * through send, which stamps it with a random transaction id and the current session and handle
 * ids, and stores the requests that await a reply under that id. handleMessage parses each
 * incoming frame, looks up its transaction and dispatches on the janus type, passing plugin data
 * to the handle's callbacks through onPluginEvent. The socket thread, the timer thread and callers
 * share the maps and volatile fields.
 */
package com.sytenix.janussdk;

import android.content.Context;

import com.sytenix.janussdk.bean.TiPhoneLoginInfoBean;
import com.sytenix.janussdk.plugin.IJanusPluginCallbacks;
import com.sytenix.janussdk.transaction.IPluginHandleSendMessageCallbacks;
import com.sytenix.janussdk.utils.LogUtils;

import java.math.BigInteger;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.Protocol;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * One session with a Janus gateway over its WebSocket API (sub-protocol "janus-protocol"): create
 * the session, keep it alive, attach plugins, send plugin messages, trickle and hangup, and route
 * the gateway's replies and events to the plugin handles.
 */
public class JanusServer {
    /**
     * A keepalive goes out every 25 seconds, with the first one 25 seconds after the session is
     * created.
     */
    private static final long KEEP_ALIVE_PERIOD = 25 * 1000;
    /**
     * randomTransaction draws each transaction id character from these 62 letters and digits.
     */
    private static final String TRANSACTION_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A request waiting for its reply: its error callbacks (none for create and keepalive), the
     * plugin for an attach, and when it was sent, for the keepalive round trip.
     */
    private static class Transaction {
        final TransactionType type;
        final IJanusCallbacks callbacks;
        final JanusSupportedPluginPackages plugin;
        /**
         * Stamped when the object is built, which is just before send, so a keepalive ack measures
         * the round trip from this moment.
         */
        final long started = System.currentTimeMillis();

        Transaction(TransactionType type, IJanusCallbacks callbacks, JanusSupportedPluginPackages plugin) {
            this.type = type;
            this.callbacks = callbacks;
            this.plugin = plugin;
        }
    }

    private final Context context;
    private final URI uri;
    private final IJanusGatewayCallbacks gatewayCallbacks;
    /**
     * Pending requests keyed by transaction id; handleMessage removes an entry on its success,
     * error or event reply, or on the ack of a keepalive.
     */
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    /**
     * Filled together with handleCallbacks when an attach succeeds, emptied together on detached
     * and cleared on close; onPluginEvent needs an entry in both maps.
     */
    private final Map<BigInteger, JanusPluginHandle> handles = new ConcurrentHashMap<>();
    private final Map<BigInteger, IJanusPluginCallbacks> handleCallbacks = new ConcurrentHashMap<>();
    private JWebSocketClient client;
    /**
     * Null until the create reply arrives and again after a close or timeout; isConnected and the
     * session_id field of send depend on it.
     */
    private volatile BigInteger sessionId;
    private Timer keepAliveTimer;
    /**
     * Set by destroy so that the close and any errors it causes are not reported as failures.
     */
    private volatile boolean closing;
    private volatile TiPhoneLoginInfoBean loginInfo;
    /**
     * 1 while the media path is up or restored, -1 after it dropped until an ICE restart connects
     * again, 0 before any change.
     */
    private volatile int reIceStatus = 0;

    public JanusServer(Context context, URI uri, IJanusGatewayCallbacks gatewayCallbacks) {
        this.context = context;
        this.uri = uri;
        this.gatewayCallbacks = gatewayCallbacks;
    }

    /**
     * Opens the socket on a background thread and creates the session; onSuccess follows.
     */
    public void connect() {
        // Cleared so that a server connected again after destroy reports socket failures once
        // more.
        closing = false;
        // No extensions, and the handshake offers the janus-protocol sub-protocol.
        Draft_6455 draft = new Draft_6455(Collections.emptyList(),
                Collections.singletonList(new Protocol("janus-protocol")));
        client = new JWebSocketClient(uri, draft) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                JSONObject create = new JSONObject();
                // sessionId is still null here, so create goes out without a session_id, and its
                // success reply reaches onSuccessReply.
                JanusServer.this.send(create, JanusMessageType.create, null, new Transaction(TransactionType.create, null, null));
            }

            @Override
            public void onMessage(String message) {
                LogUtils.d("janus <- " + message);
                handleMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A session cannot outlive its socket, so the keepalive, all handles and the
                // session id are dropped.
                super.onClose(code, reason, remote);
                stopKeepAlive();
                handles.clear();
                handleCallbacks.clear();
                sessionId = null;
                // Only a close from the gateway's side outside destroy is reported; a local close
                // stays silent.
                if (remote && !closing) {
                    gatewayCallbacks.onCallbackError("netPeerClosed", reason);
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                if (!closing) {
                    gatewayCallbacks.onCallbackError("netIOFailed", ex != null ? ex.getMessage() : "");
                }
            }
        };
        // Returns at once; the handshake and every callback above run on the client's own thread.
        client.connect();
    }

    public boolean isConnected() {
        // Stays false between the socket opening and the create reply, because the session id is
        // still missing.
        return client != null && client.isOpen() && sessionId != null;
    }

    /**
     * Attaches the plugin; callbacks.success receives the new handle.
     */
    public void attach(JanusSupportedPluginPackages plugin, IJanusPluginCallbacks callbacks) {
        JSONObject attach = new JSONObject();
        try {
            // toString gives the package name, e.g. janus.plugin.sip.
            attach.put("plugin", plugin.toString());
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        // The transaction keeps the callbacks and plugin so the success reply can build the
        // handle, and an error reply reaches callbacks.onCallbackError.
        send(attach, JanusMessageType.attach, null, new Transaction(TransactionType.attach, callbacks, plugin));
    }

    /**
     * Ends the session and closes the socket without reporting the close as an error.
     */
    public void destroy() {
        closing = true;
        stopKeepAlive();
        // Destroy goes out without a transaction because its reply is not awaited; the socket
        // closes right after.
        if (sessionId != null) {
            send(new JSONObject(), JanusMessageType.destroy, null, null);
        }
        if (client != null) {
            client.close();
        }
    }

    public void setLoginInfo(TiPhoneLoginInfoBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * The ICE servers from the registration, an empty list when none came.
     */
    public List<PeerConnection.IceServer> getIceServers() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        TiPhoneLoginInfoBean info = loginInfo;
        if (info != null && info.getIceServers() != null) {
            for (TiPhoneLoginInfoBean.IceServerBean server : info.getIceServers()) {
                iceServers.add(new PeerConnection.IceServer(server.getUrls(), server.getUsername(), server.getCredential()));
            }
        }
        return iceServers;
    }

    public TiPhoneLoginInfoBean.AudioParamsBean getAudioParamsBean() {
        TiPhoneLoginInfoBean info = loginInfo;
        return info != null ? info.getAudioParams() : null;
    }

    public int getReIceStatus() {
        return reIceStatus;
    }

    /**
     * -1 marks the media path as lost; the first -1 after a working state asks for an ICE restart.
     */
    public void updateIceConnectStatus(int status) {
        // Example: status calls of 1, -1, -1, 1, -1 raise onIceDisconnected on the second and
        // fifth calls only, so a run of drop reports asks for one restart. A first -1 after the
        // initial 0 also raises it.
        int previous = reIceStatus;
        reIceStatus = status;
        if (status == -1 && previous != -1) {
            gatewayCallbacks.onIceDisconnected();
        }
    }

    /**
     * Sends callbacks.getMessage() (and its jsep) to the plugin on this handle. Only
     * plugin_handle_message is sent this way; errors for it go to callbacks.onCallbackError.
     */
    public void sendMessage(TransactionType type, BigInteger handleId, IPluginHandleSendMessageCallbacks callbacks,
                            JanusSupportedPluginPackages plugin) {
        // Any other type fails at once through the caller's own error callback.
        if (type != TransactionType.plugin_handle_message) {
            callbacks.onCallbackError("janus_server", "unsupported transaction " + type);
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("body", callbacks.getMessage());
            if (callbacks.getJsep() != null) {
                message.put("jsep", callbacks.getJsep());
            }
        } catch (JSONException e) {
            callbacks.onCallbackError("janus_server", e.getMessage());
            return;
        }
        LogUtils.d("message to " + plugin + " on handle " + handleId);
        // A closed socket stores nothing and reports through the same callback; otherwise the
        // transaction carries the callbacks so a later error reply or plugin error reaches them.
        if (!send(message, JanusMessageType.message, handleId, new Transaction(type, callbacks, plugin))) {
            callbacks.onCallbackError("janus_server", "gateway not connected");
        }
    }

    /**
     * Sends a request with no reply handling, e.g. trickle ({candidate}) or hangup ({}).
     */
    public void sendMessage(JSONObject message, JanusMessageType type, BigInteger handleId) {
        send(message, type, handleId, null);
    }

    /**
     * Reports the transport stats text to the gateway as SIP INFO on each attached handle.
     */
    public void sendMediaInfoMessage(String mediaInfo) {
        sendInfo("application/media-info+json", mediaInfo);
    }

    /**
     * Reports the call quality rating (mediaStatQosGood, mediaStatQosCommon, mediaStatQosBad).
     */
    public void sendMediaQos(String qos) {
        sendInfo("application/media-qos", qos);
    }

    private void sendInfo(String contentType, String content) {
        // One INFO is sent per attached handle, so nothing goes out while no handle is attached.
        for (JanusPluginHandle handle : handles.values()) {
            JSONObject body = new JSONObject();
            try {
                body.put("request", "info");
                body.put("type", contentType);
                body.put("content", content);
            } catch (JSONException e) {
                LogUtils.e(e);
                // Returning here also skips the handles not yet reached.
                return;
            }
            sendMessage(TransactionType.plugin_handle_message, handle.id, new IPluginHandleSendMessageCallbacks() {
                @Override
                public JSONObject getMessage() {
                    return body;
                }

                @Override
                public JSONObject getJsep() {
                    return null;
                }

                @Override
                public void onCallbackError(String type, String error) {
                    // The report is best effort: a refused INFO does not affect the call.
                    LogUtils.d("info not delivered: " + error);
                }
            }, handle.plugin);
        }
    }

    /**
     * Adds janus, transaction, session_id and handle_id to the message and sends it. Returns false
     * when the socket is not open.
     */
    private boolean send(JSONObject message, JanusMessageType type, BigInteger handleId, Transaction transaction) {
        // Read once so that the open check and the send both use the same client, even if connect
        // replaces the field meanwhile.
        JWebSocketClient socket = client;
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        String transactionId = randomTransaction();
        try {
            message.put("janus", type.name());
            message.put("transaction", transactionId);
            // Omitted only while no session exists, which is the case for create itself.
            if (sessionId != null) {
                message.put("session_id", sessionId);
            }
            if (handleId != null) {
                message.put("handle_id", handleId);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
            return false;
        }
        // Stored before the frame goes out, so a reply arriving quickly on the socket thread finds
        // it.
        if (transaction != null) {
            transactions.put(transactionId, transaction);
        }
        LogUtils.d("janus -> " + message);
        socket.send(message.toString());
        return true;
    }

    private void handleMessage(String text) {
        JSONObject json;
        JanusMessageType type;
        try {
            json = new JSONObject(text);
            // valueOf needs an exact enum constant name; an unknown type throws
            // IllegalArgumentException and the frame is logged and dropped.
            type = JanusMessageType.valueOf(json.getString("janus"));
        } catch (JSONException | IllegalArgumentException e) {
            LogUtils.e("unreadable gateway message: " + text);
            return;
        }
        String transactionId = json.optString("transaction", null);
        Transaction transaction = transactionId != null ? transactions.get(transactionId) : null;
        // The gateway's handle id, converted to a BigInteger so it matches the keys of handles and
        // handleCallbacks.
        BigInteger sender = json.has("sender") ? new BigInteger(json.optString("sender")) : null;
        switch (type) {
            case ack:
                // An asynchronous plugin request stays pending until its event arrives.
                if (transaction != null && transaction.type == TransactionType.keepalive) {
                    // Only a keepalive ends at its ack. Example: started at 1000 ms and acked at
                    // 1040 ms, it reports onKeepAlive(40).
                    transactions.remove(transactionId);
                    gatewayCallbacks.onKeepAlive(System.currentTimeMillis() - transaction.started);
                }
                break;
            case success:
                if (transaction != null) {
                    transactions.remove(transactionId);
                    onSuccessReply(transaction, json);
                }
                break;
            case error:
                JSONObject error = json.optJSONObject("error");
                // An error object with code 403 and reason "x" gives "403 x"; without one, the
                // whole frame text becomes the reason.
                String reason = error != null ? error.optInt("code") + " " + error.optString("reason") : text;
                if (transaction != null) {
                    transactions.remove(transactionId);
                    // Create and keepalive transactions carry no callbacks, so their errors go to
                    // the gateway callbacks.
                    if (transaction.callbacks != null) {
                        transaction.callbacks.onCallbackError("janus_server", reason);
                    } else {
                        gatewayCallbacks.onCallbackError("janus_server", reason);
                    }
                } else {
                    gatewayCallbacks.onCallbackError("janus_server", reason);
                }
                break;
            case event:
                // An asynchronous plugin request ends with its event; events with no matching
                // transaction still go to the handle.
                if (transaction != null) {
                    transactions.remove(transactionId);
                }
                onPluginEvent(sender, json, transaction);
                break;
            case hangup:
                // The gateway's hangup only cleans up the handle's media; the handle stays in both
                // maps.
                if (sender != null && handleCallbacks.containsKey(sender)) {
                    handleCallbacks.get(sender).onCleanup();
                }
                break;
            case detached:
                if (sender != null) {
                    // The handle leaves both maps before onDetached runs, so no later frame is
                    // routed to it.
                    handles.remove(sender);
                    IJanusPluginCallbacks callbacks = handleCallbacks.remove(sender);
                    if (callbacks != null) {
                        callbacks.onDetached();
                    }
                }
                break;
            case timeout:
                // The gateway expired the session: keepalives stop and onDestroy is reported,
                // while the socket itself stays open.
                sessionId = null;
                stopKeepAlive();
                gatewayCallbacks.onDestroy();
                break;
            default:
                // webrtcup, media and slowlink only describe the media path.
                LogUtils.d("gateway " + type + ": " + text);
                break;
        }
    }

    private void onSuccessReply(Transaction transaction, JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        switch (transaction.type) {
            case create:
                // Without data.id, no session is stored, no keepalive starts and the failure goes
                // to the gateway callbacks.
                if (data == null || !data.has("id")) {
                    gatewayCallbacks.onCallbackError("janus_server", "session without id");
                    return;
                }
                sessionId = new BigInteger(data.optString("id"));
                startKeepAlive();
                gatewayCallbacks.onSuccess();
                break;
            case attach:
                // Attach transactions come only from attach, whose callbacks are
                // IJanusPluginCallbacks, so the cast holds.
                IJanusPluginCallbacks callbacks = (IJanusPluginCallbacks) transaction.callbacks;
                if (data == null || !data.has("id")) {
                    callbacks.onCallbackError("janus_server", "handle without id");
                    return;
                }
                BigInteger handleId = new BigInteger(data.optString("id"));
                JanusPluginHandle handle = new JanusPluginHandle(this, transaction.plugin,
                        handleId, callbacks, context, null);
                // Both maps are filled before success runs, so a message sent from success is
                // already routed back to this handle.
                handles.put(handleId, handle);
                handleCallbacks.put(handleId, callbacks);
                callbacks.success(handle);
                break;
            case plugin_handle_message:
                // A synchronous plugin reply carries its data like an event.
                onPluginEvent(json.has("sender") ? new BigInteger(json.optString("sender")) : null, json, transaction);
                break;
            default:
                break;
        }
    }

    /**
     * Plugin data with an error goes to the request's error callback when the request is known,
     * otherwise to the handle's; any other data goes to the handle with its jsep.
     */
    private void onPluginEvent(BigInteger sender, JSONObject json, Transaction transaction) {
        JSONObject pluginData = json.optJSONObject("plugindata");
        JSONObject data = pluginData != null ? pluginData.optJSONObject("data") : null;
        JanusPluginHandle handle = sender != null ? handles.get(sender) : null;
        IJanusPluginCallbacks callbacks = sender != null ? handleCallbacks.get(sender) : null;
        // Frames without plugin data, or for a handle missing from either map, are dropped.
        if (data == null || handle == null || callbacks == null) {
            return;
        }
        if (data.has("error")) {
            // An error_code of 400 with error "x" gives "400 x".
            String error = data.optInt("error_code") + " " + data.optString("error");
            // Only a plugin_handle_message transaction has callbacks of its own; other plugin
            // errors go to the handle's callbacks.
            if (transaction != null && transaction.type == TransactionType.plugin_handle_message) {
                transaction.callbacks.onCallbackError("janus_plugin", error);
            } else {
                callbacks.onCallbackError("janus_plugin", error);
            }
            return;
        }
        // The jsep is null when the event carries no SDP.
        handle.onMessage(data, json.optJSONObject("jsep"));
    }

    private synchronized void startKeepAlive() {
        // Cancelling first keeps a repeated create reply from leaving two timers running.
        stopKeepAlive();
        // A daemon timer, so its thread does not keep the process alive.
        keepAliveTimer = new Timer("janus-keepalive", true);
        keepAliveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; while the socket is closed, send returns false and
                // stores no transaction.
                send(new JSONObject(), JanusMessageType.keepalive, null, new Transaction(TransactionType.keepalive, null, null));
            }
        }, KEEP_ALIVE_PERIOD, KEEP_ALIVE_PERIOD);
    }

    private synchronized void stopKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    private static String randomTransaction() {
        StringBuilder text = new StringBuilder(12);
        // Twelve characters, each drawn from TRANSACTION_CHARS by SecureRandom.
        for (int i = 0; i < 12; i++) {
            text.append(TRANSACTION_CHARS.charAt(RANDOM.nextInt(TRANSACTION_CHARS.length())));
        }
        return text.toString();
    }
}
