/*
 * Typed HTTP result wrapping a Data object, whose taskPropertyModels list getTasks unwraps.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;

import java.util.ArrayList;

public class CallTaskBeanResponse extends HttpCommonResult<CallTaskBeanResponse.Data> {
    /**
     * Returns null when the result has no payload, and also when the payload's list is null.
     */
    public ArrayList<CallTaskBean> getTasks() {
        ArrayList<CallTaskBean> callTaskBeans = null;
        if (getResult() != null) {
            callTaskBeans = getResult().taskPropertyModels;
        }
        return callTaskBeans;
    }

    public class Data {
        public ArrayList<CallTaskBean> taskPropertyModels;
    }
}
