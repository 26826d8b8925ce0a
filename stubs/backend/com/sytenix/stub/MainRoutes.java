/*
 * Part of the stand-in backend (see StubBackend): the paths of the main shell after log-in: the
 * company's CRM configuration and the agent's permission keys (fetched on every resume), and the
 * agent's call-centre state that the offline check reads. The configuration and the keys are seeded
 * (seed-main.json); the state is the record the call-centre log-in, log-out and pause paths keep
 * ("callStatuses", IDLE until the agent is signed out).
 */
package com.sytenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.sytenix.stub.StubBackend.Request;
import static com.sytenix.stub.StubBackend.ok;

class MainRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
        b.on("GET", "/api/crm/config/info", r -> ok(crmConfig(b, r)));
        b.on("GET", "/api/crm/permission/keys", r -> {
            JsonObject record = b.find("crmPermissions", "cno", r.account.get("cno").getAsString());
            return ok(record == null ? new JsonArray() : record.getAsJsonArray("keys"));
        });
        b.on("GET", "/api/cc/call_status/state", r -> ok(agentState(b, r.account)));
    }

    /**
     * The company's CRM switches (AuthToken): the session's token as authToken and this backend as
     * the promote server, which takes that token back.
     */
    private static JsonObject crmConfig(StubBackend b, Request r) {
        JsonObject seeded = b.find("crmConfigs", "enterpriseId", r.account.get("enterpriseId").getAsString());
        JsonObject config = new JsonObject();
        config.addProperty("authToken", StubBackend.token(r));
        config.addProperty("promoteUrl", b.url());
        config.addProperty("crmContactDynamic", seeded == null ? 0 : seeded.get("crmContactDynamic").getAsInt());
        config.addProperty("businessReadPower", seeded != null && seeded.get("businessReadPower").getAsBoolean());
        config.addProperty("isGray", seeded == null ? 0 : seeded.get("isGray").getAsInt());
        return config;
    }

    /** The agent's call-centre state (AgentStatusResponse.AgentInfo). */
    static JsonObject agentState(StubBackend b, JsonObject account) {
        JsonObject record = b.find("callStatuses", "cno", account.get("cno").getAsString());
        JsonObject state = new JsonObject();
        state.addProperty("status", record == null ? "IDLE" : record.get("status").getAsString());
        state.addProperty("loginType", record != null && record.has("loginType") ? record.get("loginType").getAsInt() : 1);
        return state;
    }

    /** The agent's call-centre state becomes status (log-in, log-out). */
    static void setAgentState(StubBackend b, JsonObject account, String status, int loginType) {
        String cno = account.get("cno").getAsString();
        JsonObject record = b.find("callStatuses", "cno", cno);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("cno", cno);
            record.addProperty("statusDetails", "");
            b.add("callStatuses", record);
        }
        record.addProperty("status", status);
        record.addProperty("loginType", loginType);
    }
}
