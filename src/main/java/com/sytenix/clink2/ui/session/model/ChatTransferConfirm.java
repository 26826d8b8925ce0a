/*
 * Holds three integer switches for chat transfer confirmation (enabled, remark enabled, pause
 * transfer), and each starts at CLOSE, which is 0. The values travel between Android components
 * through the Parcel constructor and writeToParcel, which must read and write the three ints in
 * the same order. They travel to and from JSON through toJsonObject and fromJson, which share the
 * ENABLED, REMARK_ENABLED and PAUSE_TRANSFER keys. fromJson falls back to CLOSE for a key that is
 * absent or not numeric, so partial JSON still yields a complete object.
 */
package com.sytenix.clink2.ui.session.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTransferConfirm implements Parcelable {
    public static final int CLOSE = 0;

    public static final String chatTransferConfirm = "chatTransferConfirm";

    public static final String ENABLED = "enabled";
    public static final String REMARK_ENABLED = "remarkEnabled";
    public static final String PAUSE_TRANSFER = "pauseTransfer";

    private int enabled = CLOSE;
    private int remarkEnabled = CLOSE;
    private int pauseTransfer = CLOSE;

    public ChatTransferConfirm() {
    }

    /**
     * Reads in the exact order writeToParcel writes: enabled, then remarkEnabled, then
     * pauseTransfer. Reordering either side silently swaps the values.
     */
    protected ChatTransferConfirm(Parcel in) {
        enabled = in.readInt();
        remarkEnabled = in.readInt();
        pauseTransfer = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enabled);
        dest.writeInt(remarkEnabled);
        dest.writeInt(pauseTransfer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array
     * whose slots are all null.
     */
    public static final Creator<ChatTransferConfirm> CREATOR = new Creator<ChatTransferConfirm>() {
        @Override
        public ChatTransferConfirm createFromParcel(Parcel in) {
            return new ChatTransferConfirm(in);
        }

        @Override
        public ChatTransferConfirm[] newArray(int size) {
            return new ChatTransferConfirm[size];
        }
    };

    /**
     * Produces exactly the keys fromJson reads, so toJsonObject followed by fromJson returns the
     * same three values, for example {enabled:1, remarkEnabled:0, pauseTransfer:1}.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ENABLED, enabled);
        jsonObject.put(REMARK_ENABLED, remarkEnabled);
        jsonObject.put(PAUSE_TRANSFER, pauseTransfer);
        return jsonObject;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getRemarkEnabled() {
        return remarkEnabled;
    }

    public void setRemarkEnabled(int remarkEnabled) {
        this.remarkEnabled = remarkEnabled;
    }

    public int getPauseTransfer() {
        return pauseTransfer;
    }

    public void setPauseTransfer(int pauseTransfer) {
        this.pauseTransfer = pauseTransfer;
    }

    /**
     * An empty JSONObject yields all three fields at CLOSE; a null argument throws
     * NullPointerException at the first optInt.
     */
    public static ChatTransferConfirm fromJson(JSONObject jsonObject) {
        ChatTransferConfirm confirm = new ChatTransferConfirm();
        confirm.setEnabled(jsonObject.optInt(ENABLED, CLOSE));
        confirm.setRemarkEnabled(jsonObject.optInt(REMARK_ENABLED, CLOSE));
        confirm.setPauseTransfer(jsonObject.optInt(PAUSE_TRANSFER, CLOSE));
        return confirm;
    }
}
