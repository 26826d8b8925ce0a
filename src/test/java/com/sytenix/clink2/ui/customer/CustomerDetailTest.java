/*
 * Exercises the customer detail screen opened from the customer tab. It covers the record tabs,
 * editing, stage changes and dialling. It also covers the "+" menu for tickets, return visits and
 * business records, and the screens those records open. Helpers from CustomerScreens open the
 * customer list and the scan screens. Here openDetail waits for the detail to load, while
 * createMenu and pickFile work the popup menu and the file chooser the way a user would. The
 * assertions check both what the screens show and what the fake backend received and stored.
 */
package com.sytenix.clink2.ui.customer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sytenix.clink.view.dialog.EditStageDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerReturnVisitCreateActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerReturnVisitEditActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;

import com.sytenix.clink2.ui.session.view.impl.SessionActivity;
import com.sytenix.clink2.ui.tel.view.impl.TelRecordDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CustomerDetailTest extends CustomerScreens {

    /**
     * Taps the name in the customer list and waits until the detail shows phone 13900000001. It
     * therefore fits only customers whose fixture record has that number.
     */
    private static CustomerScanActivity openDetail(MainActivity main, String name) {
        tapText(customers(main).getView(), name);
        CustomerScanActivity detail = openScan(0);
        await(detail, "the detail", () -> windowTexts(detail).contains("电话：13900000001"));
        return detail;
    }

    /** Picks an entry of the detail's "+" menu. */
    private static void createMenu(CustomerScanActivity detail, int position) {
        pause();
        detail.findViewById(R.id.custom_menu_detail).performClick();
        idle();
        // The "+" menu is a PopupWindow outside the activity's view tree, so its list is reached
        // through the application's latest popup.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = first(popup.getContentView(), ListView.class);
        pause();
        // performItemClick needs a row view, so one is built from the adapter for the same
        // position before the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void theDetailTabsShowRecordsVisitsAndContacts() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        // Each tab loads its data on tap, so each check waits for a text from that tab's fixture
        // data.
        tapText(detail.getWindow().getDecorView(), "商机记录");
        await(detail, "the business records", () -> windowTexts(detail).contains("首次咨询"));
        tapText(detail.getWindow().getDecorView(), "回访记录");
        await(detail, "the return visits", () -> windowTexts(detail).contains("回访张三"));
        tapText(detail.getWindow().getDecorView(), "联系动态");
        await(detail, "the contact trend", () -> windowTexts(detail).contains("呼入"));
        // An inbound call in the contact trend opens its call record with unique id cdr-501-1. The
        // web entry opens the chat session for target v501.
        tapText(detail.getWindow().getDecorView(), "呼入");
        Intent call = waitForStarted("the call record");
        assertEquals(TelRecordDetailActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("cdr-501-1", call.getStringExtra("KEY_MAIN_UNIQUE_ID"));
        tapText(detail.getWindow().getDecorView(), "网页");
        Intent session = waitForStarted("the session");
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("v501", session.getStringExtra("KEY_TARGET_ID"));
        tapText(detail.getWindow().getDecorView(), "工单记录");
        // The work-order tab is checked only through its request, which must be filtered by
        // customer id 501.
        await(detail, "the work-order records", () -> backend.last("GET", "/api/ticket") != null);
        assertEquals("501", backend.last("GET", "/api/ticket").param("customerId"));
    }

    @Test
    public void theDetailIsShownOnceAfterTurningTheDevice() {
        MainActivity main = openCustomers();
        tapText(customers(main).getView(), "张三");
        Intent intent = waitForStarted("the customer screen");
        ActivityController<CustomerScanActivity> controller = Robolectric.buildActivity(CustomerScanActivity.class, intent).setup();
        await(controller.get(), "the detail", () -> windowTexts(controller.get()).contains("电话：13900000001"));
        // setQualifiers switches to landscape and configurationChange rebuilds the activity. The
        // detail must then load again in the turned instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        CustomerScanActivity turned = controller.get();
        await(turned, "the detail", () -> windowTexts(turned).contains("电话：13900000001"));
        settle();
        List<String> shown = windowTexts(turned);
        // Exactly one phone line must be shown. A count of two would mean the detail was added
        // again on top of the restored one.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "电话：13900000001"));
    }

    @Test
    public void editingSavesTheChangedField() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        click(detail, R.id.tvEdit);
        CustomerScanActivity edit = openScan(1);
        await(edit, "the edit form", () -> windowTexts(edit).contains("邮箱"));
        // Enters the new address in the email field, then saves with the list screen's right-hand
        // text view.
        fill(edit, "邮箱", "zs@example.org");
        click(edit, R.id.activity_common_list_text);
        await(edit, "the saved edit", () -> backend.last("PUT", "/api/customer/501") != null);
        // The stored fixture record must carry the new address, not just the PUT request.
        waitUntil("the record changed", () -> "zs@example.org".equals(backend.find("customers", "501").get("email").getAsString()));
        waitUntil("the confirmation", () -> "修改成功".equals(lastToast()));
    }

    @Test
    public void anAddedCustomerIsEditedAndShowsItsNumbers() {
        MainActivity main = openCustomers();
        // Two comma-separated numbers are entered. The detail must show the second, and after the
        // edit still the first.
        addCustomer(main, "郑晓华", "13822223301,13822223302");
        backToMain(main);
        waitUntil("the new customer", () -> texts(customers(main).getView()).contains("郑晓华"));
        tapText(customers(main).getView(), "郑晓华");
        CustomerScanActivity detail = openScan(0);
        await(detail, "the detail", () -> windowTexts(detail).toString().contains("13822223302"));
        click(detail, R.id.tvEdit);
        CustomerScanActivity edit = openScan(1);
        await(edit, "the edit form", () -> windowTexts(edit).contains("邮箱"));
        fill(edit, "邮箱", "zxh@example.org");
        click(edit, R.id.activity_common_list_text);
        await(edit, "the confirmation", () -> "修改成功".equals(lastToast()));
        // The edit screen's OK result is delivered to the detail by hand, and the detail must then
        // show the new address.
        Shadows.shadowOf(detail).receiveResult(edit.getIntent(), android.app.Activity.RESULT_OK, new Intent());
        await(detail, "the changed detail", () -> windowTexts(detail).toString().contains("zxh@example.org"));
        assertTrue(windowTexts(detail).toString(), windowTexts(detail).toString().contains("电话：13822223301"));
    }

    /** The stage can be tapped, and the answer whether stages may be edited has arrived. */
    private void awaitStage(CustomerScanActivity detail) {
        // Waits both for the stage view to be enabled and for the display-setting request to be
        // sent. The settle afterwards lets that answer be handled before the tap.
        await(detail, "the stage", () -> detail.findViewById(R.id.tvStage).isEnabled()
                && backend.last("POST", "/api/crm/customerPhase/getCustomerPhaseDisplaySetting") != null);
        settle();
    }

    @Test
    public void theStageDialogChangesTheStage() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        awaitStage(detail);
        click(detail, R.id.tvStage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks the 意向明确 option and confirms it. The fixture customer 501 must end with phaseId
        // 12.
        tapText(dialog.getWindow().getDecorView(), "意向明确");
        dialog.findViewById(R.id.tvSure).performClick();
        idle();
        await(detail, "the stage update", () -> backend.last("POST", "/api/customer/updateCustomerPhase") != null);
        waitUntil("the stored stage", () -> backend.find("customers", "501").get("phaseId").getAsInt() == 12);
    }

    @Test
    public void theStageDialogClosesWhenTheScreenTurns() {
        tapText(customers(openCustomers()).getView(), "张三");
        ActivityController<CustomerScanActivity> controller =
                Robolectric.buildActivity(CustomerScanActivity.class, waitForStarted("the customer screen")).setup();
        awaitStage(controller.get());
        click(controller.get(), R.id.tvStage);
        assertTrue(holds(controller.get().getSupportFragmentManager(), EditStageDialog.class));
        // After recreate, the EditStageDialog must no longer be held by the new instance's
        // fragment manager.
        controller.recreate();
        idle();
        assertFalse(holds(controller.get().getSupportFragmentManager(), EditStageDialog.class));
    }

    @Test
    public void callingDecryptsTheNumberForTheTelephonyFlow() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        // the tap reads the stored user (its client type): wait until the log-in has stored it
        await(detail, "the stored user", () -> com.sytenix.clink2.state.User.get() != null);
        click(detail, R.id.tvCall);
        await(detail, "the decryption", () -> backend.last("GET", "/api/customer/decrypt_tel") != null);
        // The tap sends the fixture's encrypted number to the decrypt endpoint rather than
        // dialling the stored value.
        assertEquals("enc-13900000001", backend.last("GET", "/api/customer/decrypt_tel").param("tel"));
    }

    @Test
    public void aTicketForTheCustomerOpensTheMiniProgram() throws Exception {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        // Menu position 0 creates a ticket. The mini-program opens with a toMiniAppEvent that
        // names CreateTicket and contains customer id 501.
        createMenu(detail, 0);
        await(detail, "the mini-program", () -> {
            IUniMP app = DCUniMPSDK.getInstance().getOpenedUniMP("__UNI__53B03D7");
            return app != null && app.getExtraData().optString("toMiniAppEvent").contains("CreateTicket");
        });
        String event = DCUniMPSDK.getInstance().getOpenedUniMP("__UNI__53B03D7").getExtraData().getString("toMiniAppEvent");
        assertTrue(event, event.contains("501"));
    }

    @Test
    public void aReturnVisitIsCreatedForTheCustomer() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        // Menu position 1 starts the return-visit create screen. The test launches it from the
        // recorded intent.
        createMenu(detail, 1);
        Intent intent = waitForStarted("the return visit screen");
        assertEquals(CustomerReturnVisitCreateActivity.class.getName(), intent.getComponent().getClassName());
        CustomerReturnVisitCreateActivity create = launch(CustomerReturnVisitCreateActivity.class, intent);
        await(create, "the form", () -> windowTexts(create).contains("任务名称"));
        fill(create, "任务名称", "二次回访");
        fill(create, "提前提醒时间", "15");
        click(create, R.id.activity_common_list_text);
        // Saving without a visit time is refused with this toast.
        assertEquals("回访时间不能为空", lastToast());
        tapText(create.getWindow().getDecorView(), "回访时间");
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker with the preset value fills the visit time, so the second save
        // passes.
        tapText(picker.getWindow().getDecorView(), "确定");
        click(create, R.id.activity_common_list_text);
        await(create, "the new visit", () -> backend.last("POST", "/api/agenda") != null);
        // Index 1 is checked, the entry after the one the fixture's agenda collection starts with.
        assertEquals("二次回访", backend.collection("agendas").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aBusinessRecordIsCreatedForTheCustomer() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        // Menu position 2 opens a business-record form. Attaching a file makes the save go to the
        // multipart withFile endpoint.
        createMenu(detail, 2);
        CustomerScanActivity record = openScan(3);
        await(record, "the form", () -> windowTexts(record).contains("业务主题"));
        fill(record, "业务主题", "续费咨询");
        pickFile(record, "合同.txt");
        pause();
        click(record, R.id.activity_common_list_text);
        await(record, "the new record", () -> backend.last("POST", "/api/business/withFile") != null);
        // The multipart body must name the picked file.
        assertTrue(backend.last("POST", "/api/business/withFile").text().contains("filename=\"合同.txt\""));
        assertEquals("续费咨询", backend.collection("businessRecords").get(1).getAsJsonObject().get("topic").getAsString());

        tapText(detail.getWindow().getDecorView(), "商机记录");
        await(detail, "the new record in the list", () -> windowTexts(detail).contains("续费咨询"));
        while (nextStarted() != null) {
            // the file chooser's intent, already answered
        }
        tapText(detail.getWindow().getDecorView(), "续费咨询");
        Intent opened = waitForStarted("the record");
        // Business records open in CustomerReturnVisitEditActivity, the same screen used for
        // return visits.
        assertEquals(CustomerReturnVisitEditActivity.class.getName(), opened.getComponent().getClassName());
        CustomerReturnVisitEditActivity shown = launch(CustomerReturnVisitEditActivity.class, opened);
        await(shown, "the record's file", () -> windowTexts(shown).contains("合同.txt"));
    }

    @Test
    public void eachAddedBusinessRecordOpensItself() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        // Two records are added in a row, so tapping the second must open that record and not the
        // first.
        for (String topic : new String[]{"续费咨询", "退款咨询"}) {
            createMenu(detail, 2);
            CustomerScanActivity record = openScan(3);
            await(record, "the form", () -> windowTexts(record).contains("业务主题"));
            fill(record, "业务主题", topic);
            pause();
            click(record, R.id.activity_common_list_text);
            await(record, "the new record", () -> backend.find("businessRecords", "topic", topic) != null);
        }
        tapText(detail.getWindow().getDecorView(), "商机记录");
        await(detail, "the new records", () -> windowTexts(detail).contains("退款咨询"));
        // Only the second record is opened; its topic on the shown screen proves the tap reached
        // the right one.
        tapText(detail.getWindow().getDecorView(), "退款咨询");
        CustomerReturnVisitEditActivity shown = launch(CustomerReturnVisitEditActivity.class, waitForStarted("the record"));
        await(shown, "the record", () -> windowTexts(shown).contains("退款咨询"));
    }

    /** Picks a file for the form's attachment field the way the app receives it: the system chooser's Uri. */
    private static void pickFile(CustomerScanActivity form, String name) {
        // Writes a real file in the cache dir, so the file Uri handed back below points at
        // readable content.
        java.io.File file = new java.io.File(form.getCacheDir(), name);
        try {
            java.nio.file.Files.write(file.toPath(), "续费合同".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The storage permission is granted so that reading the picked file is not refused.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        View row = find(form.getWindow().getDecorView(), "附件");
        // Climbs from the attachment label to the ancestor that holds the recycler. Clicking that
        // recycler's first child opens the chooser.
        while (row.findViewById(R.id.recyclerView) == null) {
            row = (View) row.getParent();
        }
        pause();
        ((ViewGroup) row.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        idle();
        androidx.fragment.app.DialogFragment chooser = dialogIn(form.getSupportFragmentManager());
        chooser.getDialog().findViewById(R.id.fragment_dialog_custom_select_type_file).performClick();
        idle();
        // The chooser's file option starts ACTION_GET_CONTENT for a result, and the test answers
        // it with the file Uri.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Shadows.shadowOf(form).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        idle();
        await(form, "the picked file", () -> windowTexts(form).contains(name));
    }

    /**
     * Searches depth first, descending into each fragment's child manager, and returns the first
     * DialogFragment found. It returns null when there is none.
     */
    private static androidx.fragment.app.DialogFragment dialogIn(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                return (androidx.fragment.app.DialogFragment) f;
            }
            androidx.fragment.app.DialogFragment inner = dialogIn(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void aReturnVisitIsCalledBack() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        tapText(detail.getWindow().getDecorView(), "回访记录");
        await(detail, "the return visits", () -> windowTexts(detail).contains("回访张三"));
        tapText(detail.getWindow().getDecorView(), "回访张三");
        Intent intent = waitForStarted("the return visit");
        assertEquals(CustomerReturnVisitEditActivity.class.getName(), intent.getComponent().getClassName());
        CustomerReturnVisitEditActivity visit = launch(CustomerReturnVisitEditActivity.class, intent);
        // The visit is loaded once its GET request has been made; idle and pause then let the
        // screen settle before the click.
        await(visit, "the visit", () -> backend.last("GET", "/api/agenda/81") != null);
        idle();
        pause();
        click(visit, R.id.fragment_customer_return_visit_edit_done);
        Dialog numbers = ShadowDialog.getLatestDialog();
        // The dialog's left button goes ahead with the call back. The PUT must carry 13900000001,
        // and a decrypt request follows for the dial.
        numbers.findViewById(R.id.fragment_dialog_custom_left).performClick();
        idle();
        await(visit, "the call back", () -> backend.last("PUT", "/api/agenda/81/callback") != null);
        assertEquals("13900000001", backend.last("PUT", "/api/agenda/81/callback").json().get("callbackTel").getAsString());
        await(visit, "the decryption for the dial", () -> backend.last("GET", "/api/customer/decrypt_tel") != null);
    }

    @Test
    public void aReturnVisitNoticeOpensTheVisitAndIsMarkedRead() {
        MainActivity main = loginAs("1002");
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        // For agent 1002 the last tab is the mine tab, so it is picked by count.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        idle();
        pause();
        main.findViewById(R.id.notice).performClick();
        idle();
        com.sytenix.clink2.ui.mine.view.impl.NoticeActivity notices =
                launch(com.sytenix.clink2.ui.mine.view.impl.NoticeActivity.class, waitForStarted("the notices"));
        await(notices, "the notice", () -> windowTexts(notices).contains("回访提醒"));
        tapText(notices.getWindow().getDecorView(), "回访提醒");
        Intent intent = waitForStarted("the return visit");
        assertEquals(CustomerReturnVisitEditActivity.class.getName(), intent.getComponent().getClassName());
        CustomerReturnVisitEditActivity visit = launch(CustomerReturnVisitEditActivity.class, intent);
        await(visit, "the visit", () -> windowTexts(visit).contains("回访张三"));
        assertTrue(backend.last("GET", "/api/agenda/81") != null);
        // Opening the visit from the notice marks notice 4301 read, which the backend stores as
        // readStatus 1.
        await(visit, "marked read", () -> backend.last("PUT", "/api/notice_message/4301/read_status") != null);
        assertEquals(1, backend.find("noticeMessages", "4301").get("readStatus").getAsInt());
    }

    @Test
    public void aBusinessRecordIsEdited() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        tapText(detail.getWindow().getDecorView(), "商机记录");
        await(detail, "the business records", () -> windowTexts(detail).contains("首次咨询"));
        tapText(detail.getWindow().getDecorView(), "首次咨询");
        Intent intent = waitForStarted("the business record");
        // The business record opens with its id 91 in the key_get_id extra; -1 would show the
        // extra was missing.
        assertEquals(91, intent.getIntExtra("key_get_id", -1));
        CustomerReturnVisitEditActivity record = launch(CustomerReturnVisitEditActivity.class, intent);
        await(record, "the record", () -> backend.last("GET", "/api/business/91") != null && windowTexts(record).contains("业务主题"));
        pause();
        // The first click on the right-hand text switches the record to edit mode. The wait below
        // lasts until the topic input is enabled, and the second click saves.
        click(record, R.id.activity_common_list_text);
        await(record, "the edit form", () -> input(record, "业务主题") != null && input(record, "业务主题").isEnabled());
        fill(record, "业务主题", "续约");
        pause();
        click(record, R.id.activity_common_list_text);
        await(record, "the saved record", () -> backend.last("POST", "/api/business/withFile/91") != null);
        await(record, "the saved toast", () -> "修改成功".equals(lastToast()));
        // The stored record 91 must carry the new topic, not just the request sent.
        assertEquals("续约", backend.find("businessRecords", "91").get("topic").getAsString());
    }
}
