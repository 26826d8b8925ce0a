package com.sytenix.clink2.ui;

import com.sytenix.clink2.AppTestBase;
import org.junit.Test;

public class ProbeTmpTest extends AppTestBase {
    @Test
    public void probe() {
        for (String cno : new String[]{"1001", "1002", "1003", "1005"}) {
            freshProcessQuiet();
            MainActivity main = loginAs(cno);
            waitUntil("x", () -> backend.last("GET", "/api/crm/config/info") != null);
            for (com.sytenix.stub.StubBackend.Request r : backend.received()) System.out.println("REQ " + cno + " " + r.method + " " + r.path);
            System.out.println("PROBE " + cno + " tabs=" + texts(main.findViewById(com.sytenix.clink2.R.id.activity_main_tablayout)));
        }
    }
    private void freshProcessQuiet() {
        try { freshProcess(); } catch (Exception e) { throw new RuntimeException(e); }
    }
}
