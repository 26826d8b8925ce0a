/* Stand-in for WebRTC for Android (org.webrtc.*, not served by any registry): the members this app
 * calls. No media flows and no audio hardware is opened. Offers and answers carry a placeholder SDP
 * (one Opus + telephone-event audio section, random ICE credentials and fingerprint, host candidates
 * for this machine's IPv4 addresses); the connection is declared up once offer and answer are both
 * applied, and the observers are called back on a signaling thread as the real engine does.
 * RTCStats is one stats object (type, id and named members); toString gives it as JSON. */
package org.webrtc;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RTCStats {
    private final long timestampUs;
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestampUs", timestampUs);
            json.put("type", type);
            json.put("id", id);
            for (Map.Entry<String, Object> entry : members.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
