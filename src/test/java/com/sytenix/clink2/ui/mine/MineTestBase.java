package com.sytenix.clink2.ui.mine;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.mine.view.impl.MineFragment;

import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Opens the Mine tab the way an agent does: log in, then pick the last tab of the main screen.
 */
abstract class MineTestBase extends AppTestBase {

    protected MainActivity main;

    protected MineFragment openMineTab(String cno) {
        pause();
        main = loginAs(cno);
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        MineFragment mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = (MineFragment) fragment;
            }
        }
        MineFragment shown = mine;
        // Work-order agents are shown from the local user; the others' tab asks for the settings.
        boolean fromSettings = User.get().getClientType() != ClientType.WORK_ORDER_AGENT;
        waitUntil("the settings", () -> (!fromSettings || backend.last("GET", "/api/settings") != null)
                && shown.getView().findViewById(R.id.tv_mine_name) != null
                && ((android.widget.TextView) shown.getView().findViewById(R.id.tv_mine_name)).length() > 0);
        // The switches take the answer at the end of their animation.
        pause();
        return mine;
    }

    /** Lets the app's tap debounce (ClickUtil, 500 ms) pass before the next tap. */
    protected static void pause() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    protected static void clickView(android.view.View root, int id) {
        pause();
        root.findViewById(id).performClick();
        idle();
    }

    protected static JsonObject account(String cno) {
        for (JsonElement element : backend.data().getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("cno").getAsString().equals(cno)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(cno);
    }

    protected static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
