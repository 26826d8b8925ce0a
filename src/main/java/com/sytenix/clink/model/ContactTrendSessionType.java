/*
 * Lists the session channels a contact can come from, each with a numeric contactType code, a
 * source key and a display label. The int valueOf lookup and the equals(Integer) overload compare
 * values by code rather than by declaration order.
 */
package com.sytenix.clink.model;

import java.util.Objects;

public enum ContactTrendSessionType {

    WEIXIN(1, "weixin", "微信"),
    WEB(2, "web", "网页"),
    AGENT(3, "agent", "座席"),
    MINIPROGRAM(4, "miniprogram", "小程序"),
    WEIBO(5, "weibo", "微博"),
    ENTERPRISE_WEIXIN(6, "enterpriseweixin", "企业微信"),
    BCP(7, "bcp", "百度营销"),
    SDK(8, "sdk", "sdk渠道"),
    WX_KF(9, "wxkf", "微信客服（独立版）"),
    /**
     * Code 19 sits out of numeric order; this does not matter, because lookups compare codes
     * rather than positions.
     */
    WX_KF_SUITE(19, "wxkf-suite", "微信客服"),
    JDAI(10, "JDAI", "第三方接入"),
    APP(11, "app", "移动访客端"),
    QWKF(12, "qwkf", "企微客服"),
    FEISHU(13, "feishu", "飞书"),
    ;

    private Integer contactType;
    private String source;
    private String desc;

    ContactTrendSessionType(Integer contactType, String source, String desc) {
        this.contactType = contactType;
        this.source = source;
        this.desc = desc;
    }

    public Integer getContactType() {
        return contactType;
    }

    public String getSource() {
        return source;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Overloads equals rather than overriding Object.equals, so it only applies when the
     * argument's static type is Integer. Objects.equals makes a null argument return false.
     */
    public boolean equals(Integer type){
        return Objects.equals(getContactType(), type);
    }


    /**
     * Overloads the generated valueOf(String). Each Integer code is unboxed for the == comparison,
     * and a code with no match, such as 0 or 14, yields null.
     */
    public static ContactTrendSessionType valueOf(int code) {
        for (ContactTrendSessionType sessionType : ContactTrendSessionType.values()) {
            if (sessionType.getContactType() == code) {
                return sessionType;
            }
        }
        return null;
    }
}
