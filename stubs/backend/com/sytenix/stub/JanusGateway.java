/*
 * Stand-in for the Janus WebRTC gateway with its SIP plugin (a server that cannot be had here): the
 * soft phone (janussdk TiPhone / JanusServer) talks to it over a WebSocket at /janus on the stub
 * backend's port, sub-protocol janus-protocol. It answers the requests the soft phone sends -
 * create, attach (janus.plugin.sip only), keepalive, message (register, call, hangup, update,
 * info), trickle, hangup, detach, destroy - with the gateway's replies and SIP plugin events.
 * A register succeeds for an account of data.json whose SHA-256 password hash matches the secret
 * (registering, registered), otherwise registration_failed (403). A call of a registered account
 * with an SDP offer gets calling, then accepted with an answer SDP; that answer is a PLACEHOLDER
 * (audio only, no real media is exchanged). A hangup ends the call with the hangup event.
 * Each received message is kept in the backend's received() as method "WS", path "/janus".
 * A restart (StubBackend.restartGateway) closes every open socket, as a gateway going down does;
 * StubBackend.farEndHangsUp ends the calls to a number as the called party hanging up does.
 */
package com.sytenix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Answers the soft phone's Janus requests on each upgraded WebSocket with a per-socket Session
 * listener, and keeps every open socket in a shared map so that restart and farEndHangsUp can
 * reach all live sessions.
 */
class JanusGateway {

    static final String SIP_PLUGIN = "janus.plugin.sip";

    /** The answer to every call offer: a placeholder SDP with one audio line, no real media. */
    static final String PLACEHOLDER_ANSWER_SDP = "v=0\r\n"
            + "o=- 0 0 IN IP4 127.0.0.1\r\n"
            + "s=janus-stand-in placeholder answer\r\n"
            + "t=0 0\r\n"
            + "c=IN IP4 127.0.0.1\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 0\r\n"
            + "a=rtpmap:0 PCMU/8000\r\n"
            + "a=sendrecv\r\n";

    private final StubBackend backend;
    private final AtomicLong ids = new AtomicLong(7000);
    /** The open sockets and the session of each. */
    private final Map<WebSocket, Session> sockets = new ConcurrentHashMap<>();

    JanusGateway(StubBackend backend) {
        this.backend = backend;
    }

    /** The answer to GET /janus: the WebSocket upgrade with the sub-protocol the client asks for. */
    MockResponse upgrade() {
        return new MockResponse().setHeader("Sec-WebSocket-Protocol", "janus-protocol")
                .withWebSocketUpgrade(new Session());
    }

    /** Closes every open socket (1001 going away); their sessions, registrations and calls end. */
    void restart() {
        for (WebSocket socket : sockets.keySet()) {
            socket.close(1001, "gateway restarting");
        }
    }

    /** The called party of every call to this number hangs up (a BYE from the far end). */
    void farEndHangsUp(String number) {
        sockets.forEach((socket, session) -> session.calls.forEach((handle, uri) -> {
            if (uri.startsWith("sip:" + number + "@")) {
                session.endCall(socket, handle, "BYE received");
            }
        }));
    }

    /** One gateway session: one socket, its handles and the SIP account/call of each. */
    private final class Session extends WebSocketListener {
        private volatile long sessionId;
        private final Set<Long> handles = Collections.newSetFromMap(new ConcurrentHashMap<>());
        /** handle -> registered SIP user. */
        private final Map<Long, String> registered = new ConcurrentHashMap<>();
        /** handle -> SIP uri of the call in progress. */
        private final Map<Long, String> calls = new ConcurrentHashMap<>();

