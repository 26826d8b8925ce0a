/*
 * Exercises the Customers tab end to end: each test starts from openCustomers, which logs in as
 * agent 1001 and waits until the list shows 张三, then drives taps and form input through the
 * CustomerScreens helpers. Screens the app starts are not opened automatically; a test reads the
 * started intent, checks its target class and launches it itself. After that screen finishes,
 * backToMain replays pause and resume on the main screen so the list reloads. Results are checked
 * both on screen and in the requests the stub backend recorded.
 */
package com.sytenix.clink2.ui.customer;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;

import android.content.Intent;

import com.sytenix.clink2.ui.customer.view.impl.CustomerSearchActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerListTest extends CustomerScreens {

    @Test
    public void theCustomersTabListsCustomersWithCounts() {
        MainActivity main = openCustomers();
        List<String> shown = texts(customers(main).getView());
        assertTrue(shown.indexOf("王五") < shown.indexOf("张三"));
        // The count label can appear after the rows, so it is polled. The value "3" matches the
        // three customers the backend holds, as the name-refusal test confirms.
        waitUntil("the counts", () -> texts(customers(main).getView()).contains(main.getString(R.string.customer_all_with_count, "3")));
    }

    @Test
    public void searchOptionsFilterTheList() {
        MainActivity main = openCustomers();
        // Clears ClickUtil's last tap time so this tap, coming soon after the tab was selected, is
        // not dropped as a double tap.
        pause();
        customers(main).getView().findViewById(R.id.custom_menu_search).performClick();
        idle();
        Intent intent = waitForStarted("the search screen");
        assertEquals(CustomerSearchActivity.class.getName(), intent.getComponent().getClassName());
        CustomerSearchActivity search = launch(CustomerSearchActivity.class, intent);
        await(search, "the search form", () -> windowTexts(search).toString().contains("客户名称"));
        fill(search, "客户名称", "王");
        click(search, R.id.activity_customer_search_search);
        // The search screen closes itself once the search button is tapped.
        assertTrue(search.isFinishing());
        backToMain(main);
        await(main, "the filtered list", () -> !texts(customers(main).getView()).contains("张三"));
        // The typed name reaches the list request as the name query parameter.
        assertEquals("王", backend.last("GET", "/api/customer").param("name"));
        assertTrue(texts(customers(main).getView()).contains("王五"));
    }

    @Test
    public void aRowOpensTheCustomerDetail() {
        MainActivity main = openCustomers();
        tapText(customers(main).getView(), "张三");
        // A row tap must start the customer screen with mType 0; the add button uses mType 2.
        CustomerScanActivity detail = openScan(0);
        waitUntil("the detail", () -> windowTexts(detail).contains("张三") && windowTexts(detail).contains("电话：13900000001"));
    }

    @Test
    public void addingACustomerSavesItAndListsIt() {
        MainActivity main = openCustomers();
        CustomerScanActivity add = addCustomer(main, "赵六", "13900000009");
        assertEquals("赵六", backend.last("POST", "/api/customer").json().get("name").getAsString());
        assertTrue(add.isFinishing());
        backToMain(main);
        waitUntil("the new customer in the list", () -> texts(customers(main).getView()).contains("赵六"));
    }

    @Test
    public void aTelOfAnotherCustomerIsRefused() {
        CustomerScanActivity add = openAddForm(openCustomers());
        fill(add, "客户名称", "赵六");
        fill(add, "电话", "13900000001");
        click(add, R.id.activity_common_list_text);
        await(add, "the refusal", () -> add.getString(R.string.tels_error, "13900000001").equals(lastToast()));
        assertEquals("13900000001", backend.last("GET", "/api/customer/judge_tels").param("tels"));
        // No POST was recorded, so the duplicate phone stopped the save after the judge_tels
        // check.
        assertEquals(null, backend.last("POST", "/api/customer"));
    }

    @Test
    public void aNameOfAnotherCustomerIsRefused() {
        CustomerScanActivity add = openAddForm(openCustomers());
        fill(add, "客户名称", "张三");
        click(add, R.id.activity_common_list_text);
        await(add, "the refusal", () -> "客户名称已存在".equals(lastToast()));
        assertEquals(3, backend.collection("customers").size());
    }

    @Test
    public void anEmptyNameIsRefused() {
        CustomerScanActivity add = openAddForm(openCustomers());
        fill(add, "电话", "13900000009");
        click(add, R.id.activity_common_list_text);
        await(add, "the refusal", () -> "客户名称不能为空".equals(lastToast()));
        assertEquals(null, backend.last("POST", "/api/customer"));
    }
}
