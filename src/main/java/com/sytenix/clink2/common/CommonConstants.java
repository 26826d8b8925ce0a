/*
 * Application-wide constants: Rong app keys for each environment, the work-order uni-app id, the
 * avatar corner radius and a business id. The avatar radius is the only non-final field, so any
 * code can change it at runtime.
 */
package com.sytenix.clink2.common;

/**
 * @description 公共常量
 */
public class CommonConstants {
    // 融云关于各个环境的AppKey
    public static final String RONG_DEV_APPKEY = "YOUR_RONG_DEV_APPKEY";//开发环境
    public static final String RONG_ONLINE_APPKEY = "YOUR_RONG_ONLINE_APPKEY";//线上环境
    public static final String WORK_ORDER_UNI_APP_ID = "__UNI__53B03D7";
    /**
     * 客户消息列表头像的圆角大小
     */
    public static int DEF_USER_MSG_AVATAR_RADIUS = 6;

    /**
     * 业务ID
     */
    public static final int BUSINESS_ID = -2;
}
