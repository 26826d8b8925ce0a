/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * told when DCUniMPSDK.initialize has finished, with whether it succeeded. */
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean result);
}
