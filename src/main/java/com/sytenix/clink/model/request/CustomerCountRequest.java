package com.sytenix.clink.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The customer count request: the same filter the customer list sends, as a JSON object. Nested
 * maps, such as the customize fields, become nested objects.
 */
public class CustomerCountRequest implements IBaseRequest {

    private HashMap<String, Object> params;

    public CustomerCountRequest(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public RequestBody getRequestBody() {
        JSONObject jsonObject = params == null ? new JSONObject() : new JSONObject(params);
        return RequestBody.create(JSON, jsonObject.toString());
    }
}
