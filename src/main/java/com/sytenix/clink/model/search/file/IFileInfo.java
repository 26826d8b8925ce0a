/*
 * Two-way JSON conversion shared by every entry in a FileValue list.
 */
package com.sytenix.clink.model.search.file;

import org.json.JSONObject;

public interface IFileInfo {

    JSONObject toJson();

    void fromJson(JSONObject jsonObject);
}
