/*
 * Robolectric tests for the session tab, run as agent 1003 against the stub backend. They cover
 * the status switch, today's and history lists, the queue, and the tag editing reached from a
 * session row. Each test logs in, waits until a list holds the seeded rows, acts on a row or
 * popup, then checks the started intent, the backend's last request for a path, and the stored
 * record that request changed. The tag dialogs are shown as child fragments of the list, so they
 * are looked up in its child fragment manager.
 */
package com.sytenix.clink2.ui.session;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.session.view.impl.SessionActivity;
import com.sytenix.clink2.ui.session.view.impl.SessionFragment;
import com.sytenix.clink2.ui.session.view.impl.SessionQueueFragment;
import com.sytenix.clink2.ui.session.view.impl.SessionTodayFragment;
import com.sytenix.clink2.ui.session.view.dialog.TagDialog;
import com.sytenix.clink2.ui.session.view.dialog.TagManagerDialog;
import com.sytenix.stub.StubBackend;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The session tab: agent status, today's, history and queue lists, tags. */
public class SessionListsTest extends SessionTestBase {

    private static RecyclerView recycler(SessionTodayFragment list) {
        // Both today's and history lists use this fragment type, and each keeps its rows in the
        // recyclerView id.
        return list.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void todayListShowsTheAgentsLiveSessionsAndARowOpensTheChat() {
        MainActivity main = loginAs("1003");
        SessionTodayFragment today = list(main, true);
        // Exactly two rows: the seeded session of another agent must be left out.
        waitUntil("today's sessions", () -> rows(recycler(today)).size() == 2);
        List<String> rows = rows(recycler(today));
        // The rows' order is checked as well as their content.
        assertTrue(rows.toString(), rows.get(0).contains("访客李四"));
        assertTrue(rows.toString(), rows.get(1).contains("访客张三"));
        assertFalse("another agent's session", rows.toString().contains("访客王五"));

        row(recycler(today), "访客张三").performClick();
        Intent chat = waitForStarted("the chat");
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat-live-1", chat.getStringExtra("KEY_MAIN_UNIQUE_ID"));
        assertEquals("v-1001", chat.getStringExtra("KEY_TARGET_ID"));
        // Today's rows open the chat with enter type 1; a missing extra would read as the default
        // 0.
        assertEquals(1, chat.getIntExtra("KEY_ENTER_TYPE", 0));
    }

    @Test
    public void historyListShowsSessionsEndedInTheLast85Days() {
        MainActivity main = loginAs("1003");
        SessionTodayFragment history = list(main, false);
        waitUntil("the history", () -> rows(recycler(history)).size() == 2);
        String rows = rows(recycler(history)).toString();
        assertTrue(rows, rows.contains("访客赵六") && rows.contains("访客钱七"));
        // Only sessions ended within 85 days are listed; the seeded one ended 100 days ago is
        // excluded.
        assertFalse("ended 100 days ago", rows.contains("访客孙八"));
        StubBackend.Request request = backend.last("GET", "/api/chat_record");
        // The first page is requested: 20 rows starting at offset 0.
        assertEquals("20", request.param("limit"));
        assertEquals("0", request.param("offset"));

        row(recycler(history), "访客赵六").performClick();
        Intent chat = waitForStarted("the ended chat");
        assertEquals("chat-ended-1", chat.getStringExtra("KEY_MAIN_UNIQUE_ID"));
        // A history row opens the chat with enter type -1, the value that marks an ended chat.
        assertEquals(-1, chat.getIntExtra("KEY_ENTER_TYPE", 0));
    }

    @Test
    public void agentPausesWithAReasonAndGoesIdleAgain() throws Exception {
        MainActivity main = loginAs("1003");
        SessionFragment tab = sessionTab(main);
        TextView status = tab.getView().findViewById(R.id.fr_session_con_status);
        waitUntil("the status", () -> "空闲".equals(status.getText().toString()));
        // The pause reasons are fetched first so that the status popup lists them.
        waitUntil("the pause reasons", () -> backend.last("GET", "/api/enterprise_pause") != null);

        status.performClick();
        clickPopupItem("小休");
        waitUntil("the pause", () -> "小休".equals(status.getText().toString()));
        // Pausing sends the chosen reason as pauseDescription and moves the stored login status to
        // 2.
        assertEquals("小休", backend.last("POST", "/api/client/pause").param("pauseDescription"));
        assertEquals("2", backend.find("chatClientStatus", "cno", "1003").get("loginStatus").getAsString());

        status.performClick();
        // Picking the idle entry sends an unpause, and the stored login status goes back to 1.
        clickPopupItem(main.getString(R.string.menu_unwanted));
        waitUntil("idle again", () -> main.getString(R.string.menu_unwanted).equals(status.getText().toString()));
        assertNotNull(backend.last("POST", "/api/client/unpause"));
        assertEquals("1", backend.find("chatClientStatus", "cno", "1003").get("loginStatus").getAsString());
    }

    @Test
    public void queueListsWaitingVisitorsAndHandlingOneOpensItsChat() {
        MainActivity main = loginAs("1003");
        SessionQueueFragment queue = queue(main);
        RecyclerView list = queue.getView().findViewById(R.id.queueRecyclerview);
        waitUntil("the queue", () -> rows(list).size() == 2);
        // Each queue row shows the queue's name and number together with the visitor's waiting
        // message.
        assertTrue(rows(list).toString(), rows(list).toString().contains("售前队列(2001)") && rows(list).toString().contains("请问退款"));

        row(list, "有人吗").findViewById(R.id.tvHandle).performClick();
        // Handling posts to a path built from the queued session's id; the chat opens only after
        // that request.
        waitUntil("the handle", () -> backend.last("POST", "/api/chat_session/queued/chat-queued-1/handle") != null);
        Intent chat = waitForStarted("the chat of the handled visitor");
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat-queued-1", chat.getStringExtra("KEY_MAIN_UNIQUE_ID"));
        // The handled session is now assigned to the agent who took it.
        assertEquals("1003", backend.find("chatSessions", "mainUniqueId", "chat-queued-1").get("cno").getAsString());
    }

    @Test
    public void handlingAVisitorAnotherAgentTookShowsTheRefusal() {
        MainActivity main = loginAs("1003");
        RecyclerView list = queue(main).getView().findViewById(R.id.queueRecyclerview);
        waitUntil("the queue", () -> rows(list).size() == 2);
        // Changing the stored session's status out of the queue makes the stub refuse the handle,
        // as if another agent had taken it.
        backend.find("chatSessions", "mainUniqueId", "chat-queued-2").addProperty("status", "bridge");

        row(list, "请问退款").findViewById(R.id.tvHandle).performClick();
        waitUntil("the refusal", () -> "该访客已不在排队中".equals(lastToast()));
        // After a refusal no chat screen may be started.
        assertEquals(null, nextStarted());
    }

    @Test
    public void removingATagSavesTheRemainingTags() {
        MainActivity main = loginAs("1003");
        SessionTodayFragment today = list(main, true);
        waitUntil("today's sessions", () -> rows(recycler(today)).size() == 2);
        RecyclerView tags = row(recycler(today), "访客张三").findViewById(R.id.recyclerView);
        assertTrue(rows(tags).toString(), rows(tags).toString().contains("投诉"));

        rows(tags);
        // The seeded session holds a single tag, so deleting the first entry leaves none.
        tags.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        waitUntil("the tag save", () -> backend.last("POST", "/api/tag") != null);
        assertEquals("chat-live-1", backend.last("POST", "/api/tag").json().get("mainUniqueId").getAsString());
        JsonArray saved = backend.find("chatSessions", "mainUniqueId", "chat-live-1").getAsJsonArray("tags");
        // The save replaces the whole tag list, so the stored list ends up empty.
        assertEquals(0, saved.size());
    }

    /** The tag dialog or tag manager the list opened. */
    private static androidx.fragment.app.DialogFragment tagDialog(SessionTodayFragment list, Class<?> type) {
        // Returns the first child fragment of the list that is of the given type, or null; the
        // cast assumes the type is a DialogFragment.
        for (androidx.fragment.app.Fragment fragment : list.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (androidx.fragment.app.DialogFragment) fragment;
            }
        }
        return null;
    }

