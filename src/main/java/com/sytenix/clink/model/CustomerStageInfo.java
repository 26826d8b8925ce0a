/*
 * Describes a customer's current phase and the reason for switching to it, plus a numeric type
 * that getStageType maps to StageType. Rollback permission is a raw int read through
 * allowRollBack.
 */
package com.sytenix.clink.model;

public class CustomerStageInfo {
    
    /**
     * phaseId : 阶段ID
     * phaseName : 阶段名称
     * phaseReasonId : 切换原因ID
     * phaseReasonName : 切换原因名称
     */
    private int id;
    /**
     * Boxed, so it can be null when no phase or reason is set, unlike the primitive id.
     */
    private Integer phaseId;
    private Integer phaseReasonId;
    private String phaseName;
    private String phaseReasonName;


    private int type;
    private int rollBackPhase;

    /**
     * Only exactly 1 allows a rollback; the default 0 does not.
     */
    public boolean allowRollBack() {
        return rollBackPhase == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Integer phaseId) {
        this.phaseId = phaseId;
    }

    public Integer getPhaseReasonId() {
        return phaseReasonId;
    }

    public void setPhaseReasonId(Integer phaseReasonId) {
        this.phaseReasonId = phaseReasonId;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public String getPhaseReasonName() {
        return phaseReasonName;
    }

    public void setPhaseReasonName(String phaseReasonName) {
        this.phaseReasonName = phaseReasonName;
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike StageType.getStageTypeByType, this never returns null: type 2 gives SUCCESS, while an
     * unknown value such as 7 stays DEFAULT. Type 0 also gives DEFAULT, because DEFAULT's own code
     * is 0.
     */
    public StageType getStageType(){
        StageType stageType = StageType.DEFAULT;

        for (StageType iStageType : StageType.values()) {
            if (type == iStageType.getType()) {
                stageType = iStageType;
                break;
            }
        }
        return stageType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRollBackPhase() {
        return rollBackPhase;
    }

    public void setRollBackPhase(int rollBackPhase) {
        this.rollBackPhase = rollBackPhase;
    }
}
