package com.sytenix.clink2.ui.customer;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerListTest extends CustomerScreens {

    @Test
    public void theCustomersTabListsCustomersWithCounts() {
        MainActivity main = openCustomers();
        List<String> shown = texts(customers(main).getView());
        System.out.println("LIST " + shown);
        assertTrue(shown.indexOf("王五") < shown.indexOf("张三"));
        waitUntil("the counts", () -> texts(customers(main).getView()).contains(main.getString(R.string.customer_all_with_count, "3")));
    }

    @Test
    public void aRowOpensTheCustomerDetail() {
        MainActivity main = openCustomers();
        tapText(customers(main).getView(), "张三");
        CustomerScanActivity detail = openScan(0);
        waitUntil("the detail", () -> windowTexts(detail).contains("张三"));
        System.out.println("DETAIL " + windowTexts(detail));
        assertEquals("/api/customer/501", backend.last("GET", "/api/customer/501").path);
    }

    @Test
    public void addingACustomerSavesItAndListsIt() {
        MainActivity main = openCustomers();
        customers(main).getView().findViewById(R.id.custom_menu_add).performClick();
        idle();
        CustomerScanActivity add = openScan(2);
        await(add, "the form", () -> windowTexts(add).toString().contains("客户名称"));
        System.out.println("FORM " + windowTexts(add));
        fill(add, "客户名称", "赵六");
        fill(add, "电话", "13900000009");
        click(add, R.id.activity_common_list_text);
        waitUntil("the save", () -> "添加成功".equals(lastToast()));
        assertEquals("赵六", backend.last("POST", "/api/customer").json().get("name").getAsString());
    }

    @Test
    public void aTelOfAnotherCustomerIsRefused() {
        MainActivity main = openCustomers();
        customers(main).getView().findViewById(R.id.custom_menu_add).performClick();
        idle();
        CustomerScanActivity add = openScan(2);
        await(add, "the form", () -> windowTexts(add).toString().contains("客户名称"));
        fill(add, "客户名称", "赵六");
        fill(add, "电话", "13900000001");
        click(add, R.id.activity_common_list_text);
        waitUntil("the refusal", () -> backend.last("GET", "/api/customer/judge_tels") != null);
        idle();
        System.out.println("TOAST " + lastToast());
        assertEquals(null, backend.last("POST", "/api/customer"));
    }

    @Test
    public void anEmptyNameIsRefused() {
        MainActivity main = openCustomers();
        customers(main).getView().findViewById(R.id.custom_menu_add).performClick();
        idle();
        CustomerScanActivity add = openScan(2);
        await(add, "the form", () -> windowTexts(add).toString().contains("客户名称"));
        fill(add, "电话", "13900000009");
        click(add, R.id.activity_common_list_text);
        System.out.println("TOAST " + lastToast());
        assertEquals(null, backend.last("POST", "/api/customer"));
    }
}
