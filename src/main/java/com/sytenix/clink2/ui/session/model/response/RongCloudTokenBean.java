package com.sytenix.clink2.ui.session.model.response;

/**
 * The IM token of the logged-in agent, from /api/token.
 */
public class RongCloudTokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
