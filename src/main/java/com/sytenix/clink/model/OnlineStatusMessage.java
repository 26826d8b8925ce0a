/*
 * Models an agent status message with an action string and a login status. isBusy and
 * needHandleAction derive booleans from them, and only the four declared action constants count as
 * actions to handle.
 */
package com.sytenix.clink.model;

/**
 * 发送给我们服务器的 队列消息 内容
 * 对数据进行协议解析  依据 JSON
 */

public class OnlineStatusMessage {

    public static final String LOGIN = "login";  // 登录
    public static final String PAUSE = "pause";  // 示忙
    public static final String UNPAUSE = "unpause";  // 示闲
    public static final String LEAVE = "leave";  // 签退

    private String pauseDescription;         // 示闲描述
    private String action;              // 操作类型 login话务登录 pause示忙 unpause示闲 leave话务签退
    private String enterpriseId;        // 企业ID
    private String cno;                 // 坐席工号
    /**
     * isBusy tests only for 2, so the default 0 reads as not busy.
     */
    private int loginStatus;            // 登录状态 1 = 闲 2= 忙

    public boolean isBusy() {
        return loginStatus == 2;
    }

    /**
     * Each constant is the receiver of equals, so a null action gives false instead of throwing.
     * Matching is case-sensitive, so "Pause" is not handled.
     */
    public boolean needHandleAction() {
        if (LOGIN.equals(getAction())
                || PAUSE.equals(getAction())
                || UNPAUSE.equals(getAction())
                || LEAVE.equals(getAction())) {
            return true;
        } else {
            return false;
        }
    }

    public String getPauseDescription() {
        return pauseDescription;
    }

    public void setPauseDescription(String pauseDescription) {
        this.pauseDescription = pauseDescription;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }


    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }
}
