package com.sytenix.janussdk;

/**
 * What a pending transaction was sent for, so its reply can be handled accordingly.
 */
public enum TransactionType {
    create, attach, keepalive, plugin_handle_message
}
