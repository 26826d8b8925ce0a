/*
 * Pairs each result constant with a numeric code and a Chinese message, grouped by range: 200
 * success, 4000 network, 5000 parameters, 6000–6004 authentication, 7001–7002 login.
 */
package com.sytenix.janussdk.enums;

public enum ResultCode {
    SUCCESS(200,"操作成功"),

    /**
     * 网络异常 code：4000
     */
    NET_ERROR(4000, "网络异常"),

    /**
     * 参数错误
     */
    PARAMS_VERIFICATION_ERROR(5000, "参数验证失败"),

    AUTHENTICATE_ERROR(6000, "鉴权失败"),

    AUTHENTICATE_NO_EXTENSION_ERROR(6001, "没有分配分机号"),

    AUTHENTICATE_GET_VOICE_VERIFICATION_ERROR(6002, "请求语音发送失败"),

    AUTHENTICATE_NEED_VOICE_VERIFICATION(6003, "请输入语音验证码"),

    AUTHENTICATE_VOICE_VERIFICATION(6004, "语音验证失败"),

    LOGIN_ERROR(7001,"登录失败"),

    LOGIN_EXIT_ERROR(7002, "退出登录失败"),


    ;

    private int code;

    private String msg;


    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each enum constant is one shared instance, so a new code set here is seen by every user of
     * that constant for the rest of the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
