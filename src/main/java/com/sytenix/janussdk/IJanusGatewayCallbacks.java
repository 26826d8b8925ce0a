package com.sytenix.janussdk;

/**
 * Callbacks of a JanusServer: session created, session ended, keepalive answered, media path lost.
 * onCallbackError types: "netIOFailed" (socket error), "netPeerClosed" (the gateway closed the
 * socket), "janus_server" (the gateway refused a request).
 */
public interface IJanusGatewayCallbacks extends IJanusCallbacks {
    void onSuccess();

    void onDestroy();

    void onKeepAlive(long roundTripMillis);

    /**
     * The media connection dropped (ICE status -1) and needs an ICE restart.
     */
    void onIceDisconnected();
}
