/*
 * Callbacks for a task-detail view: form field definitions together with the task's data,
 * confirmation of a successful commit, and two lists of outbound-call handling statuses.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import com.sytenix.clink.model.OutCallHandleStatus;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;

import java.util.ArrayList;

public interface ITaskInfoView extends BaseView {
    void taskInfo(ArrayList<FormFieldResult> fieldTypes, TaskInfo taskInfo);

    void commitTaskSuccess();

    void outCallHandleStatusList(ArrayList<OutCallHandleStatus> statusList, ArrayList<OutCallHandleStatus> listItemsActive);
}
