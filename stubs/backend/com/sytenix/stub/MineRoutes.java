/*
 * Part of the stand-in backend (see StubBackend): the paths of the Mine tab (settings, bound phone, notices, password, personal info, log-out).
 * Settings, bound phones and notices are kept per agent (field "cno") in the collections
 * mineSettings, clientTels, noticeMessages (seed-mine.json); an agent without a settings record
 * gets one from its account. The password lives in the account record (data.json), which a
 * password change alters. The call-centre pause is the agent's call-centre state ("callStatuses",
 * shared with the main shell and the telephone tab, whose pause also comes here with a description).
 */
package com.sytenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

import static com.sytenix.stub.StubBackend.Reply;
import static com.sytenix.stub.StubBackend.Request;
import static com.sytenix.stub.StubBackend.ok;
import static com.sytenix.stub.StubBackend.refuse;

class MineRoutes implements StubBackend.Routes {

    /** The pause type an agent gets when the call centre is paused from the app (-1: not paused). */
    static final int PAUSE_BUSY = 1;

    @Override
    public void register(StubBackend b) {
        b.on("GET", "/api/settings", r -> ok(settingsView(b, r.account, settings(b, r.account))));
        b.on("PUT", "/api/settings", r -> updateSettings(b, r));
        b.on("POST", "/api/call_status/{pauseType}", r -> {
            String action = r.var("pauseType");
            if (!action.equals("pause") && !action.equals("unpause")) {
                return refuse(400, "未知的状态: " + action);
            }
            boolean pause = action.equals("pause");
            // The pause is the agent's call-centre state, which the telephone tab reads too.
            JsonObject state = b.find("callStatuses", "cno", cno(r.account));
            if (state == null) {
                state = new JsonObject();
                state.addProperty("cno", cno(r.account));
                b.add("callStatuses", state);
            }
            state.addProperty("status", pause ? "PAUSE" : "IDLE");
            String description = r.param("description");
            state.addProperty("statusDetails", description == null ? "" : description);
            return ok(null);
        });

        b.on("GET", "/api/client_tel", r -> ok(tels(b, r.account, r.param("telType"))));
        b.on("POST", "/api/client_tel/change_bind_tel", r -> changeBindTel(b, r));

        b.on("GET", "/api/ram/personal/avatar/get", r -> {
            String cno = r.param("cno") == null ? cno(r.account) : r.param("cno");
            JsonObject avatar = b.find("avatars", "cno", cno);
            if (avatar == null) {
                return ok(null, "成功");
            }
            JsonObject info = new JsonObject();
            info.addProperty("url", avatarUrl(r, avatar));
            return ok(info, "成功");
        });
        b.on("POST", "/api/ram/personal/avatar/upload", r -> uploadAvatar(b, r));
        b.open("GET", "/api/ram/personal/avatar/file/{id}", r -> {
            JsonObject avatar = b.find("avatars", r.var("id"));
            if (avatar == null) {
                return StubBackend.error(404, "头像不存在");
            }
            return new Reply(200, avatar.get("contentType").getAsString(),
                    Base64.getDecoder().decode(avatar.get("data").getAsString()));
        });

        b.on("GET", "/api/notice_message/count", r -> {
            int unread = 0;
            for (JsonObject notice : notices(b, r.account)) {
                if (notice.get("readStatus").getAsInt() == 0) {
                    unread++;
                }
            }
            return ok(unread);
        });
        b.on("GET", "/api/notice_message/new_message", r -> {
            for (JsonObject notice : notices(b, r.account)) {
                if (notice.get("readStatus").getAsInt() == 0) {
                    return ok(true);
                }
            }
            return ok(false);
        });
        b.on("GET", "/api/notice_message/list", r -> {
            String readStatus = r.param("readStatus");
            JsonArray all = new JsonArray();
            for (JsonObject notice : notices(b, r.account)) {
                if (readStatus == null || notice.get("readStatus").getAsString().equals(readStatus)) {
                    all.add(notice);
                }
            }
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 10);
            JsonObject page = new JsonObject();
            page.addProperty("start", offset);
            page.addProperty("pageSize", limit);
            page.addProperty("totalCount", all.size());
            page.addProperty("hasNextPage", offset + limit < all.size());
            page.add("data", StubBackend.page(all, offset, limit));
            return ok(page);
        });
        b.on("PUT", "/api/notice_message/batch_update/read_status", r -> {
            int readStatus = r.intParam("readStatus", 1);
            for (JsonObject notice : notices(b, r.account)) {
                notice.addProperty("readStatus", readStatus);
            }
            return ok(null);
        });
        b.on("PUT", "/api/notice_message/{id}/read_status", r -> {
            JsonObject notice = b.find("noticeMessages", r.var("id"));
            if (notice == null || !cno(r.account).equals(notice.get("cno").getAsString())) {
                return refuse(404, "消息不存在");
            }
            notice.addProperty("readStatus", r.intParam("readStatus", 1));
            return ok(null);
        });
        b.on("GET", "/api/notice_message/announcement", r -> {
            JsonObject announcement = b.find("announcements", String.valueOf(r.param("relateBusinessId")));
            if (announcement == null) {
                return refuse(404, "公告不存在");
            }
            JsonObject info = new JsonObject();
            info.add("title", announcement.get("title"));
            info.add("content", announcement.get("content"));
            return ok(info);
        });
    }

    private static String cno(JsonObject account) {
        return account.get("cno").getAsString();
    }

    /** The agent's settings record, made from the account the first time it is asked for. */
    private static JsonObject settings(StubBackend b, JsonObject account) {
        JsonObject settings = b.find("mineSettings", "cno", cno(account));
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("cno", cno(account));
            settings.addProperty("keepCCOnline", false);
            b.add("mineSettings", settings);
        }
        return settings;
    }

    /**
     * SettingResult as the app reads it: the account's name with the stored settings, and the
     * pause type of the agent's call-centre state ("callStatuses": PAUSE gives PAUSE_BUSY, else -1).
     */
    private static JsonObject settingsView(StubBackend b, JsonObject account, JsonObject settings) {
        JsonObject view = settings.deepCopy();
        view.remove("id");
        if (!view.has("name")) {
            view.add("name", account.get("name"));
        }
        JsonObject state = b.find("callStatuses", "cno", cno(account));
        boolean paused = state != null && state.has("status") && "PAUSE".equals(state.get("status").getAsString());
        view.addProperty("pauseType", paused ? PAUSE_BUSY : -1);
        return view;
    }

    /**
     * The app sends string values (keepCCOnline "true") or, for the password, oldPassword and
     * newPassword; the old password must be the account's.
     */
    private static Reply updateSettings(StubBackend b, Request r) {
        JsonObject body = r.json();
        if (body.has("newPassword")) {
            String newPassword = StartupRoutes.text(body, "newPassword");
            if (!r.account.get("password").getAsString().equals(StartupRoutes.text(body, "oldPassword"))) {
                return refuse(400, "原密码错误");
            }
            if (newPassword.length() < 6) {
                return refuse(400, "新密码至少6位");
            }
            r.account.addProperty("password", newPassword);
            body.remove("newPassword");
            body.remove("oldPassword");
        }
        JsonObject settings = settings(b, r.account);
        for (String key : body.keySet()) {
            JsonElement value = body.get(key);
            if (key.equals("cno") || key.equals("id") || key.equals("pauseType")) {
                continue;
            }
            if (value.isJsonPrimitive() && (value.getAsString().equals("true") || value.getAsString().equals("false"))) {
                settings.addProperty(key, Boolean.parseBoolean(value.getAsString()));
            } else {
                settings.add(key, value);
            }
        }
        return ok(null);
    }

    private static JsonArray tels(StubBackend b, JsonObject account, String telType) {
        JsonArray out = new JsonArray();
        for (JsonElement element : b.collection("clientTels")) {
            JsonObject tel = element.getAsJsonObject();
            if (tel.get("cno").getAsString().equals(cno(account))
                    && (telType == null || tel.get("telType").getAsString().equals(telType))) {
                out.add(tel);
            }
        }
        return out;
    }

    /** Binds the number given (added when the agent does not have it yet) and unbinds the others of its type. */
    private static Reply changeBindTel(StubBackend b, Request r) {
        String number = r.param("bindTel");
        String type = r.param("bindType") == null ? "1" : r.param("bindType");
        if (number == null || number.trim().isEmpty()) {
            return refuse(400, "请输入电话号码");
        }
        bindTel(b, r.account, number, type);
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "success");
        return ok(result);
    }

    /** Makes the number the agent's bound phone of its type (also the one bound at log-in). */
    static void bindTel(StubBackend b, JsonObject account, String number, String type) {
        JsonObject bound = null;
        for (JsonElement element : tels(b, account, type)) {
            JsonObject tel = element.getAsJsonObject();
            boolean match = tel.get("tel").getAsString().equals(number);
            tel.addProperty("isBind", match ? 1 : 0);
            if (match) {
                bound = tel;
            }
        }
        if (bound == null) {
            bound = new JsonObject();
            bound.addProperty("cno", cno(account));
            bound.addProperty("telType", Integer.parseInt(type));
            bound.addProperty("tel", number);
            bound.addProperty("isBind", 1);
            b.add("clientTels", bound);
        }
    }

    /** The agent's notices, in stored order. */
    private static List<JsonObject> notices(StubBackend b, JsonObject account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : b.collection("noticeMessages")) {
            JsonObject notice = element.getAsJsonObject();
            if (notice.get("cno").getAsString().equals(cno(account))) {
                out.add(notice);
            }
        }
        return out;
    }

    private static String avatarUrl(Request r, JsonObject avatar) {
        String host = r.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/api/ram/personal/avatar/file/" + avatar.get("id").getAsString();
    }

    /** Keeps the picture of the multipart part "file" as the agent's avatar and answers its URL. */
    private static Reply uploadAvatar(StubBackend b, Request r) {
        String contentType = r.header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return refuse(400, "请上传图片");
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the part's bytes come back unchanged.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        byte[] picture = null;
        String pictureType = "image/jpeg";
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            for (String line : part.substring(0, headerEnd).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    pictureType = line.substring("content-type:".length()).trim();
                }
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            picture = content.getBytes(StandardCharsets.ISO_8859_1);
        }
        if (picture == null || picture.length == 0) {
            return refuse(400, "请上传图片");
        }
        JsonObject avatar = b.find("avatars", "cno", cno(r.account));
        if (avatar != null) {
            b.collection("avatars").remove(avatar);
        }
        avatar = new JsonObject();
        avatar.addProperty("cno", cno(r.account));
        avatar.addProperty("contentType", pictureType);
        avatar.addProperty("data", Base64.getEncoder().encodeToString(picture));
        b.add("avatars", avatar);
        JsonObject info = new JsonObject();
        info.addProperty("url", avatarUrl(r, avatar));
        return ok(info, "成功");
    }
}
