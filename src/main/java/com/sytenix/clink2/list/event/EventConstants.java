/*
 * Integer event codes; GridItemViewHolder passes WORK_ORDER_TAGS to broadEvent. Codes 0 to 11 are
 * consecutive and AGENT_GET_FOR_ORDER jumps to 21. A new code must not reuse an existing value, or
 * two events could not be told apart.
 */
package com.sytenix.clink2.list.event;

public interface EventConstants {

    /**
     * 获得工单编号
     */
    int WORK_ORDER_GET = 0;

    /**
     * 获得所有的座席号码, 用于在客户信息页面创建工单
     */
    int AGENT_GET_FOR_CRM = 1;

    /**
     * 普通的点击事件
     */
    int COMMON_VIEW_CLICK = 2;

    /**
     * 进入到对应的工单组页面
     */
    int WORK_ORDER_LIST = 3;

    /**
     * 进入到联系人列表页面
     */
    int CUSTOMER_LIST = 4;
    /**
     * 用于处理工单项中的标签
     */
    int WORK_ORDER_TAGS = 5;

    /**
     * 上传附件
     */
    int ATTACH_UPLOAD = 6;

    /**
     * 预览图片
     */
    int ATTACH_UPLOAD_VIEW = 7;

    /**
     * 复制到手机
     */
    int CONTENT_COPY = 8;

    /**
     * 组件获得焦点。
     */
    int SIGN = 9;

    /**
     * 组件值改变。
     */
    int VALUE_CHANGED = 10;

    /**
     * 失去焦点。
     */
    int LOST_FOCUS = 11;

    /**
     * 获得所有的座席号码, 用于在工单列表页面创建工单
     */
    int AGENT_GET_FOR_ORDER = 21;
}
