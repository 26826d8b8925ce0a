/*
 * Sends a customer's id, new phase id and optional phase reason id as a JSON body.
 */
package com.sytenix.clink.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustomerPhaseRequest implements IBaseRequest {
    private int customerId;
    private int phaseId;
    private Integer phaseReasonId;

    public UpdateCustomerPhaseRequest(int customerId, int phaseId, Integer phaseReasonId) {
        this.customerId = customerId;
        this.phaseId = phaseId;
        this.phaseReasonId = phaseReasonId;
    }

    @Override
    public RequestBody getRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", customerId);
            jsonObject.put("phaseId", phaseId);
            // org.json removes the key when the value is null, so a null phaseReasonId leaves the
            // field out of the body instead of sending null.
            jsonObject.put("phaseReasonId", phaseReasonId);
        } catch (JSONException e) {
        }
        return RequestBody.create(JSON, jsonObject.toString());
    }
}
