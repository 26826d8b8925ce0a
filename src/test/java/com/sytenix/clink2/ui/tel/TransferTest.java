/*
 * Tests consult and transfer during a two-leg call dialed by agent 1002 with soft call-out off,
 * against the stub backend. inCall dials and waits until the backend holds a live call for 1002.
 * The tests then click the call page's consult or transfer button, pick a menu entry and confirm
 * through chooseInMenu, and fill either a phone dialog or a picker DialogFragment tagged "转接".
 * They check the parameters of the recorded request and the live call's consult or transferred
 * flag. withText and searchBox search the view tree depth-first, and tap climbs from a matched
 * label to the nearest ancestor with a click listener.
 */
package com.sytenix.clink2.ui.tel;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.view.impl.GateWayActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.clink2.widget.dialog.select.SelectIVRNodeDialogFragment;
import com.sytenix.stub.StubBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** In-call transfer and consult of a two-leg call: to a phone, an agent and an IVR node, through their pickers. */
public class TransferTest extends TelTestSupport {

    /**
     * The false flag turns soft-phone calls off, so the dial takes the two-leg path. The backend's
     * live-call record marks the call as up.
     */
    private GateWayActivity inCall() {
        GateWayActivity page = dial(openTel("1002", false), "13900009999");
        waitUntil("the live call", () -> backend.find("liveCalls", "cno", "1002") != null);
        return page;
    }

