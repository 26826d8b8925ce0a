/*
 * Covers notices reached from the Mine tab: the badge count, the unread list in NoticeActivity,
 * marking all read, opening one announcement, and the polling service that badges the tab. The
 * badge number is read by reflection from the fragment's QBadgeView. The unread page is found
 * among NoticeActivity's fragments by its type argument. Every list check first waits for two
 * unread-list requests, one on resuming and one from the refresh, so rows are read after both
 * loads have been sent. The polling test binds MessageCenterService by hand to the connections
 * MainActivity registered.
 */
package com.sytenix.clink2.ui.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.service.MessageCenterService;
import com.sytenix.clink.view.aty.NoticeInfoAty;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.mine.view.impl.MineFragment;
import com.sytenix.clink2.ui.mine.view.impl.NoticeActivity;
import com.sytenix.clink2.ui.mine.view.impl.NotificationMessageFragment;
import com.sytenix.clink2.util.HtmlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notices: the count on the tab, the list, mark all read, one notice opened, new-notice polling. */
public class NoticeTest extends MineTestBase {

    /** The number the notice entry's badge shows (QBadgeView draws it; the field is what it draws). */
    private static int badgeNumber(MineFragment mine) throws Exception {
        // Both fields are private, so renaming badge in MineFragment or badgeNumber in QBadgeView
        // makes this helper throw NoSuchFieldException.
        java.lang.reflect.Field badge = MineFragment.class.getDeclaredField("badge");
        badge.setAccessible(true);
        java.lang.reflect.Field number = QBadgeView.class.getDeclaredField("badgeNumber");
        number.setAccessible(true);
        return number.getInt(badge.get(mine));
    }

    private NoticeActivity openNotices(MineFragment mine) {
        clickView(mine.getView(), R.id.notice);
        Intent next = waitForStarted("the notices");
        assertEquals(NoticeActivity.class.getName(), started(next));
        return launch(NoticeActivity.class, next);
    }

    /** The page of the first tab ("未读消息"). */
    private static View unreadView(NoticeActivity notices) {
        // The unread tab is the NotificationMessageFragment whose type argument equals
        // TelTime_Today; if none matches, the loop ends in the AssertionError below.
        for (Fragment fragment : notices.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationMessageFragment
                    && fragment.getArguments().getInt("type") == NotificationMessageFragment.TelTime_Today) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no unread page");
    }

