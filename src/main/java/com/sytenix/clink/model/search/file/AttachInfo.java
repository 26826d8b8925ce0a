/*
 * A remote file described by a file name, a URL and a key, which converts to and from a flat JSON
 * object with one string property per field.
 */
package com.sytenix.clink.model.search.file;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachInfo implements IFileInfo {
    private static final String FILE_NAME = "fileName";
    private static final String URL = "url";
    private static final String KEY = "key";

    private String fileName;
    private String url;
    private String key;

    public AttachInfo(String fileName, String url, String key) {
        this.fileName = fileName;
        this.url = url;
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Writes the three fields under their keys; with org.json, putting a null value removes the
     * key instead of storing it, so the output can lack entries.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FILE_NAME, fileName);
            jsonObject.put(URL, url);
            jsonObject.put(KEY, key);
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /**
     * A null object leaves the current fields untouched; otherwise each field is overwritten, and
     * a missing key yields an empty string.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        fileName = jsonObject.optString(FILE_NAME);
        url = jsonObject.optString(URL);
        key = jsonObject.optString(KEY);
    }
}
