/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * the handle through which the host could answer an event of a mini-program. This app never
 * answers, so it carries nothing. */
package io.dcloud.feature.unimp;

public class DCUniMPJSCallback {
}
