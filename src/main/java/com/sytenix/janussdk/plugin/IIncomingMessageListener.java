package com.sytenix.janussdk.plugin;

/**
 * Results of the agent socket of IncomingWebSocketMessenger: log-in success, log-in failure, and
 * kick-out or offline messages.
 */
public interface IIncomingMessageListener {
    void onMessage(String message);

    void onError(String message);

    void onWebSocketMessage(String message);
}
