/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * ReferenceMessage is a text that quotes an earlier message: the quoted author, the quoted
 * content, the new text and an extra string. */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "IM:Reference", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ReferenceMessage extends MessageContent {
    private String referMsgUserId;
    private MessageContent referMsg;
    private String editSendText;
    private String extra;

    private ReferenceMessage(String referMsgUserId, MessageContent referMsg) {
        this.referMsgUserId = referMsgUserId;
        this.referMsg = referMsg;
    }

    public static ReferenceMessage obtainMessage(String referMsgUserId, MessageContent referMsg) {
        return new ReferenceMessage(referMsgUserId, referMsg);
    }

    public String getReferMsgUserId() {
        return referMsgUserId;
    }

    public MessageContent getReferMsg() {
        return referMsg;
    }

    /** Sets the new text that goes with the quote. */
    public void buildSendText(String text) {
        editSendText = text;
    }

    public String getEditSendText() {
        return editSendText;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("referMsgUserId", referMsgUserId);
            json.put("referMsg", referMsg == null ? null : new String(referMsg.encode(), StandardCharsets.UTF_8));
            json.put("content", editSendText);
            json.put("extra", extra);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new String(encode(), StandardCharsets.UTF_8));
    }
}
