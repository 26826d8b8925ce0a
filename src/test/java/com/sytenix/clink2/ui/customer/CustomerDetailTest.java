package com.sytenix.clink2.ui.customer;

import android.app.Dialog;
import android.content.Intent;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerReturnVisitCreateActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowDialog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerDetailTest extends CustomerScreens {

    private static CustomerScanActivity openDetail(MainActivity main, String name) {
        tapText(customers(main).getView(), name);
        CustomerScanActivity detail = openScan(0);
        await(detail, "the detail", () -> windowTexts(detail).contains("电话：13900000001"));
        return detail;
    }

    /** Picks an entry of the detail's "+" menu. */
    private static void createMenu(CustomerScanActivity detail, int position) {
        detail.findViewById(R.id.custom_menu_detail).performClick();
        idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        idle();
    }

    @Test
    public void theDetailTabsShowRecordsVisitsAndContacts() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        tapText(detail.getWindow().getDecorView(), "商机记录");
        await(detail, "the business records", () -> windowTexts(detail).contains("首次咨询"));
        tapText(detail.getWindow().getDecorView(), "回访记录");
        await(detail, "the return visits", () -> windowTexts(detail).contains("回访张三"));
        tapText(detail.getWindow().getDecorView(), "联系动态");
        await(detail, "the contact trend", () -> backend.last("POST", "/api/crm/contactDynamic/list") != null);
        idle();
        System.out.println("DBG trend " + windowTexts(detail));
        tapText(detail.getWindow().getDecorView(), "工单记录");
        await(detail, "the work-order records", () -> backend.last("GET", "/api/ticket") != null);
        assertEquals("501", backend.last("GET", "/api/ticket").param("customerId"));
    }

    @Test
    public void editingSavesTheChangedField() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        click(detail, R.id.tvEdit);
        CustomerScanActivity edit = openScan(1);
        await(edit, "the edit form", () -> windowTexts(edit).contains("邮箱"));
        fill(edit, "邮箱", "zs@example.org");
        click(edit, R.id.activity_common_list_text);
        await(edit, "the saved edit", () -> backend.last("PUT", "/api/customer/501") != null);
        waitUntil("the record changed", () -> "zs@example.org".equals(backend.find("customers", "501").get("email").getAsString()));
        System.out.println("DBG edit toast " + lastToast());
    }

    @Test
    public void theStageDialogChangesTheStage() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        await(detail, "the stage", () -> detail.findViewById(R.id.tvStage).isEnabled());
        click(detail, R.id.tvStage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("DBG stage " + texts(dialog.getWindow().getDecorView()));
        tapText(dialog.getWindow().getDecorView(), "意向明确");
        dialog.findViewById(R.id.tvSure).performClick();
        idle();
        await(detail, "the stage update", () -> backend.last("POST", "/api/customer/updateCustomerPhase") != null);
        waitUntil("the stored stage", () -> backend.find("customers", "501").get("phaseId").getAsInt() == 12);
    }

    @Test
    public void callingDecryptsTheNumberForTheTelephonyFlow() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        click(detail, R.id.tvCall);
        await(detail, "the decryption", () -> backend.last("GET", "/api/customer/decrypt_tel") != null);
        assertEquals("enc-13900000001", backend.last("GET", "/api/customer/decrypt_tel").param("tel"));
    }

    @Test
    public void aTicketForTheCustomerOpensTheMiniProgram() throws Exception {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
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
        createMenu(detail, 1);
        Intent intent = waitForStarted("the return visit screen");
        assertEquals(CustomerReturnVisitCreateActivity.class.getName(), intent.getComponent().getClassName());
        CustomerReturnVisitCreateActivity create = launch(CustomerReturnVisitCreateActivity.class, intent);
        await(create, "the form", () -> windowTexts(create).contains("任务名称"));
        fill(create, "任务名称", "二次回访");
        fill(create, "提前提醒时间", "15");
        click(create, R.id.activity_common_list_text);
        assertEquals("回访时间不能为空", lastToast());
        tapText(create.getWindow().getDecorView(), "回访时间");
        Dialog picker = ShadowDialog.getLatestDialog();
        tapText(picker.getWindow().getDecorView(), "确定");
        click(create, R.id.activity_common_list_text);
        await(create, "the new visit", () -> backend.last("POST", "/api/agenda") != null);
        assertEquals("二次回访", backend.collection("agendas").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aBusinessRecordIsCreatedForTheCustomer() {
        CustomerScanActivity detail = openDetail(openCustomers(), "张三");
        createMenu(detail, 2);
        CustomerScanActivity record = openScan(3);
        await(record, "the form", () -> windowTexts(record).contains("业务主题"));
        System.out.println("DBG business " + windowTexts(record));
        fill(record, "业务主题", "续费咨询");
        click(record, R.id.activity_common_list_text);
        await(record, "the new record", () -> backend.last("POST", "/api/business/withFile") != null);
        assertEquals("续费咨询", backend.collection("businessRecords").get(1).getAsJsonObject().get("topic").getAsString());
    }
}
