/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * an opened mini-program. It counts as running from openUniMP until it is hidden or closed;
 * getAppid and getExtraData tell what was opened and with which start data. */
package io.dcloud.feature.sdk.Interface;

import org.json.JSONObject;

public interface IUniMP {
    boolean isRuning();

    boolean hideUniMP();

    boolean closeUniMP();

    String getAppid();

    JSONObject getExtraData();
}
