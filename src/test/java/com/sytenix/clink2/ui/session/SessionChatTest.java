/*
 * Robolectric tests drive the chat screen against the stub backend. Every test but one opens a
 * chat with openChat, waits for the seeded history to appear, then acts through views, popups and
 * dialogs. Each test checks both what the screen shows and what the backend recorded. backend.last
 * gives the newest request for a method and path, or null if there was none, and backend.find and
 * backend.collection expose the stored records. The private helpers walk view trees to find
 * tappable content, look up dialog fragments by type, and read a private field of the activity to
 * know when its menu is ready.
 */
package com.sytenix.clink2.ui.session;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.LoadingDialog;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.session.view.impl.SessionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat screen: history, sending, withdrawing, closing. */
public class SessionChatTest extends SessionTestBase {

    /**
     * Scans the stored chatMessages in order and returns the first record whose content equals the
     * text, or null when none does. Every stored record is expected to carry a content field.
     */
    private static JsonObject storedMessage(String content) {
        for (com.google.gson.JsonElement e : backend.collection("chatMessages")) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void liveChatLoadsTheVisitorsMessagesAndSendsText() {
        // The second argument marks a live chat here; the ended-chat test below passes false.
        SessionActivity chat = openChat("访客张三", true);
        waitUntil("the history", () -> chatTexts(chat).contains("您好，请问是哪款产品？"));
        assertTrue(chatTexts(chat).contains("你好，想咨询一下价格"));
        // History is requested by visitor id, so the live chat with this visitor asks for v-1001.
        assertEquals("v-1001", backend.last("GET", "/api/chat_record/history").param("visitorId"));

        send(chat, "马上为您查询");
        waitUntil("the sent text", () -> chatTexts(chat).contains("马上为您查询"));
        JsonObject sent = storedMessage("马上为您查询");
        // The sent text is stored under the session's mainUniqueId, and a send from the agent's
        // side is stored with senderType 1.
        assertEquals("chat-live-1", sent.get("mainUniqueId").getAsString());
        assertEquals(1, sent.get("senderType").getAsInt());
    }

    @Test
    public void endedChatLoadsItsRecordsAndRefusesToSend() {
        SessionActivity chat = openChat("访客赵六", false);
        // An ended chat loads its records by session id through the info path rather than through
        // the visitor's history.
        waitUntil("the records", () -> chatTexts(chat).contains("请在订单页申请退货"));
        assertTrue(backend.last("GET", "/api/chat_record/info/chat-ended-1") != null);

        send(chat, "还在吗");
        // The refusal happens on the client: the hint toast appears and no send request ever
        // reaches the backend.
        assertEquals(chat.getString(R.string.session_over_hint), lastToast());
        assertNull(backend.last("POST", "/api/chat/send"));
    }

    @Test
    public void aLiveAndAnEndedChatStopLoadingWhenTheServerCannotBeReached() throws Exception {
        MainActivity main = loginAs("1003");
        // Both lists must have loaded from a running backend before it is stopped, so that each
        // row can still be clicked.
        startLocalService();
        RecyclerView today = list(main, true).getView().findViewById(R.id.recyclerView);
        RecyclerView history = list(main, false).getView().findViewById(R.id.recyclerView);
        waitUntil("the lists", () -> rows(today).toString().contains("访客张三") && rows(history).toString().contains("访客赵六"));
        // The port is kept so the finally block can restart the backend on the same address, even
        // if a wait in the loop fails.
        int port = backend.port();
        backend.stop();
        try {
            // The same check runs once for the live chat and once for the ended chat, because they
            // load their history through different requests.
            for (View row : new View[]{row(today, "访客张三"), row(history, "访客赵六")}) {
                row.performClick();
                SessionActivity chat = launch(SessionActivity.class, waitForStarted("the chat"));
                idle();
                // Passes only if the loading dialog is taken down after the failed request instead
                // of staying up forever.
                waitUntil("the loading to end", () -> !holds(chat.getSupportFragmentManager(), LoadingDialog.class));
            }
        } finally {
            backend.start(port);
        }
    }

    @Test
    public void aSendTheServerRefusesShowsItsMessageAndNothingIsAdded() {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        // Giving the stored session an endTime in seconds makes the stub refuse the next send,
        // while the screen still treats the chat as live. For example, 1700000000123 ms becomes
        // 1700000000.
        backend.find("chatSessions", "mainUniqueId", "chat-live-2").addProperty("endTime", System.currentTimeMillis() / 1000);

        send(chat, "已经发货了");
        // The toast text is the server's own refusal message, not a string from the app's
        // resources.
        waitUntil("the refusal", () -> "会话已结束，无法发送消息".equals(lastToast()));
        // A refused send must leave nothing behind, either in the list or in the backend's store.
        assertTrue(!chatTexts(chat).contains("已经发货了"));
        assertNull(storedMessage("已经发货了"));
    }

    @Test
    public void aSentTextCanBeWithdrawnAndIsShownAsRecalled() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        send(chat, "明天发货");
        waitUntil("the sent text", () -> chatTexts(chat).contains("明天发货"));

        // The withdraw check below depends on the logged-in user 1003 having the withdraw
        // permission.
        assertTrue("withdraw allowed for 1003", com.sytenix.clink2.state.User.get().isWithdraw());
        longPress(chatRow(chat, "明天发货"));
        clickPopupText("撤回");
        waitUntil("the withdraw", () -> backend.last("POST", "/api/chat/withdraw") != null);
        // Once withdrawn, the stored message keeps its record, and its sendStatus becomes 3.
        assertEquals(3, storedMessage("明天发货").get("sendStatus").getAsInt());
        waitUntil("the recalled row", () -> chatTexts(chat).contains(chat.getString(R.string.withdraw_message)));

        // The recalled row's redo action puts the withdrawn text back into the input box so it can
        // be edited and sent again.
        chatRow(chat, chat.getString(R.string.withdraw_message)).findViewById(R.id.tvRedo).performClick();
        idle();
        assertEquals("明天发货", ((android.widget.EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());
    }

    @Test
    public void closingTheSessionEndsItOnTheServer() {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        click(chat, R.id.activity_session_close);
        // The close button only asks for confirmation; nothing reaches the server until the
        // confirm dialog's button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), "确定");
        waitUntil("the close", () -> "会话已关闭".equals(lastToast()));
        // Closing sets endTime on the stored session and posts the session's mainUniqueId to the
        // close path.
        assertTrue(backend.find("chatSessions", "mainUniqueId", "chat-live-2").has("endTime"));
        assertEquals("chat-live-2", backend.last("POST", "/api/chat/close").param("mainUniqueId"));
    }

    @Test
    public void aVisitorsMessageCanBeQuotedInTheReplyAndCopied() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        longPress(chatRow(chat, "订单什么时候发货"));
        clickPopupText("复制");
        // The copy entry writes the message text as the first item of the primary clip.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("订单什么时候发货", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(chatRow(chat, "订单什么时候发货"));
        // Quoting only marks the message; the quote is attached to the next text sent.
        clickPopupText("引用");
        send(chat, "今天下午发");
        waitUntil("the reply", () -> storedMessage("今天下午发") != null);
        JsonObject replied = storedMessage("今天下午发").getAsJsonObject("repliedMessage");
        // The reply's stored repliedMessage carries the quoted message's id m-201 and its content.
        assertEquals("m-201", replied.get("messageUniqueId").getAsString());
        assertEquals("订单什么时候发货", replied.get("content").getAsString());
    }

    @Test
    public void aReplyQuotingAMessageCanBeWithdrawn() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        longPress(chatRow(chat, "订单什么时候发货"));
        clickPopupText("引用");
        send(chat, "稍后回复您");
        waitUntil("the reply", () -> chatTexts(chat).contains("稍后回复您"));

        longPress(chatRow(chat, "稍后回复您"));
        // The withdraw entry is reached by its view id here rather than by its popup text.
        popupView(R.id.viewCancel).performClick();
        idle();
        waitUntil("the withdraw", () -> backend.last("POST", "/api/chat/withdraw") != null);
        assertEquals(3, storedMessage("稍后回复您").get("sendStatus").getAsInt());
        waitUntil("the recalled row", () -> chatTexts(chat).contains(chat.getString(R.string.withdraw_message)));
    }

