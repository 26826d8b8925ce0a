/*
 * Read-only record of one step a call took through the IVR, filled by parsing.
 */
package com.sytenix.clink2.ui.tel.bean;

/**
 * One IVR node a call passed, from /api/cdr_ivr/{uniqueId}. Times are epoch seconds.
 */
public class IVRPoint {
    private String routerName;
    private String pathName;
    private String action;
    /**
     * These are seconds, so multiply by 1000 before handing them to millisecond APIs. endTime
     * minus startTime is the time spent at this node, for example 1030 - 1000 = 30 seconds.
     */
    private long startTime;
    private long endTime;
    private String pressKey;

    public String getRouterName() {
        return routerName;
    }

    public String getPathName() {
        return pathName;
    }

    public String getAction() {
        return action;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPressKey() {
        return pressKey;
    }
}
