/*
 * Holds the relative server paths for the API calls, plus the process-wide choice of backend
 * environment. Segments in braces such as {id} are path parameters in Retrofit's {name} form,
 * filled in per call. envHost is static, mutable state: setIsPro replaces it and the environment
 * checks below read it. The four URL getters instead return fields copied once from SytenixConfig
 * when the class loads. EnvHost describes each backend with a display name, a tag and four host
 * URLs, and maps a stored name or tag back to an entry.
 */
package com.sytenix.clink2.http;

import android.text.TextUtils;

import com.sytenix.clink2.SytenixConfig;

public class HttpConstants {

    public final static String SESSION_API_LOGIN = "/api/login";  //获取token
    public final static String SESSION_CLOSE = "/api/chat/close";  // 关闭session
    public final static String SESSION_HISTORY_SESSION = "/api/chat_record";  // 历史会话列表
    public final static String SESSION_GET_CHAT_RECORD = "/api/chat_record/history";  // 客户对话数据
    public final static String SESSION_GET_MESSAGE_MEDIA_CONTENT = "/api/chat_media/file";  // 获取媒体资源
    public final static String SESSION_POST_FILE = "/api/chat_media";  // 媒体上传
    public final static String SESSION_GET_CHAT_RECORD_HISTORY = "/api/chat_record/info/{mainUniqueId}";
    // 历史会话
    //  访客轨迹详情
    public static final String SESSION_GET_VISIT_INFO = "/api/chat_record/visit_info/{mainUniqueId}";
    //  访客联系人 信息
    public static final String SESSION_VISIT_CONTACT = "/api/chat_record/talk_info/{mainUniqueId}";
    // 访客轨迹
    public static final String SESSION_VISIT_TRACK = "/api/chat_record/visit_track/{mainUniqueId}";
    public final static String SESSION_TODAY_SESSION = "/api/chat_record/today";   // 今日会话列表
    public final static String SESSION_USER_TOKEN = "/api/token";
    public final static String SESSION_CHAT_SEND = "/api/chat/send";      // 发消息
    // 消息列表
    public final static String NOTICE_MESSAGE = "/api/notice_message/list";
    public final static String NOTICE_MESSAGE_COUNT = "/api/notice_message/count";
    public final static String BATCH_UPDATE = "/api/notice_message/batch_update/read_status";
    public final static String BATCH_DELETE = "/api/notice_message/batch_delete";
    // 修改消息状态 read_status/unread_status
    public final static String READ_STATUS = "/api/notice_message/{id}/read_status";
    /**
     * HttpRequest's cookie jar compares requests with getUrlLogin() plus this path exactly. A
     * request to it carries the cookies saved from the captcha response, and the cookies in its
     * response become the session cookies kept by the CookieManager. Changing this string changes
     * which request does that hand-off.
     */
    public final static String LOGIN = "/agent/login";
    /**
     * Cookies from the response to getUrlLogin() plus this path are kept in memory by HttpRequest
     * and sent with the LOGIN request. Only cookies with a non-empty value are kept.
     */
    public final static String GET_CAPTCHA = "/security_code";
    public final static String EXIT = "/api/logout";
    public final static String TICKET = "/api/ticket";
    public final static String TICKET_DETAIL = "/api/ticket/{id}";
    /**
     * Takes two path parameters, {id} and {state}, and both are filled in per call.
     */
    public final static String TICKET_UPDATE = "/api/ticket/{id}/state/{state}";
    public final static String TICKET_AUDIT = "/api/ticket/{id}/audit";
    public final static String TICKET_CLOSE = "/api/ticket/{id}/close";
    public final static String TICKET_FINISH = "/api/ticket/{id}/finish";
    public final static String TICKET_GIVE = "/api/ticket/{id}/assign";
    public final static String TICKET_TAGS = "/api/ticket_tag";
    public final static String TICKET_TAG_UPDATE = "/api/ticket/{id}/tags";
    public final static String TICKET_LEVEL_UPDATE = "/api/ticket/{id}/level/{levelCode}";
    public final static String TICKET_FOCUS_UPDATE = "/api/ticket/{id}/focus";
    public final static String TICKET_RELATE = "/api/ticket/{id}/relate";
    public final static String WORKORDER_GET = "/api/ticket/{id}/claim";
    public final static String GET_FORM_BY_WORKFLOW = "/api/form";
    public final static String SUBMIT_COMMENT = "/api/ticket/{id}/comment";
    public final static String GET_AGENT = "/api/crm/client/all";
    public final static String FORM_FIELD = "/api/form_field/display";
    public final static String GET_WORKFLOW = "/api/workflow/all";
    public final static String TICKET_NEXT_FROM = "/api/ticket/{id}/nextForm";
    public final static String GET_QUEUE = "/api/crm/queue/all";
    public final static String GET_MY_QUEUE = "/api/crm/queue/by_cno";
    public final static String GET_ADD_NODE_CONFIG = "/api/ticket/{id}/get_add_node_config";
    public final static String ADD_NODE = "/api/ticket/{id}/add_node";
    public final static String TICKET_IDORTOPIC = "/api/ticket/idOrTopic";
    public final static String TICKET_USER_DETAIL = "/api/ticket/user/userDetail";
    public final static String CUSTOMER_LIST_NAMEORTEL = "/api/customer/nameOrTel";
    public final static String CUSTOMER_DETAIL = "/api/customer/{id}";
    public final static String CUSTOMER_DETAIL_BY_VISITORID = "/api/customer/visitor/{visitorId}";
    public final static String CUSTOMER_RETURN_VISIT_UPDATE = "/api/agenda/{id}";
    // 坐席状态
    public final static String CNO_GET_CLIENT_STATUS = "/api/client/status";
    public final static String CNO_POST_CLIENT_PAUSE = "/api/client/pause";
    public final static String CNO_POST_CLIENT_UNPAUSE = "/api/client/unpause";

