/*
 * Defines a recall notification content for the io.rong messaging library whose only payload is
 * the mExtra string. encode writes it as UTF-8 JSON under the key mExtra, and the byte[]
 * constructor reads it back. writeToParcel and the Parcel constructor, used through CREATOR, carry
 * the same single string for Android parcels.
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

@MessageTag(value = "RC:SytenixRecall", flag = 3)
public class SytenixRecallMessage extends MessageContent {

    private String mExtra;

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public SytenixRecallMessage(String content) {
        mExtra = content;
    }

    /**
     * A payload without mExtra, or one that fails to parse, leaves mExtra null. Errors are logged,
     * not thrown.
     */
    public SytenixRecallMessage(byte[] data) {
        String str = null;

        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("SytenixRecallMessage", "UnsupportedEncodingException", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(str);
            if (jsonObj.has("mExtra")) {
                setExtra(jsonObj.optString("mExtra"));
            }
        } catch (JSONException e) {
            RLog.e("SytenixRecallMessage", "JSONException " + e.getMessage());
        }
    }

    public static SytenixRecallMessage obtain(String content) {

        return new SytenixRecallMessage(content);
    }

    public SytenixRecallMessage(Parcel in) {
        // Reads the one string that writeToParcel writes, so both sides must change together if
        // fields are added.
        setExtra(ParcelUtils.readFromParcel(in));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // An empty or null extra produces the bytes of {}, so the decoder then sets nothing.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("mExtra", getExtra());
            }
        } catch (JSONException e) {
            RLog.e("SytenixRecallMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("SytenixRecallMessage", "UnsupportedEncodingException", e);
        }
        // Returned only if UTF-8 encoding is refused.
        return null;
    }

    public static final Parcelable.Creator<SytenixRecallMessage> CREATOR = new Parcelable.Creator<SytenixRecallMessage>() {

        @Override
        public SytenixRecallMessage createFromParcel(Parcel source) {
            return new SytenixRecallMessage(source);
        }

        @Override
        public SytenixRecallMessage[] newArray(int size) {
            return new SytenixRecallMessage[size];
        }
    };
}
