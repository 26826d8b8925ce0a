/*
 * Carries an int refresh type, with REFRESH_ALL (-1) as one value a caller may pass.
 */
package com.sytenix.clink.model.event;

public class WorkOrderRefreshEvent {
    public static final int REFRESH_ALL = -1;
    private int type = 1;

    public WorkOrderRefreshEvent(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}
