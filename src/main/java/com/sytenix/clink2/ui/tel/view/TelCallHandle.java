/*
 * View callbacks for in-call actions: each transfer, hold, consult and three-way operation reports
 * a TelCallPresent.Result, while hang-up reports a type string and placing a call reports success
 * or an error message.
 */
package com.sytenix.clink2.ui.tel.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.ui.tel.present.TelCallPresent;

public interface TelCallHandle extends ViewHandle {
    void onTransfer(TelCallPresent.Result result);

    void onConsultTransfer(TelCallPresent.Result result);

    void onUnConsult(TelCallPresent.Result result);

    void onHold(TelCallPresent.Result result);

    void onUnhold(TelCallPresent.Result result);

    void onConsult(TelCallPresent.Result result);

    void onConsultCancel(TelCallPresent.Result result);

    void onConsultThreeway(TelCallPresent.Result result);

    void onUnthreeway(TelCallPresent.Result result);

    void onHangup(String type);

    void onCallSuccess();

    void onCallError(String msg);
}
