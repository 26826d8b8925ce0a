/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * receives the events a mini-program sends to the host (raised through
 * DCUniMPSDK.sendUniMPEvent). */
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback);
}
