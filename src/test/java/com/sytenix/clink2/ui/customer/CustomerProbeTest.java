package com.sytenix.clink2.ui.customer;

import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.sytenix.stub.StubBackend;

import org.junit.Test;

public class CustomerProbeTest extends AppTestBase {
    @Test
    public void probe() throws Exception {
        MainActivity main = loginAs("1001");
        int before = backend.received().size();
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("TAB " + i + " " + tabs.getTabAt(i).getText());
        tabs.getTabAt(3).select();
        idle();
        for (int i = 0; i < 100; i++) { Thread.sleep(20); idle(); }
        for (StubBackend.Request r : backend.received().subList(before, backend.received().size())) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.text());
        System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
    }
}
