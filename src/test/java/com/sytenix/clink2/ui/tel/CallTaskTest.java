/*
 * Checks the call-task page of the Tel tab from start to finish: the count on the third tab,
 * opening a task to list its customers, and calling one customer. Calling marks the entry, starts
 * the call page and lowers the count. Rows are found by the text they show in a laid-out
 * RecyclerView. Backend requests are matched by method and path to check the parameters each step
 * sent.
 */
package com.sytenix.clink2.ui.tel;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.stub.StubBackend;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Call tasks on the Tel tab: the list with its count on the tab, and calling a task's customer. */
public class CallTaskTest extends TelTestSupport {

    /**
     * Reads the count badge from the custom view of tab index 2, the third tab, which belongs to
     * the task page the test selects.
     */
    private static String count(TelFragment tel) {
        TabLayout tabs = tel.getView().findViewById(R.id.fragment_tel_tablayout);
        return ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tvCount)).getText().toString();
    }

    /**
     * Returns the first child whose collected texts contain the given text. The list is first
     * measured and laid out at 480 by 2000 pixels so that it has created rows to search. Only rows
     * that fit in that height exist as children. Throws an AssertionError when no row matches.
     */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> shown = texts(list.getChildAt(i));
            // Because contains runs on the list's joined toString, any substring of any text
            // matches, even one spanning two adjacent texts.
            if (shown.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in the task list");
    }

    @Test
    public void theTasksAreCountedOnTheTabAndACustomerIsCalled() {
        TelFragment tel = openTel("1002", false);
        ((ViewPager) tel.getView().findViewById(R.id.fragment_tel_viewpager)).setCurrentItem(2);
        idle();
        // Four tasks are expected before any is handled; the count falls to 3 after one customer
        // is handled below.
        waitUntil("the task count", () -> "4".equals(count(tel)));

        View tasksPage = tel.getView().findViewById(R.id.fragment_tel_viewpager);
        RecyclerView list = tasksPage.findViewById(R.id.recyclerView);
        row(list, "回访老客户").performClick();
        waitUntil("the task's customers", () -> backend.last("GET", "/api/task_inventory/task_id") != null);
        // The request is recorded before its answer is shown, so the test settles before reading
        // the list.
        settle();
        // The task's id, 41, is sent as the taskId parameter; the same id reappears in the call
        // request below.
        assertEquals("41", backend.last("GET", "/api/task_inventory/task_id").param("taskId"));
        waitUntil("the customers shown", () -> texts(list).contains("周一"));

        row(list, "周一").findViewById(R.id.ivCall).performClick();
        // Calling a customer first sends a PUT for the task entry 4101 and then starts the call
        // page.
        waitUntil("the handling", () -> backend.last("PUT", "/api/task_inventory/4101/1") != null);
        Intent page = waitForStarted("the call page");
        // The started intent is launched by hand so that the call page runs and sends its
        // outbound-call request.
        GateWayActivity call = launch(GateWayActivity.class, page);
        waitUntil("the call", () -> backend.last("POST", "/api/call/preview_out_call") != null);
        StubBackend.Request request = backend.last("POST", "/api/call/preview_out_call");
        // The call request ties together the customer's entry 4101, its task 41 and the customer's
        // number.
        assertEquals("4101", request.param("taskInventoryId"));
        assertEquals("41", request.param("taskId"));
        assertEquals("13700000001", request.param("previewOutcallTel"));
        waitUntil("the count after handling", () -> "3".equals(count(tel)));
        // The call page must still be open after the count has dropped.
        assertTrue(!call.isFinishing());
    }
}
