/*
 * Defines a custom RongCloud message type, tagged "RC:SytenixText", whose only payload is one
 * extra string. For sending and storing, encode turns it into UTF-8 JSON with an optional "mExtra"
 * key, and the byte[] constructor reads that back. For passing between Android components, it is
 * written to a Parcel as that single string and rebuilt through CREATOR and the Parcel
 * constructor.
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
 * Under RongCloud's flags, messages of this type are stored locally and count toward the unread
 * total.
 */
@MessageTag(value = "RC:SytenixText", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class SytenixTextMessage extends MessageContent {
    private String mExtra;

    public SytenixTextMessage(String extra) {
        this.mExtra = extra;
    }

    /**
     * Decoding leaves mExtra null when the payload has no "mExtra" key or the JSON can't be
     * parsed; errors are logged, not thrown.
     */
    public SytenixTextMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("SytenixRecallMessage", "UnsupportedEncodingException", e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has check keeps a missing key as null instead of the empty string optString
            // would return.
            if (jsonObj.has("mExtra")) {
                setExtra(jsonObj.optString("mExtra"));
            }
        } catch (JSONException e) {
            RLog.e("SytenixRecallMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads exactly one string, matching the single write in writeToParcel; the two must change
     * together.
     */
    public SytenixTextMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, getExtra());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Null and empty extras are left out, so both encode as "{}" and decode back to null;
            // an extra of "" comes back as null.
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

        // Reached only if UTF-8 encoding throws, so callers get null rather than bytes.
        return null;
    }

    public static SytenixTextMessage obtain(String extra) {
        return new SytenixTextMessage(extra);
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    /**
     * Android needs this static creator to rebuild instances from a Parcel; it goes through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SytenixTextMessage> CREATOR = new Parcelable.Creator<SytenixTextMessage>() {

        @Override
        public SytenixTextMessage createFromParcel(Parcel source) {
            return new SytenixTextMessage(source);
        }

        @Override
        public SytenixTextMessage[] newArray(int size) {
            return new SytenixTextMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