        @Override
        public void onMessage(WebSocket socket, String text) {
            backend.record("WS", "/janus", text);
            JsonObject request;
            try {
                request = JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception e) {
                return;
            }
            String janus = string(request, "janus");
            String transaction = string(request, "transaction");
            long handle = request.has("handle_id") ? request.get("handle_id").getAsLong() : 0;
            if (!"create".equals(janus) && (sessionId == 0 || !request.has("session_id")
                    || request.get("session_id").getAsLong() != sessionId)) {
                socket.send(error(transaction, 458, "No such session").toString());
                return;
            }
            if (handle != 0 && !handles.contains(handle)) {
                socket.send(error(transaction, 459, "No such handle in session").toString());
                return;
            }
            switch (janus == null ? "" : janus) {
                case "create":
                    // Each create overwrites the socket's one sessionId, so a socket carries a
                    // single session at a time. The real Janus WebSocket transport can carry
                    // several sessions on one connection.
                    sessionId = ids.incrementAndGet();
                    socket.send(success(transaction, sessionId).toString());
                    break;
                case "attach":
                    if (!SIP_PLUGIN.equals(string(request, "plugin"))) {
                        socket.send(error(transaction, 460, "No such plugin").toString());
                        break;
                    }
                    long id = ids.incrementAndGet();
                    handles.add(id);
                    socket.send(success(transaction, id).toString());
                    break;
                case "keepalive":
                case "trickle":
                    socket.send(reply("ack", transaction).toString());
                    break;
                case "message":
                    socket.send(reply("ack", transaction).toString());
                    onPluginMessage(socket, handle, transaction, request.getAsJsonObject("body"),
                            request.has("jsep") ? request.getAsJsonObject("jsep") : null);
                    break;
                case "hangup":
                    socket.send(reply("success", transaction).toString());
                    endCall(socket, handle, "to BYE");
                    JsonObject hungUp = reply("hangup", null);
                    hungUp.addProperty("sender", handle);
                    hungUp.addProperty("reason", "Close PC");
                    socket.send(hungUp.toString());
                    break;
                case "detach":
                    endCall(socket, handle, "to BYE");
                    handles.remove(handle);
                    registered.remove(handle);
                    socket.send(reply("success", transaction).toString());
                    JsonObject detached = reply("detached", null);
                    detached.addProperty("sender", handle);
                    socket.send(detached.toString());
                    break;
                case "destroy":
                    socket.send(reply("success", transaction).toString());
                    socket.close(1000, "session destroyed");
                    break;
                default:
                    socket.send(error(transaction, 457, "Unhandled request '" + janus + "' at this path").toString());
                    break;
            }
        }

        private void onPluginMessage(WebSocket socket, long handle, String transaction, JsonObject body, JsonObject jsep) {
            String request = body == null ? null : string(body, "request");
            switch (request == null ? "" : request) {
                case "register":
                    String username = string(body, "username");
                    sipEvent(socket, handle, transaction, result("registering"), null);
                    // The outcome here comes from the local data file, and no SIP REGISTER is
                    // sent. With the real plugin, registered or registration_failed follows the
                    // reply of the SIP registrar.
                    if (accepts(username, string(body, "secret"))) {
                        registered.put(handle, username);
                        JsonObject ok = result("registered");
                        ok.addProperty("username", username);
                        ok.addProperty("register_sent", true);
                        sipEvent(socket, handle, null, ok, null);
                    } else {
                        JsonObject failed = result("registration_failed");
                        failed.addProperty("code", 403);
                        failed.addProperty("reason", "Forbidden");
                        sipEvent(socket, handle, null, failed, null);
                    }
                    break;
                case "call":
                    if (!registered.containsKey(handle)) {
                        pluginError(socket, handle, transaction, 445, "Wrong state (not registered)");
                    } else if (calls.containsKey(handle)) {
                        pluginError(socket, handle, transaction, 445, "Wrong state (already in a call)");
                    } else if (jsep == null || !"offer".equals(string(jsep, "type"))) {
                        pluginError(socket, handle, transaction, 446, "Missing SDP offer");
                    } else {
                        String uri = string(body, "uri");
                        calls.put(handle, uri);
                        JsonObject calling = result("calling");
                        calling.addProperty("call_id", "stand-in-" + ids.incrementAndGet());
                        // The calling event is followed at once by accepted with the fixed
                        // placeholder answer. There are no progress or ringing events and no SIP
                        // dialog behind them. The real plugin only sends accepted once the called
                        // party answers.
                        sipEvent(socket, handle, transaction, calling, null);
                        JsonObject accepted = result("accepted");
                        accepted.addProperty("username", uri);
                        sipEvent(socket, handle, null, accepted, answer());
                    }
                    break;
                case "update":
                    if (calls.containsKey(handle)) {
                        // The fixed placeholder answer is sent back whatever the new offer
                        // contains, so no renegotiation happens.
                        sipEvent(socket, handle, transaction, result("updatingcall"), answer());
                    } else {
                        pluginError(socket, handle, transaction, 445, "Wrong state (not in a call)");
                    }
                    break;
                case "hangup":
                    if (calls.containsKey(handle)) {
                        sipEvent(socket, handle, transaction, result("hangingup"), null);
                        endCall(socket, handle, "to BYE");
                    } else {
                        pluginError(socket, handle, transaction, 445, "Wrong state (not in a call)");
                    }
                    break;
                case "info":
                    // Delivered as SIP INFO; the plugin gives no event for it.
                    break;
                default:
                    pluginError(socket, handle, transaction, 446, "Unknown request '" + request + "'");
                    break;
            }
        }

