/*
 * Drives a stage picker whose groups hold stage rows, and whose failure group also holds
 * failure-reason rows while a failure stage is current. The constructor picks the initial stage
 * from the normal or finish list by the customer's stage type, and for a failure also the reason.
 * Tapping a row calls setCurrentStage or setReason. Each of these updates the selection, refreshes
 * the old and new rows through reset, and reports the pair to the listener. Binding marks a row
 * selected when it equals the current stage or reason.
 */
package com.sytenix.clink.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.CustomerStageInfo;
import com.sytenix.clink.model.Stage;
import com.sytenix.clink.model.StageFailureReason;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink.model.StageType;
import com.sytenix.clink.view.adapter.vh.StageGroupViewHolder;
import com.sytenix.clink.view.adapter.vh.StageItemViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixGroupAdapter;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class StageAdapter extends SytenixGroupAdapter<String, Stage> {

    private CustomerStageInfo customerStageInfo;
    private CustomerPhaseInfo customerPhaseInfo;
    private OnStageChangedListener mOnStageChangedListener;

    /**
     * The reason is cleared whenever a non-failure StageStatus becomes current.
     */
    private Stage currentStage;
    private StageFailureReason reason;

    public StageAdapter(CustomerStageInfo customerStageInfo, CustomerPhaseInfo customerPhaseInfo, OnStageChangedListener listener) {
        this.customerStageInfo = customerStageInfo;
        this.customerPhaseInfo = customerPhaseInfo;
        StageType stageType = customerStageInfo.getStageType();
        // NORMAL and DEFAULT look the phase id up in the normal list, while SUCCESS and FAILURE
        // use the finish list.
        switch (stageType) {
            case NORMAL:
            case DEFAULT: {
                setCurrentStage(findStage(customerStageInfo.getPhaseId(), customerPhaseInfo.getNormalList()));
                break;
            }
            case SUCCESS: {
                setCurrentStage(findStage(customerStageInfo.getPhaseId(), customerPhaseInfo.getFinishList()));
                break;
            }
            case FAILURE: {
                setCurrentStage(findStage(customerStageInfo.getPhaseId(), customerPhaseInfo.getFinishList()));
                // By now setCurrentStage has already inserted the reason rows for the failure
                // stage.
                setReason(findStageFailureReason(customerStageInfo.getPhaseReasonId(), customerPhaseInfo.getCustomerPhaseReasonList()));
                break;
            }
        }

        // The listener is assigned only after the initial selection, so the constructor's calls to
        // setCurrentStage and setReason notify nobody.
        mOnStageChangedListener = listener;
    }

    /**
     * Linear search by id that returns null for a null or empty list, a null id, or no match.
     */
    private StageFailureReason findStageFailureReason(Integer id, ArrayList<StageFailureReason> list) {
        if (list != null && list.size() != 0 && id != null) {
            for (StageFailureReason reason : list) {
                if (reason.getId() == id.intValue()) {
                    return reason;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup over StageStatus entries, each treated as a Stage.
     */
    private Stage findStage(Integer id, ArrayList<StageStatus> list) {
        if (list != null && list.size() != 0 && id != null) {
            for (Stage stage : list) {
                if (stage.getId() == id.intValue()) {
                    return stage;
                }
            }
        }
        return null;
    }

    private void setCurrentStage(Stage stage) {
        Stage beforeStage=this.currentStage;
        this.currentStage = stage;
        // Both the new and the previous stage rows are refreshed, so the old highlight clears and
        // the new one appears.
        reset(stage);
        reset(beforeStage);
        // Only a StageStatus changes the reason rows. A failure type inserts them, and any other
        // type removes them and clears the reason. Clearing calls the listener too, so one change
        // can notify it twice.
        if(stage instanceof StageStatus){
            if(((StageStatus)stage).getStageType()==StageType.FAILURE){
                addFailureReason();
            }else{
                removeFailureReason();
                setReason(null);
            }
        }
        if (mOnStageChangedListener != null) {
            mOnStageChangedListener.onChanged(stage, reason);
        }
    }

    private void removeFailureReason() {
        GroupBean<String, Stage> failureGroup = findFailureGroup();
        if (failureGroup == null) {
            return;
        }
        // Reason rows are removed only when the failure group holds at least one.
        boolean has = false;
        if (failureGroup.getChild() != null) {
            for (Stage stage : failureGroup.getChild()) {
                if (stage instanceof StageFailureReason) {
                    has = true;
                    break;
                }
            }
        }
        if (has) {
            for (StageFailureReason stageFailureReason : customerPhaseInfo.getCustomerPhaseReasonList()) {
                // Each reason in the customer's list is removed by equality, and updateGroups then
                // recomputes the flat positions.
                failureGroup.getChild().remove(stageFailureReason);
            }
            updateGroups(getGroupBeans());
        }
    }

    private void addFailureReason() {
        GroupBean<String, Stage> failureGroup = findFailureGroup();
        if (failureGroup == null) {
            return;
        }
        boolean has = false;
        if (failureGroup.getChild() != null) {
            for (Stage stage : failureGroup.getChild()) {
                if (stage instanceof StageFailureReason) {
                    has = true;
                    break;
                }
            }
        }
        // The reasons are appended only when none are present yet, so repeated failure selections
        // do not duplicate them.
        if (!has) {
            if (customerPhaseInfo.getCustomerPhaseReasonList() != null && customerPhaseInfo.getCustomerPhaseReasonList().size() > 0) {
                for (StageFailureReason stageFailureReason : customerPhaseInfo.getCustomerPhaseReasonList()) {
                    failureGroup.getChild().add(stageFailureReason);
                }
            }
            // updateGroups runs even when the reason list is empty.
            updateGroups(getGroupBeans());
        }
    }

    public Stage getCurrentStage() {
        return currentStage;
    }

    /**
     * Returns the first group that has a child StageStatus of type FAILURE, or null when there are
     * no groups or none qualifies.
     */
    private GroupBean<String, Stage> findFailureGroup() {
        List<GroupBean<String, Stage>> groupBeans = getGroupBeans();
        if (groupBeans != null && groupBeans.size() > 0) {
            for (GroupBean<String, Stage> item : groupBeans) {
                if (item.getChild() != null) {
                    for (Stage stage : item.getChild()) {
                        if (stage instanceof StageStatus && ((StageStatus) stage).getStageType() == StageType.FAILURE) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void setReason(StageFailureReason reason) {
        StageFailureReason beforeReason=this.reason;
        this.reason = reason;
        // The new and old reason rows are refreshed just as setCurrentStage refreshes stages, and
        // the listener gets the unchanged current stage.
        reset(reason);
        reset(beforeReason);
        if (mOnStageChangedListener != null) {
            mOnStageChangedListener.onChanged(this.currentStage, reason);
        }
    }

    public StageFailureReason getReason() {
        return reason;
    }

    @Override
    public BaseGroupViewHolder<String, Stage> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.dlg_edit_stage_group) {
            return new StageGroupViewHolder(view);
        } else {
            // A StageStatus tap changes the stage; any other Stage is cast and taken as a failure
            // reason.
            return new StageItemViewHolder(view, stage -> {
                if (stage instanceof StageStatus) {
                    setCurrentStage(stage);
                } else {
                    setReason((StageFailureReason) stage);
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(BaseGroupViewHolder<String, Stage> holder, int position) {
        if (holder instanceof StageGroupViewHolder) {
            holder.update(getGroup(position), null);
        } else if (holder instanceof StageItemViewHolder) {
            Stage stage = getChild(position);
            boolean selected = false;
            // Stage rows are compared with currentStage and reason rows with reason, so each kind
            // keeps its own highlight.
            if (stage instanceof StageStatus) {
                selected = java.util.Objects.equals(stage, this.currentStage);
            } else {
                selected = java.util.Objects.equals(stage, this.reason);
            }
            ((StageItemViewHolder) holder).update(getGroup(position), getChild(position), selected);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isGroup(position)) {
            return R.layout.dlg_edit_stage_group;
        }
        // Child rows choose the default layout for a StageStatus and the reason layout otherwise,
        // but both kinds get a StageItemViewHolder.
        return ((Stage)getChild(position)) instanceof StageStatus ? R.layout.dlg_edit_stage_default : R.layout.dlg_edit_stage_reason;
    }


    public interface OnStageChangedListener {
        void onChanged(@NonNull Stage currentStage, @Nullable StageFailureReason reason);
    }

    // Refreshes the flat adapter position (groups plus their children) that holds the given stage.
    public void reset(Stage stage){
        if(stage==null|| getGroupBeans()==null)return;
        ArrayList<GroupBean<String, Stage>> gp=getGroupBeans();
        if(gp!=null&&gp.size()>0){
            int index=-1;
            int lastIndex=-1;
            // Each group takes one flat slot before its children. For groups of two and three
            // children, the second child of group two is at 0 group, 1 and 2 children, 3 group, 4
            // and 5 children, so index 5 is refreshed.
            for(GroupBean<String, Stage> item:gp){
                index++;
                if(item.getChild()!=null&&item.getChild().size()>0){
                    for (int k=0;k<item.getChild().size();k++){
                        index++;
                        // The match is by reference, and the search stops at the first hit.
                        if(stage==item.getChild().get(k)){
                            notifyItemChanged(index);
                            lastIndex=index;
                            break;
                        }
                    }
                }
                if(lastIndex>-1){
                    break;
                }
            }
        }
    }
}
