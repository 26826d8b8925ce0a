/*
 * Holds a held-back text message and stores it in two forms. encode and the byte[] constructor
 * write and read a UTF-8 JSON object with the keys "content" and "mExtra". writeToParcel and the
 * Parcel constructor move the same two strings through a Parcel in a fixed order. obtain and the
 * String constructor build an outgoing message with mExtra left null until setExtra is called.
 */
package com.sytenix.clink2.ui.session.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text the server held back for sensitive words: content is the text as typed, mExtra the
 * MessageBean JSON. Stored locally but not counted as unread.
 */
@MessageTag(value = "RC:SytenixSensitive", flag = MessageTag.ISPERSISTED)
public class SytenixSensitiveMessage extends MessageContent {
    /**
     * The text as typed.
     */
    private String content;
    /**
     * The MessageBean JSON; set only through setExtra, even while decoding.
     */
    private String mExtra;

    public SytenixSensitiveMessage(String content) {
        this.content = content;
    }

    /**
     * Reads the JSON written by encode(). Missing keys leave their fields null.
     */
    public SytenixSensitiveMessage(byte[] data) {
        String jsonStr = null;

        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("SytenixSensitiveMessage", "UnsupportedEncodingException", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has checks leave a missing key's field null instead of setting it to an empty
            // string.
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("mExtra")) {
                setExtra(jsonObj.optString("mExtra"));
            }
        } catch (JSONException e) {
            RLog.e("SytenixSensitiveMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads content then mExtra, the order writeToParcel writes them.
     */
    public SytenixSensitiveMessage(Parcel in) {
        // Reads content and then extra, mirroring writeToParcel; changing the order in one method
        // alone swaps the two values.
        content = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
    }

    /**
     * The extra is null until setExtra is called.
     */
    public static SytenixSensitiveMessage obtain(String content) {
        return new SytenixSensitiveMessage(content);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, content);
        ParcelUtils.writeToParcel(parcel, getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty values are left out, so they decode back as null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Null or empty values are left out, so decoding sees a missing key; an empty string
            // comes back as null.
            if (!TextUtils.isEmpty(content)) {
                jsonObj.put("content", content);
            }
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("mExtra", getExtra());
            }
        } catch (JSONException e) {
            RLog.e("SytenixSensitiveMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("SytenixSensitiveMessage", "UnsupportedEncodingException", e);
        }
        // Null is returned only if encoding to UTF-8 fails.
        return null;
    }

    /**
     * The Parcelable factory that rebuilds the message through the Parcel constructor.
     */
    public static final Parcelable.Creator<SytenixSensitiveMessage> CREATOR = new Parcelable.Creator<SytenixSensitiveMessage>() {

        @Override
        public SytenixSensitiveMessage createFromParcel(Parcel source) {
            return new SytenixSensitiveMessage(source);
        }

        @Override
        public SytenixSensitiveMessage[] newArray(int size) {
            return new SytenixSensitiveMessage[size];
        }
    };
}
