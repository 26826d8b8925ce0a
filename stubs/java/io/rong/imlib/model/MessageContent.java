/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * MessageContent is the base of every message payload; encode() gives its wire form. */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