    /** The view under root showing exactly this text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The search box under root with this hint, or null. */
    private static EditText searchBox(View root, String hint) {
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = searchBox(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The wait lays the root out on each poll so list rows are bound before the search. The walk
     * up from the label stops at the first view with a click listener, so tapping a row's text
     * clicks the row.
     */
    private static void tap(View root, String text) {
        waitUntil(text, () -> withText(laidOut(root), text) != null);
        View view = withText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Picks an entry of the bottom menu the transfer and consult buttons open, and confirms. */
    private static void chooseInMenu(String entry) {
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(menu, entry);
        tap(menu, "确定");
    }

    /**
     * Types into the first EditText of the latest dialog and confirms.
     */
    private static void enterPhone(String number) {
        Dialog input = ShadowDialog.getLatestDialog();
        View root = input.getWindow().getDecorView();
        EditText field = first(root, EditText.class);
        field.setText(number);
        tap(root, "确定");
    }

    /**
     * The picker is looked up by its fragment tag and must be a DialogFragment; its dialog's decor
     * view is returned as the search root.
     */
    private View picker(GateWayActivity page, String tag) {
        waitUntil("the picker", () -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment picker = page.getSupportFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) picker).getDialog().getWindow().getDecorView();
    }

    /**
     * A phone consult sends objectType 0, and the consult button then reads 取消咨询. Three-way,
     * unconsult and consult transfer follow in that order, and the live call ends with transferred
     * set to "1".
     */
    @Test
    public void aCallIsConsultedWithAPhoneThenThreeWayUnconsultedAndTransferred() {
        GateWayActivity page = inCall();
        click(page, R.id.activity_sipgate_way_consult);
        chooseInMenu("咨询电话");
        enterPhone("13900007777");
        waitUntil("the consult", () -> backend.last("POST", "/api/call/consult") != null);
        StubBackend.Request consult = backend.last("POST", "/api/call/consult");
        assertEquals("0", consult.param("objectType"));
        assertEquals("13900007777", consult.param("consultObject"));
        waitUntil("the consult label", () -> "取消咨询".equals(((TextView) page.findViewById(R.id.activity_sipgate_way_consult)).getText().toString()));

        click(page, R.id.activity_sipgate_way_consult_threeway);
        waitUntil("three-way", () -> backend.last("POST", "/api/call/consultThreeway") != null);
        click(page, R.id.activity_sipgate_way_consult_unconsult);
        waitUntil("unconsult", () -> backend.last("POST", "/api/call/unconsult") != null);
        click(page, R.id.activity_sipgate_way_consult_transfer);
        waitUntil("consult transfer", () -> backend.last("POST", "/api/call/consultTransfer") != null);
        assertEquals("1", backend.find("liveCalls", "cno", "1002").get("transferred").getAsString());
    }

    /**
     * Clicking the consult button while it reads 取消咨询 sends consultCancel and resets the live
     * call's consult flag to "0".
     */
    @Test
    public void aConsultIsCancelled() {
        GateWayActivity page = inCall();
        click(page, R.id.activity_sipgate_way_consult);
        chooseInMenu("咨询电话");
        enterPhone("13900007777");
        waitUntil("the consult label", () -> "取消咨询".equals(((TextView) page.findViewById(R.id.activity_sipgate_way_consult)).getText().toString()));
        click(page, R.id.activity_sipgate_way_consult);
        waitUntil("the cancel", () -> backend.last("POST", "/api/call/consultCancel") != null);
        assertEquals("0", backend.find("liveCalls", "cno", "1002").get("consult").getAsString());
    }

    /**
     * The agent picker fetches idle agents. Choosing queue 2001 and then agent 1001 sends
     * objectType 1 with transferObject 1001.
     */
    @Test
    public void aCallIsTransferredToAnIdleAgentPickedFromItsQueue() {
        GateWayActivity page = inCall();
        click(page, R.id.activity_sipgate_way_transfer);
        chooseInMenu("转接座席");
        View picker = picker(page, "转接");
        waitUntil("the idle agents", () -> backend.last("GET", "/api/queue/client/idle") != null);
        tap(picker, "客服一组(2001)");
        tap(picker, "全渠道坐席(1001)");
        tap(picker, "确定");
        waitUntil("the transfer", () -> backend.last("POST", "/api/call/transfer") != null);
        StubBackend.Request transfer = backend.last("POST", "/api/call/transfer");
        assertEquals("1", transfer.param("objectType"));
        assertEquals("1001", transfer.param("transferObject"));
    }

    /** Starts a call and opens the IVR transfer picker. */
    private View ivrPicker() {
        GateWayActivity page = inCall();
        click(page, R.id.activity_sipgate_way_transfer);
        chooseInMenu("转接ivr");
        return picker(page, "转接");
    }

    /**
     * holds checks the fragment manager for the IVR picker class before and after the activity is
     * recreated.
     */
    @Test
    public void theIvrPickerClosesWhenTheScreenTurns() {
        ivrPicker();
        assertTrue(holds(callPage.get().getSupportFragmentManager(), SelectIVRNodeDialogFragment.class));
        // Recreates the call page as a configuration change does; the picker must not come back
        // with it.
        callPage.recreate();
        idle();
        assertFalse(holds(callPage.get().getSupportFragmentManager(), SelectIVRNodeDialogFragment.class));
    }

    /**
     * Choosing 账单查询 under 主菜单 sends objectType 3, with the transfer object as JSON holding ivrId 1
     * and the node bill.
     */
    @Test
    public void aCallIsTransferredToAnIvrNode() {
        View picker = ivrPicker();
        tap(picker, "主菜单");
        tap(picker, "账单查询");
        tap(picker, "确定");
        waitUntil("the transfer", () -> backend.last("POST", "/api/call/transfer") != null);
        StubBackend.Request transfer = backend.last("POST", "/api/call/transfer");
        assertEquals("3", transfer.param("objectType"));
        assertEquals("{\"ivrId\":1,\"ivrNode\":\"bill\"}", transfer.param("transferObject"));
    }

    /**
     * The frequently-used tab loads its own node list, which holds 报修 but not 账单查询. Choosing 报修
     * sends ivrId 2 with the node repair.
     */
    @Test
    public void aCallIsTransferredToAFrequentlyUsedIvrNode() {
        View picker = ivrPicker();
        tap(picker, "常用节点");
        waitUntil("the frequently used nodes", () -> backend.last("GET", "/api/ivr_node/frequently") != null);
        tap(picker, "报修");
        assertFalse("only the frequently used nodes", texts(laidOut(picker)).contains("账单查询"));
        tap(picker, "确定");
        waitUntil("the transfer", () -> backend.last("POST", "/api/call/transfer") != null);
        assertEquals("{\"ivrId\":2,\"ivrNode\":\"repair\"}", backend.last("POST", "/api/call/transfer").param("transferObject"));
    }

    /**
     * The search text "调查" typed under 主菜单 stays in the box after going back, so the
     * frequently-used list is filtered by it: 满意度调查 shows and 报修 does not.
     */
    @Test
    public void theNodesOfAnotherIvrFollowTheSearchTextLeftInTheBox() {
        View picker = ivrPicker();
        tap(picker, "主菜单");
        waitUntil("the nodes", () -> withText(laidOut(picker), "账单查询") != null);
        searchBox(picker, "输入ivr节点名称搜索").setText("调查");
        tap(picker, "上一步");
        tap(picker, "常用节点");
        waitUntil("the node page", () -> withText(laidOut(picker), "上一步") != null);
        assertTrue(texts(picker).toString(), texts(picker).contains("满意度调查"));
        assertFalse("the nodes follow the search text", texts(picker).contains("报修"));
    }
}