    /**
     * The unread page's list once loaded on resuming and again by the refresh its opening starts,
     * showing its first row.
     */
    private static RecyclerView loadedUnreadList(NoticeActivity notices) {
        // Requests are counted rather than taken as the last one: at least two list calls with
        // readStatus 0 means both the resume load and the refresh load were sent.
        waitUntil("the list loaded on resuming and by the refresh", () -> backend.received().stream()
                .filter(r -> r.path.equals("/api/notice_message/list") && "0".equals(r.param("readStatus"))).count() >= 2);
        RecyclerView list = unreadView(notices).findViewById(R.id.lv_tel_list);
        // findViewHolderForAdapterPosition is null until the row is laid out, so this waits for
        // layout and not only for data.
        waitUntil("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static List<String> unreadPage(NoticeActivity notices) {
        return texts(unreadView(notices));
    }

    @Test
    public void countListAndMarkAllRead() throws Exception {
        MineFragment mine = openMineTab("1001");
        waitUntil("the notice count", () -> backend.last("GET", "/api/notice_message/count") != null);
        // The reflection's checked exceptions cannot leave the waitUntil lambda, so they are
        // rethrown unchecked; the backend's data is expected to give two unread notices.
        waitUntil("the badge", () -> {
            try {
                return badgeNumber(mine) == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        NoticeActivity notices = openNotices(mine);
        loadedUnreadList(notices);
        List<String> shown = unreadPage(notices);
        assertTrue(shown.toString(), shown.contains("系统升级通知"));
        // Read notices belong on the second tab, so the read one must not appear on this page.
        assertFalse("read notices are only on the second tab", shown.contains("春节值班安排（已读）"));

        View markAll = unreadView(notices).findViewById(R.id.readStatus);
        assertEquals("全部已读", ((TextView) markAll).getText().toString());
        markAll.performClick();
        waitUntil("the list emptied", () -> backend.last("PUT", "/api/notice_message/batch_update/read_status") != null
                && !unreadPage(notices).contains("系统升级通知"));
        // Marking all read sends readStatus 1, while the unread list is requested with readStatus
        // 0.
        assertEquals("1", backend.last("PUT", "/api/notice_message/batch_update/read_status").param("readStatus"));

        // Back on the tab, the count is asked again and stays 0.
        notices.finish();
        // onResume is called directly so the fragment asks for the count again without a real
        // lifecycle change.
        mine.onResume();
        waitUntil("the badge cleared", () -> {
            try {
                return badgeNumber(mine) == 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void openingAnAnnouncementShowsItAndMarksItRead() {
        MineFragment mine = openMineTab("1001");
        NoticeActivity notices = openNotices(mine);
        RecyclerView list = loadedUnreadList(notices);
        // The pause keeps the row tap outside the debounce of the taps that opened the notices.
        pause();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = waitForStarted("the notice");
        assertEquals(NoticeInfoAty.class.getName(), started(next));
        // Opening the row fetches announcement 9001 by its relateBusinessId and marks notice
        // message 4201 read, and the backend's stored readStatus for 4201 becomes 1.
        assertEquals("9001", backend.last("GET", "/api/notice_message/announcement").param("relateBusinessId"));
        waitUntil("marked read", () -> backend.last("PUT", "/api/notice_message/4201/read_status") != null);
        assertEquals(1, backend.find("noticeMessages", "4201").get("readStatus").getAsInt());

        NoticeInfoAty info = launch(NoticeInfoAty.class, next);
        assertEquals("系统升级通知", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void anAnnouncementImageKeepsItsOtherAttributes() {
        // The stored announcement is edited before the tab opens, so the notice loads content with
        // a relative image src and an alt attribute.
        backend.find("announcements", "9001").addProperty("content", "<p><img src=\"/upload/plan.png\" alt=\"值班表\"></p>");
        NoticeActivity notices = openNotices(openMineTab("1001"));
        RecyclerView list = loadedUnreadList(notices);
        pause();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NoticeInfoAty info = launch(NoticeInfoAty.class, waitForStarted("the notice"));
        waitUntil("the content", () -> first(info.getWindow().getDecorView(), WebView.class) != null);
        WebView content = first(info.getWindow().getDecorView(), WebView.class);
        // The HTML comes from the last loadDataWithBaseURL call recorded by the shadow WebView.
        String html = Shadows.shadowOf(content).getLastLoadDataWithBaseURL().data;
        // The relative src must gain the environment's base URL while alt stays, so
        // /upload/plan.png becomes <baseUrl>/upload/plan.png.
        assertTrue(html, html.contains("<img src=\"" + HtmlUtils.getCurrentEnv().baseUrl + "/upload/plan.png\" alt=\"值班表\">"));
    }

    @Test
    public void eachUnreadNoticeIsListedOnce() {
        NoticeActivity notices = openNotices(openMineTab("1001"));
        RecyclerView list = loadedUnreadList(notices);
        settle();
        // After settle both loads have finished, and two items means the second load did not list
        // the same rows again; the message shows the page's texts.
        assertEquals(unreadPage(notices).toString(), 2, list.getAdapter().getItemCount());
    }

    @Test
    public void newNoticePollingBadgesTheMineTab() {
        // The test logs in without opening the Mine tab; the service connections MainActivity
        // bound are read from the application's shadow.
        main = loginAs("1001");
        List<ServiceConnection> bound = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        assertFalse("MainActivity binds the message service when announcements are on", bound.isEmpty());
        Intent intent = new Intent(main, MessageCenterService.class).setAction(MessageCenterService.START_ACTION);
        // Robolectric does not start bound services itself, so the service is built, created and
        // bound here, and its binder is handed to every registered connection.
        MessageCenterService service = Robolectric.buildService(MessageCenterService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        for (ServiceConnection connection : bound) {
            connection.onServiceConnected(new ComponentName(main, MessageCenterService.class), binder);
        }
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        // The badge is a view inside the last tab's custom view, not the fragment's QBadgeView.
        View mineBadge = tabs.getTabAt(tabs.getTabCount() - 1).getCustomView().findViewById(R.id.ivBadge);
        waitUntil("the poll", () -> backend.last("GET", "/api/notice_message/new_message") != null);
        waitUntil("the badge", () -> mineBadge.getVisibility() == View.VISIBLE);
        // Polling stops on the stop action.
        service.onStartCommand(new Intent(main, MessageCenterService.class).setAction(MessageCenterService.STOP_ACTION), 0, 2);
    }
}
