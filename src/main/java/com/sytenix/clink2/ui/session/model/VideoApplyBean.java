package com.sytenix.clink2.ui.session.model;

/**
 * Answer to a video call application (/rtc/sendVideoApply). A PC call (type 2) uses appId and
 * roomId to enter the RTC room; a mini-program call (type 1) sends the picture under
 * fileKey/fileName and the link url to the visitor.
 */
public class VideoApplyBean {
    private int appId;
    private int roomId;
    private String fileKey;
    private String fileName;
    private String url;
    private String messageUniqueId;

    public int getAppId() {
        return appId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getMessageUniqueId() {
        return messageUniqueId;
    }
}
