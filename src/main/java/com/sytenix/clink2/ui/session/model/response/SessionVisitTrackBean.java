/*
 * Bean for one visit track entry: a title, a url and a visit time.
 */
package com.sytenix.clink2.ui.session.model.response;

/**
 * VisitTrack
 */

public class SessionVisitTrackBean {

    /**
     * title and url read back as "" when null. visitTime is a primitive and reads 0 when unset.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(int visitTime) {
        this.visitTime = visitTime;
    }

    private String title;
    private String url;
    private int visitTime;
}
