/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * PushType names the channel a push notification came through; the only one here is the IM
 * client's own. */
package io.rong.push;

public enum PushType {
    RONG
}
