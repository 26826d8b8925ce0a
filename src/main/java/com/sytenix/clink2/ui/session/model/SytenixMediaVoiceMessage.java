/*
 * Defines a voice media content for the io.rong messaging library that moves fileKey, fileName and
 * url through two forms. encode and the byte[] constructor handle UTF-8 JSON for sending.
 * writeToParcel and the Parcel constructor, used through CREATOR, handle Android parcels. Each
 * writer and its reader must agree, by key for JSON and by order for parcels.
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

/**
 * Voice media message content with the same fields as SytenixMediaMessage except mediaLocalPath. The
 * tag string must match on both ends.
 */
@MessageTag(value = "RC:SytenixMediaVoice", flag = 3)
public class SytenixMediaVoiceMessage extends MediaMessageContent {


    private String fileKey;
    private String fileName;
    private String url;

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


    public SytenixMediaVoiceMessage(String fileKey, String fileName) {
        this.fileKey = fileKey;
        this.fileName = fileName;
    }

    /**
     * Copies only the keys present in the JSON, so missing keys keep their fields null. A payload
     * that fails to parse is logged, and every field is left null.
     */
    public SytenixMediaVoiceMessage(byte[] data) {
        String str = null;

        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("FileMessage", "UnsupportedEncodingException", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(str);

            if (jsonObj.has("fileKey")) {
                // optString turns a non-string value into text, so {"fileKey":12} gives the field
                // "12".
                setFileKey(jsonObj.optString("fileKey"));
            }

            if (jsonObj.has("fileName")) {
                setFileName(jsonObj.optString("fileName"));
            }
            if (jsonObj.has("url")) {
                setUrl(jsonObj.optString("url"));
            }


        } catch (JSONException e) {
            RLog.e("FileMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * The order is fileKey, fileName, url, the same as in writeToParcel. A new field must be added
     * at the same position on both sides.
     */
    public SytenixMediaVoiceMessage(Parcel in) {
        setFileKey(ParcelUtils.readFromParcel(in));
        setFileName(ParcelUtils.readFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, getFileKey());
        ParcelUtils.writeToParcel(dest, getFileName());
        ParcelUtils.writeToParcel(dest, getUrl());
    }


    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {

            // Empty strings are skipped just like null, so a field set to "" comes back null after
            // a decode.
            if (!TextUtils.isEmpty(getFileKey())) {
                jsonObj.put("fileKey", getFileKey());
            }

            if (!TextUtils.isEmpty(getFileName())) {
                jsonObj.put("fileName", getFileName());
            }

            if (!TextUtils.isEmpty(getUrl())) {
                jsonObj.put("url", getUrl());
            }


        } catch (JSONException e) {
            RLog.e("FileMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("FileMessage", "UnsupportedEncodingException", e);
        }
        // Reached only if UTF-8 is refused, and then the caller gets null.
        return null;
    }

    public static final Creator<SytenixMediaVoiceMessage> CREATOR = new Creator<SytenixMediaVoiceMessage>() {

        @Override
        public SytenixMediaVoiceMessage createFromParcel(Parcel source) {
            return new SytenixMediaVoiceMessage(source);
        }

        @Override
        public SytenixMediaVoiceMessage[] newArray(int size) {
            return new SytenixMediaVoiceMessage[size];
        }
    };


    /**
     * url stays null here and is left out of encode until setUrl is called.
     */
    public static SytenixMediaVoiceMessage obtain(String fileKey, String fileName) {
        SytenixMediaVoiceMessage file = new SytenixMediaVoiceMessage(fileKey, fileName);
        return file;
    }

}
