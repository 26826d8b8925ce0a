/*
 * Carries a notice's title and HTML content between components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, title first, and CREATOR
 * rebuilds each instance through that constructor.
 */
package com.sytenix.clink.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公告详情
 * title : 标题
 * content : 内容（HTML）
 */
public class NoticeInfo implements Parcelable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    protected NoticeInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
