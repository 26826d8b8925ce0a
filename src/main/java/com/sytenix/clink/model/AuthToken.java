/*
 * Holds a signed-in user's auth token, promote URL and feature flags, and turns the int flags into
 * booleans by comparing them with 1, so any other value reads as off.
 */
package com.sytenix.clink.model;

/**
 * 用户验证信息
 */
public class AuthToken {
    /**
     * authToken:授权认证token
     * promoteUrl:推广地址
     * crmContactDynamic:客户动态，1:开启,其他:关闭
     */
    private String authToken;
    private String promoteUrl;
    private int crmContactDynamic;
    private boolean businessReadPower;
    // 1:灰度   0非灰度
    private int isGray = 0;

    public int getCrmContactDynamic() {
        return crmContactDynamic;
    }

    public void setCrmContactDynamic(int crmContactDynamic) {
        this.crmContactDynamic = crmContactDynamic;
    }

    /**
     * Only exactly 1 counts as open; 0, 2 or a negative value all read as closed.
     */
    public boolean isContactDynamicOpen(){
        return 1 == crmContactDynamic;
    }

    public int getIsGray() {
        return isGray;
    }

    public void setIsGray(int isGray) {
        this.isGray = isGray;
    }

    /**
     * isGray starts at 0, so this stays false until a setter stores exactly 1.
     */
    public boolean grayIsOpen(){
        return isGray ==1;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getPromoteUrl() {
        return promoteUrl;
    }

    public void setPromoteUrl(String promoteUrl) {
        this.promoteUrl = promoteUrl;
    }

    public boolean isBusinessReadPower() {
        return businessReadPower;
    }

    public void setBusinessReadPower(boolean businessReadPower) {
        this.businessReadPower = businessReadPower;
    }
}
