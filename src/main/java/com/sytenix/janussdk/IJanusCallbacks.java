package com.sytenix.janussdk;

/**
 * Error callback shared by every SDK callback interface: type names where the error arose (e.g.
 * "janus_server_plugin_handle"), error describes it.
 */
public interface IJanusCallbacks {
    void onCallbackError(String type, String error);
}
