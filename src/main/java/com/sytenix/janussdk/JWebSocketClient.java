/*
 * WebSocket client built on the Java-WebSocket library whose callbacks only log. It logs the open
 * event, each incoming message without its text, close events with code, reason and whether the
 * remote side closed, and errors.
 */
package com.sytenix.janussdk;

import com.sytenix.janussdk.utils.LogUtils;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {

    /**
     * Sends the given HTTP headers with the opening handshake.
     */
    public JWebSocketClient(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
    }

    /**
     * Uses the supplied RFC 6455 draft for the handshake and framing.
     */
    public JWebSocketClient(URI serverUri, Draft_6455 draft_6455) {
        super(serverUri, draft_6455);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtils.i("JWebSocketClient onOpen: ");
    }

    @Override
    public void onMessage(String message) {
        LogUtils.i("JWebSocketClient onMessage: ");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtils.i("JWebSocketClient onClose: code:"+code+"--reason:"+reason+"--remote:"+remote);
    }

    @Override
    public void onError(Exception ex) {
        // A null error is ignored instead of logged.
        if(ex != null){
            LogUtils.i("JWebSocketClient onError: "+ex.toString());
        }
    }
}
