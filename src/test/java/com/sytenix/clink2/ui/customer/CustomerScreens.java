package com.sytenix.clink2.ui.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerFragment;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Opens the Customers tab and its screens the way a user does, for the customer tests. */
public abstract class CustomerScreens extends AppTestBase {

    /** Logs in as the all-channel agent and selects the Customers tab; the list has loaded. */
    protected static MainActivity openCustomers() {
        MainActivity main = loginAs("1001");
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(R.string.customer_list).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        try {
            waitUntil("the customer list", () -> texts(customers(main).getView()).contains("张三"));
        } catch (AssertionError e) {
            for (com.sytenix.stub.StubBackend.Request r : backend.received()) {
                System.out.println("REQ " + r.method + " " + r.path + " " + r.query);
            }
            System.out.println("TEXTS " + texts(customers(main).getView()));
            throw e;
        }
        return main;
    }

    protected static CustomerFragment customers(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomerFragment) {
                return (CustomerFragment) fragment;
            }
        }
        throw new AssertionError("no customer fragment");
    }

    /** The main screen comes back to the front after a screen it started has closed. */
    protected static void backToMain(MainActivity main) {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        try {
            // the system follows onResume with onPostResume, where the fragments resume
            java.lang.reflect.Method postResume = android.app.Activity.class.getDeclaredMethod("onPostResume");
            postResume.setAccessible(true);
            postResume.invoke(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Lets the next tap through ClickUtil's double-tap guard, as a user's pause would. */
    protected static void pause() {
        try {
            java.lang.reflect.Field last = com.sytenix.clink2.util.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view with the text under root (or its nearest clickable parent). */
    protected static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        pause();
        view.performClick();
        idle();
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the input of the form row whose label contains label. */
    protected static void fill(Activity activity, String label, String value) {
        EditText input = input(activity.getWindow().getDecorView(), label);
        if (input == null) {
            throw new AssertionError("no input for " + label + " in " + texts(activity.getWindow().getDecorView()));
        }
        input.setText(value);
        idle();
    }

    protected static EditText input(Activity activity, String label) {
        return input(activity.getWindow().getDecorView(), label);
    }

    /** The input of the form row (item_common) whose tag is label. */
    private static EditText input(View view, String label) {
        if (view.getId() == R.id.item_common_tag && label.contentEquals(((TextView) view).getText())) {
            return ((View) view.getParent()).findViewById(R.id.item_common_content_et);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Follows the started customer screen intent, checking its mode. */
    protected static CustomerScanActivity openScan(int mType) {
        Intent intent = waitForStarted("the customer screen");
        assertEquals(CustomerScanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mType, intent.getIntExtra("mType", -1));
        return launch(CustomerScanActivity.class, intent);
    }

    /** Opens the add form from the tab's add button and waits for its fields. */
    protected static CustomerScanActivity openAddForm(MainActivity main) {
        pause();
        customers(main).getView().findViewById(R.id.custom_menu_add).performClick();
        idle();
        CustomerScanActivity add = openScan(2);
        await(add, "the form", () -> windowTexts(add).toString().contains("客户名称"));
        return add;
    }

    /** Adds a customer through the add form; the form has confirmed the save. */
    protected static CustomerScanActivity addCustomer(MainActivity main, String name, String tels) {
        CustomerScanActivity add = openAddForm(main);
        fill(add, "客户名称", name);
        fill(add, "电话", tels);
        click(add, R.id.activity_common_list_text);
        await(add, "the save", () -> "添加成功".equals(lastToast()));
        return add;
    }

    /** waitUntil, printing what the screen shows and what reached the backend when it times out. */
    protected static void await(Activity shown, String what, java.util.function.BooleanSupplier condition) {
        try {
            waitUntil(what, condition);
        } catch (AssertionError e) {
            for (com.sytenix.stub.StubBackend.Request r : backend.received()) {
                System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.text());
            }
            System.out.println("TEXTS " + windowTexts(shown) + " TOAST " + lastToast());
            throw e;
        }
    }

    protected static List<String> windowTexts(Activity activity) {
        return new ArrayList<>(texts(activity.getWindow().getDecorView()));
    }
}
