package com.sytenix.clink2.ui.worklist.model.bean;

import android.text.TextUtils;

/**
 * An agent (staff member) as the agent lists return it: id, name and agent number (cno).
 */
public class WorkOrderAgentResult extends SearchResult {

    private String cno;

    public String getCno() {
        return cno;
    }

    /**
     * Shown as "name(cno)", or just the name without a number.
     */
    @Override
    public String getShowContent() {
        return TextUtils.isEmpty(cno) ? getName() : String.format("%s(%s)", getName(), cno);
    }

    /**
     * Matches the name or the agent number, ignoring case.
     */
    @Override
    public boolean filterKeywords(String key) {
        return super.filterKeywords(key)
                || (cno != null && cno.toLowerCase().contains(key.toLowerCase()));
    }
}
