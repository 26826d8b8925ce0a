package com.sytenix.clink2.ui.mine.model.bean;

/**
 * The agent's settings (GET /api/settings): display name, whether calls keep reaching the agent
 * while offline, and the call-centre pause type (-1 when the call centre is on, not paused).
 */
public class SettingResult {

    private String name;
    private boolean keepCCOnline;
    private int pauseType;

    public String getName() {
        return name;
    }

    public boolean isKeepCCOnline() {
        return keepCCOnline;
    }

    public int getPauseType() {
        return pauseType;
    }
}
