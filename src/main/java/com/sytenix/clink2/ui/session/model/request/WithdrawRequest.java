/*
 * Builds the JSON body for withdrawing a sent chat message. buildRequest reads the MessageBean
 * JSON stored in the message content's extra and copies its ids onto the request. getRequestBody
 * then sends mainUniqueId, messageUniqueId and visitorId.
 */
package com.sytenix.clink2.ui.session.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;
import com.sytenix.clink2.ui.session.model.response.MessageBean;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MediaMessageContent;
import io.rong.message.ReferenceMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 撤回消息
 */
public class WithdrawRequest implements IBaseRequest{

    /**
     * The withdrawn Message is kept for callers through getMessage; it is not written into the
     * body.
     */
    private Message message;
    private String mainUniqueId;
    private String messageUniqueId;
    private String visitorId;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Returns null for a null message. The id fields come from the MessageBean JSON in the extra
     * of text, media, rich or reference content. Any other content, or no bean obtained, leaves
     * them null.
     */
    public static WithdrawRequest buildRequest(Message message){
        // The request is created before the null check, but a null message still makes the method
        // return null, not this object.
        WithdrawRequest withdrawRequest = new WithdrawRequest();
        withdrawRequest.setMessage(message);
        if(message == null){
            return null;
        }
        MessageBean messageBean = null;
        MessageContent content = message.getContent();
        // The first matching content type wins, checked in the order text, media, rich, reference.
        if(content instanceof TextMessage){
            messageBean = MessageBean.fromJson(((TextMessage) content).getExtra());
        }else if(content instanceof MediaMessageContent){
            messageBean = MessageBean.fromJson(((MediaMessageContent)content).getExtra());
        }else if(content instanceof RichContentMessage){
            messageBean = MessageBean.fromJson(((RichContentMessage)content).getExtra());
        }else if(content instanceof ReferenceMessage){
            messageBean = MessageBean.fromJson(((ReferenceMessage)content).getExtra());
        }
        // When fromJson yields null, all three ids stay null and the body becomes an empty JSON
        // object.
        if(messageBean != null){
            withdrawRequest.setMessageUniqueId(messageBean.getMessageUniqueId());
            // visitorId is taken from the bean's sender field, whatever the sender type.
            withdrawRequest.setVisitorId(messageBean.getSender());
            withdrawRequest.setMainUniqueId(messageBean.getMainUniqueId());
        }
        return withdrawRequest;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public String getMessageUniqueId() {
        return messageUniqueId;
    }

    public void setMessageUniqueId(String messageUniqueId) {
        this.messageUniqueId = messageUniqueId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so any id that buildRequest
     * left null is absent from the body. A JSONException is ignored, and the partly filled object
     * is sent.
     */
    @Override
    public RequestBody getRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mainUniqueId", mainUniqueId);
            jsonObject.put("messageUniqueId", messageUniqueId);
            jsonObject.put("visitorId", visitorId);
        } catch (JSONException e) {
        }

        return RequestBody.create(JSON, jsonObject.toString());
    }
}
