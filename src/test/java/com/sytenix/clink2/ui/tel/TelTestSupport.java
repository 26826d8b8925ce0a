package com.sytenix.clink2.ui.tel;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.suke.widget.SwitchButton;
import com.sytenix.clink2.ui.tel.view.impl.CallKeyboardActivity;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.clink2.ui.tel.view.impl.TelService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;


import static org.junit.Assert.assertEquals;

/** Logs in and opens the Tel tab the way a user does. */
public abstract class TelTestSupport extends AppTestBase {

    protected MainActivity main;

    protected TelService telService;

    /** The call page dial() opened last, to drive its lifecycle. */
    protected org.robolectric.android.controller.ActivityController<GateWayActivity> callPage;

    /**
     * Runs TelService as the system does for the app (it binds in-process), grants the call page's
     * permissions as a user who allowed them before, logs in and opens the Tel tab.
     */
    protected TelFragment openTel(String cno) {
        return openTel(cno, true);
    }

    /**
     * As openTel(cno); softCallOut false turns soft-phone calls off in the Mine tab (the phone
     * binding at log-in turns them on), for the two-leg call path.
     */
    protected TelFragment openTel(String cno, boolean softCallOut) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        telService = Robolectric.buildService(TelService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TelService.class),
                new ComponentName(app, TelService.class), telService.onBind(new Intent()));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN);
        ShadowSettings.setCanDrawOverlays(true);
        main = loginAs(cno);
        if (!softCallOut) {
            selectTab(R.string.mine);
            ((SwitchButton) main.findViewById(R.id.switch_button_soft_call_out)).setChecked(false);
            idle();
        }
        selectTab(R.string.tel);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TelFragment && fragment.isVisible()) {
                return (TelFragment) fragment;
            }
        }
        throw new AssertionError("the Tel tab is not shown");
    }

    protected void selectTab(int title) {
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
    }

    /** Lays a view out tall enough that every row of its lists is bound, and returns it. */
    protected static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /** Clicks the entry with this title in the pop-up list (menu) shown last. */
    protected static void choosePopupItem(String title) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = first(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no pop-up entry " + title);
    }

    /** Dials a number on the keypad the Tel tab's dial button opens and returns the call page. */
    protected GateWayActivity dial(TelFragment tel, String number) {
        tel.getView().findViewById(R.id.fragment_tel_imageview).performClick();
        Intent keypadIntent = waitForStarted("the keypad");
        assertEquals(CallKeyboardActivity.class.getName(), keypadIntent.getComponent().getClassName());
        CallKeyboardActivity keypad = launch(CallKeyboardActivity.class, keypadIntent);
        ((EditText) keypad.findViewById(R.id.et_phone)).setText(number);
        click(keypad, R.id.bt_call);
        if (number.isEmpty()) {
            return null;
        }
        Intent page = waitForStarted("the call page");
        assertEquals(GateWayActivity.class.getName(), page.getComponent().getClassName());
        callPage = Robolectric.buildActivity(GateWayActivity.class, page).setup();
        return callPage.get();
    }
}
