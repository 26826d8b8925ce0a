/*
 * Extends the cascade node with an id so that an address entry round-trips through a JSON object
 * holding both a title key and an id key. format fills both fields from such text, and parse
 * writes both back. Matching for the cascade picker starts from the base title comparison and then
 * also demands an equal id.
 */
package com.sytenix.clink.model;

import android.text.TextUtils;

import com.sytenix.form.widget.cascade.model.CascadeData;

import org.json.JSONException;
import org.json.JSONObject;

public class SytenixAddress extends SytenixCascade {
    private static final String ID = "id";

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void format(String content) {
        // Null or empty content leaves both fields as they are, and malformed JSON is swallowed
        // before any field is set.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                setTitle(jsonObject.optString(TITLE));
                // optString yields an empty string for an absent key, so stored text without an id
                // leaves the id empty rather than null.
                setId(jsonObject.optString(ID));
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public String parse() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TITLE, getTitle());
            jsonObject.put(ID, getId());
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /**
     * Matches only when the titles match and the other object is also a SytenixAddress with the same
     * id, so a plain SytenixCascade never matches.
     */
    @Override
    public boolean isSame(CascadeData data) {
        boolean flag = super.isSame(data);
        if (flag) {
            if (data instanceof SytenixAddress) {
                flag = TextUtils.equals(getId(), ((SytenixAddress) data).getId());
            } else {
                flag = false;
            }
        }
        return flag;
    }

}
