package com.sytenix.clink2.ui.session;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.view.impl.SessionActivity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.AppTestBase;
import com.sytenix.clink2.service.LocalService;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.session.view.impl.SessionFragment;
import com.sytenix.clink2.ui.session.view.impl.SessionQueueFragment;
import com.sytenix.clink2.ui.session.view.impl.SessionTodayFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Finds the session tab's screens and drives the IM stand-in the way the push does. */
abstract class SessionTestBase extends AppTestBase {

    @Before
    public void mediaInfo() {
        // Robolectric plays no media: voice rows ask a player for the length of the clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }


    /** Runs the LocalService MainActivity started, as the system would, until the IM client is connected. */
    static LocalService startLocalService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(LocalService.class.getName())) {
                LocalService service = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1).get();
                waitUntil("the IM connection",
                        () -> RongIMClient.getInstance().isHeartBeatRunning());
                return service;
            }
        }
        throw new AssertionError("MainActivity started no LocalService");
    }

    /** A push of the server, as the IM SDK delivers it: a text message holding the event JSON. */
    static void push(String json) {
        Message message = Message.obtain("system", Conversation.ConversationType.PRIVATE, TextMessage.obtain(json));
        RongIMClient.getInstance().receiveMessage(message);
        idle();
    }

    static SessionFragment sessionTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SessionFragment) {
                return (SessionFragment) fragment;
            }
        }
        throw new AssertionError("no session tab");
    }

    /** Today's list (today true) or the history list of the session tab. */
    static SessionTodayFragment list(MainActivity main, boolean today) {
        for (Fragment fragment : sessionTab(main).getChildFragmentManager().getFragments()) {
            if (fragment instanceof SessionTodayFragment
                    && (fragment.getArguments() == null || fragment.getArguments().getBoolean("type", true)) == today) {
                return (SessionTodayFragment) fragment;
            }
        }
        throw new AssertionError("no session list");
    }

    static SessionQueueFragment queue(MainActivity main) {
        for (Fragment fragment : sessionTab(main).getChildFragmentManager().getFragments()) {
            if (fragment instanceof SessionQueueFragment) {
                return (SessionQueueFragment) fragment;
            }
        }
        throw new AssertionError("no queue list");
    }

    /** The shown rows of a list, each as its joined texts. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    static View row(RecyclerView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" ", texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Logs in as the online-chat agent with the IM connected, and opens a session of today's list or the history. */
    protected static SessionActivity openChat(String visitorName, boolean today) {
        return openChat("1003", visitorName, today);
    }

    /** As openChat(visitorName, today), logged in as the given agent. */
    protected static SessionActivity openChat(String cno, String visitorName, boolean today) {
        MainActivity main = loginAs(cno);
        startLocalService();
        SessionTodayFragment list = list(main, today);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        waitUntil("the list", () -> rows(recycler).toString().contains(visitorName));
        row(recycler, visitorName).performClick();
        return launch(SessionActivity.class, waitForStarted("the chat"));
    }

    /** The texts of the chat's message rows. */
    protected static String chatTexts(Activity chat) {
        ListView list = chat.findViewById(R.id.rc_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return texts(list).toString();
    }

    protected static View chatRow(Activity chat, String text) {
        ListView list = chat.findViewById(R.id.rc_list);
        chatTexts(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no message " + text + " in " + chatTexts(chat));
    }

    /** Types into the chat's input bar and taps send. */
    protected static void send(Activity chat, String text) {
        type(chat, R.id.rc_edit_text, text);
        click(chat, R.id.rc_send_toggle);
    }

    /** The root views of every window shown now (activities, dialogs, popups), oldest first. */
    private static List<?> windowRoots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = new ArrayList<>((List<?>) views.get(instance));
        return roots;
    }

    /** A view of a shown popup window (the newest window holding the id). */
    protected static View popupView(int id) throws Exception {
        List<?> roots = windowRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).getClass().getSimpleName().equals("DecorView")) {
                continue; // an activity's or a dialog's window, not a popup
            }
            // A BasePopup window nests the PopupWindow's decor view, a root namespace that
            // findViewById does not enter, so the views are walked.
            List<View> all = new ArrayList<>();
            collectViews((View) roots.get(i), all);
            for (View found : all) {
                if (found.getId() == id && found.getVisibility() == View.VISIBLE) {
                    return found;
                }
            }
        }
        StringBuilder shown = new StringBuilder();
        for (Object root : roots) {
            shown.append(root.getClass().getSimpleName()).append(texts((View) root)).append(' ');
        }
        throw new AssertionError("no popup shows " + id + " among " + shown);
    }

    /** Taps the entry of a shown popup list (a PopupMenu's items) with the given title. */
    protected static void clickPopupItem(String title) throws Exception {
        idle();
        List<?> roots = windowRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> all = new ArrayList<>();
            collectViews((View) roots.get(i), all);
            for (View view : all) {
                if (view instanceof android.widget.TextView && title.contentEquals(((android.widget.TextView) view).getText())) {
                    View item = view;
                    while (item.getParent() instanceof View && !(item.getParent() instanceof android.widget.AbsListView)) {
                        item = (View) item.getParent();
                    }
                    if (item.getParent() instanceof android.widget.AbsListView) {
                        android.widget.AbsListView list = (android.widget.AbsListView) item.getParent();
                        int position = list.getPositionForView(item);
                        list.performItemClick(item, position, list.getAdapter().getItemId(position));
                    } else {
                        view.performClick();
                    }
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    /** Opens the input bar's plugin panel and taps the plugin with the title. */
    protected static void plugin(Activity chat, String title) {
        click(chat, R.id.rc_plugin_toggle);
        ViewGroup plugins = (ViewGroup) chat.findViewById(R.id.rc_plugin_panel);
        for (int i = 0; i < plugins.getChildCount(); i++) {
            if (texts(plugins.getChildAt(i)).contains(title)) {
                plugins.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no plugin " + title + " in " + texts(plugins));
    }

    /** Taps the entry with the given text of a shown popup window (not an activity's or a dialog's). */
    protected static void clickPopupText(String text) throws Exception {
        idle();
        List<?> roots = windowRoots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).getClass().getSimpleName().equals("DecorView")) {
                continue;
            }
            List<View> all = new ArrayList<>();
            collectViews((View) roots.get(i), all);
            for (View view : all) {
                if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
                    View target = view;
                    while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    target.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup entry " + text);
    }

    /** Long-presses the content of a message row (the kit hands it to the conversation click listener). */
    protected static void longPress(View row) {
        List<View> all = new ArrayList<>();
        collectViews(row, all);
        for (View view : all) {
            if (view.isLongClickable()) {
                view.performLongClick();
                idle();
                return;
            }
        }
        throw new AssertionError("nothing to long-press");
    }

    private static void collectViews(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
