package com.sytenix.clink2.ui.session.model.response;

/**
 * One pause (busy) reason of the enterprise, from /api/enterprise_pause.
 */
public class EnterprisePauseBean {
    private String pauseDescription;

    public String getPauseDescription() {
        return pauseDescription;
    }

    public void setPauseDescription(String pauseDescription) {
        this.pauseDescription = pauseDescription;
    }
}
