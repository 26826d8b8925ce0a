/*
 * Holds one work order task row: its name, handler name and an owned list of form beans, tagged
 * with the WORK_ORDER_TASK type name for the list adapter.
 */
package com.sytenix.clink2.list.workorder.task;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;

import java.util.ArrayList;
import java.util.List;

public class TaskItemBean extends BaseBean {

    String taskName;
    String handlerName;

    private List<BaseBean> forms = new ArrayList<>();

    public TaskItemBean() {
        super(BaseAdapter.TypeDirectory.WORK_ORDER_TASK.name());
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Copies the items into the held list, so later changes to the caller's list are not seen
     * here.
     */
    public void setForms(List<BaseBean> forms) {
        this.forms.clear();
        this.forms.addAll(forms);
    }

    public List<BaseBean> getForms() {
        return forms;
    }

    /**
     * Each form parsed from the scan-result fields is flagged isEnd.
     */
    public void setList(List<WorkOrderScanResult.FieldsBean> list) {
        this.forms.clear();
        this.forms.addAll(FormUtil.parseTaskForm(list));
        for (BaseBean bean : this.forms) {
            bean.isEnd = true;
        }
    }
}
