/*
 * Part of the stand-in backend (see StubBackend): captcha, log-in on the old and the new
 * architecture, the account's client type and personal info, phone binding and the cc / live-chat
 * log-ins, log-out. Accounts come from the data file's "accounts".
 */
package com.sytenix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

import static com.sytenix.stub.StubBackend.Reply;
import static com.sytenix.stub.StubBackend.Request;
import static com.sytenix.stub.StubBackend.ok;
import static com.sytenix.stub.StubBackend.refuse;

class StartupRoutes implements StubBackend.Routes {

    /** 3x5 dot patterns of the digits, row by row, for the captcha image. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubBackend b) {
        b.open("GET", "/security_code", r -> captcha(b));
        b.open("GET", "/api/ram/captcha", r -> captcha(b));
        b.open("POST", "/agent/login", r -> login(b, r, "identifier", "cno", "securityCode", "OK"));
        b.open("POST", "/api/ram/login", r -> login(b, r, "corpCode", "username", "captcha", "成功"));
        b.on("GET", "/api/userInfo", r -> ok(userInfo(r.account)));
        b.on("POST", "/api/ram/personal/info/get", r -> ok(personalInfo(r.account), "成功"));
        b.on("GET", "/api/exten/getExtenNumber", r -> ok(r.account.has("extenNumber")
                ? r.account.get("extenNumber").getAsString() : String.valueOf(8000 + b.nextId() % 1000)));
        b.on("POST", "/api/login", r -> channelLogin(b, r, true, true));
        b.on("POST", "/api/cc/login", r -> channelLogin(b, r, true, false));
        b.on("POST", "/api/livechat/app/login", r -> channelLogin(b, r, false, true));
        for (String path : new String[]{"/api/logout", "/api/cc/logout", "/api/livechat/app/logout", "/api/ram/logout"}) {
            b.open("POST", path, r -> {
                if (r.account != null && (path.equals("/api/cc/logout") || path.equals("/api/logout"))) {
                    MainRoutes.setAgentState(b, r.account, "OFFLINE", 1);
                }
                if (path.equals("/api/ram/logout") || path.equals("/api/logout")) {
                    b.closeSession(r);
                }
                return ok(null);
            });
        }
    }

    private Reply captcha(StubBackend b) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(random.nextInt(10));
        }
        b.setCaptcha(code.toString());
        int scale = 4;
        BufferedImage image = new BufferedImage((4 * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int d = 0; d < 4; d++) {
            String dots = DIGITS[code.charAt(d) - '0'];
            for (int i = 0; i < 15; i++) {
                if (dots.charAt(i) == '1') {
                    int left = (1 + d * 4 + i % 3) * scale;
                    int top = (1 + i / 3) * scale;
                    for (int x = 0; x < scale; x++) {
                        for (int y = 0; y < scale; y++) {
                            image.setRGB(left + x, top + y, 0x1E3C8C);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray())
                .header("Set-Cookie", "CAPTCHA=" + code.hashCode() + "; Path=/");
    }

    private Reply login(StubBackend b, Request r, String corpField, String userField, String captchaField,
                        String okMessage) {
        JsonObject body = r.json();
        String corp = text(body, corpField);
        String user = text(body, userField);
        String code = text(body, captchaField);
        if (b.captcha() == null || !b.captcha().equals(code)) {
            return refuse(400, "验证码错误");
        }
        b.setCaptcha(null);
        for (JsonElement element : b.data().getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("enterpriseId").getAsString().equals(corp) && account.get("cno").getAsString().equals(user)) {
                String password = account.get("password").getAsString();
                boolean oldHash = HashCheck.md5(password).equalsIgnoreCase(text(body, "password"));
                boolean newHash = HashCheck.md5(password).equalsIgnoreCase(text(body, "pwd32"));
                if (!oldHash && !newHash) {
                    break;
                }
                String token = b.openSession(account);
                JsonObject result = new JsonObject();
                result.addProperty("authToken", token);
                return ok(result, okMessage)
                        .header("Set-Cookie", "TSESSIONID=" + token + "; Path=/")
                        .header("tsessionid", token);
            }
        }
        return refuse(400, "账号或密码错误");
    }

    /** The client-type map /api/userInfo answers: every value as a string. */
    private JsonObject userInfo(JsonObject account) {
        JsonObject map = new JsonObject();
        map.addProperty("clientType", account.get("clientType").getAsString());
        map.addProperty("enterpriseId", account.get("enterpriseId").getAsString());
        JsonObject settings = account.has("settings") ? account.getAsJsonObject("settings") : new JsonObject();
        for (String key : settings.keySet()) {
            JsonElement value = settings.get(key);
            map.addProperty(key, value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    private JsonObject personalInfo(JsonObject account) {
        JsonObject info = new JsonObject();
        info.addProperty("onlyTicketAgent", account.has("onlyTicketAgent") && account.get("onlyTicketAgent").getAsBoolean());
        JsonObject user = new JsonObject();
        user.addProperty("userId", account.get("id").getAsString());
        user.addProperty("name", account.get("name").getAsString());
        info.add("userInfo", user);
        JsonObject corp = new JsonObject();
        corp.addProperty("enterpriseId", account.get("enterpriseId").getAsInt());
        info.add("corpInfo", corp);
        return info;
    }

    /**
     * The answer of /api/login, /api/cc/login and /api/livechat/app/login. A call-centre log-in of
     * an agent with calls (client type 1 or 2) makes the agent's call state IDLE, with the bound
     * phone's type as log-in type, and the phone it sends the agent's bound one.
     */
    private Reply channelLogin(StubBackend b, Request r, boolean call, boolean chat) {
        JsonObject account = r.account;
        int clientType = account.get("clientType").getAsInt();
        if (call && (clientType == 1 || clientType == 2)) {
            MainRoutes.setAgentState(b, account, "IDLE", r.intParam("bindType", 1));
            if (r.param("bindTel") != null && !r.param("bindTel").trim().isEmpty()) {
                MineRoutes.bindTel(b, account, r.param("bindTel"), String.valueOf(r.intParam("bindType", 1)));
            }
        }
        JsonObject result = new JsonObject();
        JsonObject values = new JsonObject();
        values.addProperty("clientType", account.get("clientType").getAsInt());
        values.addProperty("clientId", account.get("id").getAsInt());
        values.addProperty("clientName", account.get("name").getAsString());
        values.addProperty("callPower", account.has("callPower") ? account.get("callPower").getAsInt() : 1);
        values.addProperty("downloadRecord", account.has("downloadRecord") ? account.get("downloadRecord").getAsInt() : 1);
        values.addProperty("enterpriseId", account.get("enterpriseId").getAsString());
        result.add("values", values);
        if (call) {
            result.add("callLoginResponse", response(0, "success"));
        }
        if (chat) {
            result.add("chatLoginResponse", response(0, "success"));
        }
        return ok(result);
    }

    private static JsonObject response(int code, String msg) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        return response;
    }

    static String text(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The password digest the app sends (MD5Util.encode: hex MD5). */
    static final class HashCheck {
        static String md5(String text) {
            try {
                byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
