/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * Camera1Enumerator lists the cameras this stand-in can open: none, since it captures no video. */
package org.webrtc;

public class Camera1Enumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    public String[] getDeviceNames() {
        return new String[0];
    }

    public boolean isFrontFacing(String deviceName) {
        return false;
    }

    public boolean isBackFacing(String deviceName) {
        return false;
    }

    /**
     * Returns null, as the real enumerator does for a name it does not list.
     */
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return null;
    }
}
