/*
 * Part of the stand-in backend (see StubBackend): the paths of telephony (call status, call records, dialling, in-call controls, call tasks).
 * Records come from seed-tel.json; a seeded record's "secondsAgo" gives its start time relative to
 * now. A two-leg call the app places is kept as the agent's live call until it is hung up, when it
 * becomes a call record. The soft phone's Janus gateway answers on GET /janus (JanusGateway).
 */
package com.sytenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.sytenix.stub.StubBackend.Reply;
import static com.sytenix.stub.StubBackend.Request;
import static com.sytenix.stub.StubBackend.ok;
import static com.sytenix.stub.StubBackend.refuse;

/**
 * Registers handlers on StubBackend that read and change its shared in-memory collections,
 * matching each request to the signed-in account's cno. Placing a call adds one entry to
 * "liveCalls", and a second call is refused while that entry exists, so cancel and the in-call
 * controls only work after a call has been placed. Cancel moves that entry into "callRecords" with
 * status 31 and a bridge duration of 0, while the controls only set flags on it. A call-status
 * read adds an IDLE status the first time it sees an agent, and task-inventory queries return only
 * the entries assigned to the caller.
 */
class TelRoutes implements StubBackend.Routes {

    @Override
    public void register(StubBackend b) {
        JanusGateway janus = new JanusGateway(b);
        b.gateway = janus;
        b.open("GET", "/janus", r -> {
            Reply upgrade = ok(null);
            upgrade.raw = janus.upgrade();
            return upgrade;
        });

        // agent call status
        b.on("GET", "/api/client/call_status", r -> ok(callStatus(b, r)));

        // call records
        b.on("POST", "/api/cdr", r -> records(b, r));
        b.on("GET", "/api/cdr/{mainUniqueId}", r -> {
            JsonObject record = b.find("callRecords", "mainUniqueId", r.var("mainUniqueId"));
            return record == null ? refuse(404, "通话记录不存在") : ok(timed(record));
        });
        b.on("GET", "/api/cdr_detail/{mainUniqueId}", r -> ok(pageOf(all(b, "callRecordAgents",
                x -> r.var("mainUniqueId").equals(str(x, "mainUniqueId"))), 0, Integer.MAX_VALUE)));
        b.on("GET", "/api/cdr_ivr/{uniqueId}", r -> ok(pageOf(all(b, "callRecordIvr",
                x -> r.var("uniqueId").equals(str(x, "uniqueId"))), 0, Integer.MAX_VALUE)));
        b.on("GET", "/api/cdr_investigation/{mainUniqueId}", r ->
                ok(b.find("callRecordStars", "mainUniqueId", r.var("mainUniqueId"))));
        b.on("GET", "/api/cdr/{recordDate}/{recordFile}/voice", r -> {
            if (b.find("callRecords", "recordFile", r.var("recordFile")) == null) {
                return refuse(404, "录音不存在");
            }
            JsonObject url = new JsonObject();
            url.addProperty("url", b.url() + "/records/" + r.var("recordDate") + "/" + r.var("recordFile"));
            return ok(url);
        });
        b.on("GET", "/api/client/agent_online", r -> ok(b.find("liveCalls", "cno", cno(r))));
        b.on("GET", "/api/customer/decrypt_tel", r -> {
            for (String collection : new String[]{"callRecords", "callTaskInventory"}) {
                for (JsonObject record : all(b, collection, x -> true)) {
                    for (String[] pair : new String[][]{{"customerNumberEncrypt", "customerNumber"}, {"encryptTel", "realTel"}}) {
                        if (r.param("tel").equals(str(record, pair[0]))) {
                            return ok(str(record, pair[1]));
                        }
                    }
                }
            }
            // A customer's numbers and their encrypted forms are kept in the same order.
            for (JsonObject customer : all(b, "customers", x -> x.has("telEncrypt") && x.get("telEncrypt").isJsonArray())) {
                JsonArray encrypted = customer.getAsJsonArray("telEncrypt");
                for (int i = 0; i < encrypted.size() && customer.has("tel") && i < customer.getAsJsonArray("tel").size(); i++) {
                    if (r.param("tel").equals(encrypted.get(i).getAsString())) {
                        return ok(customer.getAsJsonArray("tel").get(i).getAsString());
                    }
                }
            }
            return refuse(400, "号码无法解密");
        });

        b.on("GET", "/api/customer/idName/{tel}", r -> {
            JsonArray matches = new JsonArray();
            for (JsonObject customer : all(b, "customers", x -> true)) {
                for (String field : new String[]{"tel", "telEncrypt"}) {
                    if (customer.has(field) && customer.get(field).toString().contains("\"" + r.var("tel") + "\"")) {
                        JsonObject idName = new JsonObject();
                        idName.add("id", customer.get("id"));
                        idName.add("name", customer.get("name"));
                        matches.add(idName);
                        break;
                    }
                }
            }
            return ok(matches);
        });

        // dialling and in-call controls (two-leg calls)
        b.on("POST", "/api/call/preview_out_call", r -> call(b, r));
        b.on("POST", "/api/call/preview_out_call_cancel", r -> {
            JsonObject live = b.find("liveCalls", "cno", cno(r));
            if (live == null) {
                return ok(callResult(1, "没有进行中的通话"));
            }
            b.collection("liveCalls").remove(live);
            JsonObject record = live.deepCopy();
            record.addProperty("status", 31);
            record.addProperty("bridgeDuration", 0);
            record.remove("itemType");
            b.add("callRecords", record);
            return ok(callResult(0, ""));
        });
        b.on("POST", "/api/call/voip_call", r -> ok(b.add("voipCalls", account(r))));
        String[][] controls = {{"mute", "mute", "1"}, {"unmute", "mute", "0"}, {"hold", "hold", "1"}, {"unhold", "hold", "0"},
                {"consult", "consult", "1"}, {"consultCancel", "consult", "0"}, {"unconsult", "consult", "0"},
                {"consultThreeway", "threeway", "1"}, {"unthreeway", "threeway", "0"}, {"consultTransfer", "transferred", "1"},
                {"transfer", "transferred", "1"}};
        for (String[] control : controls) {
            b.on("POST", "/api/call/" + control[0], r -> control(b, r, control[0], control[1], control[2]));
        }
        b.on("GET", "/api/ivr", r -> ok(b.collection("ivrs")));
        b.on("GET", "/api/ivr_node", r -> ok(all(b, "ivrNodes", x -> r.param("ivrId") == null
                || r.param("ivrId").equals(str(x, "ivrId")))));
        b.on("GET", "/api/ivr_node/frequently", r -> ok(all(b, "ivrNodes", x -> x.has("frequently")
                && x.get("frequently").getAsBoolean())));
        b.on("GET", "/api/queue/client/idle", r -> idleAgents(b, r));
        registerTasks(b);
    }

