/*
 * Callbacks for customer scan screens: queue list, completion with or without a code and message,
 * and phone-number check results that default to no-ops.
 */
package com.sytenix.clink2.ui.customer.view;

import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.ArrayList;
import java.util.List;

public interface CustomerScanHandle extends CustomerHandle{
    default void finishedCheckTels(){}

    default void closeLoading(){}

    void onQueue(List<WorkOrderQueueResult> result);

    void onComplete();

    void onComplete(int ret,String error);

    /**
     * The finished flag is dropped by default and the list is passed to the one-argument onData.
     */
    default void onData(List<? extends BaseBean> list,boolean finished){
        onData(list);
    }

    default void repeatTels(ArrayList<String> tels){

    }
    default void telsError(List<String> errors){}
}
