/*
 * Numbers the kinds of stage from DEFAULT 0 to FAILURE 3, and resolves a code back to its kind.
 */
package com.sytenix.clink.model;

public enum StageType {
    DEFAULT(0),
    NORMAL(1),
    SUCCESS(2),
    FAILURE(3);

    /**
     * Package-private, which lets the lookup below read it directly.
     */
    int type;
    StageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
    /**
     * Returns null for any code outside 0 to 3; for example, 3 gives FAILURE and 4 gives null.
     */
    public static StageType getStageTypeByType(int type) {
        for (StageType stageType : StageType.values()) {
            if (stageType.type == type) {
                return stageType;
            }
        }
        return null;
    }
}
