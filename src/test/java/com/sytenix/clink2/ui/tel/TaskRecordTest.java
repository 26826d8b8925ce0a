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
        TelFragment tel = openTel("1002");
        ((ViewPager) tel.getView().findViewById(R.id.fragment_tel_viewpager)).setCurrentItem(3);
        idle();
        View page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskRecordFragment) {
                page = fragment.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil("the task records", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        EditText query = page.findViewById(R.id.etQuery);
        query.setText("周");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("周", backend.last("GET", "/api/task_inventory").param("nameOrTel"));
        assertTrue(texts(laidOut(list)).toString(), texts(laidOut(list)).toString().contains("周一"));

        list.getChildAt(0).performClick();
        waitUntil("the task customer", () -> backend.last("GET", "/api/task_inventory/4101") != null);
        Intent info = waitForStarted("the task info");
        assertEquals(TaskInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(4101, info.getIntExtra("task_id", -1));
    }
}
