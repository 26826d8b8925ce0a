/*
 * Holds one process-wide set of customer-list filters. Six time ranges live under string keys in
 * the base class's store. Phase, failure reason, creator and modifier agents and promotion info
 * live in plain fields. Callers reach the object through getInstance, set filters from pickers and
 * read them back when building a query. Most setters raise the inherited changed flag, so a reader
 * can tell that filters moved; the time-range setters raise it only when the start or end really
 * differs. clear and getHasValue cover the base store plus those five object filters.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.PromoteInfo;
import com.sytenix.clink.model.StageFailureReason;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink2.list.select_time.SelectTimeBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.util.search.SearchOptionsBase;

public class CustomerSearchOptions extends SearchOptionsBase {

    /**
     * Public keys for the picker entry that chose each range, readable by other classes; every
     * *SelectedIndex getter returns -1 when no index was stored.
     */
    public static final String KEY_TIME_SELECTED_INDEX = "KEY_TIME_SELECTED_INDEX";
    public static final String KEY_UPDATE_TIME_SELECTED_INDEX = "KEY_UPDATE_TIME_SELECTED_INDEX";
    public static final String KEY_RECYCLER_TIME_SELECTED_INDEX = "KEY_RECYCLER_TIME_SELECTED_INDEX";
    public static final String KEY_LAST_TIME_SELECTED_INDEX = "KEY_LAST_TIME_SELECTED_INDEX";
    public static final String KEY_ASSIGN_TIME_SELECTED_INDEX = "KEY_ASSIGN_TIME_SELECTED_INDEX";
    public static final String KEY_LAST_REPEAT_PROMOTE_TIME_SELECTED_INDEX = "KEY_LAST_REPEAT_PROMOTE_TIME_SELECTED_INDEX";

    /**
     * Private keys for range bounds: each range has one start key and one end key, paired with one
     * public index key above.
     */
    private static final String KEY_START_TIME = "KEY_START_TIME";
    private static final String KEY_END_TIME = "KEY_END_TIME";
    private static final String KEY_UPDATE_START_TIME = "KEY_UPDATE_START_TIME";
    private static final String KEY_UPDATE_END_TIME = "KEY_UPDATE_END_TIME";
    private static final String KEY_RECYCLER_START_TIME = "KEY_RECYCLER_START_TIME";
    private static final String KEY_RECYCLER_END_TIME = "KEY_RECYCLER_END_TIME";
    private static final String KEY_ASSIGN_START_TIME = "KEY_ASSIGN_START_TIME";
    private static final String KEY_ASSIGN_END_TIME = "KEY_ASSIGN_END_TIME";
    private static final String KEY_LAST_REPEAT_PROMOTE_START_TIME = "KEY_LAST_REPEAT_PROMOTE_START_TIME";
    private static final String KEY_LAST_REPEAT_PROMOTE_END_TIME = "KEY_LAST_REPEAT_PROMOTE_END_TIME";
    private static final String KEY_LAST_START_TIME = "KEY_LAST_START_TIME";
    private static final String KEY_LAST_END_TIME = "KEY_LAST_END_TIME";
    private static final String KEY_PHASE = "KEY_PHASE";
    private static final String KEY_PHASE_REASON = "KEY_PHASE_REASON";
    /**
     * Object filters kept outside the key store; clear resets all five of them to null, and
     * getHasValue counts any non-null one as an active filter.
     */
    private WorkOrderAgentResult creatorAgent;
    private WorkOrderAgentResult modifierAgent;
    private StageStatus stage;
    private StageFailureReason stageReason;
    /**
     * Unlike the filters above, customerPhaseInfo is not reset by clear and not counted by
     * getHasValue, and its setter does not raise changed.
     */
    private CustomerPhaseInfo customerPhaseInfo;
    private PromoteInfo promoteInfo;

    /**
     * The single shared instance, created lazily by getInstance and reused for the life of the
     * process.
     */
    private static CustomerSearchOptions instance;

    public boolean isAllowEditPhase() {
        return allowEditPhase;
    }

    public void setAllowEditPhase(boolean allowEditPhase) {
        this.allowEditPhase = allowEditPhase;
    }

    /**
     * Also outside clear and getHasValue, and setAllowEditPhase leaves changed untouched.
     */
    private boolean allowEditPhase = false;

    public CustomerPhaseInfo getCustomerPhaseInfo() {
        return customerPhaseInfo;
    }

    public void setCustomerPhaseInfo(CustomerPhaseInfo customerPhaseInfo) {
        this.customerPhaseInfo = customerPhaseInfo;
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists. The inner
     * test, run under the class lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static CustomerSearchOptions getInstance() {
        if (instance == null) {
            synchronized (CustomerSearchOptions.class) {
                if (instance == null) {
                    instance = new CustomerSearchOptions();
                }
            }
        }
        return instance;
    }

    /**
     * Writes only when start or end differs from what is stored. Applying 1000..2000 again when
     * 1000..2000 is stored leaves changed as it was. A bean with the same bounds but another
     * selectedIndex is not recorded either.
     */
    public void setTime(SelectTimeBean bean) {
        if (getStartTime() != bean.start || getEndTime() != bean.end) {
            putLongWithDefault(KEY_START_TIME, bean.start);
            putLongWithDefault(KEY_END_TIME, bean.end);
            put(KEY_TIME_SELECTED_INDEX, bean.selectedIndex);
            changed = true;
        }
    }

    public long getStartTime() {
        // 0 is passed as the fallback when no start has been stored; the end getter does the same.
        return getLong(KEY_START_TIME, 0);
    }

    public long getEndTime() {
        return getLong(KEY_END_TIME, 0);
    }

    public int getTimeSelectedIndex() {
        return getInt(KEY_TIME_SELECTED_INDEX, -1);
    }

    /**
     * Same compare-then-write rule as setTime, on the update-time keys.
     */
    public void setUpdateTime(SelectTimeBean bean) {
        if (getUpdateStartTime() != bean.start || getUpdateEndTime() != bean.end) {
            putLongWithDefault(KEY_UPDATE_START_TIME, bean.start);
            putLongWithDefault(KEY_UPDATE_END_TIME, bean.end);
            put(KEY_UPDATE_TIME_SELECTED_INDEX, bean.selectedIndex);
            changed = true;
        }
    }

    public long getUpdateStartTime() {
        return getLong(KEY_UPDATE_START_TIME, 0);
    }

    public long getUpdateEndTime() {
        return getLong(KEY_UPDATE_END_TIME, 0);
    }

    public int getUpdateTimeSelectedIndex() {
        return getInt(KEY_UPDATE_TIME_SELECTED_INDEX, -1);
    }

    /**
     * Same compare-then-write rule, on the assign-time keys.
     */
    public void setAssignTime(SelectTimeBean bean) {
        if (getAssignStartTime() != bean.start || getAssignEndTime() != bean.end) {
            putLongWithDefault(KEY_ASSIGN_START_TIME, bean.start);
            putLongWithDefault(KEY_ASSIGN_END_TIME, bean.end);
            put(KEY_ASSIGN_TIME_SELECTED_INDEX, bean.selectedIndex);
            changed = true;
        }
    }

    public long getAssignStartTime() {
        return getLong(KEY_ASSIGN_START_TIME, 0);
    }

    /**
     * Same compare-then-write rule, on the last-repeat-promote keys.
     */
    public void setLastRepeatPromoteTime(SelectTimeBean bean) {
        if (getLastRepeatPromoteStartTime() != bean.start || getLastRepeatPromoteEndTime() != bean.end) {
            putLongWithDefault(KEY_LAST_REPEAT_PROMOTE_START_TIME, bean.start);
            putLongWithDefault(KEY_LAST_REPEAT_PROMOTE_END_TIME, bean.end);
            put(KEY_LAST_REPEAT_PROMOTE_TIME_SELECTED_INDEX, bean.selectedIndex);
            changed = true;
        }
    }

    public long getLastRepeatPromoteStartTime() {
        return getLong(KEY_LAST_REPEAT_PROMOTE_START_TIME, 0);
    }

    public long getLastRepeatPromoteEndTime() {
        return getLong(KEY_LAST_REPEAT_PROMOTE_END_TIME, 0);
    }

    public int getLastRepeatPromoteTimeSelectedIndex() {
        return getInt(KEY_LAST_REPEAT_PROMOTE_TIME_SELECTED_INDEX, -1);
    }

    public long getAssignEndTime() {
        return getLong(KEY_ASSIGN_END_TIME, 0);
    }

    public int getAssignTimeSelectedIndex() {
        return getInt(KEY_ASSIGN_TIME_SELECTED_INDEX, -1);
    }

    /**
     * Same compare-then-write rule, on the last-time keys.
     */
    public void setLastTime(SelectTimeBean bean) {
        if (getLastStartTime() != bean.start || getLastEndTime() != bean.end) {
            putLongWithDefault(KEY_LAST_START_TIME, bean.start);
            putLongWithDefault(KEY_LAST_END_TIME, bean.end);
            put(KEY_LAST_TIME_SELECTED_INDEX, bean.selectedIndex);
            changed = true;
        }
    }

    public long getLastStartTime() {
        return getLong(KEY_LAST_START_TIME, 0);
    }

    public long getLastEndTime() {
        return getLong(KEY_LAST_END_TIME, 0);
    }

    public int getLastTimeSelectedIndex() {
        return getInt(KEY_LAST_TIME_SELECTED_INDEX, -1);
    }

    /**
     * Same compare-then-write rule, on the recycler-time keys.
     */
    public void setRecyclerTime(SelectTimeBean bean) {
        if (getRecyclerStartTime() != bean.start || getRecyclerEndTime() != bean.end) {
            putLongWithDefault(KEY_RECYCLER_START_TIME, bean.start);
            putLongWithDefault(KEY_RECYCLER_END_TIME, bean.end);
            put(KEY_RECYCLER_TIME_SELECTED_INDEX, bean.selectedIndex);
            changed = true;
        }
    }

    public long getRecyclerStartTime() {
        return getLong(KEY_RECYCLER_START_TIME, 0);
    }

    public long getRecyclerEndTime() {
        return getLong(KEY_RECYCLER_END_TIME, 0);
    }

    public int getRecyclerTimeSelectedIndex() {
        return getInt(KEY_RECYCLER_TIME_SELECTED_INDEX, -1);
    }

    /**
     * No comparison here: changed is raised even when the same stage or null is passed again.
     * setPhaseReason behaves the same way.
     */
    public void setPhase(StageStatus stage) {
        this.stage = stage;
        changed = true;
    }

    public StageStatus getPhase() {
        return stage;
    }

    public void setPhaseReason(StageFailureReason stageReason) {
        this.stageReason = stageReason;
        changed = true;
    }

    public StageFailureReason getPhaseReason() {
        return stageReason;
    }


    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private CustomerSearchOptions() {

    }

    public WorkOrderAgentResult getCreatorAgent() {
        return creatorAgent;
    }

    /**
     * changed is raised before storing and regardless of the value, so passing null also counts as
     * a change; the modifier and promote setters do the same.
     */
    public void setCreatorAgent(WorkOrderAgentResult creatorAgent) {
        changed = true;
        this.creatorAgent = creatorAgent;
    }

    public WorkOrderAgentResult getModifierAgent() {
        return modifierAgent;
    }

    public void setModifierAgent(WorkOrderAgentResult modifierAgent) {
        changed = true;
        this.modifierAgent = modifierAgent;
    }

    public PromoteInfo getPromoteInfo() {
        return promoteInfo;
    }

    public void setPromoteInfo(PromoteInfo promoteInfo) {
        changed = true;
        this.promoteInfo = promoteInfo;
    }

    @Override
    public void clear() {
        // Clears the base key store first, then nulls the five object filters. customerPhaseInfo
        // and allowEditPhase keep their values.
        super.clear();
        stage = null;
        stageReason = null;
        creatorAgent = null;
        modifierAgent = null;
        promoteInfo = null;
    }

    @Override
    public boolean getHasValue() {
        // True when the base store reports a value or any of the five object filters is set.
        return super.getHasValue() ||
                stage != null ||
                stageReason != null ||
                creatorAgent != null ||
                modifierAgent != null ||
                promoteInfo != null;
    }
}
