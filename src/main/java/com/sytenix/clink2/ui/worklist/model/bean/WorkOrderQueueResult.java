package com.sytenix.clink2.ui.worklist.model.bean;

import android.text.TextUtils;

/**
 * A queue (staff group) as the queue lists return it: id, name and queue number (qno).
 */
public class WorkOrderQueueResult extends SearchResult {

    private String qno;

    public String getQno() {
        return qno;
    }

    /**
     * Shown as "name(qno)", or just the name without a number.
     */
    @Override
    public String getShowContent() {
        return TextUtils.isEmpty(qno) ? getName() : String.format("%s(%s)", getName(), qno);
    }
}
