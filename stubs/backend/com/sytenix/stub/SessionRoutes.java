/*
 * Part of the stand-in backend (see StubBackend): the paths of chat sessions and video (token, lists, queue, messages, tags, transfer, rtc).
 * Records (seed-session.json): chatSessions (live sessions have no endTime, queued ones status "queued"; times may be
 * given as minutesAgo / endedMinutesAgo and are fixed on first use), chatMessages (minutesAgo likewise), chatTags,
 * chatQueues, chatAgents, chatPauseReasons, chatClientStatus, chatVideoSettings; the app adds chatFiles, chatTransfers,
 * rtcSms and rtcCalls.
 */
package com.sytenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static com.sytenix.stub.StubBackend.Reply;
import static com.sytenix.stub.StubBackend.Request;
import static com.sytenix.stub.StubBackend.error;
import static com.sytenix.stub.StubBackend.ok;
import static com.sytenix.stub.StubBackend.refuse;

class SessionRoutes implements StubBackend.Routes {

    static final int STAFF = 1;
    static final int VISITOR = 2;
    static final int SYSTEM = 3;
    static final int SEND_NORMAL = 1;
    static final int SEND_WITHDRAWN = 3;

    @Override
    public void register(StubBackend b) {
        b.on("GET", "/api/token", r -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", cno(r) + ":" + Long.toHexString(b.nextId() * 7919L + System.nanoTime()));
            return ok(token);
        });

        // agent chat status: 1 idle, 2 paused with a reason
        b.on("GET", "/api/client/status", r -> ok(status(b, r).get("loginStatus").getAsInt()));
        b.on("GET", "/api/enterprise_pause", r -> ok(b.collection("chatPauseReasons")));
        b.on("POST", "/api/client/pause", r -> setStatus(b, r, 2));
        b.on("POST", "/api/client/unpause", r -> setStatus(b, r, 1));

