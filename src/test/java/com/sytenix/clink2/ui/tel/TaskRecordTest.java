/*
 * Covers the task-record page, the fourth page (index 3) of the Tel tab's ViewPager. It lists the
 * agent's four task customers, searches them by name or number, opens one, and then edits, saves
 * and sets a follow-up status on it in TaskInfoActivity. taskRecords() selects the page, finds its
 * fragment among the tab's child fragments and waits for the four rows. The tests then drive the
 * views and toolbar menu, and read the results from backend requests and the callTaskInventory
 * records.
 */
package com.sytenix.clink2.ui.tel;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.view.impl.TaskInfoActivity;
import com.sytenix.clink2.ui.tel.view.impl.TaskRecordFragment;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Task records (the fourth page of the Tel tab): the agent's task customers, searched, opened. */
public class TaskRecordTest extends TelTestSupport {

    @Test
    public void theAgentsTaskCustomersAreListedSearchedAndOpened() {
        View page = taskRecords();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The page asks for the first page twice (view and data set-up): both answers land first.
        waitUntil("both first loads", () -> backend.received().stream().filter(r -> r.path.equals("/api/task_inventory")).count() >= 2);
        // settle() runs after both loads so that a late first-page answer cannot overwrite the
        // search results read next.
        settle();

        EditText query = page.findViewById(R.id.etQuery);
        query.setText("周");
        // The search is triggered by the keyboard's search action on the field, not by typing, and
        // the query is sent as nameOrTel.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("周", backend.last("GET", "/api/task_inventory").param("nameOrTel"));
        // The joined row text doubles as the assertion message, so a failure shows what the rows
        // actually held.
        assertTrue(texts(laidOut(list)).toString(), texts(laidOut(list)).toString().contains("周一"));

        list.getChildAt(0).performClick();
        waitUntil("the task customer", () -> backend.last("GET", "/api/task_inventory/4101") != null);
        Intent info = waitForStarted("the task info");
        assertEquals(TaskInfoActivity.class.getName(), info.getComponent().getClassName());
        // The entry id 4101 reaches the info page as the int extra task_id; the default of -1
        // fails the check if the extra is missing.
        assertEquals(4101, info.getIntExtra("task_id", -1));
    }

    /** Opens the Tel tab's task records page as 1002 and waits for its four records. */
    private View taskRecords() {
        TelFragment tel = openTel("1002");
        ((ViewPager) tel.getView().findViewById(R.id.fragment_tel_viewpager)).setCurrentItem(3);
        idle();
        View page = null;
        // If several TaskRecordFragments are present, the last one found wins. If none is found,
        // page stays null and the next line throws a NullPointerException.
        for (Fragment fragment : tel.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TaskRecordFragment) {
                page = fragment.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The adapter can still be null right after the page is shown, so it is checked before its
        // item count.
        waitUntil("the task records", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return page;
    }

    /**
     * Depth-first search for the first EditText whose current text equals the given text exactly.
     * Returns null when none matches, so callers must be sure the field exists.
     */
    private static EditText fieldShowing(View root, String text) {
        if (root instanceof EditText && text.equals(((EditText) root).getText().toString())) {
            return (EditText) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText found = fieldShowing(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTaskCustomerIsViewedEditedSavedAndGivenAFollowUpStatus() {
        RecyclerView records = taskRecords().findViewById(R.id.recyclerView);
        // Laying out the list first creates its rows, so getChildAt(0) is not null.
        laidOut(records);
        records.getChildAt(0).performClick();
        TaskInfoActivity info = launch(TaskInfoActivity.class, waitForStarted("the task info"));
        RecyclerView form = info.findViewById(R.id.recyclerView);
        // The form counts as ready once its field-display request has gone out and three items are
        // shown.
        waitUntil("the task form", () -> backend.last("GET", "/api/cc/form_field/display") != null
                && form.getAdapter().getItemCount() == 3);
        // The form fields are requested for form 51.
        assertEquals("51", backend.last("GET", "/api/cc/form_field/display").param("formId"));
        // The customer's phone number appears masked in the form, not in full.
        assertTrue(texts(laidOut(form)).toString(), texts(form).contains("137****0001"));

        androidx.appcompat.widget.Toolbar bar = info.findViewById(R.id.custom_toolbar);
        // Menu actions are fired by item id through the toolbar's menu; edit comes first so that
        // the fields can be changed.
        bar.getMenu().performIdentifierAction(R.id.custom_menu_edit, 0);
        idle();
        // The name field is found by its current text, so this only works while it still shows the
        // loaded name.
        fieldShowing(laidOut(form), "周一").setText("周一新");
        bar.getMenu().performIdentifierAction(R.id.custom_menu_save, 0);
        // Saving sends a PUT for entry 4101, after which the backend's record holds the new name.
        waitUntil("the save", () -> backend.last("PUT", "/api/task_inventory/4101") != null);
        assertEquals("周一新", backend.find("callTaskInventory", "4101").get("customerName").getAsString());

        info.findViewById(R.id.cardView).performClick();
        // The follow-up dialog is a DialogFragment added to the activity, so the test waits for it
        // among the fragments before taking its Dialog.
        waitUntil("the follow-up statuses", () -> info.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.sytenix.clink.view.dialog.OutCallUpdateFollowStatusDialog));
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) info.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.sytenix.clink.view.dialog.OutCallUpdateFollowStatusDialog).findFirst().get()).getDialog();
        // The dialog's decor view and its list are laid out by hand so that their rows exist to be
        // clicked.
        View statuses = laidOut(dialog.getWindow().getDecorView());
        RecyclerView notHandled = statuses.findViewById(R.id.recyclerViewIsNotHandle);
        laidOut(notHandled);
        // Picking the first not-handled status and confirming sends a PUT on the entry's /2 path;
        // the record's handleStatusDetail then holds that status's text.
        notHandled.getChildAt(0).performClick();
        statuses.findViewById(R.id.btnSure).performClick();
        waitUntil("the follow-up", () -> backend.last("PUT", "/api/task_inventory/4101/2") != null);
        assertEquals("无人接听", backend.find("callTaskInventory", "4101").get("handleStatusDetail").getAsString());
    }
}
