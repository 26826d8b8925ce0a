/*
 * Prepares a work-order save body from a form JSON plus uploaded-file info grouped by field key.
 * The constructor runs handleForm at once, which edits the given JSON in place. It marks the form
 * with operationType 1 and walks the fields tree, appending each matching field's uploaded file
 * keys to its value. getRequestBody later adds all file infos, flattened, under ticketFiles and
 * sends the whole JSON. Because the rewrite happens at construction, the caller's JSONObject has
 * already changed before any body is built.
 */
package com.sytenix.clink.model.request;

import android.text.TextUtils;

import com.sytenix.clink.model.UploadFileInfo;
import com.sytenix.clink2.base.model.request.IBaseRequest;
import com.sytenix.clink2.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderSaveRequest implements IBaseRequest {

    private static final String OPERATION_TYPE = "operationType";
    private static final String FORM = "form";
    private static final String FIELDS = "fields";
    private static final String CHILDREN = "children";
    private static final String VALUE = "value";
    private static final String ID = "id";
    private static final String TICKET_FILES = "ticketFiles";
    private static final String COMMA = ",";

    /**
     * Keys are field paths as built by handleFields. A null map or empty lists leave form values
     * unchanged.
     */
    private Map<String,ArrayList<UploadFileInfo>> mapFiles = null;

    private JSONObject json = null;

    public WorkOrderSaveRequest(JSONObject json, Map<String,ArrayList<UploadFileInfo>> mapFiles){
        this.json = json;
        this.mapFiles = mapFiles;
        handleForm();
    }

    /**
     * Any failure, such as a field without an id, is swallowed here. Fields handled before the
     * failure keep their rewritten values, and later ones stay as they were.
     */
    private void handleForm(){
        try{
            if(json != null){
                if(json.has(FORM)){
                    JSONObject jsonObject = json.getJSONObject(FORM);
                    jsonObject.put(OPERATION_TYPE, 1);
                    if(jsonObject != null){
                        if(jsonObject.has(FIELDS)){
                            JSONArray jsonArray = jsonObject.getJSONArray(FIELDS);
                            handleFields(jsonArray, "");
                        }
                    }
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Walks one fields array depth-first. A field's key is the parent key plus its id: a top-level
     * field with id 5 and value "a" gets key "5", and its child with id 7 gets key "5a7".
     */
    private void handleFields(JSONArray jsonArray, String parentKey) throws JSONException{
        if(jsonArray != null && jsonArray.length() > 0){
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int id = jsonObject.getInt(ID);

                String value = "";
                if(jsonObject.has(VALUE)){
                    value = jsonObject.getString(VALUE);
                }

                JSONArray jsonArrayChild = null;
                if(jsonObject.has(CHILDREN)){
                    jsonArrayChild = jsonObject.getJSONArray(CHILDREN);
                }
                String key = parentKey + id;
                if(mapFiles != null && mapFiles.containsKey(key)){
                    ArrayList<UploadFileInfo> list = mapFiles.get(key);
                    if(list != null && list.size() > 0){
                        String vaules = buildValues(list);
                        // When the field already has a value, file keys are appended after a
                        // comma. Value "x" with files k1 and k2 becomes "x,k1,k2"; with no prior
                        // value it becomes "k1,k2".
                        if(!TextUtils.isEmpty(value)){
                            value = value + COMMA + vaules;
                        } else {
                            value = vaules;
                        }
                        jsonObject.put(VALUE, value);
                    }
                }
                if(jsonArrayChild != null && jsonArrayChild.length() > 0){
                    // The child prefix uses the value after the file keys were appended, so
                    // mapFiles must use that updated value in the keys of nested fields.
                    handleFields(jsonArrayChild, parentKey + id + value);
                }
            }
        }
    }

    /**
     * Joins each file's getKey() with commas, in list order. A null or empty list gives an empty
     * string.
     */
    private String buildValues(List<UploadFileInfo> list){
        StringBuilder builder = new StringBuilder();
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                if(i > 0) builder.append(COMMA);
                builder.append(list.get(i).getKey());
            }
        }

        return builder.toString();
    }

    @Override
    public RequestBody getRequestBody() {

        // Gathers the file infos from every map entry into one list, in the order the map yields
        // its values, so the per-field grouping is dropped.
        ArrayList<UploadFileInfo> list = new ArrayList<>();

        if(mapFiles != null && mapFiles.size() > 0){
            Collection<ArrayList<UploadFileInfo>> temp = mapFiles.values();
            for(ArrayList<UploadFileInfo> l : temp){
                if(l != null && l.size() > 0){
                    list.addAll(l);
                }
            }
        }

        // ticketFiles is added only when at least one file exists. A serialization failure is
        // printed, and the body is then sent without it.
        if(list.size() > 0){
            try {
                JSONArray jsonArray = new JSONArray(GsonUtils.beanToString(list));
                json.put(TICKET_FILES, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return RequestBody.create(JSON, json.toString());
    }
}
