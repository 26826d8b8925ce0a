package com.sytenix.clink2.ui.tel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;


/** Logs in and opens the Tel tab the way a user does. */
public abstract class TelTestSupport extends AppTestBase {

    protected MainActivity main;

    protected TelFragment openTel(String cno) {
        main = loginAs(cno);
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(R.string.tel).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TelFragment && fragment.isVisible()) {
                return (TelFragment) fragment;
            }
        }
        throw new AssertionError("the Tel tab is not shown");
    }

    /** Clicks the entry with this title in the pop-up list (menu) shown last. */
    protected static void choosePopupItem(String title) {
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no pop-up entry " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
