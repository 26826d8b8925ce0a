/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * RtpSender sends one local track and offers DTMF for audio tracks. */
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private final DtmfSender dtmfSender;

    RtpSender(MediaStreamTrack track, PeerConnection owner) {
        this.track = track;
        this.dtmfSender = MediaStreamTrack.AUDIO_TRACK_KIND.equals(track.kind()) ? new DtmfSender(owner) : null;
    }

    public MediaStreamTrack track() {
        return track;
    }

    public DtmfSender dtmf() {
        return dtmfSender;
    }
}
