package com.sytenix.clink2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.login.view.impl.BindTelActivity;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.TestTool;
import com.sytenix.stub.StubBackend;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the stub backend (stubs/backend), started once on the
 * loopback port of the clink2.backend property, which SytenixConfig reads too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubBackend backend = startBackend();

    private static StubBackend startBackend() {
        try {
            URI url = URI.create(System.getProperty("clink2.backend", "http://127.0.0.1:" + StubBackend.DEFAULT_PORT));
            return StubBackend.fromFile(new File("stubs/backend/data.json")).start(url.getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's singletons live as long as its process; each test starts as a new process would:
     * their static instances are dropped, and the environment is the configured one again.
     */
    private static final String[] SINGLETONS = {
            "com.sytenix.clink2.util.SPUtil", "com.sytenix.clink2.http.HttpRequest",
            "com.sytenix.clink2.state.Login", "com.sytenix.clink2.state.CookieManager",
            "com.sytenix.clink2.state.StateManager", "com.sytenix.clink2.push.Notify",
            "com.sytenix.clink2.util.MediaPlayerHelper", "com.sytenix.clink.tools.SearchManager",
            "com.sytenix.clink.tools.UserPermissionManager", "com.sytenix.janussdk.plugin.TiPhone",
            "com.sytenix.clink2.ui.customer.view.impl.CustomerSearchOptions",
            "com.sytenix.clink2.ui.worklist.view.impl.WorkOrderSearchOptions",
            "com.tencent.trtc.TRTCCloud", "com.sytenix.clink2.ui.video.VideoCallingHelper",
            "com.sytenix.clink2.ui.video.ChangeSurfaceView", "io.dcloud.feature.sdk.DCUniMPSDK", "com.sytenix.clink2.ui.tel.util.TelHelper",
            "org.greenrobot.eventbus.EventBus"};

    @Before
    public void freshProcess() throws Exception {
        backend.reset();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType().getName().equals(name)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // ButterKnife's click guard is static and re-armed by a posted runnable: a test that ends
        // before the looper runs it would leave every later bound click ignored.
        Field clickGuard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clickGuard.setAccessible(true);
        clickGuard.set(null, true);
        Field inTest = TestTool.class.getDeclaredField("inTest");
        inTest.setAccessible(true);
        inTest.set(null, false);
        Field spUtils = SPUtils.class.getDeclaredField("INSTANCES");
        spUtils.setAccessible(true);
        ((Map<?, ?>) spUtils.get(null)).clear();
        RongIMClient im = RongIMClient.getInstance();
        im.logout();
        Field conversations = RongIMClient.class.getDeclaredField("conversations");
        conversations.setAccessible(true);
        ((Map<?, ?>) conversations.get(im)).clear();
        RongIMClient.setOnReceiveMessageListener(null);
        Field env = HttpConstants.class.getDeclaredField("envHost");
        env.setAccessible(true);
        env.set(null, SytenixConfig.HTTP_CONFIG);
    }

    /**
     * Lets the answers to requests still in flight arrive within their own test: waits until the
     * backend has received nothing new for a moment.
     */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 3000;
        int seen = -1;
        while (System.currentTimeMillis() < end && seen != backend.received().size()) {
            seen = backend.received().size();
            long quiet = System.currentTimeMillis() + 300;
            while (System.currentTimeMillis() < quiet) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Creates, starts and resumes an activity the way the system does. */
    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Logs in through the real screens as an account of stubs/backend/data.json (company 7000001,
     * password agent123): the log-in screen, the phone binding where the client type has it, then
     * the main screen the app opens, which is returned created and resumed.
     */
    /** Opens the log-in screen and fills it in: account, the captcha shown, the privacy policy accepted. */
    protected static LoginActivity fillLogIn(String company, String staff, String password) {
        LoginActivity login = launch(LoginActivity.class);
        waitUntil("the captcha", () -> backend.captcha() != null);
        type(login, R.id.activity_login_company_id, company);
        type(login, R.id.activity_login_staff_id, staff);
        type(login, R.id.activity_login_password, password);
        type(login, R.id.activity_login_input_captcha, backend.captcha());
        click(login, R.id.viewPrivate);
        return login;
    }

    protected static MainActivity loginAs(String cno) {
        click(fillLogIn("7000001", cno, "agent123"), R.id.activity_login_btn_login);
        Intent next = waitForStarted("the screen after log-in");
        if (next.getComponent().getClassName().equals(BindTelActivity.class.getName())) {
            BindTelActivity bind = launch(BindTelActivity.class, next);
            waitUntil("the extension number", () -> bind.findViewById(R.id.ll_exten_number).getVisibility() == View.VISIBLE);
            click(bind, R.id.tv_sure_bind_tel);
            next = waitForStarted("the main screen");
        }
        return launch(MainActivity.class, next);
    }

    /** Waits for the app to start an activity and returns its intent (consumed). */
    protected static Intent waitForStarted(String what) {
        Intent[] started = new Intent[1];
        waitUntil(what, () -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** The activity the app started last (consumed), or null. */
    protected static Intent nextStarted() {
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a fragment of this type is added under the manager, at any depth. */
    protected static boolean holds(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) || holds(fragment.getChildFragmentManager(), type)) {
                return true;
            }
        }
        return false;
    }

    /** The first view of this type in the tree below root (root included), or null. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
