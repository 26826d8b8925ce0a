/*
 * Robolectric tests that log in through MainActivity and drive the uni-app mini-program registered
 * under APP_ID. Tapping the 工单 (work-order) tab opens it with the session in its extra data, and
 * closing or hiding it selects the tab that was chosen before. Events pushed into the running
 * mini-program with send are checked by their effects: a call intent for GateWayActivity, a
 * customer page, a ticket-update post on the EventBus, or a close. The TUniAppTool entry points
 * are checked to replace the open instance with one whose extra data names an event. opened()
 * gives null before the first open and after a close, as the asserts rely on.
 */
package com.sytenix.clink2.ui.worklist;

import android.content.Intent;

import com.sytenix.clink.tools.TUniAppTool;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.customer.model.event.NotifyTicketUpdateEvent;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.session.view.impl.SessionFragment;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work-order tab opens the mini-program; its events and the ticket tools drive MainActivity. */
public class MiniProgramTabTest extends AppTestBase {



    @Test
    public void theWorkOrderTabOpensTheReleasedMiniProgramWithTheSession() {
        MainActivity main = loginAs("1003");
        // The package must already be unpacked to unimp/<APP_ID>/www under the app's files
        // directory once loginAs returns, before any tab is tapped.
        File released = new File(main.getFilesDir(), "unimp/" + APP_ID + "/www/manifest.json");
        assertTrue("the packaged .wgt is released to the run path", released.isFile());
        assertNull(opened());

        tapTab(main, "工单");

        IUniMP uniMP = opened();
        assertNotNull(uniMP);
        assertTrue(uniMP.isRuning());
        JSONObject extra = uniMP.getExtraData();
        // The mini-program must get the same tsessionid the app sent on its last user-info
        // request, so both run under one log-in.
        String session = backend.last("GET", "/api/userInfo").header("tsessionid");
        assertEquals(session, extra.optString("tiSessionId"));
        // The expected index "0" is tied to isBj() being true, so these two asserts change
        // together if the environment changes.
        assertTrue(HttpConstants.isBj());
        assertEquals("0", extra.optString("selectedEnvIndex"));
        // A plain tab open carries no toMiniAppEvent, unlike the opens made through TUniAppTool
        // further down.
        assertFalse(extra.has("toMiniAppEvent"));
        // The native work-order page stays hidden: the session list is still the page shown.
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SessionFragment && !f.isHidden()));
    }

    @Test
    public void theCapsuleCloseAndTheHideEventsGoBackToTheLastTab() throws Exception {
        MainActivity main = loginAs("1003");
        // tapTab answers the tab's position, so customers holds the index the app has to fall back
        // to when the mini-program goes away.
        int customers = tapTab(main, "客户");
        int workOrders = tapTab(main, "工单");
        assertEquals(workOrders, tabs(main).getSelectedTabPosition());

        // The SDK must accept the capsule close (true), and once posted work has run, the customer
        // tab is selected again and the instance has stopped.
        assertTrue(DCUniMPSDK.getInstance().clickCapsuleCloseButton(APP_ID));
        idle();
        assertEquals(customers, tabs(main).getSelectedTabPosition());
        assertFalse("hidden", opened().isRuning());

        // The tab is reopened at the start of each round, so each event is sent to a running
        // instance.
        for (String event : new String[]{"MiniAppHide", "pageStatus"}) {
            tapTab(main, "工单");
            assertTrue(opened().isRuning());
            send(event, null);
            // The event name is the assert message, so a failure names the event that left the
            // wrong tab selected.
            assertEquals(event, customers, tabs(main).getSelectedTabPosition());
        }
    }

    @Test
    public void voipCallHandsTheNumberToTheTelephonyFlow() throws Exception {
        // The telephony service binds in-process as on a device.
        TelService tel = Robolectric.buildService(TelService.class).create().get();
        // Registering the created service's binder for this explicit intent lets the app's
        // bindService reach this TelService instance.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), TelService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), tel.onBind(bind));
        MainActivity main = loginAs("1002");
        tapTab(main, "工单");
        // Both the plain and the encrypted number must arrive unchanged in the GateWayActivity
        // intent, with TYPE_IS_OUT set for an outgoing call.
        send("VoipCall", new JSONObject().put("outCallPhoneNumber", "13900001111")
                .put("outCallPhoneNumberEncrypt", "enc-13900001111"));
        Intent call = started(GateWayActivity.class);
        assertEquals("13900001111", call.getStringExtra("PHONE_NUM"));
        assertEquals("enc-13900001111", call.getStringExtra("TEL_ENCRYPT"));
        assertTrue(call.getBooleanExtra("TYPE_IS_OUT", false));
    }

    @Test
    public void toCustomerDetailOpensTheCustomerAboveTheMiniProgram() throws Exception {
        MainActivity main = loginAs("1003");
        tapTab(main, "工单");
        send("ToCustomerDetail", new JSONObject().put("customerId", 501).put("customerName", "张三"));
        Intent detail = started(CustomerScanActivity.class);
        assertEquals(0, detail.getIntExtra("mType", -1));
        assertEquals(501, detail.getIntExtra("TYPE_USER_ID", 0));
        assertEquals("张三", detail.getStringExtra("TYPE_USER_NAME"));
        // The mini-program is still running, so the customer page opens above it rather than
        // replacing it.
        assertTrue(opened().isRuning());
        // Robolectric only records started activities, so the captured intent is launched by hand;
        // the request for customer 501 shows the page loaded.
        launch(CustomerScanActivity.class, detail);
        waitUntil("the customer", () -> backend.last("GET", "/api/customer/501") != null);
    }

    @Test
    public void finishingACreatedTicketRefreshesTheListsAndClosesShowingADetailOnlyCloses() throws Exception {
        MainActivity main = loginAs("1003");
        // The listener is registered before the tab opens so that no post is missed; posted is
        // read straight after each send.
        TicketUpdates listener = new TicketUpdates();
        EventBus.getDefault().register(listener);
        List<Object> posted = listener.posted;

        tapTab(main, "工单");
        IUniMP created = opened();
        // One update event is posted and the instance is closed, leaving opened() null.
        send("CompleteCleateTicket", null);
        assertEquals(1, posted.size());
        assertFalse(created.isRuning());
        assertNull(opened());

        // The work-order tab stays selected after the close: another tab first, as a user must.
        tapTab(main, "客户");
        tapTab(main, "工单");
        IUniMP shown = opened();
        // This event also closes the instance but posts nothing: the count stays at the 1 from the
        // earlier event.
        send("CompleteShowTicketDetail", null);
        assertEquals(1, posted.size());
        assertFalse(shown.isRuning());
        assertNull(opened());
        EventBus.getDefault().unregister(listener);
    }

    /** Waits for the app to start an activity of this class (other parts may start others). */
    private static Intent started(Class<?> type) {
        // A one-element array holds the match because the lambda can only write through a captured
        // reference, not to a local variable.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            // Started intents are taken one by one until none is left; those for other classes are
            // passed over and polling goes on until one of this class comes.
            for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static class TicketUpdates {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(NotifyTicketUpdateEvent event) {
            posted.add(event);
        }
    }

    @Test
    public void theTicketToolsReopenTheMiniProgramWithTheirEvent() throws Exception {
        MainActivity main = loginAs("1003");
        tapTab(main, "工单");
        IUniMP plain = opened();

        // The plain instance must stop and a different one must open for ticket 301 and task
        // t301-1.
        TUniAppTool.enterUniAppWorkOrderDetail(301, "t301-1");
        idle();
        IUniMP detail = opened();
        assertNotSame(plain, detail);
        assertFalse(plain.isRuning());
        // toMiniAppEvent and its eventValue are both strings that hold JSON, hence the two
        // separate parses.
        JSONObject event = new JSONObject(detail.getExtraData().getString("toMiniAppEvent"));
        assertEquals("ShowTicketDetail", event.getString("eventName"));
        JSONObject value = new JSONObject(event.getString("eventValue"));
        assertEquals(301, value.getInt("ticketId"));
        assertEquals("t301-1", value.getString("taskId"));
        assertEquals(backend.last("GET", "/api/userInfo").header("tsessionid"), detail.getExtraData().getString("tiSessionId"));

        // The create-ticket entry replaces the detail instance in turn; only the customer name and
        // id in its eventValue are checked, and the third argument is not.
        TUniAppTool.enterUniAppCreateTicket("张三", 501, 0);
        idle();
        assertFalse(detail.isRuning());
        event = new JSONObject(opened().getExtraData().getString("toMiniAppEvent"));
        assertEquals("CreateTicket", event.getString("eventName"));
        value = new JSONObject(event.getString("eventValue"));
        assertEquals("张三", value.getString("customerName"));
        assertEquals(501, value.getInt("customerId"));
    }

    @Test
    public void aWorkOrderAgentIsTakenToTheMiniProgramOnceItIsReleased() {
        MainActivity main = loginAs("1005");
        // Agent 1005 gets three tabs with the work-order tab first, and the mini-program is open
        // and running straight after log-in, without a tap.
        assertEquals(3, tabs(main).getTabCount());
        assertEquals("工单", tabs(main).getTabAt(0).getText().toString());
        assertNotNull(opened());
        assertTrue(opened().isRuning());
    }
}
