package com.sytenix.janussdk.plugin;

import com.sytenix.janussdk.IJanusCallbacks;
import com.sytenix.janussdk.JanusPluginHandle;

import org.json.JSONObject;
import org.webrtc.MediaStream;

/**
 * Callbacks of one plugin handle: attach success, plugin events, streams and the handle's end.
 */
public interface IJanusPluginCallbacks extends IJanusCallbacks {
    /**
     * The gateway attached the plugin; the handle is ready for messages.
     */
    void success(JanusPluginHandle handle);

    /**
     * A plugin event: msg is the plugin's data, jsep the SDP that came with it or null.
     */
    void onMessage(JSONObject msg, JSONObject jsep);

    void onLocalStream(MediaStream stream);

    void onRemoteStream(MediaStream stream);

    void onDataOpen(Object data);

    void onData(Object data);

    /**
     * The gateway closed the handle's PeerConnection.
     */
    void onCleanup();

    /**
     * The gateway detached the handle.
     */
    void onDetached();
}
