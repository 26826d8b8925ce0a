/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * FileMessage is a file payload; obtain() reads the file's name and size from the local file. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "IM:File", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;

    private FileMessage(Uri localUri) {
        setLocalPath(localUri);
        if (localUri != null && localUri.getPath() != null) {
            File file = new File(localUri.getPath());
            setName(file.getName());
            size = file.length();
        }
    }

    public static FileMessage obtain(Uri localUri) {
        return new FileMessage(localUri);
    }

    public long getSize() {
        return size;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", getName());
            json.put("size", size);
            json.put("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            json.put("extra", getExtra());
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
