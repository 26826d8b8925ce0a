/*
 * Retrofit declarations that fetch every queue, one from the ticket path and one from the CRM
 * path, both returning a WorkOrderQueueResult list wrapped in an Observable.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface WorkOrderQueueApiServer {
    @GET("/api/queue/all")
    Observable<HttpCommonResult<List<WorkOrderQueueResult>>> getAllQueueForOder();

    @GET("/api/crm/queue/all")
    Observable<HttpCommonResult<List<WorkOrderQueueResult>>> getAllQueueForCRM();
}
