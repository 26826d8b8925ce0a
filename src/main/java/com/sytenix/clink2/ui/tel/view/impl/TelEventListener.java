/*
 * Single-method callback that receives events packed in an Android Message.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.os.Message;

public interface TelEventListener {

    void onEvent(Message msg);

}
