/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * AudioSource keeps the audio constraints it was created with until it is disposed. */
package org.webrtc;

public class AudioSource {
    private final MediaConstraints constraints;
    private volatile boolean disposed;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    MediaConstraints constraints() {
        return constraints;
    }

    boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