    public final static String CNO_ENTERPRISE_PAUSE = "/api/enterprise_pause";

    // 坐席话后状态
    public final static String CNO_GET_CLIENT_CALL_STATUS = "/api/client/call_status";
    public final static String CNO_POST_CLIENT_CALL_PAUSE = "/api/call_status/pause";
    public final static String CNO_POST_CLIENT_CALL_UNPAUSE = "/api/call_status/unpause";


    // 立即外呼
    public final static String TEL_CALL = "/api/call/preview_out_call";
    // 立即外呼取消
    public final static String TEL_CALL_CANCEL = "/api/call/preview_out_call_cancel";
    // api/call/voip_call
    public final static String VOIP_CALL = "api/call/voip_call";
    // 语音提交
    public final static String TEL_POST_CDR = "/api/cdr";
    public final static String TEL_RECORD_DETAIL = "/api/cdr/{mainUniqueId}";
    public final static String TEL_RECORD_DETAIL_IVR = "/api/cdr_ivr/{uniqueId}";
    public final static String TEL_RECORD_DETAIL_AGENT = "/api/cdr_detail/{mainUniqueId}";
    public final static String TEL_RECORD_DETAIL_STAR = "/api/cdr_investigation/{mainUniqueId}";
    /**
     * Takes two path parameters, {recordDate} and {recordFile}, so two values are needed to build
     * the audio path.
     */
    public final static String TEL_GET_AUDIO_FILE = "/api/cdr/{recordDate}/{recordFile}/voice";
    public final static String TEL_GET_CLIENT_AGENT_ONLINE = "/api/client/agent_online";
    public final static String TEL_CALL_DECRYPT = "/api/customer/decrypt_tel";
    // 客户

    // 客户列表
    public final static String CUSTOMER_LIST = "/api/customer";
    // 只查询名字和电话
    public final static String QUERY_CUSTOMER_EXIST = "/api/customer/idName/{tel}";
    // 查询是否是自己私有客户
    public final static String IS_OTHER_AGENT_PRIVATE = "/api/customer/detail/{id}";

    // 静音
    public final static String TEL_CALL_MUTE = "/api/call/mute";
    public final static String TEL_CALL_UNMUTE = "/api/call/unmute";

    // 保持
    public final static String TEL_CALL_HOLD = "/api/call/hold";
    public final static String TEL_CALL_UNHOLD = "/api/call/unhold";

    // 咨询
    // 取消咨询
    public final static String TEL_CALL_CANCEL_CONSULT = "/api/call/consultCancel";
    public final static String TEL_CALL_CONSULT = "/api/call/consult";
    public final static String TEL_CALL_UNCONSULT = "/api/call/unconsult";
    // 咨询转接
    public final static String TEL_CALL_CONSULT_TRANSFER = "/api/call/consultTransfer";
    // 转接
    public final static String TEL_CALL_TRANSFER = "/api/call/transfer";
    // 咨询三方
    public final static String TEL_CALL_CONSULT_THREEWAY = "/api/call/consultThreeway";
    public final static String TEL_CALL_UNTHREEWAY = "/api/call/unthreeway";

