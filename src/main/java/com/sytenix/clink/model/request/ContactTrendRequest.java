/*
 * Builds a paged JSON query for one customer's contact records within one of four consecutive
 * three-month windows, counted back from a reference time. The constructor fixes the window
 * through initTime. getRequestBody then sends the window in seconds, together with the page offset
 * and a fixed page size.
 */
package com.sytenix.clink.model.request;

import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink2.base.model.request.IBaseRequest;

import java.util.Calendar;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactTrendRequest implements IBaseRequest {

    /**
     * Page size, sent as limit; offset is the caller's paging position.
     */
    public static final int OFFSET = 20;
    private ContactTrendPresenter.ContactTrendTime contactTrendTime;
    private int offset;
    private int customerId;
    private long currentTime;
    private long startTime;
    private long endTime;

    public ContactTrendRequest(ContactTrendPresenter.ContactTrendTime contactTrendTime, int offset, int customerId, long currentTime){
        this.contactTrendTime = contactTrendTime;
        this.offset = offset;
        this.customerId = customerId;
        this.currentTime = currentTime;
        initTime();
    }

    /**
     * Each window starts 3, 6, 9 or 12 months before currentTime. With reference time T,
     * firstThreeMonth spans T minus 3 months up to T. secondThreeMonth spans T minus 6 months up
     * to T minus 3 months minus one second, so the windows abut without sharing the boundary
     * second. Any other value leaves both times at 0.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        switch (contactTrendTime) {
            case firstThreeMonth:
                endTime = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, -3);
                startTime = calendar.getTimeInMillis();
                break;
            case secondThreeMonth:
                calendar.add(Calendar.MONTH, -6);
                startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 3);
                calendar.add(Calendar.SECOND, -1);
                endTime = calendar.getTimeInMillis();
                break;
            case thirdThreeMonth:
                calendar.add(Calendar.MONTH, -9);
                startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 3);
                calendar.add(Calendar.SECOND, -1);
                endTime = calendar.getTimeInMillis();
                break;
            case fourthThreeMonth:
                calendar.add(Calendar.MONTH, -12);
                startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 3);
                calendar.add(Calendar.SECOND, -1);
                endTime = calendar.getTimeInMillis();
                break;
            default:
                break;
        }
    }


    @Override
    public RequestBody getRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", customerId);
            jsonObject.put("offset", offset);
            jsonObject.put("limit", OFFSET);
            // Times are sent as whole seconds: 1700000000999 ms becomes 1700000000 by integer
            // division.
            jsonObject.put("startTime", (startTime) / 1000);
            jsonObject.put("endTime", (endTime) / 1000);
        } catch (JSONException e) {
        }
        return RequestBody.create(JSON, jsonObject.toString());
    }
}
