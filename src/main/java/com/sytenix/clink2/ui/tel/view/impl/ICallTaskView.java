/*
 * Callbacks for a screen that receives paged call-task items with a total count and the result of
 * an outbound call on one task.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;

import java.util.ArrayList;

public interface ICallTaskView extends BaseView {
    void subTasks(int total, ArrayList<CallTaskItemBean> tasks, boolean append);

    void handleOutCallResult(CallTaskItemBean task);

    /**
     * The default does nothing, so implementers override it only if they show grouped tasks.
     */
    default void tasks(ArrayList<GroupBean<CallTaskBean, CallTaskItemBean>> tasks) {
    }
}
