/*
 * Issues the two form-field requests through the httpRequest from BaseModel. Each method builds
 * the Retrofit API for FormFieldApiServer and hands its Observable to changeThread together with a
 * FieldList. The FieldList turns the common result wrapper into the bare field list that the
 * observer receives. Work-order fields and CRM fields differ only in the endpoint called.
 */
package com.sytenix.clink2.ui.common.model;

import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;

import java.util.List;

import rx.Observer;

/**
 * Loads the field settings of the work-order and customer forms; the observer receives the field
 * list alone.
 */
public class FormFieldModel extends BaseModel {

    /**
     * feature is passed unchanged as the feature query parameter and selects which form's fields
     * come back.
     */
    public void getFormFieldForOrder(int feature, Observer<List<FormFieldResult>> observer) {
        FormFieldApiServer api = httpRequest.createAction(FormFieldApiServer.class);
        httpRequest.changeThread(api.getFormFieldForOrder(feature), observer, new FieldList());
    }

    public void getFormFieldForCRM(int feature, Observer<List<FormFieldResult>> observer) {
        FormFieldApiServer api = httpRequest.createAction(FormFieldApiServer.class);
        httpRequest.changeThread(api.getFormFieldForCRM(feature), observer, new FieldList());
    }

    /**
     * One converter serves both requests because both endpoints answer with the same wrapped list
     * of FormFieldResult.
     */
    private static class FieldList extends HttpCommonResult.GetResultData<List<FormFieldResult>, List<FormFieldResult>> {
        @Override
        public List<FormFieldResult> onGetResultData(HttpCommonResult<List<FormFieldResult>> result) {
            // Returns the wrapper's result list as it stands, without copying or filtering it.
            return result.getResult();
        }
    }
}
