package com.sytenix.clink2.list.sub;

import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;

/**
 * One child field of a customer-form sub-form group, as listed under its group name in
 * FormFieldResult.getChildrenFormGroupFields(). It wraps the child's field definition.
 */
public class FormSubField {

    private FormFieldResult formFieldResult;

    public FormFieldResult getFormFieldResult() {
        return formFieldResult;
    }
}
