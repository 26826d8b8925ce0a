/*
 * Retrofit declarations, returning RxJava Observables, for fetching all clients of the ticket and
 * CRM modules.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WorkOrderAgentApiServer {
    @GET("/api/ticket/client/all")
    Observable<HttpCommonResult<List<WorkOrderAgentResult>>> getAllAgentForOrder();

    @GET("/api/crm/client/all")
    Observable<HttpCommonResult<List<WorkOrderAgentResult>>> getAllAgentForCRM();

    /**
     * Uses the same path as the overload above; Retrofit leaves clientType out of the query when
     * it is null.
     */
    @GET("/api/crm/client/all")
    Observable<HttpCommonResult<List<WorkOrderAgentResult>>> getAllAgentForCRM(@Query("clientType") String clientType);
}
