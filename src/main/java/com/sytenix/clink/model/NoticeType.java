/*
 * Maps notice codes to notice kinds, treating any unmatched code as visitPlant.
 */
package com.sytenix.clink.model;

public enum NoticeType {

    visitPlant(4),
    enterpriseNotice(8),;

    private int noticeType;

    public int getNoticeType() {
        return noticeType;
    }

    NoticeType(int type) {
        noticeType = type;
    }

    /**
     * Falls back to visitPlant rather than null: 8 gives enterpriseNotice, while 5 gives
     * visitPlant.
     */
    public static NoticeType getNoticeDefaultType(int type) {
        NoticeType noticeType = visitPlant;
        for (NoticeType noticeTypeIndex : NoticeType.values()) {
            if (noticeTypeIndex.getNoticeType() == type) {
                noticeType = noticeTypeIndex;
                break;
            }
        }
        return noticeType;
    }

}
