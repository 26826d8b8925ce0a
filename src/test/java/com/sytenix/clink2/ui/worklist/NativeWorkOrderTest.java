/*
 * Robolectric tests that log in as different agents and check what MainActivity loads for work
 * orders. They check the agent's queue ids and gray-release flag as stored on the user. They also
 * cover the hidden WorkOrderFragment: its status toggle, its three child lists, the claim action
 * and the detail page it opens. Each test drives the UI, waits on the backend's recorded requests
 * or on the text shown, and then checks the records the backend kept. Two private helpers filter
 * the recorded requests and pick a fragment by type.
 */
package com.sytenix.clink2.ui.worklist;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytenix.clink.view.fragment.WorkOrderListFragment;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderFragment;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderScanActivity;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderScanFragment;
import com.sytenix.stub.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What MainActivity loads for work orders on start: queues, gray release, the hidden native page. */
public class NativeWorkOrderTest extends AppTestBase {


    @Test
    public void theStartStoresMyQueuesAndTheGrayReleaseOnTheUser() {
        loginAs("1001");
        // The queue list stays empty until the reply arrives, so the test waits for it to fill
        // before expecting 11 and 12.
        waitUntil("my queues", () -> !StateManager.getInstance().getUser().getQueue().isEmpty());
        assertEquals(Arrays.asList(11, 12), StateManager.getInstance().getUser().getQueue());
        waitUntil("the gray release", () -> User.get().isGrayRam());
    }

    @Test
    public void anEnterpriseOutsideTheGrayReleaseIsStoredSoAndAnAgentInNoQueueHasNone() {
        backend.collection("grayRelease").remove(0);
        loginAs("1003");
        // Both requests are awaited first, because a false flag and an empty queue list also hold
        // before any reply has arrived.
        waitUntil("the answers", () -> backend.last("GET", "/api/ticket/getGrayRam") != null
                && backend.last("GET", "/api/crm/queue/by_cno") != null);
        idle();
        assertFalse(User.get().isGrayRam());
        assertTrue(StateManager.getInstance().getUser().getQueue().isEmpty());
    }

    @Test
    public void theHiddenWorkOrderPageKeepsTheIdleStateAndItsListsClaimOnceShown() {
        MainActivity main = loginAs("1005");
        WorkOrderFragment orders = find(main.getSupportFragmentManager().getFragments(), WorkOrderFragment.class);
        assertTrue("nothing shows the native page", orders.isHidden());
        waitUntil("the user detail", () -> backend.last("GET", "/api/ticket/user/userDetail") != null);
        settle();
        TextView status = orders.getView().findViewById(R.id.tvStatus);
        // 空闲 (idle) is what the hidden page shows once the user detail has loaded.
        assertEquals("空闲", status.getText().toString());

        // One tap switches the status to 忙碌 (busy); the PUT must send ticketUserStatus 2, and the
        // backend's record for agent 1005 must hold 2.
        status.performClick();
        waitUntil("the busy state", () -> "忙碌".contentEquals(status.getText()));
        assertEquals(2, backend.last("PUT", "/api/ticket/user_global_setting/update").json().get("ticketUserStatus").getAsInt());
        JsonObject stored = backend.find("ticketUsers", "cno", "1005");
        assertEquals(2, stored.getAsJsonObject("userGlobalSetting").get("ticketUserStatus").getAsInt());

        // Nothing in the app shows this page; shown here, its three lists load.
        main.getSupportFragmentManager().beginTransaction().show(orders).commitNow();
        // Each list sends its own GET /api/ticket, so three or more requests mean all three have
        // asked.
        waitUntil("the three lists", () -> requests("GET", "/api/ticket").size() >= 3);
        // The values are sorted with nulls first so the order of the requests does not matter: one
        // request without handleStatus, one with 0 and one with 2.
        List<String> handleStatus = requests("GET", "/api/ticket").stream()
                .map(r -> r.param("handleStatus")).sorted(java.util.Comparator.nullsFirst(String::compareTo))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList(null, "0", "2"), handleStatus);
        List<Fragment> lists = orders.getChildFragmentManager().getFragments();
        assertEquals(3, lists.size());
        // The first child fragment is the claim list: the seeded order must show there, and the
        // other order must not.
        View toClaim = lists.get(0).getView();
        waitUntil("the order to claim", () -> texts(toClaim).contains("打印机无法开机"));
        assertFalse(texts(toClaim).contains("发票重开"));

        RecyclerView rows = toClaim.findViewById(R.id.recyclerView);
        // A user's tap comes a while after the log-in tap (fast repeats are dropped).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The claim must send the row's taskId t301-1, and the backend then sets handler 105 and
        // handleStatus 2 on the first status node of ticket 301.
        rows.getChildAt(0).findViewById(R.id.item_work_order_get).performClick();
        waitUntil("the claim", () -> backend.last("PUT", "/api/ticket/301/claim") != null);
        assertEquals("t301-1", backend.last("PUT", "/api/ticket/301/claim").json().get("taskId").getAsString());
        JsonObject node = backend.find("tickets", "301").getAsJsonArray("status").get(0).getAsJsonObject();
        assertEquals(105, node.get("handlerId").getAsInt());
        assertEquals(2, node.get("handleStatus").getAsInt());
        // The second child is the list to handle: the claimed order has to appear there and
        // disappear from the claim list.
        View toHandle = lists.get(1).getView();
        waitUntil("the claimed order to handle", () -> texts(toHandle).contains("打印机无法开机"));
        waitUntil("the claimed order gone from the claim list", () -> !texts(toClaim).contains("打印机无法开机"));
    }

    @Test
    public void anOrderOpenedFromTheListKeepsOneDetailPageWhenTheScreenTurns() {
        MainActivity main = loginAs("1005");
        WorkOrderFragment orders = find(main.getSupportFragmentManager().getFragments(), WorkOrderFragment.class);
        main.getSupportFragmentManager().beginTransaction().show(orders).commitNow();
        waitUntil("the three lists", () -> orders.getChildFragmentManager().getFragments().size() == 3);
        View toClaim = orders.getChildFragmentManager().getFragments().get(0).getView();
        waitUntil("the order to claim", () -> texts(toClaim).contains("打印机无法开机"));

        RecyclerView rows = toClaim.findViewById(R.id.recyclerView);
        // The row tap only records the start, so the captured intent is built into an activity and
        // recreated, as on a screen turn.
        rows.getChildAt(0).performClick();
        ActivityController<WorkOrderScanActivity> detail =
                Robolectric.buildActivity(WorkOrderScanActivity.class, waitForStarted("the order's detail")).setup();
        detail.recreate();
        idle();
        long pages = detail.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WorkOrderScanFragment).count();
        // Exactly one WorkOrderScanFragment must remain after the recreate, so the restored page
        // is not joined by a second copy.
        assertEquals(1, pages);
    }

    /**
     * Filters every request the backend has received by exact method and path; query parameters
     * are read separately through param, not matched here.
     */
    private static List<StubBackend.Request> requests(String method, String path) {
        return backend.received().stream().filter(r -> r.method.equals(method) && r.path.equals(path))
                .collect(Collectors.toList());
    }

    /**
     * Returns the first fragment of the given type, or fails the test with an AssertionError
     * naming that type.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
