/*
 * A search field whose value is a mixed list of local files and remote attachments. The add
 * methods create the list on first use and append to it. The two filter methods split the list by
 * concrete type, and toJson and fromJson use that split to store locals and remotes as separate
 * arrays inside one nested value object. fromJson appends to whatever list is already held, so
 * reading the same JSON twice doubles the entries.
 */
package com.sytenix.clink.model.search.file;

import com.sytenix.clink.model.search.SearchValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileValue extends SearchValue<ArrayList<IFileInfo>> {
    /**
     * Keys of the two arrays inside the nested value object: local entries go under one and
     * attachments under the other.
     */
    private static final String LOCAL = "local";
    private static final String REMOTE = "remote";

    public FileValue(String fieldName, boolean required, String placeHolder, int minFiles, int maxFiles, ArrayList<IFileInfo> value) {
        super(fieldName, required, placeHolder, minFiles, maxFiles, value);
    }

    public FileValue() {
        super();
    }

    /**
     * Builds a fresh list on each call holding only the AttachInfo entries, in list order. Other
     * entry types are skipped, and the result is empty, never null, when there is no value.
     */
    public ArrayList<AttachInfo> getRemoteFileList() {
        ArrayList<AttachInfo> filesList = new ArrayList<>();
        if (getValue() == null || getValue().size() <= 0) {
            return filesList;
        }
        for (IFileInfo fileInfo : getValue()) {
            if (fileInfo instanceof AttachInfo) {
                filesList.add((AttachInfo) fileInfo);
            }
        }
        return filesList;
    }

    public ArrayList<LocalFileInfo> getLocalFileList() {
        ArrayList<LocalFileInfo> filesList = new ArrayList<>();
        if (getValue() == null || getValue().size() <= 0) {
            return filesList;
        }
        for (IFileInfo fileInfo : getValue()) {
            if (fileInfo instanceof LocalFileInfo) {
                filesList.add((LocalFileInfo) fileInfo);
            }
        }
        return filesList;
    }

    /**
     * Both checks build a filtered list just to test its size, so each one costs a full pass over
     * the value.
     */
    public boolean hasLocalFiles() {
        return getLocalFileList().size() > 0;
    }

    public boolean hasRemoteFiles() {
        return getRemoteFileList().size() > 0;
    }

    public boolean hasFiles() {
        return getValue() != null && getValue().size() > 0;
    }

    public void addFile(String filePath) {
        addFile(new LocalFileInfo(filePath));
    }

    /**
     * Creates an empty list when none is set yet, so callers can add before any value exists.
     */
    public void addFile(LocalFileInfo fileInfo) {
        if (getValue() == null) {
            setValue(new ArrayList<>());
        }
        getValue().add(fileInfo);
    }

    public void addFile(AttachInfo attachInfo) {
        if (getValue() == null) {
            setValue(new ArrayList<>());
        }
        getValue().add(attachInfo);
    }

    /**
     * Result shape: the superclass JSON with value set to an object holding a local array and a
     * remote array. An array key appears only when that kind has entries, and with no files value
     * is an empty object. Example: one path and two attachments give local with one element and
     * remote with two.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        JSONObject value = new JSONObject();
        if (hasFiles()) {
            if (hasLocalFiles()) {
                JSONArray localValue = new JSONArray();
                ArrayList<LocalFileInfo> list = getLocalFileList();
                for (LocalFileInfo fileInfo : list) {
                    localValue.put(fileInfo.toJson());
                }
                try {
                    value.put(LOCAL, localValue);
                } catch (JSONException e) {
                }
            }
            if (hasRemoteFiles()) {
                JSONArray remoteValue = new JSONArray();
                ArrayList<AttachInfo> list = getRemoteFileList();
                for (AttachInfo attachInfo : list) {
                    remoteValue.put(attachInfo.toJson());
                }
                try {
                    value.put(REMOTE, remoteValue);
                } catch (JSONException e) {
                }
            }
        }
        try {
            object.put("value", value);
        } catch (JSONException e) {
        }
        return object;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        JSONObject value = jsonObject.optJSONObject("value");
        if (value.has(LOCAL)) {
            JSONArray local = value.optJSONArray(LOCAL);
            if (local != null && local.length() > 0) {
                for (int i = 0; i < local.length(); i++) {
                    // The blank path only satisfies the constructor; fromJson then fills the
                    // entry, which is appended even when the array element is not an object.
                    LocalFileInfo fileInfo = new LocalFileInfo("");
                    fileInfo.fromJson(local.optJSONObject(i));
                    addFile(fileInfo);
                }
            }
        }

        if (value.has(REMOTE)) {
            JSONArray remote = value.optJSONArray(REMOTE);
            if (remote != null && remote.length() > 0) {
                for (int i = 0; i < remote.length(); i++) {
                    AttachInfo attachInfo = new AttachInfo("", "", "");
                    attachInfo.fromJson(remote.optJSONObject(i));
                    addFile(attachInfo);
                }
            }
        }
    }
}
