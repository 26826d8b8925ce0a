package com.sytenix.clink2.ui.session.model;

/**
 * An agent a session can be transferred to. qno is the queue the agent was listed under; the
 * transfer presenter stamps it after loading. bridgeSize is how many sessions the agent serves now,
 * chatLimitNum how many it may serve; loginStatus 1 is free (空闲), 2 busy, as for the own status.
 */
public class SessionAgent {
    private static final int STATUS_FREE = 1;

    private String name;
    private String cno;
    private String qno;
    private int bridgeSize;
    private int chatLimitNum;
    private int loginStatus;

    public String getName() {
        return name;
    }

    public String getCno() {
        return cno;
    }

    public String getQno() {
        return qno;
    }

    public void setQno(String qno) {
        this.qno = qno;
    }

    public int getBridgeSize() {
        return bridgeSize;
    }

    public int getChatLimitNum() {
        return chatLimitNum;
    }

    public boolean isFree() {
        return loginStatus == STATUS_FREE;
    }
}
