package com.sytenix.clink2.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sytenix.clink2.App;
import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.service.LocalService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The system's part for the start-up and main-shell tests: services the app starts, server pushes. */
final class ShellTestSupport extends AppTestBase {

    private ShellTestSupport() {
    }

    /**
     * Brings the activities under the given top one to where the system has them: finished ones
     * (log-in screens closed on the way) paused, stopped and destroyed, covered ones (the log-in
     * screen kept under the main screen) paused and stopped. Robolectric leaves them all started.
     */
    static void coverAllBut(Activity top) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : new ArrayList<>(App.getInstance().getActivities())) {
            if (activity != top) {
                system.callActivityOnPause(activity);
                system.callActivityOnStop(activity);
                if (activity.isFinishing()) {
                    system.callActivityOnDestroy(activity);
                }
            }
        }
        while (nextStarted() != null) {
            // intents of screens already dealt with
        }
    }

    /** Runs the started service of the given class as the system would, or fails. */
    static Intent startedService(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the LocalService MainActivity started until its IM connection is up. */
    static LocalService runLocalService() {
        RongIMClient.getInstance().logout();
        Intent intent = startedService(LocalService.class);
        if (intent == null) {
            throw new AssertionError("MainActivity started no LocalService");
        }
        LocalService service = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1).get();
        waitUntil("the IM connection", () -> RongIMClient.getInstance().isHeartBeatRunning());
        return service;
    }

    /** A push of the server as the IM SDK delivers it: a text message holding the event JSON. */
    static void push(String json) {
        Message message = Message.obtain("system", Conversation.ConversationType.PRIVATE, TextMessage.obtain(json));
        RongIMClient.getInstance().receiveMessage(message);
        idle();
    }

    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
