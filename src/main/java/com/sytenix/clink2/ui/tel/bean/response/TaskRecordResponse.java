/*
 * Typed HTTP result carrying one page of task records. getTaskRecords and hasMore read that page
 * and fall back to null and false when the payload is missing.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.SytenixPageInfo;
import com.sytenix.clink2.ui.tel.bean.TaskRecordBean;

import java.util.ArrayList;

public class TaskRecordResponse extends HttpCommonResult<SytenixPageInfo<TaskRecordBean>> {
    public ArrayList<TaskRecordBean> getTaskRecords() {
        ArrayList<TaskRecordBean> taskRecordBeans = null;
        if (getResult() != null) {
            taskRecordBeans = getResult().getData();
        }
        return taskRecordBeans;
    }

    /**
     * A missing payload reports no further pages, so paging stops instead of failing.
     */
    public boolean hasMore() {
        boolean hasMore = false;
        if (getResult() != null) {
            hasMore = getResult().hasMore();
        }
        return hasMore;
    }
}
