/*
 * Defines a media message content for the io.rong messaging library, registered under the
 * RC:SytenixMedia tag, that carries a file key, file name, URL and local path. It has two serial
 * forms. encode and the byte[] constructor turn the fields into and out of UTF-8 JSON for sending.
 * writeToParcel and the Parcel constructor, reached through CREATOR, move the message between
 * Android components. Both forms list the same four fields, and each writer must agree with its
 * reader on keys or order.
 */
package com.sytenix.clink2.ui.session.model;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:SytenixMedia", flag = 3)
public class SytenixMediaMessage extends MediaMessageContent {
    private String fileKey;
    private String fileName;
    private String url;
    /**
     * Included in both the JSON and the parcel forms, so a local path set on the sender travels
     * with the encoded message.
     */
    private String mediaLocalPath;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public SytenixMediaMessage(String fileKey, String fileName) {
        this.fileKey = fileKey;
        this.fileName = fileName;
    }

    /**
     * Keys missing from the JSON leave their fields null. A payload that fails to parse is only
     * logged and leaves the fields null instead of throwing.
     */
    public SytenixMediaMessage(byte[] data) {
        String str = null;

        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("FileMessage", "UnsupportedEncodingException", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(str);

            if (jsonObj.has("fileKey")) {
                setFileKey(jsonObj.optString("fileKey"));
            }

            if (jsonObj.has("fileName")) {
                setFileName(jsonObj.optString("fileName"));
            }
            if (jsonObj.has("url")) {
                setUrl(jsonObj.optString("url"));
            }

            if (jsonObj.has("mediaLocalPath")) {
                setMediaLocalPath(jsonObj.getString("mediaLocalPath"));
            }
        } catch (JSONException e) {
            RLog.e("FileMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them: fileKey, fileName, url,
     * mediaLocalPath. Reordering either side shifts every value into the wrong field.
     */
    public SytenixMediaMessage(Parcel in) {
        setFileKey(ParcelUtils.readFromParcel(in));
        setFileName(ParcelUtils.readFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
        setMediaLocalPath(ParcelUtils.readFromParcel(in));
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, getFileKey());
        ParcelUtils.writeToParcel(dest, getFileName());
        ParcelUtils.writeToParcel(dest, getUrl());
        ParcelUtils.writeToParcel(dest, getMediaLocalPath());
    }


    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {

            // Empty and null fields are both left out of the JSON, so a fileName of "" comes back
            // as null after decoding.
            if (!TextUtils.isEmpty(getFileKey())) {
                jsonObj.put("fileKey", getFileKey());
            }

            if (!TextUtils.isEmpty(getFileName())) {
                jsonObj.put("fileName", getFileName());
            }

            if (!TextUtils.isEmpty(getUrl())) {
                jsonObj.put("url", getUrl());
            }

            if (!TextUtils.isEmpty(getMediaLocalPath())) {
                jsonObj.put("mediaLocalPath", getMediaLocalPath());
            }

        } catch (JSONException e) {
            RLog.e("FileMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("FileMessage", "UnsupportedEncodingException", e);
        }
        // Reached only when UTF-8 encoding is rejected, and in that case the caller receives null.
        return null;
    }

    public static final Creator<SytenixMediaMessage> CREATOR = new Creator<SytenixMediaMessage>() {

        @Override
        public SytenixMediaMessage createFromParcel(Parcel source) {
            return new SytenixMediaMessage(source);
        }

        @Override
        public SytenixMediaMessage[] newArray(int size) {
            return new SytenixMediaMessage[size];
        }
    };


    /**
     * Sets only fileKey and fileName. url and mediaLocalPath stay null until their setters are
     * called.
     */
    public static SytenixMediaMessage obtain(String fileKey, String fileName) {
        SytenixMediaMessage file = new SytenixMediaMessage(fileKey, fileName);
        return file;
    }

}
