/*
 * Retrofit declarations for the workflow list, filtered by the integer flowCanUse query value, and
 * for the search field configuration.
 */
package com.sytenix.clink2.ui.worklist.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The fixed searchDisplay=1 query of getSearchConfig sits in the path string itself, so that call
 * takes no arguments.
 */
public interface WorkOrderWorkflowApiServer {
    //工单类型
    @GET("/api/workflow/all")
    Observable<HttpCommonResult<List<WorkOrderWorkflowResult>>> getAllWorkflow(@Query("flowCanUse") int flowCanUse);

    //搜索范围
    @GET("/api/field/display?searchDisplay=1")
    Observable<HttpCommonResult<List<WorkOrderWorkflowResult>>> getSearchConfig();
}
