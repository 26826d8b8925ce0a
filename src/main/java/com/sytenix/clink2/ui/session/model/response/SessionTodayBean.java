/*
 * Holds an agent status event (cno, action, event, pause description, login status) together with
 * the bridgeList of SessionTodayItemBean entries. Everything is plain get/set with no logic.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.ui.session.list.SessionTodayItemBean;

import java.util.ArrayList;

/**
 * 今日接待列表的数据结构
 */
public class SessionTodayBean {
    private String pauseDescription;

    public String getPauseDescription() {
        return pauseDescription;
    }

    public void setPauseDescription(String pauseDescription) {
        this.pauseDescription = pauseDescription;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    private String cno;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    private String action;

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * enterpriseId and loginStatus are primitive ints, so an unset value reads 0 and cannot be
     * told apart from a real 0.
     */
    private int enterpriseId;
    private String event;
    private int loginStatus;

    public ArrayList<SessionTodayItemBean> getBridgeList() {
        return bridgeList;
    }

    public void setBridgeList(ArrayList<SessionTodayItemBean> bridgeList) {
        this.bridgeList = bridgeList;
    }

    /**
     * Stays null until set, with no empty-list default, so callers must null-check before
     * iterating.
     */
    private ArrayList<SessionTodayItemBean> bridgeList;
}
