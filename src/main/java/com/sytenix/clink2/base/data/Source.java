/*
 * Source channels as constants, each with a numeric code, a contact type and a display label. The
 * three static lookups scan values() in declaration order and return the first match, or null when
 * nothing matches. Codes are unique across constants. Contact types are unique except for -1.
 */
package com.sytenix.clink2.base.data;

/**
 * @description 来源
 */
public enum Source {
    /**
     * Contact type -1 marks a source with no contact-type mapping. The constants call, hand, email
     * and url all share it, so -1 cannot identify any one of them.
     */
    call(0, -1, "呼叫中心"),
    online(1, 2, "在线咨询"),
    wexin(2, 1, "微信"),
    hand(3, -1, "人工添加"),
    weixinMini(4, 4, "微信小程序"),
    webo(5, 5, "微博"),
    email(6, -1, "电子邮件"),
    app(7, 3, "APP员工端"),
    wexinQ(8, 6, "企业微信"),
    JD(10, 10, "第三方接入"),
    url(30, -1, "接口"),
    wx(19, 19, "微信客服"),
    wxSingle(9, 9, "微信客服(独立版)"),
    xwService(21, 21, "企微客服"),
    feishu(23, 23, "飞书"),
    agentAssistant(24, 24, "座席助手"),
    wechatAssistant(25, 25, "企微助手"),
    douyinCom(31, 31, "抖音企业号");

    public int code;
    public int contactType;
    public String text;

    Source(int code, int contactType, String text) {
        this.code = code;
        this.contactType = contactType;
        this.text = text;
    }

    public static Source getByContactType(int contactType) {
        // Rejecting -1 up front keeps the scan from returning call, the first constant declared
        // with -1, when the caller meant any of the four unmapped sources.
        if (contactType == -1) {
            return null;
        }
        for (Source source : Source.values()) {
            if (source.contactType == contactType) {
                return source;
            }
        }
        return null;
    }

    public static Source getByCode(int code) {
        for (Source source : Source.values()) {
            if (source.code == code) {
                return source;
            }
        }
        return null;
    }

    public static Source getByText(String text) {
        for (Source source : Source.values()) {
            // equals is called on the constant's text, so a null argument matches nothing and the
            // method returns null instead of throwing.
            if (source.text.equals(text)) {
                return source;
            }
        }
        return null;
    }


}
