/*
 * Part of the stand-in backend (see StubBackend): the paths of work orders (the native work-order lists and screens, user detail, claim).
 * Also the agent's own queues and the gray-release flag that MainActivity reads on start. Records come from
 * seed-orders.json: "queues" (id, name, qno and the cnos of their members), "tickets" (the order and the status of
 * each task node), "ticketUsers" (per agent: roleCodes and userGlobalSetting) and "grayRelease" (per enterprise).
 */
package com.sytenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.sytenix.stub.StubBackend.Reply;
import static com.sytenix.stub.StubBackend.Request;
import static com.sytenix.stub.StubBackend.error;
import static com.sytenix.stub.StubBackend.ok;
import static com.sytenix.stub.StubBackend.page;
import static com.sytenix.stub.StubBackend.refuse;

class WorkOrderRoutes implements StubBackend.Routes {

    /** Handler types of a task node (WorkOrderHandleType). */
    private static final int STAFF = 0;
    private static final int STAFF_GROUP = 1;
    /** Handle states of a task node (WorkOrderBaseItemBean.HandleStatus). */
    private static final int AVAILABLE = 0;
    private static final int PROCESSING = 2;

    @Override
    public void register(StubBackend b) {
        b.on("GET", "/api/crm/queue/by_cno", r -> ok(myQueues(b, r.account)));
        b.on("GET", "/api/ticket/getGrayRam", r -> ok(grayRelease(b, r.account)));
        b.on("GET", "/api/ticket/user/userDetail", r -> ok(userDetail(b, r.account)));
        b.on("PUT", "/api/ticket/user_global_setting/update", r -> {
            JsonObject setting = ticketUser(b, r.account).getAsJsonObject("userGlobalSetting");
            StubBackend.merge(setting, r.json());
            return ok(null);
        });
        b.on("GET", "/api/ticket", r -> tickets(b, r));
        b.on("PUT", "/api/ticket/{id}/claim", r -> claim(b, r));
    }

    /** The queues whose members include the agent, as id, name and qno. */
    private static JsonArray myQueues(StubBackend b, JsonObject account) {
        JsonArray mine = new JsonArray();
        for (JsonElement element : b.collection("queues")) {
            JsonObject queue = element.getAsJsonObject();
            if (isMember(queue, account)) {
                JsonObject item = new JsonObject();
                item.add("id", queue.get("id"));
                item.add("name", queue.get("name"));
                item.add("qno", queue.get("qno"));
                mine.add(item);
            }
        }
        return mine;
    }

