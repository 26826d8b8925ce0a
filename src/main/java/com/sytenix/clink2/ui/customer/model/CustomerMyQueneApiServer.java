/*
 * Declares a Retrofit GET with no parameters that returns a list of WorkOrderQueueResult wrapped
 * in HttpCommonResult; CustomerModel.getMyQueue passes the reply through unmapped.
 */
package com.sytenix.clink2.ui.customer.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface CustomerMyQueneApiServer {

  @GET("/api/crm/queue/by_cno")
  Observable<HttpCommonResult<List<WorkOrderQueueResult>>> getMyQueue();

}
