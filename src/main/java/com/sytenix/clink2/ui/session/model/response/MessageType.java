/*
 * Integer codes for several message kinds, shared as static fields.
 */
package com.sytenix.clink2.ui.session.model.response;

public class MessageType {
    public static final int VOICE = 7;
    public static final int PRODUCT = 10;
    /**
     * These three are not final, unlike VOICE and PRODUCT, so they cannot serve as switch case
     * labels.
     */
    public static int PICTURE = 2;
    public static int FILE = 3;
    public static int VIDEO = 4;
}
