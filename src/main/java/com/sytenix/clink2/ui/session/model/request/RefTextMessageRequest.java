/*
 * Builds the JSON body for sending a text message that may quote another message.
 * buildRefTextMessageRequest turns a MessageBean into a request and wraps any replied message as
 * image or text content whose extra holds JSON. getRequestBody then recovers that bean through
 * getMessageBean and nests its flattened form from getRequestJson under repliedMessage, next to
 * the new text.
 */
package com.sytenix.clink2.ui.session.model.request;

import android.net.Uri;
import android.text.TextUtils;

import com.sytenix.clink2.App;
import com.sytenix.clink2.ui.session.model.MessageType;
import com.sytenix.clink2.ui.session.model.response.MessageBean;
import com.sytenix.clink2.util.EmojiUtils;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.SytenixEmojiUtils;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.UUID;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 创建带引用消息的文本消息
 */
public class RefTextMessageRequest extends RefMessageRequest {

    private String mainUniqueId;

    /**
     * Starts as a fresh random UUID so a hand-built request has an id; the builder overwrites it
     * with the bean's messageUniqueId.
     */
    private String messageUniqueId = UUID.randomUUID().toString();
    private String sender;
    /**
     * Defaults to the moment of creation; the builder replaces it with the bean's start or create
     * time.
     */
    private long sendTime = System.currentTimeMillis();
    private int messageSenderType;
    private String content;
    private MessageType messageType;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMessageSenderType() {
        return messageSenderType;
    }

    public void setMessageSenderType(int messageSenderType) {
        this.messageSenderType = messageSenderType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Without a quoted message, repliedMessage is left out and the body holds only mainUniqueId,
     * messageUniqueId and content. Android's JSONObject.put drops a key whose value is null, and
     * the builder never sets mainUniqueId, so that key is absent unless setMainUniqueId is called.
     * A JSONException is swallowed, and whatever was put before it is still sent.
     */
    @Override
    public RequestBody getRequestBody() {
        JSONObject repliedMessageJson = null;


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mainUniqueId", mainUniqueId);
            jsonObject.put("messageUniqueId", messageUniqueId);
            jsonObject.put("content", content);


            if (getMessageBean() != null) {
                repliedMessageJson = getRequestJson(getMessageBean());
                jsonObject.put("repliedMessage", repliedMessageJson);
            }
            LogUtils.d("发送信息：" + jsonObject);
        } catch (JSONException e) {
        }

        return RequestBody.create(JSON, jsonObject.toString());
    }

    /**
     * Flattens a MessageBean into the quoted-message shape: ids, sender, type, file and time
     * fields are copied. senderName comes from visitorName for visitor senders and from clientName
     * otherwise, and senderAvatar is always an empty string.
     */
    public JSONObject getRequestJson(MessageBean messageBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mainUniqueId", messageBean.getMainUniqueId());
            jsonObject.put("messageUniqueId", messageBean.getMessageUniqueId());
            jsonObject.put("sender", messageBean.getSender());
            jsonObject.put("senderType", messageBean.getSenderType());
            jsonObject.put("messageType", messageBean.getMessageType());
            if (MessageBean.ChatSenderType.isVisitor(messageBean.getSenderType())) {
                jsonObject.put("senderName", messageBean.getVisitorName());
            } else {
                jsonObject.put("senderName", messageBean.getClientName());
            }
            jsonObject.put("senderAvatar", "");
            // Content that AndroidEmoji recognizes as emoji is converted from emoji code to its
            // text description, the reverse of the parseDescriptionToCode step in the builder.
            if (AndroidEmoji.isEmoji(messageBean.getContent())) {
                jsonObject.put("content", SytenixEmojiUtils.getInstance().parseCodeToDescription(App.getInstance(), messageBean.getContent()));
            } else {
                jsonObject.put("content", messageBean.getContent());
            }
            jsonObject.put("fileKey", messageBean.getFileKey());
            jsonObject.put("fileName", messageBean.getFileName());
            jsonObject.put("createTime", messageBean.getCreateTime());
        } catch (JSONException e) {
        }
        return jsonObject;
    }


    /**
     * Requires a non-null messageBean. The messageSenderType argument only picks the time: -1 uses
     * the bean's startTime and any other value uses its createTime; the stored sender type always
     * comes from the bean itself.
     */
    public static RefTextMessageRequest buildRefTextMessageRequest(int messageSenderType, MessageBean messageBean) {
        RefTextMessageRequest request = new RefTextMessageRequest();
        MessageBean refMessageBean = messageBean.getRepliedMessage();
        if (refMessageBean != null) {
            if (refMessageBean.getMessageType() == MessageType.image.getType()) {
                Uri refUri = null;
                // An image quote prefers a local file at fileKey; if none is found, fileKey is
                // parsed as a URI, and that one URI serves as the local, thumbnail and remote URI.
                File file = FileUtils.fileIsExists(refMessageBean.getFileKey());
                if (file != null) {
                    refUri = Uri.fromFile(file);
                } else {
                    refUri = Uri.parse(refMessageBean.getFileKey());
                }
                ImageMessage imageMessage = ImageMessage.obtain(refUri, refUri);
                imageMessage.setRemoteUri(refUri);
                // The extra carries the JSON of messageBean itself, the replying message, and that
                // is what getMessageBean parses when the body is built.
                imageMessage.setExtra(messageBean.toJsonString());
                request.setRefMessage(imageMessage);
            } else {
                String refText = refMessageBean.getContent();
                if (TextUtils.isEmpty(refText)) {
                    // An empty quoted text becomes a single space; otherwise emoji descriptions in
                    // it are turned into emoji codes.
                    refText = " ";
                } else {
                    refText = SytenixEmojiUtils.getInstance().parseDescriptionToCode(App.getInstance(),refText);
                }
                TextMessage refTextMessage = TextMessage.obtain(refText);
                refTextMessage.setExtra(messageBean.toJsonString());
                request.setRefMessage(refTextMessage);
            }
        }
        request.setMessageSenderType(messageBean.getSenderType());
        request.setContent(EmojiUtils.detailEmoji(messageBean.getContent()));
        if (messageSenderType == -1) {
            request.setSendTime(messageBean.getStartTime());
        } else {
            request.setSendTime(messageBean.getCreateTime());
        }
        // sender is filled only for visitor messages, from visitorId; for other sender types it
        // stays null.
        if (MessageBean.ChatSenderType.isVisitor(messageBean.getSenderType())) {
            request.setSender(messageBean.getVisitorId());
        }
        request.setMessageUniqueId(messageBean.getMessageUniqueId());
        return request;
    }
}