        // lists
        b.on("GET", "/api/chat_record/today", r -> today(b, r));
        b.on("GET", "/api/chat_record", r -> history(b, r));
        b.on("GET", "/api/chat_tag", r -> ok(b.collection("chatTags")));
        b.on("POST", "/api/tag", r -> saveTags(b, r));
        b.on("GET", "/api/chat_session/queuingPanel", r -> queuing(b, r));
        b.on("GET", "/api/chat_session/queue_info", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("total", sessions(b, s -> "queued".equals(str(s, "status"))).size());
            info.add("queues", b.collection("chatQueues"));
            return ok(info);
        });
        b.on("POST", "/api/chat_session/queued/{id}/handle", r -> handleQueued(b, r));

        // the chat
        b.on("GET", "/api/chat_record/history", r -> liveHistory(b, r));
        b.on("GET", "/api/chat_record/info/{id}", r -> endedHistory(b, r));
        b.on("POST", "/api/chat/send", r -> send(b, r));
        b.on("POST", "/api/chat/withdraw", r -> withdraw(b, r));
        b.on("POST", "/api/chat_media", r -> upload(b, r));
        b.on("GET", "/api/chat_media/file", r -> file(b, r));
        b.on("GET", "/api/chat_media/fileUrl", r -> {
            if (findFile(b, r.param("fileKey")) == null) {
                return refuse(404, "文件不存在");
            }
            return ok("http://" + r.header("Host") + "/api/chat_media/file?fileKey=" + r.param("fileKey")
                    + "&fileName=" + r.param("fileName"));
        });
        b.on("POST", "/api/chat/close", r -> close(b, r));
        b.on("GET", "/api/chat/investigation", r -> investigation(b, r));
        b.on("GET", "/api/customer/visitor/{visitorId}", r -> {
            for (JsonObject s : sessions(b, s -> r.var("visitorId").equals(str(s, "visitorId")) && s.has("customerId"))) {
                JsonObject customer = new JsonObject();
                customer.add("id", s.get("customerId"));
                customer.add("name", s.get("visitorName"));
                return ok(customer);
            }
            // a visitor with no customer: a customer with id 0, which the chat offers to add
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            return ok(none);
        });
        b.on("GET", "/api/chat_record/visit_info/{id}", r -> {
            JsonObject s = session(b, r.var("id"));
            return s == null ? refuse(404, "会话不存在") : ok(s.has("visitInfo") ? s.get("visitInfo") : new JsonObject());
        });
        b.on("GET", "/api/chat_record/visitor_info", r -> {
            JsonObject s = session(b, r.param("mainUniqueId"));
            return s == null ? refuse(404, "会话不存在") : ok(s.has("extInfo") ? s.get("extInfo") : new JsonObject());
        });
        b.on("GET", "/api/chat_record/visit_track/{id}", r -> {
            JsonObject s = session(b, r.var("id"));
            JsonArray track = s != null && s.has("visitTrack") ? s.getAsJsonArray("visitTrack") : new JsonArray();
            return ok(pageResult(track, false));
        });
        b.on("GET", "/api/chat_record/talk_info/{id}", r -> {
            JsonObject s = session(b, r.var("id"));
            if (s == null) {
                return refuse(404, "会话不存在");
            }
            JsonObject talk = new JsonObject();
            for (String field : new String[]{"mainUniqueId", "startTime", "endTime", "cno", "clientName", "qno", "contactType"}) {
                if (s.has(field)) {
                    talk.add(field, s.get(field));
                }
            }
            talk.addProperty("messageCount", messagesOf(b, s.get("mainUniqueId").getAsString()).size());
            return ok(talk);
        });

        // transfer
        b.on("GET", "/api/queue/client", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement q : b.collection("chatQueues")) {
                JsonObject queue = q.getAsJsonObject().deepCopy();
                JsonArray clients = new JsonArray();
                for (JsonElement a : b.collection("chatAgents")) {
                    if (str(a.getAsJsonObject(), "qno").equals(str(queue, "qno")) && !str(a.getAsJsonObject(), "cno").equals(cno(r))) {
                        clients.add(a);
                    }
                }
                queue.add("clients", clients);
                out.add(queue);
            }
            return ok(out);
        });
        b.on("POST", "/api/chat/transferApply", r -> transfer(b, r, true));
        b.on("POST", "/api/chat/transferAccept", r -> r.json().has("transferBy") && !cno(r).equals(str(r.json(), "transferBy"))
                && "APPLY".equals(str(r.json(), "status")) ? answerTransfer(b, r, "ACCEPTED") : transfer(b, r, false));
        b.on("POST", "/api/chat/transferReject", r -> answerTransfer(b, r, "REJECTED"));

        // video
        b.on("GET", "/api/chat_video_setting", r -> ok(b.collection("chatVideoSettings").size() > 0
                ? b.collection("chatVideoSettings").get(0) : new JsonObject()));
        b.on("GET", "/rtc/sendRtcSms", r -> {
            String tel = r.param("tel");
            if (tel == null || !tel.matches("1\\d{10}")) {
                return refuse(400, "手机号格式不正确");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mainUniqueId", r.param("mainUniqueId"));
            sms.addProperty("tel", tel);
            sms.addProperty("cno", cno(r));
            b.add("rtcSms", sms);
            return ok(null);
        });
        b.on("GET", "/rtc/sendVideoApply", r -> videoApply(b, r));
        b.on("GET", "/rtc/userSign", r -> ok(Base64.getEncoder().encodeToString((cno(r) + ":" + b.nextId()).getBytes(StandardCharsets.UTF_8))));
        b.on("GET", "/rtc/hangup", r -> rtcState(b, r, "hangup"));
        b.on("GET", "/rtc/reject", r -> rtcState(b, r, "reject"));
        b.on("GET", "/rtc/bridge", r -> rtcState(b, r, "bridge"));
    }

    // ---- helpers ----

    interface Filter {
        boolean test(JsonObject session);
    }

    static String cno(Request r) {
        return r.account.get("cno").getAsString();
    }

    static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Seeded relative times become absolute ones the first time a record is read. */
    static void fixTimes(JsonObject o) {
        long now = System.currentTimeMillis();
        if (o.has("minutesAgo")) {
            long t = now - o.remove("minutesAgo").getAsLong() * 60000L;
            // messages carry epoch ms, sessions epoch seconds (the list rows multiply by 1000)
            if (o.has("messageUniqueId")) {
                o.addProperty("createTime", t);
            } else {
                o.addProperty("startTime", t / 1000L);
            }
            if (!o.has("messageUniqueId") && !o.has("lastMessageTime")) {
                o.addProperty("lastMessageTime", t);
            }
        }
        if (o.has("endedMinutesAgo")) {
            o.addProperty("endTime", (now - o.remove("endedMinutesAgo").getAsLong() * 60000L) / 1000L);
        }
    }

    static List<JsonObject> sessions(StubBackend b, Filter filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.collection("chatSessions")) {
            JsonObject s = e.getAsJsonObject();
            fixTimes(s);
            if (filter.test(s)) {
                out.add(s);
            }
        }
        return out;
    }

    static JsonObject session(StubBackend b, String mainUniqueId) {
        List<JsonObject> found = sessions(b, s -> str(s, "mainUniqueId").equals(mainUniqueId));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JsonObject> messagesOf(StubBackend b, String mainUniqueId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.collection("chatMessages")) {
            JsonObject m = e.getAsJsonObject();
            fixTimes(m);
            if (str(m, "mainUniqueId").equals(mainUniqueId)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong(m -> m.get("createTime").getAsLong()));
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    static JsonObject pageResult(JsonArray data, boolean hasNextPage) {
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("hasNextPage", hasNextPage);
        page.addProperty("totalCount", data.size());
        return page;
    }

    /** The inner result of the chat paths: code 0 is success. */
    static JsonObject code(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private JsonObject status(StubBackend b, Request r) {
        JsonObject status = b.find("chatClientStatus", "cno", cno(r));
        if (status == null) {
            status = new JsonObject();
            status.addProperty("cno", cno(r));
            status.addProperty("loginStatus", 1);
            b.add("chatClientStatus", status);
        }
        return status;
    }

    private Reply setStatus(StubBackend b, Request r, int loginStatus) {
        String reason = r.param("pauseDescription");
        if (loginStatus == 2) {
            boolean known = false;
            for (JsonElement e : b.collection("chatPauseReasons")) {
                known |= str(e.getAsJsonObject(), "pauseDescription").equals(reason);
            }
            if (!known) {
                return refuse(400, "未知的置忙原因");
            }
        }
        JsonObject status = status(b, r);
        status.addProperty("loginStatus", loginStatus);
        status.addProperty("pauseDescription", loginStatus == 2 ? reason : "");
        return ok(null);
    }

    private Reply today(StubBackend b, Request r) {
        long midnight = midnight();
        List<JsonObject> list = sessions(b, s -> str(s, "cno").equals(cno(r)) && !"queued".equals(str(s, "status"))
                && (!s.has("endTime") || s.get("endTime").getAsLong() * 1000L >= midnight));
        list.sort(Comparator.comparingLong((JsonObject s) -> s.has("lastMessageTime") ? s.get("lastMessageTime").getAsLong() : 0).reversed());
        JsonObject today = new JsonObject();
        today.addProperty("cno", cno(r));
        today.addProperty("loginStatus", status(b, r).get("loginStatus").getAsInt());
        today.add("bridgeList", array(list));
        return ok(today);
    }

    private Reply history(StubBackend b, Request r) {
        long from = Long.parseLong(r.param("startTime"));
        long to = Long.parseLong(r.param("endTime"));
        List<JsonObject> list = sessions(b, s -> str(s, "cno").equals(cno(r)) && s.has("endTime")
                && s.get("endTime").getAsLong() >= from && s.get("startTime").getAsLong() <= to);
        list.sort(Comparator.comparingLong((JsonObject s) -> s.get("endTime").getAsLong()).reversed());
        int offset = r.intParam("offset", 0);
        int limit = r.intParam("limit", 20);
        JsonArray page = StubBackend.page(array(list), offset, limit);
        JsonObject result = pageResult(page, offset + page.size() < list.size());
        result.addProperty("totalCount", list.size());
        return ok(result);
    }

    private Reply saveTags(StubBackend b, Request r) {
        JsonObject body = r.json();
        JsonObject s = session(b, str(body, "mainUniqueId"));
        if (s == null) {
            return refuse(404, "会话不存在");
        }
        JsonArray tags = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("tags")) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject tag = new JsonObject();
            tag.add("id", sent.get("id"));
            tag.add("name", sent.get("name"));
            tag.add("level", sent.get("level"));
            tag.add("color", sent.get("tagColor"));
            tags.add(tag);
        }
        s.add("tags", tags);
        return ok(null);
    }

    private Reply queuing(StubBackend b, Request r) {
        String qno = r.param("qno");
        List<JsonObject> list = sessions(b, s -> "queued".equals(str(s, "status"))
                && (qno == null || qno.isEmpty() || qno.equals(str(s, "qno"))));
        JsonArray out = new JsonArray();
        for (JsonObject s : list) {
            JsonObject info = s.deepCopy();
            info.add("joinQueueTime", s.get("startTime"));
            JsonObject queue = b.find("chatQueues", "qno", str(s, "qno"));
            info.addProperty("queueName", queue == null ? "" : str(queue, "name"));
            out.add(info);
        }
        return ok(out);
    }

    private Reply handleQueued(StubBackend b, Request r) {
        JsonObject s = session(b, r.var("id"));
        if (s == null || !"queued".equals(str(s, "status"))) {
            return refuse(400, "该访客已不在排队中");
        }
        s.addProperty("status", "bridge");
        s.addProperty("sessionStatus", 1);
        s.addProperty("cno", cno(r));
        s.add("clientName", r.account.get("name"));
        s.addProperty("startTime", System.currentTimeMillis() / 1000L);
        return ok(null);
    }

    private Reply liveHistory(StubBackend b, Request r) {
        String visitorId = r.param("visitorId");
        String lastTime = r.param("lastTime");
        int limit = r.intParam("limit", 20);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : sessions(b, s -> str(s, "visitorId").equals(visitorId))) {
            for (JsonObject m : messagesOf(b, str(s, "mainUniqueId"))) {
                if (lastTime == null || m.get("createTime").getAsLong() < Long.parseLong(lastTime)) {
                    all.add(m);
                }
            }
        }
        all.sort(Comparator.comparingLong(m -> m.get("createTime").getAsLong()));
        return ok(array(all.subList(Math.max(0, all.size() - limit), all.size())));
    }

    private Reply endedHistory(StubBackend b, Request r) {
        List<JsonObject> all = messagesOf(b, r.var("id"));
        int offset = r.intParam("offset", 0);
        JsonArray page = StubBackend.page(array(all), offset, r.intParam("limit", 20));
        return ok(pageResult(page, offset + page.size() < all.size()));
    }

    private JsonObject newMessage(JsonObject s, Request r, int messageType, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("mainUniqueId", str(s, "mainUniqueId"));
        m.addProperty("messageUniqueId", UUID.randomUUID().toString());
        m.addProperty("messageType", messageType);
        m.addProperty("content", content);
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("sendStatus", SEND_NORMAL);
        m.addProperty("sender", cno(r));
        m.addProperty("senderType", STAFF);
        m.addProperty("cno", cno(r));
        m.add("clientName", r.account.get("name"));
        m.add("visitorId", s.get("visitorId"));
        m.add("visitorName", s.get("visitorName"));
        return m;
    }

    private Reply send(StubBackend b, Request r) {
        JsonObject body = r.json();
        JsonObject s = session(b, str(body, "mainUniqueId"));
        if (s == null || s.has("endTime")) {
            return ok(code(1, "会话已结束，无法发送消息"));
        }
        if (str(body, "content").trim().isEmpty()) {
            return ok(code(1, "消息内容不能为空"));
        }
        JsonObject m = newMessage(s, r, 1, str(body, "content"));
        if (body.has("messageUniqueId")) {
            m.add("messageUniqueId", body.get("messageUniqueId"));
        }
        if (body.has("repliedMessage")) {
            m.add("repliedMessage", body.get("repliedMessage"));
        }
        b.add("chatMessages", m);
        s.add("lastMessage", m.get("content"));
        s.add("lastMessageTime", m.get("createTime"));
        JsonObject result = code(0, "");
        JsonObject values = new JsonObject();
        for (String field : new String[]{"sendStatus", "messageType", "createTime", "messageUniqueId"}) {
            values.add(field, m.get(field));
        }
        result.add("values", values);
        return ok(result);
    }

    private Reply withdraw(StubBackend b, Request r) {
        JsonObject body = r.json();
        for (JsonObject m : messagesOf(b, str(body, "mainUniqueId"))) {
            if (str(m, "messageUniqueId").equals(str(body, "messageUniqueId"))) {
                if (m.get("senderType").getAsInt() != STAFF) {
                    return refuse(400, "只能撤回坐席发送的消息");
                }
                m.addProperty("sendStatus", SEND_WITHDRAWN);
                return ok(null);
            }
        }
        return refuse(404, "消息不存在");
    }

    private Reply upload(StubBackend b, Request r) {
        String contentType = r.header("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        String mainUniqueId = null;
        int type = 2;
        String fileName = null;
        byte[] bytes = null;
        String raw = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                fileName = file.group(1);
                bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.group(1).equals("mainUniqueId")) {
                mainUniqueId = value;
            } else if (name.group(1).equals("type")) {
                type = Integer.parseInt(value.trim());
            }
        }
        JsonObject s = mainUniqueId == null ? null : session(b, mainUniqueId);
        if (s == null || s.has("endTime") || bytes == null) {
            return refuse(400, "会话已结束，无法发送文件");
        }
        String fileKey = "chat/" + b.nextId() + "/" + fileName;
        JsonObject stored = new JsonObject();
        stored.addProperty("fileKey", fileKey);
        stored.addProperty("fileName", fileName);
        stored.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        b.add("chatFiles", stored);
        JsonObject m = newMessage(s, r, type, "");
        m.addProperty("fileKey", fileKey);
        m.addProperty("fileName", fileName);
        b.add("chatMessages", m);
        s.addProperty("lastMessage", "[" + fileName + "]");
        s.add("lastMessageTime", m.get("createTime"));
        JsonObject result = new JsonObject();
        result.add("messageUniqueId", m.get("messageUniqueId"));
        result.addProperty("fileKey", fileKey);
        result.addProperty("fileName", fileName);
        return ok(result);
    }

    private JsonObject findFile(StubBackend b, String fileKey) {
        return fileKey == null ? null : b.find("chatFiles", "fileKey", fileKey);
    }

    private Reply file(StubBackend b, Request r) {
        JsonObject stored = findFile(b, r.param("fileKey"));
        if (stored == null) {
            return error(404, "文件不存在");
        }
        String name = str(stored, "fileName").toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Reply(200, type, Base64.getDecoder().decode(str(stored, "base64")));
    }

    private Reply close(StubBackend b, Request r) {
        JsonObject s = session(b, r.param("mainUniqueId"));
        if (s == null || !str(s, "cno").equals(cno(r))) {
            return ok(code(1, "会话不存在"));
        }
        if (s.has("endTime")) {
            return ok(code(1, "会话已结束"));
        }
        s.addProperty("endTime", System.currentTimeMillis() / 1000L);
        s.addProperty("sessionStatus", 2);
        s.addProperty("status", "closed");
        return ok(code(0, ""));
    }

    private Reply investigation(StubBackend b, Request r) {
        JsonObject s = session(b, r.param("mainUniqueId"));
        if (s == null || s.has("endTime")) {
            return ok(code(1, "会话已结束，无法发送满意度评价"));
        }
        for (JsonObject m : messagesOf(b, str(s, "mainUniqueId"))) {
            if (m.get("messageType").getAsInt() == 27) {
                return ok(code(1, "已发送过满意度评价"));
            }
        }
        JsonObject m = newMessage(s, r, 27, "请对本次服务进行评价");
        m.addProperty("senderType", SYSTEM);
        b.add("chatMessages", m);
        return ok(code(0, ""));
    }

    private Reply transfer(StubBackend b, Request r, boolean apply) {
        JsonObject body = r.json();
        JsonObject s = session(b, str(body, "mainUniqueId"));
        if (s == null || s.has("endTime")) {
            return ok(code(1, "会话已结束"));
        }
        String targetCno = str(body, "targetCno");
        String targetQno = str(body, "targetQno");
        if (!targetCno.isEmpty()) {
            JsonObject agent = b.find("chatAgents", "cno", targetCno);
            if (agent == null || agent.get("loginStatus").getAsInt() != 1) {
                return ok(code(1, "对方不在空闲状态，无法转接"));
            }
        } else if (b.find("chatQueues", "qno", targetQno) == null) {
            return ok(code(1, "队列不存在"));
        }
        JsonObject record = body.deepCopy();
        record.addProperty("status", apply ? "APPLY" : "ACCEPTED");
        record.addProperty("transferBy", cno(r));
        b.add("chatTransfers", record);
        if (!apply) {
            if (!targetCno.isEmpty()) {
                s.addProperty("cno", targetCno);
            } else {
                s.addProperty("status", "queued");
                s.addProperty("qno", targetQno);
                s.remove("cno");
            }
        }
        return ok(code(0, apply ? "已发送转接申请" : "转接成功"));
    }

    /** This agent's answer to another agent's transfer request for a session. */
    private Reply answerTransfer(StubBackend b, Request r, String answer) {
        JsonObject body = r.json();
        JsonObject s = session(b, str(body, "mainUniqueId"));
        if (s == null || s.has("endTime")) {
            return refuse(400, "会话已结束");
        }
        JsonObject record = body.deepCopy();
        record.addProperty("status", answer);
        record.addProperty("answeredBy", cno(r));
        b.add("chatTransfers", record);
        if ("ACCEPTED".equals(answer)) {
            s.addProperty("cno", cno(r));
            s.add("clientName", r.account.get("name"));
        }
        return ok(null);
    }

    private Reply videoApply(StubBackend b, Request r) {
        JsonObject s = session(b, r.param("mainUniqueId"));
        if (s == null || s.has("endTime")) {
            return refuse(400, "会话已结束，无法发起视频");
        }
        int type = r.intParam("type", 2);
        JsonObject call = new JsonObject();
        call.addProperty("mainUniqueId", str(s, "mainUniqueId"));
        call.addProperty("type", type);
        call.addProperty("appId", 1400000000 + (int) (b.nextId() % 1000));
        call.addProperty("roomId", (int) (b.nextId() % 100000));
        call.addProperty("status", "apply");
        JsonObject m = newMessage(s, r, type == 1 ? 2 : 1, type == 1 ? "" : "视频通话邀请");
        if (type == 1) {
            String fileKey = "rtc/" + call.get("roomId").getAsInt() + "/invite.png";
            JsonObject stored = new JsonObject();
            stored.addProperty("fileKey", fileKey);
            stored.addProperty("fileName", "invite.png");
            stored.addProperty("base64", INVITE_PNG);
            b.add("chatFiles", stored);
            m.addProperty("fileKey", fileKey);
            m.addProperty("fileName", "invite.png");
            call.addProperty("fileKey", fileKey);
            call.addProperty("fileName", "invite.png");
            call.addProperty("url", "http://" + r.header("Host") + "/api/chat_media/file?fileKey=" + fileKey + "&fileName=invite.png");
        }
        b.add("chatMessages", m);
        call.add("messageUniqueId", m.get("messageUniqueId"));
        b.add("rtcCalls", call);
        return ok(call);
    }

    private Reply rtcState(StubBackend b, Request r, String state) {
        JsonObject call = null;
        for (JsonElement e : b.collection("rtcCalls")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "mainUniqueId").equals(r.param("mainUniqueId")) && str(c, "roomId").equals(r.param("roomId"))) {
                call = c;
            }
        }
        if (call == null) {
            return refuse(404, "视频通话不存在");
        }
        call.addProperty("status", state);
        return ok(null);
    }

    /** A 4x4 PNG, the picture sent for a video invitation. */
    static final String INVITE_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQ63gKRwzEcQB1whixgoZ6PAAAAABJRU5ErkJggg==";
}
