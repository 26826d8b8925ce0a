/*
 * Mutable event payload for the session list. eventType tells which kind of event it is, and the
 * other fields carry whatever that kind needs: a Rong message, a push notification, an unread
 * count in intValue, or a wrapped ClinkMessageBean. Fields that a given event does not set stay
 * null or 0, so readers should branch on eventType before reading the rest.
 */
package com.sytenix.clink2.bean;

import com.sytenix.clink2.ui.session.model.response.ClinkMessageBean;

import io.rong.imlib.model.Message;
import io.rong.push.notification.PushNotificationMessage;

public class EventBusSessionListBean {

    /**
     * The values are not contiguous: -1, then 1 to 5, then 10. A fresh instance has eventType 0,
     * which matches none of them.
     */
    public static final int EVENT_TYPE_EXIT = -1;//退出
    public static final int EVENT_TYPE_RONG_MESSAGE = 1;//融云消息
    public static final int EVENT_TYPE_RONG_UNREAD = 2;//融云未读数量 intValue = unreadCount
    public static final int EVENT_TYPE_RONG_PUSH = 3;//融云推送消息
    public static final int EVENT_TYPE_SESSION_IN = 4;//呼入会话
    public static final int EVENT_TYPE_TEL_IN = 5;//呼入电话
    public static final int EVENT_TYPE_SESSION_REFRESH = 10;//会话数据发生变化，需要重新刷新
    private PushNotificationMessage pushNotificationMessage;

    /**
     * setEventType accepts any int, and nothing checks it against the EVENT_TYPE constants.
     */
    private int eventType;//事件类型

    private int intValue;//int值 在一些比较方便的场景使用直接使用int值即可

    private Message message;//融云消息

    private ClinkMessageBean clinkMessage;//ClinkMessageBean消息封装类

    public PushNotificationMessage getPushNotificationMessage() {
        return pushNotificationMessage;
    }

    public void setPushNotificationMessage(PushNotificationMessage pushNotificationMessage) {
        this.pushNotificationMessage = pushNotificationMessage;
    }

    public @interface EventType {
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public ClinkMessageBean getClinkMessage() {
        return clinkMessage;
    }

    public void setClinkMessage(ClinkMessageBean clinkMessage) {
        this.clinkMessage = clinkMessage;
    }
}
