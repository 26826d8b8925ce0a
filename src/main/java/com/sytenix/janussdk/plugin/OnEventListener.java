package com.sytenix.janussdk.plugin;

/**
 * Soft-phone events on the main thread. onEventChange carries the SIP events (registered,
 * registration_failed, calling, ringing, accepted, hangup, ...) and the SDK's own (repeatCall,
 * params*, paramRequestUniqueId, keepAliveTime, netIOFailed, netPeerClosed) with a message.
 */
public interface OnEventListener {
    void onEventChange(String eventType, String message);

    void onError(String errorInfo);

    /**
     * The gateway session ended; a new log-in is needed.
     */
    void onDestroy();
}
