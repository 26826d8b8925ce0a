/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * where the .wgt package to release lies. */
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
}
