package com.sytenix.clink.model.search.file;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file still on the device, not yet uploaded, referenced by its path. FileValue writes these
 * entries under "local".
 */
public class LocalFileInfo implements IFileInfo {
    private static final String PATH = "path";

    private String path;

    public LocalFileInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PATH, path);
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /**
     * A null object leaves the path unchanged; a missing key gives an empty path.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        path = jsonObject.optString(PATH);
    }
}
