/* Stand-in for Tencent TRTC / LiteAV (com.tencent.*, not served by any registry): the members this
 * app calls. TXDeviceManager keeps which camera is in use and where the sound goes. */
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone, TXAudioRouteEarpiece
    }

    private boolean frontCamera = true;
    private TXAudioRoute audioRoute = TXAudioRoute.TXAudioRouteSpeakerphone;

    public void switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setAudioRoute(TXAudioRoute audioRoute) {
        this.audioRoute = audioRoute;
    }

    public TXAudioRoute getAudioRoute() {
        return audioRoute;
    }
}
