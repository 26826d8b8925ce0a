/*
 * Retrofit declaration that loads the form for a workflow, sending the workflow id as the
 * workflowId query parameter.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderFormResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WorkOrderFormApiServer {
    @GET("/api/form")
    Observable<HttpCommonResult<WorkOrderFormResult>> getFrom(@Query("workflowId") int workflowId);
}
