/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * ImageMessage is an image payload: a thumbnail address, the local image and its remote address. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "IM:Image", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumbUri;

    private ImageMessage(Uri thumbUri, Uri localUri) {
        this.thumbUri = thumbUri;
        setLocalPath(localUri);
        if (localUri != null) {
            setName(localUri.getLastPathSegment());
        }
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        return new ImageMessage(thumbUri, localUri);
    }

    public Uri getThumUri() {
        return thumbUri;
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public void setRemoteUri(Uri remoteUri) {
        setMediaUrl(remoteUri);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("thumbUri", thumbUri == null ? null : thumbUri.toString());
            json.put("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            json.put("remoteUri", getMediaUrl() == null ? null : getMediaUrl().toString());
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