    //================================登录==========================
    // 绑定通话绑定号码
    public final static String BIND_TEL_GET_EXTEN_NUMBER = "/api/exten/getExtenNumber";
    public final static String CC_LOGIN = "/api/cc/login";
    public final static String CC_LOGOUT = "/api/cc/logout";
    public static final String LIVECHAT_LOGIN = "/api/livechat/app/login";
    public static final String LIVECHAT_LOGOUT = "/api/livechat/app/logout";

    public final static String LOGIN_GET_USER_CLIENT_TYPE = "/api/userInfo";

    // Cookie过期的ResponseCode
    public static final int STATUS_COOKIE_OUTDATE = 403;
    /**
     * HttpRequest treats both 401 and 403 as an expired login. It calls StateManager.exit(), opens
     * the login screen and shows a fixed message instead of reading the error body.
     */
    public static final int STATUS_TOKEN_OUTDATE = 401;

    // IVR
    public static final String IVR_NODE_FREQUENTLY = "/api/ivr_node/frequently";
    public static final String IVR_NODE = "/api/ivr_node";
    public static final String IVR = "/api/ivr";

    public static final String TABLE_HEADER = "/api/table_header";

    // 业务
    public static final String BUSINESS = "/api/business";
    public static final String BUSINESSID = "/api/business/{id}";

    // 客户
    public static final String CUSTOMER_CONTACT = "/api/contact";
    public static final String CUSTOMER_RETURN_VISIT_CALL = "/api/agenda/{id}/callback";
    public static final String CUSTOMER_RETURN_VISIT = "/api/agenda";
    // 设置页面
    public static final String MINE_GET_AVATAR_FILE_BY_CNO = "/api/ram/personal/avatar/get";
    public static final String MINE_GET_AVATAR_FILE_BY_FILENAME = "/api/settings/avatar/{fileName}";
    public static final String MINE_GET_SETTING = "/api/settings";
    public static final String MINE_POST_AVATAR_FILE = "/api/ram/personal/avatar/upload";
    /**
     * Same string as MINE_GET_SETTING, so both constants point at one path.
     */
    public static final String MINE_POST_SETTING = "/api/settings";
    public static final String MINE_GET__BIND_TEL_INFO = "/api/client_tel";
    public static final String MINE_POST_CHANGE_BIND_TEL = "/api/client_tel/change_bind_tel";
    public static final String MINE_POST_CALL_CENTER_STATUS = "/api/call_status/{pauseType}";
    // ram
    public static final String RAM_LOGIN = "/api/ram/login";
    /**
     * HttpRequest matches this path against getUrlBase(), not getUrlLogin(). Its response cookies
     * replace the in-memory captcha cookies, which RAM_LOGIN requests on the same host then send.
     */
    public static final String RAM_GET_CAPTCHA = "/api/ram/captcha";
    public static final String RAM_LOGOUT = "/api/ram/logout";
    public static final String RAM_PERSONAL_INFO = "/api/ram/personal/info/get";
    // 队列
    public static final String IDLE_AGENT = "/api/queue/client/idle";
    // 测试环境微应用下载链接
    public final static String WORK_ORDER_UNI_APP_WGT_DOWNLOAD_URL_TEST = "https://sdk-release.storage.example/ticket/micro_ticket/test0/latest/__UNI_APP_ID__.wgt";
    // 生产环境微应用下载链接
    public final static String WORK_ORDER_UNI_APP_WGT_DOWNLOAD_URL = "https://sdk-release.storage.example/ticket/micro_ticket/latest/__UNI_APP_ID__.wgt";


    /**
     * Starts from SytenixConfig.HTTP_CONFIG. Only setIsPro reassigns it, and every environment check
     * below reads it.
     */
    private static EnvHost envHost = SytenixConfig.HTTP_CONFIG;

    /**
     * These four URLs are copied from SytenixConfig when the class loads, and nothing here
     * reassigns them. So getUrlLogin, getUrlBase, getWebUrl and getMonitorUrl keep those values
     * after setIsPro selects another EnvHost.
     */
    private static String loginUrl = SytenixConfig.LOGIN_URL;
    private static String baseUrl = SytenixConfig.API_URL;
    private static String webUrl = SytenixConfig.WEB_URL;
    private static String monitorUrl = SytenixConfig.MONITOR_URL;

    /**
     * Returns whether the environment changed; enum entries compare by identity. Example: with
     * envHost at BEI_JING, passing AWS stores AWS and returns true, while passing BEI_JING again
     * returns false and stores nothing. The method is package-private, so code outside this
     * package reaches it through HttpRequest.switchUrl.
     */
    static boolean setIsPro(EnvHost envHost) {
        boolean isSwitch = HttpConstants.envHost != envHost;
        if (isSwitch) {
            HttpConstants.envHost = envHost;
        }
        return isSwitch;
    }