    private static boolean isMember(JsonObject queue, JsonObject account) {
        if (queue == null) {
            return false;
        }
        JsonArray cnos = queue.has("cnos") ? queue.getAsJsonArray("cnos") : new JsonArray();
        for (JsonElement cno : cnos) {
            if (cno.getAsString().equals(account.get("cno").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The enterprise's gray-release flags; an enterprise not listed is in no gray release. */
    private static JsonObject grayRelease(StubBackend b, JsonObject account) {
        JsonObject found = b.find("grayRelease", "enterpriseId", account.get("enterpriseId").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("grayRam", found == null ? 0 : found.get("grayRam").getAsInt());
        result.addProperty("grayRamFusion", found == null ? 0 : found.get("grayRamFusion").getAsInt());
        return result;
    }

    /** The agent's work-order user record, made (no roles, no setting yet) on first use. */
    private static JsonObject ticketUser(StubBackend b, JsonObject account) {
        String cno = account.get("cno").getAsString();
        String enterpriseId = account.get("enterpriseId").getAsString();
        for (JsonElement element : b.collection("ticketUsers")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("cno").getAsString().equals(cno) && user.get("enterpriseId").getAsString().equals(enterpriseId)) {
                if (!user.has("userGlobalSetting") || !user.get("userGlobalSetting").isJsonObject()) {
                    user.add("userGlobalSetting", new JsonObject());
                }
                return user;
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("cno", cno);
        user.addProperty("enterpriseId", enterpriseId);
        user.add("roleCodes", new JsonArray());
        user.add("userGlobalSetting", new JsonObject());
        return b.add("ticketUsers", user);
    }

    private static JsonObject userDetail(StubBackend b, JsonObject account) {
        JsonObject user = ticketUser(b, account);
        JsonObject detail = new JsonObject();
        detail.add("roleCodes", user.get("roleCodes"));
        detail.add("userGlobalSetting", user.get("userGlobalSetting"));
        return detail;
    }

    /**
     * One page of the orders that match the query (newest first): handleStatus, needMeClaim (a node waiting in one
     * of the agent's queues), handlerType with handlerId, handleQueueId, id, customerId, level, workflowId, topic,
     * and createTime between startTime and endTime.
     */
    private static Reply tickets(StubBackend b, Request r) {
        JsonArray matching = new JsonArray();
        for (JsonElement element : b.collection("tickets")) {
            JsonObject ticket = element.getAsJsonObject();
            if (matches(b, ticket, r)) {
                matching.add(ticket);
            }
        }
        JsonArray sorted = new JsonArray();
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        matching.forEach(list::add);
        list.sort((x, y) -> text(y.getAsJsonObject(), "createTime").compareTo(text(x.getAsJsonObject(), "createTime")));
        list.forEach(sorted::add);
        int limit = Math.max(r.intParam("limit", 20), 1);
        int offset = r.intParam("offset", 0);
        JsonObject result = new JsonObject();
        result.addProperty("start", offset);
        result.addProperty("pageSize", limit);
        result.addProperty("currentPageNo", offset / limit + 1);
        result.addProperty("totalCount", sorted.size());
        result.addProperty("totalPageCount", (sorted.size() + limit - 1) / limit);
        result.addProperty("hasNextPage", offset + limit < sorted.size());
        result.add("data", page(sorted, offset, limit));
        return ok(result);
    }

    private static boolean matches(StubBackend b, JsonObject ticket, Request r) {
        for (String field : new String[]{"id", "customerId", "level", "workflowId"}) {
            String wanted = r.param(field);
            if (wanted != null && !wanted.isEmpty() && !wanted.equals(text(ticket, field))) {
                return false;
            }
        }
        String topic = r.param("topic");
        if (topic != null && !text(ticket, "topic").contains(topic)) {
            return false;
        }
        String start = r.param("startTime");
        String end = r.param("endTime");
        String created = text(ticket, "createTime");
        if (start != null && created.compareTo(start) < 0 || end != null && created.compareTo(end) > 0) {
            return false;
        }
        String handleStatus = r.param("handleStatus");
        String handlerType = r.param("handlerType");
        String handlerId = r.param("handlerId");
        String queueId = r.param("handleQueueId");
        boolean needMeClaim = "1".equals(r.param("needMeClaim"));
        if (handleStatus == null && handlerType == null && handlerId == null && queueId == null && !needMeClaim) {
            return true;
        }
        JsonArray nodes = ticket.has("status") ? ticket.getAsJsonArray("status") : new JsonArray();
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            if (handleStatus != null && !handleStatus.equals(text(node, "handleStatus"))
                    || handlerType != null && !handlerType.equals(text(node, "handlerType"))
                    || handlerId != null && !handlerId.equals(text(node, "handlerId"))
                    || queueId != null && !(node.get("handlerType").getAsInt() == STAFF_GROUP && queueId.equals(text(node, "handlerId")))) {
                continue;
            }
            if (needMeClaim && !(node.get("handlerType").getAsInt() == STAFF_GROUP
                    && isMember(b.find("queues", text(node, "handlerId")), r.account))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /** The agent takes a node waiting in a queue: it is then handled by the agent. */
    private static Reply claim(StubBackend b, Request r) {
        JsonObject ticket = b.find("tickets", r.var("id"));
        if (ticket == null) {
            return error(404, "工单不存在");
        }
        String taskId = r.param("taskId");
        for (JsonElement element : ticket.getAsJsonArray("status")) {
            JsonObject node = element.getAsJsonObject();
            if (text(node, "taskId").equals(taskId)) {
                if (node.get("handleStatus").getAsInt() != AVAILABLE) {
                    return refuse(400, "该工单已被领取");
                }
                node.addProperty("handlerType", STAFF);
                node.addProperty("handlerId", r.account.get("id").getAsInt());
                node.addProperty("handlerName", r.account.get("name").getAsString());
                node.addProperty("handleStatus", PROCESSING);
                return ok(null);
            }
        }
        return refuse(400, "任务不存在");
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
