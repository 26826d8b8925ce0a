/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * DtmfSender queues DTMF tones once the connection is negotiated and plays them out one per
 * duration + gap, as the real sender does on the RTP stream; tones() gives what is still queued. */
package org.webrtc;

import java.util.Timer;
import java.util.TimerTask;

public class DtmfSender {
    private static final String VALID_TONES = "0123456789ABCDabcd#*,";
    private static final Timer PLAYOUT = new Timer("dtmf_playout", true);

    private final PeerConnection owner;
    private final StringBuilder queued = new StringBuilder();
    private int duration;
    private int interToneGap;

    DtmfSender(PeerConnection owner) {
        this.owner = owner;
    }

    public boolean canInsertDtmf() {
        return owner.isNegotiated();
    }

    /**
     * Replaces any queued tones, as the real sender does. Returns false for a tone outside 0-9,
     * A-D, #, * and ",", a duration outside 40-6000 ms or a gap under 30 ms.
     */
    public synchronized boolean insertDtmf(String tones, int duration, int interToneGap) {
        if (!canInsertDtmf() || tones == null || duration < 40 || duration > 6000 || interToneGap < 30) {
            return false;
        }
        for (int i = 0; i < tones.length(); i++) {
            if (VALID_TONES.indexOf(tones.charAt(i)) < 0) {
                return false;
            }
        }
        boolean idle = queued.length() == 0;
        queued.setLength(0);
        queued.append(tones);
        this.duration = duration;
        this.interToneGap = interToneGap;
        if (idle) {
            scheduleNext();
        }
        return true;
    }

    public synchronized String tones() {
        return queued.toString();
    }

    private synchronized void scheduleNext() {
        if (queued.length() == 0) {
            return;
        }
        // A comma is a two-second pause instead of a tone.
        long delay = queued.charAt(0) == ',' ? 2000 : duration + interToneGap;
        PLAYOUT.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (DtmfSender.this) {
                    if (queued.length() > 0) {
                        queued.deleteCharAt(0);
                    }
                    scheduleNext();
                }
            }
        }, delay);
    }
}
