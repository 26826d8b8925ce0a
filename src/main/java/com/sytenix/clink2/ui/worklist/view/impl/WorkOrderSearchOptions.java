/*
 * Holds the work-order list's search filters in one lazily created shared instance. Integer,
 * string and time filters go through the superclass's keyed get and put helpers under the KEY_
 * constants, while the workflow, queue and agent selections and the tag colour live in plain
 * fields. The three selection setters raise the inherited changed flag only when the selection's
 * identity by id differs. clear and hasValues combine the keyed store with those fields.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.util.search.SearchOptionsBase;

public class WorkOrderSearchOptions extends SearchOptionsBase {
    /**
     * Each key string is passed to the superclass helpers; changing one changes which stored value
     * its getter and setter reach.
     */
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    private static final String KEY_TIME_SELECTED_INDEX = "KEY_TIME_SELECTED_INDEX";
    private static final String KEY_START_TIME = "KEY_START_TIME";
    private static final String KEY_END_TIME = "KEY_END_TIME";
    private static final String KEY_ORDER_STATUS = "KEY_ORDER_STATUS";
    private static final String KEY_LEVEL = "KEY_LEVEL";
    private static final String KEY_TIMEOUT = "KEY_TIMEOUT";
    private static final String KEY_CUSTOMER_NAME = "KEY_CUSTOMER_NAME";
    private static final String KEY_CUSTOMER_PHONE = "KEY_CUSTOMER_PHONE";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_TAG = "KEY_TAG";

    /**
     * Not held in the keyed store, so clear leaves it untouched; it starts at 0 until setTagColor
     * is called.
     */
    private int tagColor;

    private static WorkOrderSearchOptions instance;

    private WorkOrderSearchOptions() {

    }

    /**
     * The outer check skips locking once the instance exists; the inner check, made while holding
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static WorkOrderSearchOptions getInstance() {
        if (instance == null) {
            synchronized (WorkOrderSearchOptions.class) {
                if (instance == null) {
                    instance = new WorkOrderSearchOptions();
                }
            }
        }
        return instance;
    }

    public int getOrderId() {
        // Passes -1 as the fallback, the same sentinel used by the other integer filters below.
        return getInt(KEY_ORDER_ID, -1);
    }

    public void setOrderId(int orderId) {
        put(KEY_ORDER_ID, orderId);
    }

    public int getTimeSelectedIndex() {
        return getInt(KEY_TIME_SELECTED_INDEX, -1);
    }

    public void setTimeSelectedIndex(int timeSelectedIndex) {
        put(KEY_TIME_SELECTED_INDEX, timeSelectedIndex);
    }

    public int getOrderStatus() {
        return getInt(KEY_ORDER_STATUS, -1);
    }

    public void setOrderStatus(int orderStatus) {
        put(KEY_ORDER_STATUS, orderStatus);
    }

    public int getLevel() {
        return getInt(KEY_LEVEL, -1);
    }

    public void setLevel(int level) {
        put(KEY_LEVEL, level);
    }

    public int getTimeout() {
        return getInt(KEY_TIMEOUT, -1);
    }

    public void setTimeout(int timeout) {
        put(KEY_TIMEOUT, timeout);
    }

    public int getTagColor() {
        // Only a stored -1 maps to the hint text colour from the application resources; any other
        // value, including the initial 0, is returned unchanged.
        if (tagColor == -1) {
            return App.getInstance().getResources().getColor(R.color.text_hint);
        }
        return tagColor;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }

    public String getCustomerName() {
        return getString(KEY_CUSTOMER_NAME);
    }

    public void setCustomerName(String customerName) {
        put(KEY_CUSTOMER_NAME, customerName);
    }

    public String getCustomerPhone() {
        return getString(KEY_CUSTOMER_PHONE);
    }

    public void setCustomerPhone(String customerPhone) {
        put(KEY_CUSTOMER_PHONE, customerPhone);
    }

    public String getTheme() {
        return getString(KEY_THEME);
    }

    public void setTheme(String theme) {
        put(KEY_THEME, theme);
    }

    public String getTag() {
        return getString(KEY_TAG);
    }

    public void setTag(String tag) {
        put(KEY_TAG, tag);
    }

    public long getStartTime() {
        // Times use 0 as the fallback rather than -1, and are written through putLongWithDefault
        // instead of put.
        return getLong(KEY_START_TIME, 0);
    }

    public void setStartTime(long startTime) {
        putLongWithDefault(KEY_START_TIME, startTime);
    }

    public long getEndTime() {
        return getLong(KEY_END_TIME, 0);
    }

    public void setEndTime(long endTime) {
        putLongWithDefault(KEY_END_TIME, endTime);
    }

    private WorkOrderWorkflowResult workflowResult;
    private WorkOrderQueueResult queueResult;
    private WorkOrderAgentResult agentResult;

    public WorkOrderWorkflowResult getWorkflowResult() {
        return workflowResult;
    }

    public void setWorkflowResult(WorkOrderWorkflowResult workflowResult) {
        // The same reference, including null replacing null, is a no-op and leaves the changed
        // flag alone.
        if (workflowResult == getWorkflowResult()) {
            return;
        }

        // Clearing, setting from null or switching to a different id marks the filters changed; a
        // new object with the same id, say id 5 replacing id 5, is stored without flagging a
        // change.
        if (workflowResult == null || getWorkflowResult() == null || workflowResult.getId() != getWorkflowResult().getId()) {
            changed = true;
        }
        this.workflowResult = workflowResult;
    }

    public WorkOrderQueueResult getQueueResult() {
        return queueResult;
    }

    public void setQueueResult(WorkOrderQueueResult queueResult) {
        if (queueResult == getQueueResult()) {
            return;
        }
        // Same identity rule as setWorkflowResult, applied to the queue selection.
        if (queueResult == null || getQueueResult() == null || queueResult.getId() != getQueueResult().getId()) {
            changed = true;
        }
        this.queueResult = queueResult;
    }

    public WorkOrderAgentResult getAgentResult() {
        return agentResult;
    }

    public void setAgentResult(WorkOrderAgentResult agentResult) {
        if (agentResult == getAgentResult()) {
            return;
        }
        if (agentResult == null || getAgentResult() == null || agentResult.getId() != getAgentResult().getId()) {
            changed = true;
        }
        this.agentResult = agentResult;
    }

    @Override
    public void clear() {
        // The superclass clears its keyed values; the three selection fields are outside that
        // store and must be nulled here. The tag colour is not reset.
        super.clear();
        this.workflowResult = null;
        this.queueResult = null;
        this.agentResult = null;
    }

    boolean hasValues() {
        // True when the superclass reports any stored value or any selection is set, so a
        // selection alone counts as an active filter.
        return super.getHasValue() || workflowResult != null || queueResult != null || agentResult != null;
    }
}
