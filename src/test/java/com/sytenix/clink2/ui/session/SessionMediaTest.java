/*
 * Exercises the chat input bar's plugins end to end. Each test opens the visitor chat chat-live-2
 * as agent 1003 through openChat and waits for a known history line. It then drives one plugin and
 * checks the backend's recorded requests and the newest stored chatMessages entry of that chat.
 * Gallery picks go through pick, which answers the gallery activity the image plugin started with
 * a PictureSelector result; the file test taps an entry of the file picker dialog instead. The
 * stored messageType each test expects is 2 for a picture, 4 for a video, 3 for a file and 27 for
 * the survey.
 */
package com.sytenix.clink2.ui.session;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.view.impl.SessionActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The chat's plugins: pictures and videos from the gallery, the satisfaction survey. */
public class SessionMediaTest extends SessionTestBase {

    /**
     * Scans the whole chatMessages collection and keeps overwriting the match, so the result is
     * the last entry in collection order with this mainUniqueId; every element must carry a
     * mainUniqueId string, and null comes back when none matches.
     */
    private static JsonObject lastMessage(String mainUniqueId) {
        JsonObject last = null;
        for (JsonElement e : backend.collection("chatMessages")) {
            if (mainUniqueId.equals(e.getAsJsonObject().get("mainUniqueId").getAsString())) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    /** Picks a file in the gallery the image plugin opened, as the gallery answers. */
    private static void pick(SessionActivity chat, File file) {
        // The image plugin is expected to start the gallery for a result, so the next activity
        // started for result is taken as the gallery.
        plugin(chat, chat.getString(R.string.rc_plugin_image));
        ShadowActivity shadow = Shadows.shadowOf(chat);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertNotNull("the gallery is opened", gallery);
        // A LocalMedia with only its path set stands for the picked file, and putIntentResult
        // builds the result Intent from the one-element list.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        Intent data = PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media)));
        // Answering the gallery's own intent with RESULT_OK delivers the data to the chat as its
        // activity result; idle then lets the posted work run.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndShown() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        // The chat is used only after a known history text shows, so the plugin panel belongs to a
        // loaded conversation.
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        File picture = new File(chat.getCacheDir(), "shot.png");
        // Writes bytes decoded from the base64 literal into the cache directory, so the gallery
        // answer points at a real file.
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQ63gKRwzEcQB1whixgoZ6PAAAAABJRU5ErkJggg=="));

        pick(chat, picture);
        waitUntil("the upload", () -> backend.last("POST", "/api/chat_media") != null);
        // The upload request alone does not prove a message was stored, so the test also waits
        // until the chat's newest message carries the file's name.
        waitUntil("the stored picture", () -> lastMessage("chat-live-2").has("fileName")
                && "shot.png".equals(lastMessage("chat-live-2").get("fileName").getAsString()));
        assertEquals(2, lastMessage("chat-live-2").get("messageType").getAsInt());
        // Reading the multipart body as ISO-8859-1 maps each byte to one char, whatever the image
        // bytes are, and the check only needs the form field named mainUniqueId.
        assertTrue(new String(backend.last("POST", "/api/chat_media").body, "ISO-8859-1").contains("name=\"mainUniqueId\""));
    }

    @Test
    public void aPictureWithAHashInItsNameIsShownInTheChat() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        // The '#' in the file name is the case under test: the row of the sent picture must still
        // show its image view.
        File picture = new File(chat.getCacheDir(), "shot#2.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQ63gKRwzEcQB1whixgoZ6PAAAAABJRU5ErkJggg=="));

        pick(chat, picture);
        waitUntil("the stored picture", () -> lastMessage("chat-live-2").has("fileName")
                && "shot#2.png".equals(lastMessage("chat-live-2").get("fileName").getAsString()));
        idle();
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.rc_list);
        // chatTexts is called for its side effect: it measures and lays out the list, so
        // getChildAt returns the rows.
        chatTexts(chat);
        // The last laid-out child is taken as the newest row, the picture just sent.
        View image = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rc_image);
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void theHistoryAfterAPictureThatCannotBeFetchedIsShown() {
        // the seeded picture of 访客张三's chat, put before 访客李四's messages, with a file the backend lacks
        JsonObject picture = backend.find("chatMessages", "messageUniqueId", "m-103").deepCopy();
        picture.addProperty("mainUniqueId", "chat-live-2");
        picture.addProperty("messageUniqueId", "m-200");
        picture.addProperty("visitorId", "v-1002");
        picture.addProperty("fileKey", "seed/gone.png");
        // The copy is added before the chat opens, so it is part of the history the chat loads,
        // and the wait then needs the other messages to render despite the failed fetch.
        backend.collection("chatMessages").add(picture);
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history after the picture", () -> chatTexts(chat).contains("订单什么时候发货"));
    }

    @Test
    public void aVideoFromTheGalleryIsSentAsVideo() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        File video = new File(chat.getCacheDir(), "clip.mp4");
        // A few bytes are enough, because only the stored file name and messageType are checked,
        // not the content.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        pick(chat, video);
        waitUntil("the stored video", () -> lastMessage("chat-live-2").has("fileName")
                && "clip.mp4".equals(lastMessage("chat-live-2").get("fileName").getAsString()));
        assertEquals(4, lastMessage("chat-live-2").get("messageType").getAsInt());
    }

    @Test
    public void theSatisfactionSurveyIsSentOnceOnly() {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        // The survey plugin first fetches the survey from the server, then a message of
        // messageType 27 must be stored for the chat.
        plugin(chat, chat.getString(R.string.investigation));
        waitUntil("the survey", () -> backend.last("GET", "/api/chat/investigation") != null);
        waitUntil("the survey stored", () -> lastMessage("chat-live-2").get("messageType").getAsInt() == 27);

        // A second tap must not send again; the test waits for the refusal toast instead.
        plugin(chat, chat.getString(R.string.investigation));
        waitUntil("the refusal", () -> "已发送过满意度评价".equals(lastToast()));
    }

    @Test
    public void aFileChosenInTheFilePickerIsSentAsAFile() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        // The test expects the picker to list the external storage root, so report.pdf is written
        // there, and mkdirs covers a root that does not exist yet.
        File root = android.os.Environment.getExternalStorageDirectory();
        root.mkdirs();
        Files.write(new File(root, "report.pdf").toPath(), "%PDF-1.4".getBytes("UTF-8"));

        plugin(chat, chat.getString(R.string.send_file_title));
        // The picker is taken as the latest AlertDialog shown, and its entries as the first
        // ListView in its window.
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the file picker", picker);
        android.widget.ListView files = first(picker.getWindow().getDecorView(), android.widget.ListView.class);
        // The loop keeps the last position whose adapter item text contains the name; -1 remains
        // when none does.
        int position = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (String.valueOf(files.getAdapter().getItem(i)).contains("report.pdf")) {
                position = i;
            }
        }
        assertTrue("report.pdf is listed", position >= 0);
        // The position is passed both as position and as id, with no view.
        files.performItemClick(null, position, position);
        idle();
        waitUntil("the stored file", () -> lastMessage("chat-live-2").has("fileName")
                && "report.pdf".equals(lastMessage("chat-live-2").get("fileName").getAsString()));
        assertEquals(3, lastMessage("chat-live-2").get("messageType").getAsInt());
    }
}
