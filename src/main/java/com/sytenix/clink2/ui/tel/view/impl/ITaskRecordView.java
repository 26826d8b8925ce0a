/*
 * Callbacks for a task-record view: an existing record with its task info, notices for all forms
 * and all tasks, and a wrapped record result.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;
import com.sytenix.clink2.ui.tel.bean.TaskRecordBean;

public interface ITaskRecordView extends BaseView {
    void taskExisted(TaskRecordBean task, TaskInfo taskInfo);

    void allTaskForms();

    void allTasks();

    void onResult(DataTemplate<TaskRecordBean> dataTemplate);
}
