/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * told when the close button of a mini-program's capsule is pressed (raised through
 * DCUniMPSDK.clickCapsuleCloseButton). */
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPOnCapsuleCloseButtontCallBack {
    void closeButtonClicked(String appId);
}
