/*
 * Drives the Tel tab's call-record pages against the stub backend: ViewPager position 0 lists
 * today's calls and position 1 lists history. Each test logs in as agent 1002 through openTel,
 * picks a page, waits for its list to reach an expected row count, and then checks the texts shown
 * or the requests the backend received. The page, rowOf and rows helpers find records by the
 * lv_tel_list id. openDetail clicks a record and launches the TelRecordDetailActivity it starts.
 * In that detail screen, expand opens label groups and customerOf reads the fragment's customer
 * lookup result, which decides what the toolbar's user menu opens.
 */
package com.sytenix.clink2.ui.tel;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.clink2.ui.tel.view.impl.TelRecordFragment;
import com.sytenix.clink2.ui.tel.view.impl.TelRecordDetailActivity;
import com.sytenix.stub.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Today's and history call records. */
public class TelRecordTest extends TelTestSupport {

    /**
     * Selects the pager item, then scans the Tel fragment's child fragments in the order the
     * manager returns them. It counts only TelRecordFragment instances, because && short-circuits
     * and index++ is skipped for any other type. The view of the one whose count equals position
     * is returned, so this relies on the manager listing record pages in pager order.
     */
    private View page(TelFragment tel, int position) {
        ViewPager pager = tel.getView().findViewById(R.id.fragment_tel_viewpager);
        // Selecting the page and idling before the scan gives the pager time to attach that page's
        // fragment.
        pager.setCurrentItem(position);
        idle();
        int index = 0;
        for (Fragment fragment : tel.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TelRecordFragment && index++ == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The position of the row that shows this name. */
    private static int rowOf(ListView list, String name) {
        int row = 0;
        // Each row is built through the adapter's getView with no recycled view and searched for
        // the name. The first matching position wins.
        while (!texts(list.getAdapter().getView(row, null, list)).contains(name)) {
            row++;
        }
        return row;
    }

    /** Clicks the record of this name on a records page and launches the call detail it starts. */
    private static TelRecordDetailActivity openDetail(View page, String name) {
        ListView list = page.findViewById(R.id.lv_tel_list);
        int row = rowOf(list, name);
        // The list calls its item-click listener with no row view, passing the row index as both
        // the position and the id.
        list.performItemClick(null, row, row);
        Intent intent = waitForStarted("the call detail");
        // Checking the target class first makes a wrong navigation fail here, not at launch.
        assertEquals(TelRecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        return launch(TelRecordDetailActivity.class, intent);
    }

    /**
     * Counts adapter items rather than child views, so the result does not depend on layout having
     * bound the rows.
     */
    private static int rows(View page) {
        return ((ListView) page.findViewById(R.id.lv_tel_list)).getAdapter().getCount();
    }

    /**
     * Today's page must show the agent's two calls. Its request sends cno as the JSON array
     * ["1002"] and a limit parameter of 10.
     */
    @Test
    public void todaysCallsOfTheAgentAreListed() {
        TelFragment tel = openTel("1002");
        View today = page(tel, 0);
        waitUntil("today's calls", () -> rows(today) == 2);
        List<String> shown = texts(today);
        assertTrue(shown.toString(), shown.contains("王小明"));
        assertTrue(shown.toString(), shown.contains("李华"));
        // A /api/cdr request with no history key in its JSON body is taken as the today-list
        // request, and findFirst picks the earliest one.
        StubBackend.Request request = backend.received().stream().filter(r -> r.path.equals("/api/cdr")
                && !r.json().has("history")).findFirst().get();
        assertEquals("[\"1002\"]", request.json().get("cno").toString());
        assertEquals("10", request.param("limit"));
    }

    /**
     * History starts with five rows. Searching "王" sends nameOrTel and leaves two. Clearing the
     * box, toggling ivFilter and searching again leaves three rows, without 赵敏.
     */
    @Test
    public void historySearchesMineOnlyAndPages() {
        TelFragment tel = openTel("1002");
        View history = page(tel, 1);
        waitUntil("the history", () -> rows(history) == 5);
        EditText query = history.findViewById(R.id.etQuery);
        query.setText("王");
        // Fires the search as the keyboard's search key would, since setText alone does not start
        // one.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> rows(history) == 2);
        assertEquals("王", backend.last("POST", "/api/cdr").json().get("nameOrTel").getAsString());

        // Clearing the box means the next search is narrowed only by the ivFilter toggle.
        query.setText("");
        history.findViewById(R.id.ivFilter).performClick();
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("mine only", () -> rows(history) == 3);
        assertFalse(texts(history).contains("赵敏"));
    }

    /** Pulls a records page's list up past its last row, as a finger does to load more. */
    private static void pullUp(View page) {
        View layout = laidOut(page).findViewById(R.id.fragment_tel_record_refreshLayout);
        // One uptime value serves as the down time for all four events, with event times 0, 10, 20
        // and 30 ms later.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
    }

    /**
     * After more history is loaded, a search must replace the list. Two rows are expected, not the
     * matches appended to the loaded rows.
     */
    @Test
    public void aSearchAfterLoadingMoreHistoryShowsOnlyTheMatches() {
        TelFragment tel = openTel("1002");
        View history = page(tel, 1);
        waitUntil("the history", () -> rows(history) == 5);
        pullUp(history);
        // The next page's answer lands before the search is typed.
        settle();
        EditText query = history.findViewById(R.id.etQuery);
        query.setText("王");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for the search request first ensures the row count below is checked only after
        // the search was sent.
        waitUntil("the search", () -> backend.last("POST", "/api/cdr").json().has("nameOrTel"));
        waitUntil("only the matches", () -> rows(history) == 2);
    }

    /**
     * Opening 王小明's record must fetch the IVR path for cdr-1-in plus the detail and investigation
     * for cdr-1. The screen shows the IVR, agent and satisfaction groups with the score 5, and
     * expanding two groups reveals the agent's number, the call note and the IVR steps.
     */
    @Test
    public void aRowOpensTheCallDetailWithAgentIvrAndSatisfaction() {
        TelFragment tel = openTel("1002");
        View today = page(tel, 0);
        waitUntil("today's calls", () -> rows(today) == 2);
        TelRecordDetailActivity detail = openDetail(today, "王小明");
        waitUntil("the detail", () -> backend.last("GET", "/api/cdr_ivr/cdr-1-in") != null
                && backend.last("GET", "/api/cdr_detail/cdr-1") != null && backend.last("GET", "/api/cdr_investigation/cdr-1") != null);
        idle();
        // The decor view is laid out on each poll so the RecyclerView binds its rows before its
        // texts are read.
        waitUntil("the detail rows", () -> texts(laidOut(detail.getWindow().getDecorView())).size() > 1);
        List<String> shown = texts(laidOut(detail.getWindow().getDecorView()));
        assertTrue(shown.toString(), shown.contains("IVR节点"));
        assertTrue(shown.toString(), shown.contains("呼叫座席"));
        assertTrue(shown.toString(), shown.contains("满意度"));
        assertTrue(shown.toString(), shown.contains("5"));

        RecyclerView rows = first(detail.getWindow().getDecorView(), RecyclerView.class);
        expand(rows, "IVR节点");
        expand(rows, "呼叫座席");
        shown = texts(laidOut(detail.getWindow().getDecorView()));
        assertTrue(shown.toString(), shown.contains("13800000002"));
        assertTrue(shown.toString(), shown.contains("客户咨询账单"));
        assertTrue(shown.toString(), shown.contains("欢迎语"));
        assertTrue(shown.toString(), shown.contains("按键：1"));
    }

    /**
     * The lookup is sent with the encrypted number enc-13900000001. Once it has answered, the
     * toolbar's user item starts CustomerScanActivity with mType 0 and TYPE_USER_ID 501.
     */
    @Test
    public void theCustomerOfACallIsOpenedFromItsDetail() {
        TelFragment tel = openTel("1002");
        View today = page(tel, 0);
        waitUntil("today's calls", () -> rows(today) == 2);
        TelRecordDetailActivity detail = openDetail(today, "王小明");
        waitUntil("the customer lookup", () -> backend.received().stream().anyMatch(r -> "enc-13900000001".equals(r.param("customerNumberEncrypt"))));
        Fragment page = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.sytenix.clink2.ui.tel.view.impl.TelRecordDetailFragment).findFirst().get();
        // Polls the fragment's private customerInfo through reflection, because what the menu item
        // starts depends on whether the lookup has answered.
        waitUntil("the customer of the call", () -> customerOf(page) != null);
        androidx.appcompat.widget.Toolbar bar = detail.findViewById(R.id.custom_toolbar);
        // Runs the menu item's action directly, without opening the toolbar menu.
        bar.getMenu().performIdentifierAction(R.id.custom_menu_user, 0);
        Intent customer = waitForStarted("the customer");
        assertEquals(com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(0, customer.getIntExtra("mType", -1));
        assertEquals(501, customer.getIntExtra("TYPE_USER_ID", -1));
    }

    /**
     * 王大海 on the history page is looked up as enc-13900000004. The menu then starts
     * CustomerScanActivity with mType 2 and the plain number, and the launched form shows that
     * number.
     */
    @Test
    public void aCallerWhoIsNoCustomerIsOfferedTheAddForm() {
        TelFragment tel = openTel("1002");
        View history = page(tel, 1);
        waitUntil("the history", () -> rows(history) == 5);
        TelRecordDetailActivity detail = openDetail(history, "王大海");
        waitUntil("the customer lookup", () -> backend.received().stream().anyMatch(r -> "enc-13900000004".equals(r.param("customerNumberEncrypt"))));
        // Gives the lookup's answer time to be handled before the menu item is run.
        settle();
        androidx.appcompat.widget.Toolbar bar = detail.findViewById(R.id.custom_toolbar);
        bar.getMenu().performIdentifierAction(R.id.custom_menu_user, 0);
        Intent add = waitForStarted("the add form");
        assertEquals(com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("mType", -1));
        assertEquals("13900000004", add.getStringExtra("TYPE_CUSTOMER_NUMBER"));
        com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity form = launch(com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity.class, add);
        waitUntil("the form with the number", () -> texts(laidOut(form.getWindow().getDecorView())).contains("13900000004"));
    }

    /**
     * A detail screen shown again after going to the background must list the agent step once, not
     * once per load.
     */
    @Test
    public void aCallDetailShownAgainListsEachAgentOnce() {
        TelFragment tel = openTel("1002");
        View today = page(tel, 0);
        waitUntil("today's calls", () -> rows(today) == 2);
        ListView list = today.findViewById(R.id.lv_tel_list);
        int row = rowOf(list, "王小明");
        list.performItemClick(null, row, row);
        // Built through buildActivity, not launch, so the controller stays available to drive the
        // lifecycle below.
        ActivityController<TelRecordDetailActivity> detail =
                Robolectric.buildActivity(TelRecordDetailActivity.class, waitForStarted("the call detail")).setup();
        waitUntil("the detail", () -> ivrLoads() == 1);
        // the agent leaves for another screen and comes back to the detail
        detail.pause().stop().restart().start().resume();
        waitUntil("the detail again", () -> ivrLoads() == 2);
        settle();
        RecyclerView rows = first(detail.get().getWindow().getDecorView(), RecyclerView.class);
        expand(rows, "呼叫座席");
        List<String> shown = texts(laidOut(detail.get().getWindow().getDecorView()));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "客户咨询账单"));
    }

    /**
     * Counts every received request to the cdr-1-in IVR path, so each load of the detail adds one.
     */
    private static long ivrLoads() {
        return backend.received().stream().filter(r -> r.path.equals("/api/cdr_ivr/cdr-1-in")).count();
    }

    /** What the detail page knows of the call's customer (null until the lookup is answered). */
    private static Object customerOf(Fragment page) {
        try {
            java.lang.reflect.Field field = page.getClass().getDeclaredField("customerInfo");
            field.setAccessible(true);
            return field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the detail row with this label (an expandable group), a while after the last click. */
    private static void expand(RecyclerView rows, String label) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        laidOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Tapping the play icon in 王小明's row must request the recording path ending in
     * /rec-cdr-1.mp3/voice, with action=play.
     */
    @Test
    public void aRecordingIsFetchedAndPlayed() {
        TelFragment tel = openTel("1002");
        View today = page(tel, 0);
        waitUntil("today's calls", () -> rows(today) == 2);
        ListView list = today.findViewById(R.id.lv_tel_list);
        // The row is created fresh through the adapter's getView, so the click reaches whatever
        // listener getView attaches, without the list being laid out.
        View item = list.getAdapter().getView(rowOf(list, "王小明"), null, list);
        item.findViewById(R.id.iv_tel_record_play_audio).performClick();
        waitUntil("the recording", () -> backend.received().stream().anyMatch(r -> r.path.endsWith("/rec-cdr-1.mp3/voice")));
        StubBackend.Request request = backend.received().stream().filter(r -> r.path.endsWith("/rec-cdr-1.mp3/voice")).findFirst().get();
        assertEquals("play", request.param("action"));
    }
}
