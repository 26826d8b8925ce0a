package com.sytenix.clink2.ui.login;

import android.content.Intent;

import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.R;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private LoginActivity fill(String company, String staff, String password) {
        LoginActivity login = launch(LoginActivity.class);
        waitUntil("the captcha", () -> backend.captcha() != null);
        type(login, R.id.activity_login_company_id, company);
        type(login, R.id.activity_login_staff_id, staff);
        type(login, R.id.activity_login_password, password);
        type(login, R.id.activity_login_input_captcha, backend.captcha());
        click(login, R.id.viewPrivate);
        return login;
    }

    @Test
    public void aTypedAccountLogsInAndOpensTheMainScreen() {
        LoginActivity login = fill("7000001", "1003", "agent123");
        click(login, R.id.activity_login_btn_login);
        waitUntil("the main screen", () -> login.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.KEY_LOGIN, false));
        assertEquals("1003", StateManager.getInstance().getUser().getCno());
        assertEquals("7000001", backend.last("POST", "/api/ram/login").json().get("corpCode").getAsString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = fill("7000001", "1003", "wrong");
        click(login, R.id.activity_login_btn_login);
        waitUntil("the refusal", () -> "账号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = fill("7000001", "", "agent123");
        login.findViewById(R.id.activity_login_btn_login).setEnabled(true);
        click(login, R.id.activity_login_btn_login);
        assertEquals(login.getString(R.string.input_staff_id) + "不能为空", lastToast());
        assertNull(backend.last("POST", "/api/ram/login"));
    }
}