    public static boolean isInCurrentEnv(EnvHost env) {
        return envHost == env;
    }

    public static EnvHost getEnvHost() {
        return envHost;
    }

    public static String getUrlLogin() {
        return loginUrl;
    }

    public static String getUrlBase() {
        return baseUrl;
    }

    public static String getWebUrl() {
        return webUrl;
    }

    public static String getMonitorUrl() {
        return monitorUrl;
    }

    /**
     * Returns the production link for isIsPro() environments and the test link otherwise. Both
     * contain a literal __UNI_APP_ID__ token, which this method returns unchanged.
     */
    public static String getWorkOrderUniAppWgtUrl() {
        return isIsPro()
                ? HttpConstants.WORK_ORDER_UNI_APP_WGT_DOWNLOAD_URL
                : HttpConstants.WORK_ORDER_UNI_APP_WGT_DOWNLOAD_URL_TEST;
    }

    /**
     * True for BEI_JING, SHANGHAI and AWS, and false only for BEIJING_TEST_0 and KT. A new EnvHost
     * entry therefore counts as production unless it is excluded here too.
     */
    public static boolean isIsPro() {
        return (envHost != EnvHost.BEIJING_TEST_0) && (envHost != EnvHost.KT);
    }

    public static boolean isKt() {
        return (envHost == EnvHost.KT);
    }

    public static boolean isBj() {
        return (envHost == EnvHost.BEI_JING);
    }

    /**
     * 是否使用最新架构，兼容AWS
     */
    public static boolean openNewArchitecture() {
        // Only AWS gives false; every other environment gives true, the two test ones included.
        return envHost != EnvHost.AWS;
    }

    /**
     * Each entry takes a display name, a tag, and then the login, API, web and monitor host URLs
     * in that order. KT and BEIJING_TEST_0 share the same web and monitor hosts.
     */
    public enum EnvHost {
        BEI_JING("北京", "pro", "https://bj.service.example", "https://app-bj.service.example", "https://extend-bj.service.example",
                "https://app-monitor-bj.service.example"),

        SHANGHAI("上海", "shanghai", "https://sh.service.example", "https://app-sh.service.example", "https://extend-sh.service.example",
                "https://app-monitor-sh.service.example"),

        AWS("AWS", "AWS", "https://plus-aws.service.example", "https://app-aws.service.example", "https://extend-aws.service.example",
                "https://app-monitor-aws.service.example"),

        BEIJING_TEST_0("北京Beta", "dev", "https://bj-test0.service.example", "https://app-bj-test0.service.example",
                "https://extend-bj-test0.service.example", "https://app-monitor-test0.service.example"),

        KT("kt", "kt", "https://portal-dev.service.example", "https://mobile-dev.service.example",
                "https://extend-bj-test0.service.example", "https://app-monitor-test0.service.example");
        /**
         * A display label, separate from the constant's own name(). For example, BEIJING_TEST_0
         * has the label 北京Beta, and getByName matches on this field.
         */
        public final String name;
        /**
         * The short key used by getByTag, for example dev for BEIJING_TEST_0 and pro for BEI_JING.
         */
        public final String tag;
        public final String loginUrl;
        public final String baseUrl;
        public final String webUrl;
        public final String monitorUrl;

        EnvHost(String name, String tag, String loginUrl, String baseUrl, String webUrl, String monitorUrl) {
            this.name = name;
            this.tag = tag;
            this.loginUrl = loginUrl;
            this.baseUrl = baseUrl;
            this.webUrl = webUrl;
            this.monitorUrl = monitorUrl;
        }

        /**
         * Matches on the display label with TextUtils.equals, which also accepts null. A null or
         * unknown label falls back to BEI_JING, so a caller can't tell an unknown label apart from
         * Beijing. Example: getByName("上海") returns SHANGHAI, and getByName("x") returns BEI_JING.
         */
        public static EnvHost getByName(String name) {
            for (EnvHost value : EnvHost.values()) {
                if (TextUtils.equals(value.name, name)) {
                    return value;
                }
            }
            return EnvHost.BEI_JING;
        }

        /**
         * Same lookup on the tag. getByTag("dev") gives BEIJING_TEST_0, and any tag that matches
         * nothing, null included, gives BEI_JING.
         */
        public static EnvHost getByTag(String tag) {
            for (EnvHost value : EnvHost.values()) {
                if (TextUtils.equals(value.tag, tag)) {
                    return value;
                }
            }
            return EnvHost.BEI_JING;
        }
    }
}
