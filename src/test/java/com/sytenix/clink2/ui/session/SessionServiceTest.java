/*
 * Drives the app's local service the way server pushes would. startLocalService runs the service
 * MainActivity started, and push feeds event JSON through the IM client as a received text
 * message. One test checks the token fetch, the IM user id, the unread count and the reload of
 * today's list after a chatMessage push; another checks that a pushed message reaches an open
 * chat. The transfer tests push a chatTransfer event built from TRANSFER_REQUEST, find the
 * TransferSessionDialog it shows, and then check the session's owner in the backend after
 * accepting, rejecting or a timeout.
 */
package com.sytenix.clink2.ui.session;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.session.view.impl.SessionActivity;
import com.sytenix.clink2.ui.session.view.impl.TransferSessionDialog;

import org.junit.Test;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** LocalService: the IM token and connection, pushed chat messages and transfer requests. */
public class SessionServiceTest extends SessionTestBase {

    /**
     * A chatTransfer event asking agent 1003 to take chat-transfer-1 from 1008; %s is filled with
     * the status, APPLY to show the request or TIMEOUT to withdraw it.
     */
    private static final String TRANSFER_REQUEST = "{\"event\":\"chatTransfer\",\"mainUniqueId\":\"chat-transfer-1\",\"cno\":\"1008\","
            + "\"transferConfirmEvent\":{\"status\":\"%s\",\"clientName\":\"坐席1008\",\"transferBy\":\"1008\",\"transferByType\":1,"
            + "\"targetCno\":\"1003\",\"targetType\":1,\"remark\":\"客户要求找主管\"}}";

    /**
     * Counts every recorded request to today's session list, whatever its method; a count taken
     * before a push and compared after it shows that a reload happened.
     */
    private static long todayRequests() {
        return backend.received().stream().filter(r -> r.path.equals("/api/chat_record/today")).count();
    }

    /**
     * Searches only the activity's top-level fragments, not child fragment managers, and returns
     * null when no transfer dialog is attached.
     */
    private static TransferSessionDialog transferDialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TransferSessionDialog) {
                return (TransferSessionDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void theServiceConnectsTheImWithTheServersTokenAndCountsPushedMessages() {
        MainActivity main = loginAs("1003");
        startLocalService();
        // Starting the service must fetch the token and connect the IM as the logged-in agent
        // 1003.
        assertNotNull(backend.last("GET", "/api/token"));
        assertEquals("1003", RongIMClient.getInstance().getCurrentUserId());
        RecyclerView today = list(main, true).getView().findViewById(R.id.recyclerView);
        // The count of today requests is taken only after both rows show, so the initial load is
        // not counted as the reload.
        waitUntil("today's sessions", () -> rows(today).size() == 2);
        long before = todayRequests();

        // A visitor message (senderType 2) for a chat that is not open must raise the unread count
        // to 1 right after push returns.
        push("{\"event\":\"chatMessage\",\"mainUniqueId\":\"chat-live-2\",\"visitorId\":\"v-1002\",\"content\":\"请尽快处理\","
                + "\"senderType\":2,\"messageType\":1}");
        assertEquals(1, App.getInstance().getManager().unReadCount());
        waitUntil("today's list reloaded", () -> todayRequests() > before);
        waitUntil("the row shows the new message", () -> rows(today).toString().contains("请尽快处理"));

        // Opening that visitor's row clears the count back to 0.
        row(today, "访客李四").performClick();
        assertEquals(0, App.getInstance().getManager().unReadCount());
    }

    @Test
    public void aPushedMessageOfTheOpenSessionAppearsInTheChat() {
        SessionActivity chat = openChat("访客李四", true);
        waitUntil("the history", () -> chatTexts(chat).contains("订单什么时候发货"));
        // Here the chat is open, so the pushed message must appear in the chat's own list.
        push("{\"event\":\"chatMessage\",\"mainUniqueId\":\"chat-live-2\",\"visitorId\":\"v-1002\",\"content\":\"到哪了\","
                + "\"senderType\":2,\"messageType\":1,\"messageUniqueId\":\"m-push-1\"}");
        waitUntil("the pushed message", () -> chatTexts(chat).contains("到哪了"));
    }

    @Test
    public void aTransferRequestAcceptedTakesTheSessionOver() {
        MainActivity main = loginAs("1003");
        startLocalService();
        push(String.format(TRANSFER_REQUEST, "APPLY"));
        // push ends with idle, so the dialog is expected right after it, showing the request's
        // remark.
        TransferSessionDialog dialog = transferDialog(main);
        assertNotNull("the transfer request is shown", dialog);
        assertTrue(texts(dialog.getView()).toString(), texts(dialog.getView()).toString().contains("客户要求找主管"));

        // tvListen accepts: the accept request names the chat, and the backend then records 1003
        // as the session's cno.
        dialog.getView().findViewById(R.id.tvListen).performClick();
        waitUntil("the answer", () -> main.getString(R.string.transfer_session_result_success).equals(lastToast()));
        assertEquals("chat-transfer-1", backend.last("POST", "/api/chat/transferAccept").json().get("mainUniqueId").getAsString());
        assertEquals("1003", backend.find("chatSessions", "mainUniqueId", "chat-transfer-1").get("cno").getAsString());
    }

    @Test
    public void aTransferRequestRejectedLeavesTheSessionWithTheOtherAgent() {
        MainActivity main = loginAs("1003");
        startLocalService();
        push(String.format(TRANSFER_REQUEST, "APPLY"));
        // tvRefuse rejects: a reject request is sent and the session keeps cno 1008.
        transferDialog(main).getView().findViewById(R.id.tvRefuse).performClick();
        waitUntil("the answer", () -> main.getString(R.string.untransfer_session_result_success).equals(lastToast()));
        assertNotNull(backend.last("POST", "/api/chat/transferReject"));
        assertEquals("1008", backend.find("chatSessions", "mainUniqueId", "chat-transfer-1").get("cno").getAsString());
    }

    @Test
    public void aTimedOutTransferRequestIsWithdrawnFromTheScreen() {
        MainActivity main = loginAs("1003");
        startLocalService();
        push(String.format(TRANSFER_REQUEST, "APPLY"));
        assertNotNull(transferDialog(main));
        // A TIMEOUT for the same chat must withdraw the request; the check passes if the fragment
        // is gone, has no dialog, or its dialog is hidden.
        push(String.format(TRANSFER_REQUEST, "TIMEOUT"));
        TransferSessionDialog dialog = transferDialog(main);
        assertTrue("dismissed", dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}
