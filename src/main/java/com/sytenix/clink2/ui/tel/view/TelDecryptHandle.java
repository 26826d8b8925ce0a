/*
 * View callback that receives the real phone number once it is resolved.
 */
package com.sytenix.clink2.ui.tel.view;

import com.sytenix.clink2.base.ViewHandle;

public interface TelDecryptHandle extends ViewHandle {
    void onRealNumber(String phoneNumber);
}
