/*
 * Defines a queue notification content for the io.rong messaging library that carries an extra
 * string, a location string and a leaveQueue flag. encode and the byte[] constructor map these to
 * UTF-8 JSON under the keys mExtra, location and leaveQueue. writeToParcel and the Parcel
 * constructor, used by CREATOR, carry the same three values in a fixed order. The flag defaults to
 * false and the strings to null.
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

@MessageTag(value = "RC:SytenixQueue", flag = 3)
public class SytenixQueueMessage extends MessageContent {

    private String mExtra;

    /**
     * These key constants set the JSON wire format. Both must keep their text, because encode
     * writes the literal "leaveQueue" rather than LEAVE_QUEUE.
     */
    private static final String LOCATION = "location";

    private String location;

    private static final String LEAVE_QUEUE = "leaveQueue";

    private boolean leaveQueue = false;

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public SytenixQueueMessage(String content) {
        mExtra = content;
    }

    public SytenixQueueMessage(byte[] data) {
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
            if (jsonObj.has(LOCATION)) {
                setLocation(jsonObj.optString(LOCATION));
            }
            if (jsonObj.has(LEAVE_QUEUE)) {
                // A leaveQueue value that is not a boolean, such as the number 1, falls back to
                // false. The text "true" is accepted as true.
                setLeaveQueue(jsonObj.optBoolean(LEAVE_QUEUE, false));
            }
        } catch (JSONException e) {
            RLog.e("SytenixRecallMessage", "JSONException " + e.getMessage());
        }
    }

    public static SytenixQueueMessage obtain(String content) {

        return new SytenixQueueMessage(content);
    }

    /**
     * The parcel form carries mExtra, location and leaveQueue.
     */
    public SytenixQueueMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setLocation(ParcelUtils.readFromParcel(in));
        // The flag is read as an int after the two strings: 1 means true and any other value means
        // false, matching the 1 or 0 that writeToParcel writes.
        setLeaveQueue(in.readInt() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getLocation());
        dest.writeInt(isLeaveQueue() ? 1 : 0);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("mExtra", getExtra());
            }
            if (!TextUtils.isEmpty(getLocation())) {
                jsonObj.put(LOCATION, getLocation());
            }
            // Unlike the two strings, leaveQueue is written even when false, so every encoded
            // queue message carries this key.
            jsonObj.put("leaveQueue", isLeaveQueue());
        } catch (JSONException e) {
            RLog.e("SytenixRecallMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("SytenixRecallMessage", "UnsupportedEncodingException", e);
        }
        // Null is returned only when UTF-8 encoding fails.
        return null;
    }

    public static final Parcelable.Creator<SytenixQueueMessage> CREATOR = new Parcelable.Creator<SytenixQueueMessage>() {

        @Override
        public SytenixQueueMessage createFromParcel(Parcel source) {
            return new SytenixQueueMessage(source);
        }

        @Override
        public SytenixQueueMessage[] newArray(int size) {
            return new SytenixQueueMessage[size];
        }
    };

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isLeaveQueue() {
        return leaveQueue;
    }

    public void setLeaveQueue(boolean leaveQueue) {
        this.leaveQueue = leaveQueue;
    }
}
