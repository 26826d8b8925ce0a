/*
 * Tests the work-order mini-program's failure paths while logged in as agent 1003, using
 * MiniProgram's helpers to tap tabs and send events through the DCloud SDK. The cases are a
 * damaged cached package, events the host must ignore, a session expiry that must close the
 * running program, and a call request while soft call-out is off. started() collects the
 * activities launched so far, so tests can check that a screen was not opened.
 */
package com.sytenix.clink2.ui.worklist;

import android.content.Intent;

import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;

import static com.sytenix.clink2.ui.worklist.MiniProgram.APP_ID;
import static com.sytenix.clink2.ui.worklist.MiniProgram.opened;
import static com.sytenix.clink2.ui.worklist.MiniProgram.send;
import static com.sytenix.clink2.ui.worklist.MiniProgram.tabs;
import static com.sytenix.clink2.ui.worklist.MiniProgram.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A package that cannot be released, events the host does not handle, and the end of a session. */
public class MiniProgramErrorsTest extends AppTestBase {


    /** The activities started so far (other parts of the app may start the main screen again). */
    private static List<String> started() {
        // Calls nextStarted until it returns null and collects each intent's target class name.
        List<String> names = new ArrayList<>();
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * A zero-filled file the same length as the asset is cached before log-in. Log-in then shows
     * the release-failure toast, and the 工单 tab opens no program.
     */
    @Test
    public void aDamagedCachedPackageIsReportedAndTheTabOpensNothing() throws Exception {
        // A cached copy of the asset's size is kept as it is, so a damaged one reaches the release.
        int size;
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open(APP_ID + ".wgt")) {
            // The copy's length is taken from available() on the asset stream, so it matches the
            // asset's size but not its content.
            size = asset.available();
        }
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "mini/www/" + APP_ID + ".wgt");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[size]);
        }
        MainActivity main = loginAs("1003");
        assertTrue(ShadowToast.showedToast("工单小程序资源释放失败"));

        tapTab(main, "工单");
        assertNull(opened());
    }

    /**
     * Four events the host should not act on are sent while 工单 is selected. The tab must stay
     * selected, the program must keep running, and CustomerScanActivity must not start.
     */
    @Test
    public void unknownEventsAndOtherProgramsChangeNothing() throws Exception {
        MainActivity main = loginAs("1003");
        tapTab(main, "客户");
        int workOrders = tapTab(main, "工单");

        send("SomethingNew", new JSONObject().put("customerId", 1));
        // A known event name sent on a different event channel.
        DCUniMPSDK.getInstance().sendUniMPEvent(APP_ID, "other-event", new JSONObject().put("eventName", "MiniAppHide"));
        // A known event name addressed to a different app id.
        DCUniMPSDK.getInstance().sendUniMPEvent("__UNI__OTHER", MiniProgram.EVENT, new JSONObject().put("eventName", "CompleteShowTicketDetail"));
        // The capsule close button of a program other than the open one.
        DCUniMPSDK.getInstance().clickCapsuleCloseButton("__UNI__OTHER");
        idle();

        assertEquals(workOrders, tabs(main).getSelectedTabPosition());
        assertTrue(opened().isRuning());
        assertFalse(started().contains(CustomerScanActivity.class.getName()));
    }

    /**
     * After sessions expire, the status toggle's request makes the app return to log-in, and the
     * program open before must be stopped and no longer reported as opened.
     */
    @Test
    public void anExpiredSessionClosesTheOpenProgram() {
        MainActivity main = loginAs("1003");
        tapTab(main, "工单");
        IUniMP uniMP = opened();
        backend.expireSessions();
        // The next request answers 401, as the agent toggles idle/busy on the work-order page.
        WorkOrderFragment orders = (WorkOrderFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WorkOrderFragment).findFirst().get();
        orders.getView().findViewById(R.id.tvStatus).performClick();
        // Each poll takes the next started intent, so earlier launches are skipped until
        // LoginActivity appears.
        waitUntil("the log-in screen", () -> {
            Intent started = nextStarted();
            return started != null && LoginActivity.class.getName().equals(started.getComponent().getClassName());
        });
        assertFalse(uniMP.isRuning());
        assertNull(opened());
    }

    /**
     * A VoipCall event from the program with soft call-out off shows the not-enabled toast, starts
     * no call page and leaves the program open.
     */
    @Test
    public void aCallFromTheProgramNeedsSoftCallOut() throws Exception {
        MainActivity main = loginAs("1003");
        tapTab(main, "工单");
        send("VoipCall", new JSONObject().put("outCallPhoneNumber", "13900001111").put("outCallPhoneNumberEncrypt", "x"));
        assertEquals("当前未开启分机外呼功能", lastToast());
        assertFalse(started().contains(GateWayActivity.class.getName()));
        assertFalse(opened() == null);
    }
}
