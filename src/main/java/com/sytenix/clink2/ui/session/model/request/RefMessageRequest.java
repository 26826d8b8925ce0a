/*
 * Abstract base for requests that carry a quoted message: subclasses store the quoted chat content
 * in refMessage, and getMessageBean recovers the MessageBean that was serialized as JSON into that
 * content's extra field.
 */
package com.sytenix.clink2.ui.session.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;
import com.sytenix.clink2.ui.session.model.response.MessageBean;

import io.rong.imlib.model.MessageContent;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;

/**
 * @Desc 有引用消息请求基类
 */
public abstract class RefMessageRequest implements IBaseRequest {
    protected MessageContent refMessage;

    public MessageContent getRefMessage() {
        return refMessage;
    }

    public void setRefMessage(MessageContent refMessage) {
        this.refMessage = refMessage;
    }

    /**
     * Only text and media content are read; a null refMessage or any other content type yields
     * null without parsing anything.
     */
    public MessageBean getMessageBean() {
        if (refMessage != null) {
            if (refMessage instanceof TextMessage) {
                return MessageBean.fromJson(((TextMessage) refMessage).getExtra());
            } else if (refMessage instanceof MediaMessageContent) {
                return MessageBean.fromJson(((MediaMessageContent) refMessage).getExtra());
            }
        }
        return null;
    }
}
