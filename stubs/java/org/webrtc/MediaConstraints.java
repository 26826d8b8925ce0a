/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * MediaConstraints holds mandatory and optional key/value constraints. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    /**
     * The value of the first mandatory, then optional, constraint with this key, or null.
     */
    String find(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        for (KeyValuePair pair : optional) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "mandatory: " + mandatory + ", optional: " + optional;
    }
}
