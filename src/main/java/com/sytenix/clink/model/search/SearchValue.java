/*
 * Base for one search condition: it stores the field's type, id, title, key, system-field flag and
 * typed value. Subclasses override buildQueryMap and toGetRequestSearchParams to turn the value
 * into request parameters, while the base versions add nothing. toJson and fromJson round-trip
 * only the descriptive fields; subclasses add the value themselves under VALUE.
 */
package com.sytenix.clink.model.search;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchValue<T> {

    public static final String EQUALS = "=";
    public static final String AND = "&";
    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String KEY = "key";
    private static final String IS_SYSTEM_FIELD = "isSystemField";
    /**
     * FIELD and FIELD_END wrap the id into the custom-field key, so id 12 becomes "fields[12]".
     */
    private static final String FIELD = "fields[";
    private static final String FIELD_END = "]";
    protected static final String VALUE = "value";

    private int type;
    protected int id;
    protected String title;
    protected String key;
    protected boolean isSystemField = false;
    private T value;

    /**
     * Leaves all fields at their defaults (0, null, false); fromJson or the setters must fill
     * them.
     */
    public SearchValue() {}

    public SearchValue(String title, boolean isSystemField, String key, int id, int type, T value) {
        this.isSystemField = isSystemField;
        this.key = key;
        this.id = id;
        this.type = type;
        this.value = value;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    protected String getUserDefineKey() {
        return FIELD + id + FIELD_END;
    }

    public String getKey() {
        return key;
    }

    public boolean isSystemField() {
        return isSystemField;
    }

    /**
     * A JSONException from put is swallowed, so the object may come back partly filled. A null
     * title or key ends up with no entry, since JSONObject.put with null removes the key.
     */
    public JSONObject toJson() {
        JSONObject valueJsonObject = new JSONObject();
        try {
            valueJsonObject.put(TYPE, type);
            valueJsonObject.put(ID, id);
            valueJsonObject.put(TITLE, title);
            valueJsonObject.put(KEY, key);
            valueJsonObject.put(IS_SYSTEM_FIELD, isSystemField);
        } catch (JSONException ignore) {}
        return valueJsonObject;
    }

    /**
     * Missing entries fall back to 0, "" or false rather than throwing; the value is not read
     * here.
     */
    public void fromJson(JSONObject object) {
        type = object.optInt(TYPE);
        id = object.optInt(ID);
        title = object.optString(TITLE);
        key = object.optString(KEY);
        isSystemField = object.optBoolean(IS_SYSTEM_FIELD);
    }

    public void buildQueryMap(HashMap<String, Object> queryMap) {}

    public String toGetRequestSearchParams() {
        return "";
    }
}
