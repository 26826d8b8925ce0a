package com.sytenix.clink2.ui.session.model.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One chat message as the chat_record APIs send it. The same JSON travels in the extra of the
 * local IM message contents, so a row can be traced back to its server message (for quoting,
 * withdrawing and re-editing). Times are epoch milliseconds.
 */
public class MessageBean {

    /**
     * Who sent a message; type is the senderType code the server uses.
     */
    public enum ChatSenderType {
        staff(1),
        visitor(2),
        system(3),
        notice(4);

        public final int type;

        ChatSenderType(int type) {
            this.type = type;
        }

        public static boolean isVisitor(int senderType) {
            return senderType == visitor.type;
        }
    }

    private String mainUniqueId;
    private String messageUniqueId;
    private int messageType;
    private String content;
    private String fileKey;
    private String fileName;
    private String fileLocalPath;
    private long createTime;
    private long startTime;
    private int sendStatus;
    private String sender;
    private int senderType;
    private String senderName;
    private String visitorId;
    private String visitorName;
    private String cno;
    private String clientName;
    private MessageBean repliedMessage;

    /**
     * Parses the JSON of a bean; null, empty or malformed text gives null.
     */
    public static MessageBean fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, MessageBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * Name the file is kept under locally: the last part of fileKey, or fileName when there is no
     * key.
     */
    public String getFileKeyName() {
        if (TextUtils.isEmpty(fileKey)) {
            return fileName;
        }
        return fileKey.substring(fileKey.lastIndexOf('/') + 1);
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

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public String getCno() {
        return cno;
    }

    public String getClientName() {
        return clientName;
    }

    public MessageBean getRepliedMessage() {
        return repliedMessage;
    }
}
