/*
 * Free-text search condition: the single string value is written under its key for a system field,
 * or under fields[id] for a custom field. It is persisted to JSON by nesting it as a "content"
 * entry inside a "value" object, next to the base fields.
 */
package com.sytenix.clink.model.search;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchInputValue extends SearchValue<String> {

    private static final String CONTENT = "content";

    public SearchInputValue(String title, boolean isSystemField, String key, int id, int type, String value) {
        super(title, isSystemField, key, id, type, value);
    }

    public SearchInputValue() {
        super();
    }

    /**
     * Unlike buildQueryMap, the custom-field form uses the bare id as the name: id 5 and "abc"
     * give "5=abc". A null value prints as "null".
     */
    @Override
    public String toGetRequestSearchParams() {
        StringBuilder sb = new StringBuilder("");
        if (isSystemField) {
            sb.append(key);
            sb.append(EQUALS);
            sb.append(getValue());
        } else {
            sb.append(id);
            sb.append(EQUALS);
            sb.append(getValue());
        }
        return sb.toString();
    }

    @Override
    public void buildQueryMap(HashMap<String, Object> queryMap) {
        if (isSystemField) {
            queryMap.put(key, getValue());
        } else {
            queryMap.put(getUserDefineKey(), getValue());
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        JSONObject valueJsonObject = new JSONObject();
        try {
            valueJsonObject.put(CONTENT, getValue());
            object.put(VALUE, valueJsonObject);
        } catch (JSONException ignore) {}
        return object;
    }

    /**
     * A missing or non-object "value" entry throws JSONException here, which is swallowed and
     * leaves the value as it was; optString gives "" when content is absent.
     */
    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);
        try {
            JSONObject valueJsonObject = object.getJSONObject(VALUE);
            setValue(valueJsonObject.optString(CONTENT));
        } catch (JSONException ignore) {}
    }
}