    // ---- call tasks ----

    /**
     * Call tasks ("callTasks": id, name, status 1 running) and their customers
     * ("callTaskInventory": the agent's assigned customers; handleStatus 0 not handled, 1 handled,
     * 2 to do), the follow-up statuses ("taskExecStatuses": type, name, handled: in the connected or the
     * not-connected list) and the task form's fields ("taskFormFields").
     */
    private static void registerTasks(StubBackend b) {
        b.on("GET", "/api/task_inventory/tasks", r -> {
            JsonArray tasks = new JsonArray();
            for (JsonObject task : all(b, "callTasks", x -> x.get("status").getAsInt() == 1)) {
                List<JsonObject> open = inventory(b, r, x -> task.get("id").getAsInt() == x.get("taskId").getAsInt()
                        && x.get("handleStatus").getAsInt() == 0);
                JsonObject row = task.deepCopy();
                row.addProperty("total", open.size());
                tasks.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("taskPropertyModels", tasks);
            return ok(result);
        });
        b.on("GET", "/api/task_inventory/handle_status", r -> ok(listOf(inventory(b, r,
                x -> String.valueOf(x.get("handleStatus").getAsInt()).equals(r.param("handleStatus"))))));
        b.on("GET", "/api/task_inventory/task_id", r -> {
            JsonObject result = new JsonObject();
            result.add("taskInventorySimpleModels", listOf(inventory(b, r, x -> x.get("taskId").getAsString().equals(r.param("taskId"))
                    && x.get("handleStatus").getAsInt() == 0)));
            return ok(result);
        });
        b.on("GET", "/api/task_inventory/{id}", r -> {
            JsonObject item = b.find("callTaskInventory", r.var("id"));
            return item == null ? refuse(404, "任务客户不存在") : ok(item);
        });
        b.on("PUT", "/api/task_inventory/{id}", r -> {
            JsonObject item = b.find("callTaskInventory", r.var("id"));
            if (item == null) {
                return refuse(404, "任务客户不存在");
            }
            JsonObject changes = r.json();
            changes.remove("id");
            StubBackend.merge(item, changes);
            return ok(null);
        });
        b.on("PUT", "/api/task_inventory/{id}/{handleStatus}", r -> {
            JsonObject item = b.find("callTaskInventory", r.var("id"));
            if (item == null) {
                return refuse(404, "任务客户不存在");
            }
            item.addProperty("handleStatus", Integer.parseInt(r.var("handleStatus")));
            if (r.param("handleStatusDetail") != null) {
                item.addProperty("handleStatusDetail", r.param("handleStatusDetail"));
            }
            return ok(null);
        });
        b.on("GET", "/api/task_inventory", r -> {
            List<String> formIds = new ArrayList<>();
            r.query.forEach((key, value) -> {
                if (key.startsWith("formIds")) {
                    formIds.add(value);
                }
            });
            String keyword = r.param("nameOrTel");
            List<JsonObject> found = inventory(b, r, x -> (formIds.isEmpty() || formIds.contains(str(x, "formId")))
                    && (keyword == null || keyword.isEmpty() || contains(x, "customerName", keyword) || contains(x, "customerTel", keyword))
                    && (r.param("status") == null || r.param("status").equals(str(x, "status")))
                    && (r.param("taskId") == null || r.param("taskId").equals(str(x, "taskId"))));
            int limit = Math.max(r.intParam("limit", 10), 1);
            int offset = r.intParam("offset", 0);
            JsonObject page = new JsonObject();
            page.addProperty("currentPageNo", offset / limit + 1);
            page.addProperty("totalPageCount", (found.size() + limit - 1) / limit);
            page.add("data", StubBackend.page(listOf(found), offset, limit));
            return ok(page);
        });
        b.on("GET", "/api/task_property/{statuses}", r -> {
            List<String> statuses = java.util.Arrays.asList(r.var("statuses").split(","));
            return ok(listOf(all(b, "callTasks", x -> statuses.contains(str(x, "status")))));
        });
        b.on("GET", "/api/task_inventory_form/all", r -> ok(b.collection("taskForms")));
        b.on("GET", "/api/task_property_exec_status", r -> {
            JsonObject lists = new JsonObject();
            lists.add("handledList", listOf(all(b, "taskExecStatuses", x -> x.get("handled").getAsBoolean())));
            lists.add("notHandledList", listOf(all(b, "taskExecStatuses", x -> !x.get("handled").getAsBoolean())));
            return ok(lists);
        });
        b.on("GET", "/api/cc/form_field/display", r -> ok(listOf(all(b, "taskFormFields",
                x -> r.param("formId") == null || r.param("formId").equals(str(x, "formId"))))));
    }

    /** The customers of call tasks assigned to the agent that match. */
    private static List<JsonObject> inventory(StubBackend b, Request r, Predicate<JsonObject> filter) {
        return all(b, "callTaskInventory", x -> cno(r).equals(str(x, "assignCno")) && filter.test(x));
    }

    private static JsonArray listOf(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }

    // ---- call status ----

    private static JsonObject callStatus(StubBackend b, Request r) {
        JsonObject status = b.find("callStatuses", "cno", cno(r));
        if (status == null) {
            status = new JsonObject();
            status.addProperty("cno", cno(r));
            status.addProperty("status", "IDLE");
            status.addProperty("statusDetails", "");
            b.add("callStatuses", status);
        }
        return status;
    }

    // ---- records ----

    private static Reply records(StubBackend b, Request r) {
        JsonObject body = r.json();
        long start = body.has("startTime") ? body.get("startTime").getAsLong() : 0;
        long end = body.has("endTime") ? body.get("endTime").getAsLong() : Long.MAX_VALUE;
        List<String> cnos = new ArrayList<>();
        if (body.has("cno")) {
            for (JsonElement cno : body.getAsJsonArray("cno")) {
                cnos.add(cno.getAsString());
            }
        }
        String keyword = body.has("nameOrTel") ? body.get("nameOrTel").getAsString() : null;
        List<JsonObject> found = all(b, "callRecords", x -> {
            long time = timed(x).get("startTime").getAsLong();
            return time >= start && time <= end && (cnos.isEmpty() || cnos.contains(str(x, "cno")))
                    && (keyword == null || contains(x, "customerName", keyword) || contains(x, "customerNumber", keyword));
        });
        found.sort((x, y) -> Long.compare(y.get("startTime").getAsLong(), x.get("startTime").getAsLong()));
        return ok(pageOf(found, r.intParam("offset", 0), r.intParam("limit", 10)));
    }

    /** The record with its start time (epoch seconds), from "secondsAgo" for a seeded one. */
    private static JsonObject timed(JsonObject record) {
        if (!record.has("startTime")) {
            long ago = record.has("secondsAgo") ? record.get("secondsAgo").getAsLong() : 0;
            record.addProperty("startTime", System.currentTimeMillis() / 1000 - ago);
        }
        return record;
    }

    /** The page envelope of the record lists (HttpPageResult). */
    private static JsonObject pageOf(List<JsonObject> all, int offset, int limit) {
        JsonArray array = new JsonArray();
        all.forEach(array::add);
        JsonArray data = StubBackend.page(array, offset, limit);
        int pageSize = limit == Integer.MAX_VALUE ? Math.max(all.size(), 1) : Math.max(limit, 1);
        JsonObject page = new JsonObject();
        page.addProperty("start", offset);
        page.addProperty("pageSize", pageSize);
        page.addProperty("currentPageNo", offset / pageSize + 1);
        page.addProperty("totalCount", all.size());
        page.addProperty("totalPageCount", (all.size() + pageSize - 1) / pageSize);
        page.addProperty("hasNextPage", offset + data.size() < all.size());
        page.add("data", data);
        return page;
    }

    // ---- calls ----

    private static Reply call(StubBackend b, Request r) {
        String tel = r.param("previewOutcallTel");
        if ("1".equals(r.param("isEncrypt"))) {
            JsonObject known = null;
            for (JsonObject record : all(b, "callRecords", x -> tel != null && tel.equals(str(x, "customerNumberEncrypt")))) {
                known = record;
            }
            if (known == null) {
                return ok(callResult(1, "号码无法解密"));
            }
        } else if (tel == null || !tel.matches("[0-9*#+]{3,20}")) {
            return ok(callResult(1, "号码格式错误"));
        }
        if (b.find("liveCalls", "cno", cno(r)) != null) {
            return ok(callResult(1, "座席正在通话中"));
        }
        JsonObject live = new JsonObject();
        String id = "call-" + b.nextId();
        live.addProperty("mainUniqueId", id);
        live.addProperty("uniqueId", id);
        live.addProperty("type", "cdrObAgent");
        live.addProperty("callType", r.intParam("callType", 4));
        live.addProperty("customerNumber", "1".equals(r.param("isEncrypt")) ? "" : tel);
        live.addProperty("customerNumberEncrypt", "1".equals(r.param("isEncrypt")) ? tel : "");
        live.addProperty("customerName", "");
        live.addProperty("customerProvince", "");
        live.addProperty("customerCity", "");
        live.addProperty("cno", cno(r));
        live.addProperty("clientName", str(r.account, "name"));
        live.addProperty("startTime", System.currentTimeMillis() / 1000);
        live.addProperty("itemType", 1);
        for (String option : new String[]{"taskId", "taskInventoryId"}) {
            if (r.param(option) != null) {
                live.addProperty(option, r.param(option));
            }
        }
        b.add("liveCalls", live);
        return ok(callResult(0, ""));
    }

    private static Reply control(StubBackend b, Request r, String action, String field, String value) {
        JsonObject live = b.find("liveCalls", "cno", cno(r));
        if (live == null) {
            return ok(callResult(1, "没有进行中的通话"));
        }
        if (("transfer".equals(action) || "consult".equals(action)) && (r.param("objectType") == null
                || r.param("transfer".equals(action) ? "transferObject" : "consultObject") == null)) {
            return ok(callResult(1, "缺少转移或咨询对象"));
        }
        live.addProperty(field, value);
        if ("transfer".equals(action) || "consult".equals(action)) {
            live.addProperty(action + "Object", r.param("transfer".equals(action) ? "transferObject" : "consultObject"));
        }
        return ok(callResult(0, ""));
    }

    private static JsonObject callResult(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    /** The queues with the agents of this company that are idle now (not the caller). */
    private static Reply idleAgents(StubBackend b, Request r) {
        JsonArray queues = new JsonArray();
        for (JsonObject queue : all(b, "callQueues", x -> true)) {
            JsonArray clients = new JsonArray();
            for (JsonElement member : queue.getAsJsonArray("members")) {
                for (JsonElement element : b.data().getAsJsonArray("accounts")) {
                    JsonObject account = element.getAsJsonObject();
                    JsonObject status = b.find("callStatuses", "cno", str(account, "cno"));
                    if (member.getAsString().equals(str(account, "cno")) && !str(account, "cno").equals(cno(r))
                            && (status == null || "IDLE".equals(str(status, "status")))
                            && b.find("liveCalls", "cno", str(account, "cno")) == null) {
                        JsonObject client = new JsonObject();
                        client.add("id", account.get("id"));
                        client.add("name", account.get("name"));
                        client.add("cno", account.get("cno"));
                        clients.add(client);
                    }
                }
            }
            JsonObject idle = new JsonObject();
            idle.add("id", queue.get("id"));
            idle.add("name", queue.get("name"));
            idle.add("qno", queue.get("qno"));
            idle.add("clients", clients);
            queues.add(idle);
        }
        return ok(queues);
    }

    // ---- helpers ----

    private static String cno(Request r) {
        return r.account.get("cno").getAsString();
    }

    private static JsonObject account(Request r) {
        JsonObject call = new JsonObject();
        call.addProperty("cno", cno(r));
        call.addProperty("time", System.currentTimeMillis() / 1000);
        return call;
    }

    static List<JsonObject> all(StubBackend b, String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : b.collection(collection)) {
            if (filter.test(element.getAsJsonObject())) {
                out.add(element.getAsJsonObject());
            }
        }
        return out;
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean contains(JsonObject record, String field, String keyword) {
        String value = str(record, field);
        return value != null && value.contains(keyword);
    }
}
