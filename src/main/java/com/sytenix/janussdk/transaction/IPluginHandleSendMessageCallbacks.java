package com.sytenix.janussdk.transaction;

import com.sytenix.janussdk.IJanusCallbacks;

import org.json.JSONObject;

/**
 * One plugin message: its body, an optional jsep, and the error callback for a request the
 * gateway or the plugin rejects. Replies that are not errors arrive as plugin events.
 */
public interface IPluginHandleSendMessageCallbacks extends IJanusCallbacks {
    JSONObject getMessage();

    /**
     * The jsep ({type, sdp}) sent with the body, or null.
     */
    JSONObject getJsep();
}
