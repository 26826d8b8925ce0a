/* Stand-in for Tencent TRTC / LiteAV (com.tencent.*, not served by any registry): the members this
 * app calls. TRTCCloudListener receives a room's events; every callback does nothing unless
 * overridden. */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** @param result milliseconds the entry took, or a negative error code */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }
}
