package com.sytenix.janussdk;

/**
 * Values of the "janus" field of gateway messages: the requests the SDK sends and the replies and
 * events the gateway sends back.
 */
public enum JanusMessageType {
    create, attach, message, trickle, keepalive, hangup, detach, destroy,
    success, ack, event, error, webrtcup, media, slowlink, detached, timeout
}