        private void endCall(WebSocket socket, long handle, String reason) {
            if (calls.remove(handle) != null) {
                JsonObject hangup = result("hangup");
                hangup.addProperty("code", 200);
                hangup.addProperty("reason", reason);
                sipEvent(socket, handle, null, hangup, null);
            }
        }

        private void sipEvent(WebSocket socket, long handle, String transaction, JsonObject result, JsonObject jsep) {
            JsonObject data = new JsonObject();
            data.addProperty("sip", "event");
            data.add("result", result);
            socket.send(event(handle, transaction, data, jsep).toString());
        }

        private void pluginError(WebSocket socket, long handle, String transaction, int code, String message) {
            JsonObject data = new JsonObject();
            data.addProperty("sip", "event");
            data.addProperty("error_code", code);
            data.addProperty("error", message);
            socket.send(event(handle, transaction, data, null).toString());
        }

        private JsonObject event(long handle, String transaction, JsonObject data, JsonObject jsep) {
            JsonObject event = reply("event", transaction);
            event.addProperty("sender", handle);
            JsonObject pluginData = new JsonObject();
            pluginData.addProperty("plugin", SIP_PLUGIN);
            pluginData.add("data", data);
            event.add("plugindata", pluginData);
            if (jsep != null) {
                event.add("jsep", jsep);
            }
            return event;
        }

        private JsonObject reply(String janus, String transaction) {
            JsonObject reply = new JsonObject();
            reply.addProperty("janus", janus);
            if (sessionId != 0) {
                reply.addProperty("session_id", sessionId);
            }
            if (transaction != null) {
                reply.addProperty("transaction", transaction);
            }
            return reply;
        }

        private JsonObject success(String transaction, long id) {
            JsonObject success = reply("success", transaction);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            success.add("data", data);
            return success;
        }

        private JsonObject error(String transaction, int code, String reason) {
            JsonObject error = reply("error", transaction);
            JsonObject detail = new JsonObject();
            detail.addProperty("code", code);
            detail.addProperty("reason", reason);
            error.add("error", detail);
            return error;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            sockets.put(socket, this);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            sockets.remove(socket);
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            sockets.remove(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            sockets.remove(socket);
        }
    }

    private static JsonObject result(String event) {
        JsonObject result = new JsonObject();
        result.addProperty("event", event);
        return result;
    }

    private static JsonObject answer() {
        JsonObject jsep = new JsonObject();
        jsep.addProperty("type", "answer");
        jsep.addProperty("sdp", PLACEHOLDER_ANSWER_SDP);
        return jsep;
    }

    /** sip:cno@enterpriseId of an account of the data file whose password's SHA-256 is secret. */
    private boolean accepts(String username, String secret) {
        if (username == null || secret == null || !username.startsWith("sip:") || !username.contains("@")) {
            return false;
        }
        String cno = username.substring(4, username.indexOf('@'));
        String enterpriseId = username.substring(username.indexOf('@') + 1);
        for (JsonElement element : backend.data().getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (cno.equals(string(account, "cno")) && enterpriseId.equals(string(account, "enterpriseId"))) {
                return sha256(string(account, "password")).equalsIgnoreCase(secret);
            }
        }
        return false;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
