package com.sytenix.clink.model;

/**
 * A customer stage of the phase list. type : 阶段类型（0 默认，1 普通，2 成功，3 失败）
 */
public class StageStatus extends Stage {
    private int type;

    public int getType() {
        return type;
    }

    /**
     * An unlisted type falls back to DEFAULT, as in CustomerStageInfo.getStageType.
     */
    public StageType getStageType() {
        StageType stageType = StageType.getStageTypeByType(type);
        return stageType == null ? StageType.DEFAULT : stageType;
    }
}
