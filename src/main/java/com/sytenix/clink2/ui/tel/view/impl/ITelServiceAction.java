/*
 * Contract for driving a phone call: configure it with init, adjust the speaker and mute, then
 * call or hang up. Methods returning ITelServiceAction allow chained calls. Mid-call requests such
 * as transfer, hold, consult, consult transfer and three-way sit beside on* methods that report
 * outcomes, and page and listener methods tie the call to a screen.
 */
package com.sytenix.clink2.ui.tel.view.impl;

public interface ITelServiceAction {
    ITelServiceAction init(String caller, String callee, String accessNum, boolean isSecondCall, boolean enableSpeakerphone, boolean isMute);

    /**
     * Extends the shorter init with auto-dial, a retry count and a retry interval.
     */
    ITelServiceAction init(String caller, String callee, String accessNum, boolean isSecondCall,
                           boolean enableSpeakerphone, boolean isMute, boolean isAutoDial,
                           int retryTimes, int retryInterval);

    ITelServiceAction setEnableSpeakerphone(boolean enable);

    ITelServiceAction setMicrophoneMute(boolean mute);

    ITelServiceAction call();

    ITelServiceAction hangup();

    void onCallSuccess();

    void transfer(int type, String transferDestination);

    void hold(int type);

    void unhold();

    void consult(int type, String mobile);

    void cancelConsult();

    void consultTransfer();

    void unconsult();

    void consultThreeway();

    void onConsultThreeway();

    void unthreeway();

    void onConsultTransfer();

    void onConsultError();

    void onSecondCallSuccess();

    void onSecondCallHungup();

    void onUnConsult();

    void closeTelPage();

    ITelServiceAction enterPage();

    ITelServiceAction leavePage();

    ITelServiceAction openTelPage();

    ITelServiceAction addEventListener(TelEventListener telEventListener);

    ITelServiceAction removeEventListener(TelEventListener telEventListener);
}
