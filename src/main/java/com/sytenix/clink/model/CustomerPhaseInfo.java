/*
 * Holds a customer's phase lists and the reasons for switching phase. getStageList merges the
 * normal and finish lists into a single Stage list, normal phases first.
 */
package com.sytenix.clink.model;

import java.util.ArrayList;

public class CustomerPhaseInfo {
    /**
     * normalList：普通阶段列表
     * finishList：结束阶段列表
     * rollBackPhase：回退标记（1为可以回退，其他为不能回退）
     * customerPhaseReasonList：阶段切换原因列表
     */

    private ArrayList<StageStatus> normalList;
    private ArrayList<StageStatus> finishList;
    private ArrayList<StageFailureReason> customerPhaseReasonList;

    /**
     * Only this raw int is stored; nothing here maps it to a boolean, unlike
     * CustomerStageInfo.allowRollBack.
     */
    private int rollBackPhase;

    public ArrayList<StageStatus> getNormalList() {
        return normalList;
    }

    public void setNormalList(ArrayList<StageStatus> normalList) {
        this.normalList = normalList;
    }

    public ArrayList<StageStatus> getFinishList() {
        return finishList;
    }

    public void setFinishList(ArrayList<StageStatus> finishList) {
        this.finishList = finishList;
    }

    public ArrayList<StageFailureReason> getCustomerPhaseReasonList() {
        return customerPhaseReasonList;
    }

    public void setCustomerPhaseReasonList(ArrayList<StageFailureReason> customerPhaseReasonList) {
        this.customerPhaseReasonList = customerPhaseReasonList;
    }

    public int getRollBackPhase() {
        return rollBackPhase;
    }

    public void setRollBackPhase(int rollBackPhase) {
        this.rollBackPhase = rollBackPhase;
    }

    /**
     * Builds a new list on every call, so changes to it do not reach the stored lists. Example: 3
     * normal and 2 finish entries give 5 stages in that order; if both lists are null or empty,
     * the result is an empty list, not null. Phase-switch reasons are not included.
     */
    public ArrayList<Stage> getStageList(){
        ArrayList<Stage> phaseList = new ArrayList<>();
        if (getNormalList() != null && getNormalList().size() > 0) {
            phaseList.addAll(getNormalList());
        }

        if (getFinishList() != null && getFinishList().size() > 0) {
            phaseList.addAll(getFinishList());
        }
        return phaseList;
    }
}
