/*
 * Immutable pair of audio flags that getMedia supplies for an offer or answer, fixed when built
 * and read through the two getters.
 */
package com.sytenix.janussdk;

/**
 * Which audio directions a PeerConnection is prepared for.
 */
public class JanusMediaConstraints {
    private final boolean sendAudio;
    private final boolean recvAudio;

    public JanusMediaConstraints(boolean sendAudio, boolean recvAudio) {
        this.sendAudio = sendAudio;
        this.recvAudio = recvAudio;
    }

    public boolean getSendAudio() {
        return sendAudio;
    }

    public boolean getRecvAudio() {
        return recvAudio;
    }
}
