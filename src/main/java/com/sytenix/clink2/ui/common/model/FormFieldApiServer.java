package com.sytenix.clink2.ui.common.model;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The fields a form shows; feature picks the form.
 */
public interface FormFieldApiServer {

    /**
     * Work-order form fields.
     */
    @GET(HttpConstants.FORM_FIELD)
    Observable<HttpCommonResult<List<FormFieldResult>>> getFormFieldForOrder(@Query("feature") int feature);

    /**
     * Customer (CRM) form fields.
     */
    @GET("/api/crm/form_field/display")
    Observable<HttpCommonResult<List<FormFieldResult>>> getFormFieldForCRM(@Query("feature") int feature);
}
