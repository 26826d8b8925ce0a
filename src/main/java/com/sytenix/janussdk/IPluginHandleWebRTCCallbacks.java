package com.sytenix.janussdk;

import org.json.JSONObject;

/**
 * What JanusPluginHandle needs to prepare WebRTC for one offer or answer, and where it reports the
 * local SDP.
 */
public interface IPluginHandleWebRTCCallbacks extends IJanusCallbacks {
    /**
     * The remote jsep ({type, sdp}) to apply, or null to make an offer.
     */
    JSONObject getJsep();

    JanusMediaConstraints getMedia();

    /**
     * True to send candidates one by one (trickle); null counts as false.
     */
    Boolean getTrickle();

    /**
     * Receives the local jsep ({type, sdp}) once it is ready to send.
     */
    void onSuccess(JSONObject jsep);
}
