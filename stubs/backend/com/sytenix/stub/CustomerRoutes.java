/*
 * Part of the stand-in backend (see StubBackend): the paths of the Customers tab (lists, search, detail, create and edit, stage, return visits, business records).
 * Collections (seeded from seed-customers.json): customers, customerGroups, customerPhases (the
 * phase setting: normalList, finishList, customerPhaseReasonList), crmFormFields (with the
 * "feature" they belong to: 0 customer, 2 business record), crmAgents, crmQueues, agendas,
 * businessRecords, contactDynamics.
 */
package com.sytenix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.sytenix.stub.StubBackend.Reply;
import static com.sytenix.stub.StubBackend.Request;
import static com.sytenix.stub.StubBackend.merge;
import static com.sytenix.stub.StubBackend.ok;
import static com.sytenix.stub.StubBackend.page;
import static com.sytenix.stub.StubBackend.refuse;

class CustomerRoutes implements StubBackend.Routes {

    /** Query keys of the customer list that are not record filters. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("limit", "offset", "mobileListType",
            "startTime", "endTime", "updateStartTime", "updateEndTime", "assignStartTime", "assignEndTime",
            "lastContactStartTime", "lastContactEndTime", "lastRepeatPromoteStartTime", "lastRepeatPromoteEndTime",
            "retrieveStartTime", "retrieveEndTime", "groupSearchSettingId", "customerNumberEncrypt"));

    @Override
    public void register(StubBackend b) {
        b.on("GET", "/api/customer/group/search/setting/screen/list", r -> ok(b.collection("customerGroups")));
        b.on("GET", "/api/customer", r -> {
            JsonArray all = customers(b, conditions(b, r.query), r.query);
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            return ok(pageResult(all, offset, limit));
        });
        b.on("POST", "/api/customer/count", r -> {
            JsonObject body = r.json();
            Map<String, JsonElement> filters = new java.util.LinkedHashMap<>();
            for (String key : body.keySet()) {
                filters.put(key, body.get(key));
            }
            java.util.Map<String, String> flat = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : filters.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    flat.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return ok(customers(b, conditions(b, flat), flat).size());
        });
        b.on("POST", "/api/customer", r -> {
            JsonObject body = normalise(r.json());
            Reply refused = checkUnique(b, body, null);
            if (refused != null) {
                return refused;
            }
            body.remove("id");
            body.addProperty("createTime", System.currentTimeMillis() / 1000);
            body.addProperty("creatorName", r.account.get("name").getAsString());
            body.addProperty("creatorId", r.account.get("id").getAsInt());
            body.addProperty("lastContactTime", 0);
            JsonObject record = b.add("customers", body);
            JsonObject created = new JsonObject();
            created.add("id", record.get("id"));
            created.add("name", record.get("name"));
            return ok(created);
        });
        b.on("GET", "/api/customer/nameOrTel", r -> {
            String word = r.param("nameOrTel") != null ? r.param("nameOrTel") : r.param("keyword");
            JsonArray out = new JsonArray();
            for (JsonElement e : b.collection("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (word == null || word.isEmpty() || text(c, "name").contains(word) || text(c, "tel").contains(word)) {
                    JsonObject item = new JsonObject();
                    item.add("id", c.get("id"));
                    item.add("name", c.get("name"));
                    out.add(item);
                }
            }
            return ok(out);
        });
        b.on("GET", "/api/customer/judge_tels", r -> {
            JsonArray used = new JsonArray();
            String tels = r.param("tels");
            if (tels != null) {
                for (String tel : tels.split(",")) {
                    JsonObject owner = ownerOfTel(b, tel.trim());
                    if (owner != null && !owner.get("id").getAsString().equals(r.param("customerId"))) {
                        used.add(tel.trim());
                    }
                }
            }
            return ok(used);
        });
        b.on("GET", "/api/customer/judge_sys_field_repeated", r -> {
            String field = r.param("field");
            String value = r.param("fieldValue");
            for (JsonElement e : b.collection("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (value != null && value.equals(text(c, field)) && !c.get("id").getAsString().equals(r.param("id"))) {
                    return ok(true);
                }
            }
            return ok(false);
        });
        b.on("GET", "/api/customer/{id}", r -> {
            JsonObject customer = b.find("customers", r.var("id"));
            return customer == null ? refuse(404, "客户不存在") : ok(customer);
        });
        b.on("PUT", "/api/customer/{id}", r -> {
            JsonObject customer = b.find("customers", r.var("id"));
            if (customer == null) {
                return refuse(404, "客户不存在");
            }
            JsonObject body = normalise(r.json());
            Reply refused = checkUnique(b, body, r.var("id"));
            if (refused != null) {
                return refused;
            }
            body.remove("id");
            merge(customer, body);
            customer.addProperty("updateTime", System.currentTimeMillis() / 1000);
            customer.addProperty("modifierName", r.account.get("name").getAsString());
            return ok(null);
        });

        // form fields, phases, agents, queues
        b.on("GET", "/api/crm/form_field/display", r -> {
            int feature = r.intParam("feature", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : b.collection("crmFormFields")) {
                if (e.getAsJsonObject().get("feature").getAsInt() == feature) {
                    out.add(e);
                }
            }
            return ok(out);
        });
        b.on("POST", "/api/crm/customerPhase/list", r -> ok(phaseSetting(b)));
        b.on("POST", "/api/crm/customerPhase/getCustomerPhaseDisplaySetting", r -> ok(phaseSetting(b).has("displaySetting")
                ? phaseSetting(b).get("displaySetting") : new JsonPrimitive(1)));
        b.on("POST", "/api/customer/getPhaseAndReasonById", r -> {
            JsonObject customer = b.find("customers", r.param("customerId"));
            if (customer == null) {
                return refuse(404, "客户不存在");
            }
            JsonObject info = new JsonObject();
            info.add("id", customer.get("id"));
            JsonObject setting = phaseSetting(b);
            info.addProperty("rollBackPhase", setting.has("rollBackPhase") ? setting.get("rollBackPhase").getAsInt() : 0);
            if (customer.has("phaseId") && !customer.get("phaseId").isJsonNull()) {
                JsonObject phase = findIn(setting, "normalList", customer.get("phaseId").getAsString());
                if (phase == null) {
                    phase = findIn(setting, "finishList", customer.get("phaseId").getAsString());
                }
                info.add("phaseId", customer.get("phaseId"));
                if (phase != null) {
                    info.add("phaseName", phase.get("name"));
                    info.add("type", phase.get("type"));
                }
            }
            if (customer.has("phaseReasonId") && !customer.get("phaseReasonId").isJsonNull()) {
                JsonObject reason = findIn(setting, "customerPhaseReasonList", customer.get("phaseReasonId").getAsString());
                info.add("phaseReasonId", customer.get("phaseReasonId"));
                if (reason != null) {
                    info.add("phaseReasonName", reason.get("name"));
                }
            }
            return ok(info);
        });
        b.on("POST", "/api/customer/updateCustomerPhase", r -> {
            JsonObject body = r.json();
            JsonObject customer = b.find("customers", body.get("id").getAsString());
            if (customer == null) {
                return refuse(404, "客户不存在");
            }
            customer.add("phaseId", body.get("phaseId"));
            customer.add("phaseReasonId", body.has("phaseReasonId") ? body.get("phaseReasonId") : com.google.gson.JsonNull.INSTANCE);
            return ok(null);
        });
        b.on("GET", "/api/crm/client/all", r -> {
            String clientType = r.param("clientType");
            JsonArray out = new JsonArray();
            for (JsonElement e : b.collection("crmAgents")) {
                JsonObject agent = e.getAsJsonObject();
                if (clientType == null || clientType.isEmpty() || !agent.has("clientType")
                        || agent.get("clientType").getAsString().equals(clientType)) {
                    out.add(agent);
                }
            }
            return ok(out);
        });
        b.on("GET", "/api/crm/queue/all", r -> ok(b.collection("crmQueues")));

        // business records
        b.on("GET", "/api/business", r -> {
            JsonArray all = new JsonArray();
            String customerId = r.param("customerId");
            for (JsonElement e : b.collection("businessRecords")) {
                if (customerId == null || customerId.equals(text(e.getAsJsonObject(), "customerId"))) {
                    all.add(e);
                }
            }
            return ok(pageResult(reversed(all), r.intParam("offset", 0), r.intParam("limit", 20)));
        });
        b.on("GET", "/api/business/checkAuth/{id}", r -> ok(b.find("businessRecords", r.var("id")) != null));
        b.on("GET", "/api/business/{id}", r -> {
            JsonObject record = b.find("businessRecords", r.var("id"));
            return record == null ? refuse(404, "业务记录不存在") : ok(record);
        });
        b.on("POST", "/api/business/withFile", r -> {
            JsonObject record = business(b, r);
            record.remove("id");
            record.addProperty("createTime", System.currentTimeMillis() / 1000);
            record.addProperty("creator", r.account.get("name").getAsString());
            record.addProperty("creatorCno", r.account.get("id").getAsString());
            b.add("businessRecords", record);
            return ok(null);
        });
        b.on("POST", "/api/business/withFile/{id}", r -> {
            JsonObject record = b.find("businessRecords", r.var("id"));
            if (record == null) {
                return refuse(404, "业务记录不存在");
            }
            JsonObject changes = business(b, r);
            changes.remove("id");
            merge(record, changes);
            return ok(null);
        });

        // return visits (agenda)
        b.on("GET", "/api/agenda", r -> {
            JsonArray all = new JsonArray();
            String customerId = r.param("customerId");
            for (JsonElement e : b.collection("agendas")) {
                if (customerId == null || customerId.equals(text(e.getAsJsonObject(), "customerId"))) {
                    all.add(e);
                }
            }
            return ok(pageResult(reversed(all), r.intParam("offset", 0), r.intParam("limit", 20)));
        });
        b.on("POST", "/api/agenda", r -> {
            JsonObject body = r.json();
            JsonObject customer = b.find("customers", text(body, "customerId"));
            if (customer == null) {
                return refuse(400, "客户不存在");
            }
            JsonObject agent = b.find("crmAgents", text(body, "clientId"));
            body.remove("id");
            body.add("customerName", customer.get("name"));
            body.add("customerTel", customer.has("tel") ? customer.get("tel") : new JsonArray());
            body.add("customerTelEncrypt", customer.has("telEncrypt") ? customer.get("telEncrypt") : new JsonArray());
            body.addProperty("creator", r.account.get("name").getAsString());
            body.addProperty("creatorCno", r.account.get("cno").getAsString());
            if (agent != null) {
                body.add("callbackClient", agent.get("name"));
                body.add("callbackCno", agent.get("cno"));
            }
            if (body.has("callbackTime") && body.get("callbackTime").isJsonPrimitive()) {
                body.addProperty("callbackTime", format(body.get("callbackTime").getAsLong()));
            }
            body.addProperty("status", 0);
            body.addProperty("createTime", format(System.currentTimeMillis() / 1000));
            b.add("agendas", body);
            return ok(null);
        });
        b.on("GET", "/api/agenda/{id}", r -> {
            JsonObject agenda = b.find("agendas", r.var("id"));
            return agenda == null ? refuse(404, "回访不存在") : ok(agenda);
        });
        b.on("PUT", "/api/agenda/{id}/callback", r -> {
            JsonObject agenda = b.find("agendas", r.var("id"));
            if (agenda == null) {
                return refuse(404, "回访不存在");
            }
            agenda.add("lastCallbackTel", r.json().get("callbackTel"));
            return ok(null);
        });
        b.on("PUT", "/api/agenda/{id}", r -> {
            JsonObject agenda = b.find("agendas", r.var("id"));
            if (agenda == null) {
                return refuse(404, "回访不存在");
            }
            JsonObject changes = r.json();
            changes.remove("id");
            if (changes.has("callbackTime") && changes.get("callbackTime").isJsonPrimitive()
                    && changes.get("callbackTime").getAsJsonPrimitive().isNumber()) {
                changes.addProperty("callbackTime", format(changes.get("callbackTime").getAsLong()));
            }
            merge(agenda, changes);
            agenda.addProperty("updateTime", format(System.currentTimeMillis() / 1000));
            return ok(null);
        });

        // contact trend of a customer
        b.on("POST", "/api/crm/contactDynamic/list", r -> {
            JsonObject body = r.json();
            String customerId = text(body, "customerId");
            JsonArray days = new JsonArray();
            for (JsonElement e : b.collection("contactDynamics")) {
                JsonObject dynamic = e.getAsJsonObject();
                if (customerId.isEmpty() || customerId.equals(text(dynamic, "customerId"))) {
                    String day = format(dynamic.get("startTime").getAsLong()).substring(0, 10);
                    JsonObject group = null;
                    for (JsonElement d : days) {
                        if (d.getAsJsonObject().get("contactTime").getAsString().equals(day)) {
                            group = d.getAsJsonObject();
                        }
                    }
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("contactTime", day);
                        group.add("dynamicModels", new JsonArray());
                        days.add(group);
                    }
                    group.getAsJsonArray("dynamicModels").add(dynamic);
                }
            }
            JsonObject result = new JsonObject();
            result.add("dynamicDateModels", days);
            result.addProperty("isLastPage", true);
            return ok(result);
        });
    }

    private static JsonObject phaseSetting(StubBackend b) {
        JsonArray setting = b.collection("customerPhases");
        return setting.size() > 0 ? setting.get(0).getAsJsonObject() : new JsonObject();
    }

    private static JsonObject findIn(JsonObject setting, String list, String id) {
        if (setting.has(list)) {
            for (JsonElement e : setting.getAsJsonArray(list)) {
                if (text(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The list filters: the query's, or the saved conditions of the chosen group. */
    private static Map<String, String> conditions(StubBackend b, Map<String, String> query) {
        Map<String, String> filters = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!NOT_FILTERS.contains(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                filters.put(e.getKey(), e.getValue());
            }
        }
        String group = query.get("groupSearchSettingId");
        if (group != null) {
            JsonObject setting = b.find("customerGroups", group);
            if (setting != null && setting.has("conditions")) {
                JsonObject conditions = setting.getAsJsonObject("conditions");
                for (String key : conditions.keySet()) {
                    filters.put(key, conditions.get(key).getAsString());
                }
            }
        }
        return filters;
    }

    /** The customers that pass the filters and the list type, newest first. */
    private static JsonArray customers(StubBackend b, Map<String, String> filters, Map<String, String> query) {
        int type = 1;
        try {
            type = Integer.parseInt(query.getOrDefault("mobileListType", "1"));
        } catch (NumberFormatException ignored) {
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long startOfToday = today.getTimeInMillis();
        JsonArray out = new JsonArray();
        JsonArray all = b.collection("customers");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            long last = c.has("lastContactTime") ? c.get("lastContactTime").getAsLong() : 0;
            if (type == 2 && last >= startOfToday) {
                continue;
            }
            if (type == 3 && last != 0) {
                continue;
            }
            String encrypted = query.get("customerNumberEncrypt");
            if (encrypted != null && !text(c, "telEncrypt").contains(encrypted)) {
                continue;
            }
            boolean pass = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                String value = text(c, f.getKey());
                boolean partial = f.getKey().equals("name") || f.getKey().equals("tel") || f.getKey().equals("email")
                        || f.getKey().equals("address") || f.getKey().equals("remark");
                if (partial ? !value.contains(f.getValue()) : !value.equals(f.getValue())) {
                    pass = false;
                    break;
                }
            }
            if (pass) {
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject pageResult(JsonArray all, int offset, int limit) {
        JsonObject result = new JsonObject();
        result.add("data", page(all, offset, limit));
        result.addProperty("totalCount", all.size());
        result.addProperty("pageSize", limit);
        result.addProperty("start", offset);
        result.addProperty("hasNextPage", offset + limit < all.size());
        return result;
    }

    private static JsonArray reversed(JsonArray all) {
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            out.add(all.get(i));
        }
        return out;
    }

    /**
     * Phone numbers are kept as an array, as the detail hands them back, with their encrypted
     * forms ("enc-" and the number, as the seeds have them) in the same order in telEncrypt. An
     * edit sends the encrypted forms of the numbers it keeps: they are read back as the numbers.
     */
    private static JsonObject normalise(JsonObject body) {
        if (body.has("tel") && (body.get("tel").isJsonPrimitive() || body.get("tel").isJsonArray())) {
            JsonArray tels = new JsonArray();
            JsonArray encrypted = new JsonArray();
            for (String tel : text(body, "tel").split(",")) {
                String number = tel.trim().replaceFirst("^enc-", "");
                if (!number.isEmpty()) {
                    tels.add(number);
                    encrypted.add("enc-" + number);
                }
            }
            body.add("tel", tels);
            body.add("telEncrypt", encrypted);
        }
        return body;
    }

    /** Refuses a phone number or a name another customer has. */
    private static Reply checkUnique(StubBackend b, JsonObject body, String selfId) {
        if (body.has("tel") && body.get("tel").isJsonArray()) {
            for (JsonElement tel : body.getAsJsonArray("tel")) {
                JsonObject owner = ownerOfTel(b, tel.getAsString());
                if (owner != null && !owner.get("id").getAsString().equals(selfId)) {
                    return refuse(400, "电话号码" + tel.getAsString() + "已存在");
                }
            }
        }
        String name = text(body, "name");
        if (!name.isEmpty()) {
            for (JsonElement e : b.collection("customers")) {
                JsonObject c = e.getAsJsonObject();
                if (name.equals(text(c, "name")) && !c.get("id").getAsString().equals(selfId)) {
                    return refuse(400, "客户名称已存在");
                }
            }
        }
        return null;
    }

    private static JsonObject ownerOfTel(StubBackend b, String tel) {
        for (JsonElement e : b.collection("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("tel") && c.get("tel").isJsonArray()) {
                for (JsonElement t : c.getAsJsonArray("tel")) {
                    if (t.getAsString().equals(tel)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A business record from a multipart body: its JSON part (any part that parses as a JSON
     * object) and the names of the file parts.
     */
    private static JsonObject business(StubBackend b, Request r) {
        String contentType = r.header("Content-Type");
        if (contentType == null || !contentType.contains("multipart")) {
            return r.json();
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        JsonObject record = new JsonObject();
        JsonArray files = new JsonArray();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = new String(part.substring(split + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
            String partName = name.find() ? name.group(1) : "";
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                // a file part is named after the attachment field's id: kept as an attachment of it
                JsonObject attach = new JsonObject();
                attach.addProperty("fileName", file.group(1));
                attach.addProperty("key", "file-" + b.nextId());
                attach.addProperty("size", part.length() - split - 4 - 2);
                attach.addProperty("field", partName);
                files.add(attach);
                continue;
            }
            try {
                JsonElement json = JsonParser.parseString(content);
                if (json.isJsonObject()) {
                    merge(record, json.getAsJsonObject());
                    continue;
                }
            } catch (Exception ignored) {
                // not JSON: a plain field
            }
            record.addProperty(partName, content);
        }
        // the attachment field's value answers back its attachments (AttachInfo list as JSON text)
        if (record.has("customize") && record.get("customize").isJsonArray()) {
            for (JsonElement e : record.getAsJsonArray("customize")) {
                JsonObject field = e.getAsJsonObject();
                JsonArray attachs = new JsonArray();
                String value = field.has("value") && !field.get("value").isJsonNull() ? field.get("value").getAsString() : "";
                for (JsonElement f : files) {
                    if (f.getAsJsonObject().get("field").getAsString().equals(text(field, "id"))) {
                        if (attachs.size() == 0 && value.startsWith("[")) {
                            attachs = JsonParser.parseString(value).getAsJsonArray();
                        }
                        JsonObject attach = new JsonObject();
                        attach.add("fileName", f.getAsJsonObject().get("fileName"));
                        attach.add("key", f.getAsJsonObject().get("key"));
                        attachs.add(attach);
                    }
                }
                if (attachs.size() > 0) {
                    field.addProperty("value", attachs.toString());
                }
            }
        }
        record.add("files", files);
        return record;
    }

    private static String format(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonArray()) {
            StringBuilder joined = new StringBuilder();
            for (JsonElement e : value.getAsJsonArray()) {
                joined.append(joined.length() > 0 ? "," : "").append(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
            return joined.toString();
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