    private static List<String> savedTagNames(String mainUniqueId) {
        List<String> names = new java.util.ArrayList<>();
        // Names come out in the order they are stored, which the tests compare against exactly.
        for (com.google.gson.JsonElement tag : backend.find("chatSessions", "mainUniqueId", mainUniqueId).getAsJsonArray("tags")) {
            names.add(tag.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    @Test
    public void addingATagFromTheRowsPopupSavesItWithTheSessionsTags() throws Exception {
        MainActivity main = loginAs("1003");
        SessionTodayFragment today = list(main, true);
        waitUntil("today's sessions", () -> rows(recycler(today)).size() == 2);

        // the popup is anchored to the row, so the list is laid out (as on screen) before the long-press
        row(recycler(today), "访客张三").performLongClick();
        clickPopupText(main.getString(R.string.session_tag));
        // The fragment is added before its dialog is created, so both must exist before the
        // dialog's views are read.
        waitUntil("the tag dialog", () -> tagDialog(today, TagDialog.class) != null && tagDialog(today, TagDialog.class).getDialog() != null);
        // Opening the dialog loads the tag catalogue from the backend.
        assertNotNull(backend.last("GET", "/api/chat_tag"));
        android.app.Dialog dialog = tagDialog(today, TagDialog.class).getDialog();
        RecyclerView catalogue = dialog.findViewById(R.id.recyclerView);
        assertTrue(rows(catalogue).toString(), rows(catalogue).toString().contains("咨询"));

        row(catalogue, "售后").performClick();
        dialog.findViewById(R.id.tvSave).performClick();
        waitUntil("the tag save", () -> backend.last("POST", "/api/tag") != null);
        assertEquals("chat-live-1", backend.last("POST", "/api/tag").json().get("mainUniqueId").getAsString());
        // The new tag is saved after the session's existing tag, in that order.
        assertEquals(java.util.Arrays.asList("投诉", "售后"), savedTagNames("chat-live-1"));
        waitUntil("the row's new tag", () -> rows(recycler(today)).toString().contains("售后"));
    }

    @Test
    public void theTagManagerRemovesATagAndSavesTheRest() {
        MainActivity main = loginAs("1003");
        SessionTodayFragment today = list(main, true);
        waitUntil("today's sessions", () -> rows(recycler(today)).size() == 2);
        RecyclerView tags = row(recycler(today), "访客李四").findViewById(R.id.recyclerView);
        // three tags: two shown and the "more" entry that opens the manager
        assertEquals(rows(tags).toString(), 3, rows(tags).size());
        assertFalse(rows(tags).toString(), rows(tags).toString().contains("价格"));

        // The "…" entry stands for the tags that are not shown, and opens the manager with the
        // full list.
        row(tags, "…").performClick();
        waitUntil("the tag manager", () -> tagDialog(today, TagManagerDialog.class) != null && tagDialog(today, TagManagerDialog.class).getDialog() != null);
        android.app.Dialog dialog = tagDialog(today, TagManagerDialog.class).getDialog();
        RecyclerView managed = dialog.findViewById(R.id.recyclerView);
        // The manager shows all three of the session's tags, including the one hidden from the
        // row.
        assertEquals(rows(managed).toString(), 3, rows(managed).size());
        row(managed, "售后").findViewById(R.id.ivDelete).performClick();
        dialog.findViewById(R.id.tvSave).performClick();
        waitUntil("the tag save", () -> backend.last("POST", "/api/tag") != null);
        // Deleting a tag in the manager and saving stores the remaining two in their original
        // order.
        assertEquals(java.util.Arrays.asList("投诉", "价格"), savedTagNames("chat-live-2"));
    }
}
