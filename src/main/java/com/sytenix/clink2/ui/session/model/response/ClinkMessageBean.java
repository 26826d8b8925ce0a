/*
 * Flat mutable bean carrying one pushed message or event, with chat fields (file, content, sender,
 * times), call fields (customer number, hotline, call type, trunk), transfer fields and agent
 * status fields side by side. Unset fields keep Java defaults: null for objects and 0 for
 * primitives. Field declarations are interleaved with accessors, which has no effect on behaviour.
 * The only logic is toMessageBean, which copies the chat subset into a MessageBean.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink.model.OnlineStatusMessage;
import com.sytenix.clink2.ui.tel.bean.request.TransferSessionRequest;

import io.rong.imlib.model.Message;

public class ClinkMessageBean {
    private String status;
    private int senderType;
    private String fileKey;
    private String fileName;
    private int messageType;
    /**
     * sentTime is a primitive long, so an unset value reads 0. toMessageBean copies it into both
     * time fields of the MessageBean.
     */
    private long sentTime;
    private String message;
    /**
     * roomId, ticketId and the other primitive ints read 0 when never set, so 0 cannot be told
     * apart from an absent value.
     */
    private int roomId;
    private String visitorId;
    private int ticketId;
    private String content;
    private String name;
    private int logoutType;
    private String messageUniqueId;
    private String mainUniqueId;
    private String clientName;
    private int callType;
    private String qname;
    private String targetCno;
    private String action;
    /**
     * Held as an untyped Object, so whatever shape is assigned is kept as-is. Callers must inspect
     * or cast it before use.
     */
    private Object variables;

    private String qno;

    public String getTransferCno() {
        return transferCno;
    }

    public void setTransferCno(String transferCno) {
        this.transferCno = transferCno;
    }

    private String transferCno;
    private String customerName;
    private String customerAreaCode;
    private String customerNumber;
    private String customerNumberEncrypt;
    private String cno;
    private String consulterCno;
    private String transferBy;
    private int transferByType;
    /**
     * Typed with the IM library's Message.SentStatus enum, which ties this bean to that library's
     * send states; it stays null until set.
     */
    private Message.SentStatus sentStatus;
    /**
     * startTime has two setters, an int one and a long one, both further down.
     */
    private long startTime;

    public OnlineStatusMessage getChatStatusEvent() {
        return chatStatusEvent;
    }

    public void setChatStatusEvent(OnlineStatusMessage chatStatusEvent) {
        this.chatStatusEvent = chatStatusEvent;
    }

    /**
     * Nested payloads, this one and transferConfirmEvent, are whole objects that stay null until
     * set; nothing here builds them.
     */
    private OnlineStatusMessage chatStatusEvent;
    private int customerNumberType;
    private String numberTrunk;
    private String type;
    private String uuid;
    private String channel;
    /**
     * enterpriseId and pauseType are boxed Integers and may be null. Assigning getEnterpriseId()
     * to an int while it is unset throws NullPointerException.
     */
    private Integer enterpriseId;
    private String code;
    private String pauseDescription;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    private int appId;
    private String hotline;
    private String uniqueId;
    private int isOldCustomer;
    private String customerCity;
    private String clinkType;
    private String customerProvince;

    public TransferSessionRequest getTransferConfirmEvent() {
        return transferConfirmEvent;
    }

    public void setTransferConfirmEvent(TransferSessionRequest transferConfirmEvent) {
        this.transferConfirmEvent = transferConfirmEvent;
    }

    private TransferSessionRequest transferConfirmEvent;

    public String getTransferBy() {
        return transferBy;
    }

    public void setTransferBy(String transferBy) {
        this.transferBy = transferBy;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetCno() {
        return targetCno;
    }

    public void setTargetCno(String targetCno) {
        this.targetCno = targetCno;
    }

    private int targetType;

    public int getTransferByType() {
        return transferByType;
    }

    public void setTransferByType(int transferByType) {
        this.transferByType = transferByType;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getPauseType() {
        return pauseType;
    }

    public void setPauseType(Integer pauseType) {
        this.pauseType = pauseType;
    }

    private Integer pauseType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPauseDescription() {
        return pauseDescription;
    }

    public void setPauseDescription(String pauseDescription) {
        this.pauseDescription = pauseDescription;
    }

    public int getLogoutType() {
        return logoutType;
    }

    public void setLogoutType(int logoutType) {
        this.logoutType = logoutType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private int loginType;

    public String getConsulterCno() {
        return consulterCno;
    }

    public void setConsulterCno(String consulterCno) {
        this.consulterCno = consulterCno;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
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

    /**
     * The field name starts with a capital letter, so its accessors are getUId and setUId.
     */
    private String UId;

    public String getUId() {
        return UId;
    }

    /**
     * The parameter differs from the field only in letter case, so the unqualified assignment
     * still writes the field.
     */
    public void setUId(String uId) {
        UId = uId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    private String event;
    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getMessageUniqueId() {
        return messageUniqueId;
    }

    public void setMessageUniqueId(String messageUniqueId) {
        this.messageUniqueId = messageUniqueId;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getIsOldCustomer() {
        return isOldCustomer;
    }

    public void setIsOldCustomer(int isOldCustomer) {
        this.isOldCustomer = isOldCustomer;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getClinkType() {
        return clinkType;
    }

    public void setClinkType(String clinkType) {
        this.clinkType = clinkType;
    }

    public String getCustomerAreaCode() {
        return customerAreaCode;
    }

    public void setCustomerAreaCode(String customerAreaCode) {
        this.customerAreaCode = customerAreaCode;
    }

    public String getQname() {
        return qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The int overload widens its argument to long. An int argument selects this overload and a
     * long argument selects the one at the end of the class. Both store to the same field.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public Object getVariables() {
        return variables;
    }

    public void setVariables(Object variables) {
        this.variables = variables;
    }

    public String getCustomerProvince() {
        return customerProvince;
    }

    public void setCustomerProvince(String customerProvince) {
        this.customerProvince = customerProvince;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerNumberType() {
        return customerNumberType;
    }

    public void setCustomerNumberType(int customerNumberType) {
        this.customerNumberType = customerNumberType;
    }

    public String getQno() {
        return qno;
    }

    public void setQno(String qno) {
        this.qno = qno;
    }

    public String getNumberTrunk() {
        return numberTrunk;
    }

    public void setNumberTrunk(String numberTrunk) {
        this.numberTrunk = numberTrunk;
    }

    public String getCustomerNumberEncrypt() {
        return customerNumberEncrypt;
    }

    public void setCustomerNumberEncrypt(String customerNumberEncrypt) {
        this.customerNumberEncrypt = customerNumberEncrypt;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The long overload of setStartTime stores its argument without conversion.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Builds a new MessageBean on each call from the chat subset only; call, transfer and status
     * fields are not carried over. For example, sentTime 1700 with visitorId "v1" gives startTime
     * 1700, createTime 1700 and sender "v1".
     */
    public MessageBean toMessageBean() {
        MessageBean messageBean = new MessageBean();
        messageBean.setFileKey(getFileKey());
        messageBean.setFileName(getFileName());
        // Both start and create time come from sentTime, so in the result they are always equal.
        messageBean.setStartTime(getSentTime());
        messageBean.setCreateTime(getSentTime());
        messageBean.setVisitorId(getVisitorId());
        messageBean.setMessageUniqueId(getMessageUniqueId());
        messageBean.setMainUniqueId(getMainUniqueId());
        messageBean.setSenderType(getSenderType());
        messageBean.setMessageType(getMessageType());
        // The sender is always the visitor id. senderType is copied separately above and is not
        // consulted here.
        messageBean.setSender(getVisitorId());
        // senderName comes from customerName, not from name or clientName.
        messageBean.setSenderName(getCustomerName());
        messageBean.setContent(getContent());
        return  messageBean;
    }
}