    /** Taps the content of a message row (the kit hands it to the click listener, then the provider). */
    private static void tap(View row) {
        // Breadth-first, so the long-clickable view closest to the row's root is clicked first;
        // the walk stops at the first hit.
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(row);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.isLongClickable()) {
                view.performClick();
                idle();
                return;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    queue.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        // Reached when no view in the row's subtree is long-clickable.
        throw new AssertionError("nothing to tap");
    }

    @Test
    public void aVoiceMessagePlaysFromItsMediaUrl() {
        SessionActivity chat = openChat("访客张三", true);
        waitUntil("the history", () -> chatTexts(chat).contains("您好，请问是哪款产品？"));
        android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.rc_list);
        // The lambda can only capture effectively final locals, so a one-slot array carries the
        // found row out of it. The last row on screen that has an audio view wins.
        View[] voice = new View[1];
        waitUntil("the .mp3 file shown as a voice message", () -> {
            chatTexts(chat);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.viewAudio) != null) {
                    voice[0] = list.getChildAt(i);
                }
            }
            return voice[0] != null;
        });
        tap(voice[0]);
        waitUntil("the player", () -> dialogOf(chat, com.sytenix.clink2.ui.session.view.impl.VoicePlayerDialog.class) != null);
        // The player is fed a URL the app requests by the message's file key, so the file key must
        // match the seeded .mp3 message.
        assertEquals("seed/voice.mp3", backend.last("GET", "/api/chat_media/fileUrl").param("fileKey"));
    }

    @Test
    public void aProductCardOpensItsPage() {
        SessionActivity chat = openChat("访客张三", true);
        waitUntil("the product card", () -> chatTexts(chat).contains("智能音箱 Pro"));
        // Only the card's title view opens the page, so it is clicked rather than the row.
        chatRow(chat, "智能音箱 Pro").findViewById(R.id.tvTitle).performClick();
        android.content.Intent page = waitForStarted("the product page");
        assertEquals(com.sytenix.clink2.ui.web.WebActivity.class.getName(), page.getComponent().getClassName());
        // The product page opens in the app's web screen, and the card's link is passed as the url
        // extra.
        assertEquals("https://example.com/p/1", page.getStringExtra("url"));
    }

    /**
     * Returns the first fragment of the given type in the activity's own fragment manager, or
     * null. Fragments held by child fragment managers are not searched.
     */
    private static <T extends androidx.fragment.app.Fragment> T dialogOf(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void aPhoneNumberInAMessageOpensTheLinkDialogWhichCopiesIt() {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("我的电话是13812345678"));
        TextView text = null;
        // Breadth-first search for a TextView containing the number; the last match found wins,
        // and the search does not stop at the first one.
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(chatRow(chat, "我的电话是13812345678"));
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof TextView && ((TextView) view).getText().toString().contains("13812345678")) {
                text = (TextView) view;
            } else if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    queue.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        android.text.Layout layout = text.getLayout();
        // Places the tap inside the number rather than on its edge. For the seeded text, the
        // number starts at index 5, so the offset is 8, just after its first three digits.
        int offset = text.getText().toString().indexOf("138") + 3;
        // Layout coordinates leave out the view's padding, so the total left and top padding are
        // added to get a point in view coordinates.
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        float y = (layout.getLineTop(layout.getLineForOffset(offset)) + layout.getLineBottom(layout.getLineForOffset(offset))) / 2f
                + text.getTotalPaddingTop();
        // A down and an up at the same point, 10 ms apart, make a short tap rather than a long
        // press.
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        com.sytenix.clink2.ui.session.view.dialog.LinkDialog link = dialogOf(chat, com.sytenix.clink2.ui.session.view.dialog.LinkDialog.class);
        assertNotNull("the link dialog", link);
        // For a phone number the link dialog shows the call action as well as copy.
        assertEquals(View.VISIBLE, link.getView().findViewById(R.id.tvCall).getVisibility());
        link.getView().findViewById(R.id.tvCopy).performClick();
        idle();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("13812345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Taps an entry of the chat's menu (the customer icon's popup), once the session's customer is known. */
    private static void menu(SessionActivity chat, String entry) throws Exception {
        // customerId is private, so it is read by reflection; the menu entries are only tapped
        // once it is no longer null.
        java.lang.reflect.Field customerId = SessionActivity.class.getDeclaredField("customerId");
        customerId.setAccessible(true);
        waitUntil("the session's customer", () -> {
            try {
                return customerId.get(chat) != null;
            } catch (IllegalAccessException e) {
                // The checked exception is wrapped so that a reflection failure ends the wait as
                // an unchecked error.
                throw new IllegalStateException(e);
            }
        });
        click(chat, R.id.activity_session_customer);
        clickPopupText(entry);
    }

    @Test
    public void transferToAFreeAgentSendsTheRequestAndARejectionIsShown() throws Exception {
        SessionActivity chat = openChat("访客张三", true);
        waitUntil("the history", () -> chatTexts(chat).contains("您好，请问是哪款产品？"));
        menu(chat, chat.getString(R.string.session_transfer));
        android.content.Intent intent = waitForStarted("the transfer screen");
        assertEquals("chat-live-1", intent.getStringExtra("main_unique_id"));
        com.sytenix.clink2.ui.session.view.impl.TransferSessionActivity transfer =
                launch(com.sytenix.clink2.ui.session.view.impl.TransferSessionActivity.class, intent);
        androidx.recyclerview.widget.RecyclerView agents = transfer.findViewById(R.id.recyclerView);
        waitUntil("the queues", () -> rows(agents).toString().contains("售前队列"));
        // Clicking a queue's name expands it to show its agents, which are loaded from the backend
        // before they can be picked.
        row(agents, "售前队列").findViewById(R.id.tvName).performClick();
        idle();
        waitUntil("the agents", () -> rows(agents).toString().contains("坐席小刘"));
        row(agents, "坐席小刘").performClick();
        idle();
        // The confirm control may sit in a dialog or in a popup, so the helper looks in both.
        View sure = popupOrDialog(transfer, R.id.tvSure);
        sure.performClick();
        waitUntil("the request", () -> backend.last("POST", "/api/chat/transferApply") != null);
        // A transfer to an agent is requested with that agent's number as targetCno.
        assertEquals("1006", backend.last("POST", "/api/chat/transferApply").json().get("targetCno").getAsString());
        // A request that is accepted closes the transfer screen without waiting for the other
        // agent's answer.
        waitUntil("the transfer screen to close", transfer::isFinishing);

        // The rejection arrives later as a pushed chatTransfer event for the same session, not as
        // the reply to the request.
        push("{\"event\":\"chatTransfer\",\"mainUniqueId\":\"chat-live-1\",\"transferConfirmEvent\":{\"status\":\"REJECTED\"}}");
        waitUntil("the rejection", () -> chat.getString(R.string.session_transfer_refuse).equals(lastToast()));
        // After a rejection the session stays with agent 1003.
        assertEquals("1003", backend.find("chatSessions", "mainUniqueId", "chat-live-1").get("cno").getAsString());
    }

    @Test
    public void transferToAQueueSendsTheRequestForTheQueue() throws Exception {
        SessionActivity chat = openChat("访客张三", true);
        menu(chat, chat.getString(R.string.session_transfer));
        com.sytenix.clink2.ui.session.view.impl.TransferSessionActivity transfer =
                launch(com.sytenix.clink2.ui.session.view.impl.TransferSessionActivity.class, waitForStarted("the transfer screen"));
        androidx.recyclerview.widget.RecyclerView queues = (androidx.recyclerview.widget.RecyclerView) transfer.findViewById(R.id.recyclerView);
        waitUntil("the queues", () -> rows(queues).toString().contains("售后队列"));
        // The transfer control on a queue row targets the whole queue, so targetQno is sent rather
        // than targetCno.
        row(queues, "售后队列").findViewById(R.id.tvTransfer).performClick();
        idle();
        popupOrDialog(transfer, R.id.tvSure).performClick();
        waitUntil("the request", () -> backend.last("POST", "/api/chat/transferApply") != null);
        assertEquals("2002", backend.last("POST", "/api/chat/transferApply").json().get("targetQno").getAsString());
        // The stub records the request in chatTransfers; it stays in APPLY until an answer is
        // pushed.
        assertEquals("APPLY", backend.collection("chatTransfers").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void transferToABusyAgentIsRefused() throws Exception {
        SessionActivity chat = openChat("访客张三", true);
        menu(chat, chat.getString(R.string.session_transfer));
        com.sytenix.clink2.ui.session.view.impl.TransferSessionActivity transfer =
                launch(com.sytenix.clink2.ui.session.view.impl.TransferSessionActivity.class, waitForStarted("the transfer screen"));
        androidx.recyclerview.widget.RecyclerView agents = transfer.findViewById(R.id.recyclerView);
        waitUntil("the queues", () -> rows(agents).toString().contains("售前队列"));
        row(agents, "售前队列").findViewById(R.id.tvName).performClick();
        idle();
        waitUntil("the agents", () -> rows(agents).toString().contains("坐席小陈"));
        row(agents, "坐席小陈").performClick();
        idle();
        popupOrDialog(transfer, R.id.tvSure).performClick();
        // A refusal is shown by toast, and the transfer screen stays open so another target can be
        // picked.
        waitUntil("the refusal", () -> "对方不在空闲状态，无法转接".equals(lastToast()));
        assertTrue(!transfer.isFinishing());
    }

    @Test
    public void theMenuOpensTheSessionDetailAndTheLinkedCustomer() throws Exception {
        SessionActivity chat = openChat("访客张三", true);
        // Waits for the lookup of the visitor's linked customer, then lets pending work settle, so
        // the add-user entry can see the linked customer.
        waitUntil("the customer link", () -> backend.last("GET", "/api/customer/visitor/v-1001") != null);
        settle();
        menu(chat, chat.getString(R.string.session_chat_info));
        android.content.Intent detail = waitForStarted("the session detail");
        // The detail screen is an activity in another package, and it receives the session id
        // under the mainUniqueId extra.
        assertEquals(com.sytenix.clink.view.aty.SessionDetailAty.class.getName(), detail.getComponent().getClassName());
        assertEquals("chat-live-1", detail.getStringExtra("mainUniqueId"));
        android.app.Activity shown = launch(com.sytenix.clink.view.aty.SessionDetailAty.class, detail);
        androidx.recyclerview.widget.RecyclerView details = (androidx.recyclerview.widget.RecyclerView) shown.findViewById(R.id.recyclerView);
        waitUntil("the visit info", () -> rows(details).toString().contains("Chrome"));
        assertNotNull(backend.last("GET", "/api/chat_record/visitor_info"));

        menu(chat, chat.getString(R.string.session_add_user));
        android.content.Intent customer = waitForStarted("the customer");
        // With a linked customer, the add-user entry opens that customer, passing its id 501 as an
        // int extra.
        assertEquals(501, customer.getIntExtra("TYPE_USER_ID", 0));
    }

    @Test
    public void theMenuOfAVisitorWithNoCustomerOffersToAddOne() throws Exception {
        SessionActivity chat = openChat("访客李四", true);
        // adding a customer is what 1003 may not do: the entry asks for that permission
        menu(chat, chat.getString(R.string.session_add_user));
        assertEquals(chat.getString(R.string.has_no_permission), lastToast());
        menu(chat, chat.getString(R.string.session_transfer));
        assertEquals("chat-live-2", waitForStarted("the transfer screen").getStringExtra("main_unique_id"));
        menu(chat, chat.getString(R.string.session_chat_info));
        assertEquals("chat-live-2", waitForStarted("the session detail").getStringExtra("mainUniqueId"));
    }

    /** A view of the newest dialog fragment or dialog holding the id. */
    private static View popupOrDialog(androidx.fragment.app.FragmentActivity activity, int id) throws Exception {
        // The newest plain dialog is tried first; the popup is searched only if that dialog lacks
        // the id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return popupView(id);
    }

    private static void clickText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters alone.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            idle();
            return;
        }
        // Depth-first over the whole tree. A match returns only from its own branch, so every
        // TextView with exactly this text gets clicked.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
