/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * SessionDescription is an SDP text with its type (offer, pranswer or answer). */
package org.webrtc;

import java.util.Locale;

public class SessionDescription {
    public final Type type;
    public final String description;

    public enum Type {
        OFFER, PRANSWER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(Type.class, canonical.toUpperCase(Locale.US));
        }
    }

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    @Override
    public String toString() {
        return type.canonicalForm() + ":\n" + description;
    }
}
