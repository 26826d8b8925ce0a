/*
 * Changes the agent password through the real screens, going from the Mine tab through personal
 * info to the password screen. It then logs in again on LoginActivity to show that only the new
 * password is accepted. openModifyPassword chains clickView, waitForStarted and launch for each
 * step, because Robolectric records started intents without running the activities. The refusal
 * test feeds invalid input and checks that local rules block the request and that a backend
 * refusal leaves the stored account password unchanged.
 */
package com.sytenix.clink2.ui.mine;

import android.content.Intent;
import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.login.view.impl.BindTelActivity;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.ui.mine.view.impl.MineFragment;
import com.sytenix.clink2.ui.mine.view.impl.ModifyPwsActivity;
import com.sytenix.clink2.ui.mine.view.impl.PersonInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Changing the password: Mine tab -> personal info -> change password, then logging in with it. */
public class ModifyPasswordTest extends MineTestBase {

    /** The accounts of data.json live as long as the backend; the password changed here is put back. */
    private ModifyPwsActivity openModifyPassword() {
        MineFragment mine = openMineTab("1001");
        clickView(mine.getView(), R.id.ll_mine_head);
        PersonInfoActivity info = launch(PersonInfoActivity.class, waitForStarted("the personal info"));
        clickView(info.getWindow().getDecorView(), R.id.ll_person_info_modify_pwd);
        Intent next = waitForStarted("the password screen");
        assertEquals(ModifyPwsActivity.class.getName(), started(next));
        return launch(ModifyPwsActivity.class, next);
    }

    private static void fill(ModifyPwsActivity screen, String old, String fresh, String again) {
        type(screen, R.id.ed_psw, old);
        type(screen, R.id.ed_psw_new, fresh);
        type(screen, R.id.ed_psw_new_again, again);
    }

    private static void submit(ModifyPwsActivity screen) {
        clickView(screen.getWindow().getDecorView(), R.id.tv_submission_paw);
    }

    /** Sends a log-in from the real log-in screen. */
    private static void logIn(String cno, String password) {
        // The pause keeps the first log-in tap clear of the debounce left by the previous screen's
        // taps.
        pause();
        LoginActivity login = launch(LoginActivity.class);
        // The captcha is awaited on the stub backend and then typed back in, so the log-in passes
        // its captcha check.
        waitUntil("the captcha", () -> backend.captcha() != null);
        type(login, R.id.activity_login_company_id, "7000001");
        type(login, R.id.activity_login_staff_id, cno);
        type(login, R.id.activity_login_password, password);
        type(login, R.id.activity_login_input_captcha, backend.captcha());
        click(login, R.id.viewPrivate);
        click(login, R.id.activity_login_btn_login);
    }

    @Test
    public void newPasswordIsSavedAndNeededForTheNextLogIn() {
        ModifyPwsActivity screen = openModifyPassword();
        fill(screen, "agent123", "secret456", "secret456");
        submit(screen);
        waitUntil("the answer", () -> "修改成功".equals(lastToast()));
        // isFinishing shows the screen closed itself after the success toast.
        assertTrue(screen.isFinishing());
        assertEquals("secret456", backend.last("PUT", "/api/settings").param("newPassword"));

        logIn("1001", "agent123");
        waitUntil("the old password refused", () -> "账号或密码错误".equals(lastToast()));
        // A refused log-in must start no screen, so nextStarted is null.
        assertNull(nextStarted());
        logIn("1001", "secret456");
        // With the new password, log-in moves on to BindTelActivity.
        assertEquals(BindTelActivity.class.getName(), started(waitForStarted("the screen after log-in")));
    }

    @Test
    public void wrongFieldsAreRefused() {
        ModifyPwsActivity screen = openModifyPassword();
        View submit = screen.findViewById(R.id.tv_submission_paw);
        // Submit stays disabled until all three fields have text; one empty confirmation keeps it
        // off.
        assertFalse("empty fields: submit disabled", submit.isEnabled());
        fill(screen, "agent123", "secret456", "");
        assertFalse(submit.isEnabled());

        // A five-character password fails the length rule locally, before any request.
        fill(screen, "agent123", "abc12", "abc12");
        submit(screen);
        assertEquals("新密码不能少于6位", lastToast());

        fill(screen, "agent123", "secret456", "secret789");
        submit(screen);
        assertEquals("两次输入的新密码不一致", lastToast());
        // Neither local refusal has sent anything, so no PUT to settings exists yet.
        assertNull("nothing sent", backend.last("PUT", "/api/settings"));

        // A wrong old password passes the local rules and is refused by the backend. The screen
        // stays open, and account 1001 still stores its original password.
        fill(screen, "wrong-old", "secret456", "secret456");
        submit(screen);
        waitUntil("the refusal", () -> "原密码错误".equals(lastToast()));
        assertFalse(screen.isFinishing());
        assertEquals("agent123", account("1001").get("password").getAsString());
    }
}
