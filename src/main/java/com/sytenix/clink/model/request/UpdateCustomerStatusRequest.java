/*
 * Sends the user's ticket status as a JSON body with a single numeric field.
 */
package com.sytenix.clink.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustomerStatusRequest implements IBaseRequest {

    private boolean isIdle = true;

    public UpdateCustomerStatusRequest(boolean isIdle) {
        this.isIdle = isIdle;
    }

    @Override
    public RequestBody getRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Idle is sent as 1, not idle as 2.
            jsonObject.put("ticketUserStatus", isIdle? 1 : 2);
        } catch (JSONException e) {
        }
        return RequestBody.create(JSON, jsonObject.toString());
    }
}
