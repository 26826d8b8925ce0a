/*
 * Typed HTTP result whose Data payload holds task inventory items, which getTasks unwraps from
 * taskInventorySimpleModels.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;

import java.util.ArrayList;

public class CallTaskItemBeanResponse extends HttpCommonResult<CallTaskItemBeanResponse.Data> {
    /**
     * Null comes back both when there is no payload and when its list is absent, so callers must
     * check for it.
     */
    public ArrayList<CallTaskItemBean> getTasks() {
        ArrayList<CallTaskItemBean> callTaskItemBeans = null;
        if (getResult() != null) {
            callTaskItemBeans = getResult().taskInventorySimpleModels;
        }
        return callTaskItemBeans;
    }

    public class Data {
        public ArrayList<CallTaskItemBean> taskInventorySimpleModels;
    }
}
