/*
 * Hosts the session screen: a tabbed pager of today, queue and history session lists, with a web
 * tab added for one company, plus the agent's online status control in the toolbar. Status is read
 * from the presenter on each resume and changed by picking an entry from a popup built from the
 * enterprise pause list. It is also updated from EventBus online-status messages, and
 * updateStatusShow draws status 1 as idle and status 2 as busy with the current pause label.
 * EventBus events also update the queue tab's count and the unread badge on the tabs and the
 * launcher icon. The toolbar's right button or more popup opens a video message dialog or a
 * live-chat monitor page, depending on the user's permissions.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.model.OnlineStatusMessage;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.state.CookieManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.event.SessionQueueCountEvent;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;
import com.sytenix.clink2.ui.session.present.SessionFragmentPresent;
import com.sytenix.clink2.ui.session.view.ConversationView;
import com.sytenix.clink2.ui.session.view.SessionFragmentHandle;
import com.sytenix.clink2.ui.session.view.presenter.ConversationPresenter;
import com.sytenix.clink2.ui.web.WebActivity;
import com.sytenix.clink2.ui.web.WebFragment;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * sessions列表
 */
public class SessionFragment extends BaseFragment<SessionFragmentPresent>
        implements PopupMenu.OnMenuItemClickListener,
        SessionFragmentHandle, ConversationView {
    @BindView(R.id.fragment_session_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.fragment_session_viewpager)
    ViewPager viewPager;
    @BindView(R.id.fragment_session_toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.tvRightView)
    TextView tvRightView;

    @BindView(R.id.fragment_session_more)
    ImageView frSessionMore;

    /**
     * Created lazily on the first unread event with a positive count, then reused, including to
     * show later zero counts.
     */
    private Badge badge;
    private SessionFragmentPresent mSessionFragmentPresent;
    /**
     * Pause reasons for the status menu; after a successful load its first entry is the manually
     * added idle item.
     */
    private List<EnterprisePauseBean> mMenuList = new ArrayList<>();
    @BindView(R.id.session_fr_iv_status)
    ImageView sessionFrIvStatus;
    @BindView(R.id.fr_session_con_status)
    TextView frSessionConStatus;

    /**
     * Label of the status last picked or received as busy; while empty, the saved preference is
     * used for display.
     */
    private String currentConStatus = "";

    /**
     * The second tab, captured in initView so its title can show the queue count.
     */
    private TabLayout.Tab queueTab;

    private ConversationPresenter mPresenter;
    private VideoMessageDialog dialog = null;

    /**
     * Before initView sets the tab, counts are ignored; 0 shows the plain title and any other
     * count fills the formatted title, e.g. 3 puts 3 in the count placeholder.
     */
    private void updateQueueCount(int count) {
        if (queueTab == null) return;
        if (count == 0) {
            queueTab.setText(R.string.session_in_queue);
        } else {
            queueTab.setText(
                    getString(R.string.session_in_queue_count, count));
        }
    }

    @Override
    protected void initView() {
        mPresenter = new ConversationPresenter(this);
        Fragment[] fragments;
        String[] tabTitles;
        User user = User.get();
        if (user != null) {
            // Users with both video and monitor permission get the more icon, whose popup offers
            // both actions; others get at most one text button, with video taking precedence over
            // monitor.
            if (user.isHasRtcVideoAndMonitorLookPermission()) {
                tvRightView.setVisibility(View.GONE);
                frSessionMore.setVisibility(View.VISIBLE);
            } else {
                if (user.isRtcVideoEnabled()) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.video_message, getContext().getTheme());
                    tvRightView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvRightView.setText(R.string.video_message_title);
                    tvRightView.setVisibility(View.VISIBLE);
                } else if (user.isLiveChatClassLeader()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_monitor, getContext().getTheme());
                    tvRightView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvRightView.setText(R.string.monitor);
                    tvRightView.setVisibility(View.VISIBLE);
                } else {
                    tvRightView.setVisibility(View.GONE);
                }
                frSessionMore.setVisibility(View.GONE);
            }
        }

        // The history tab reuses the today list fragment with the "type" argument set to false.
        SessionTodayFragment historyFragment = new SessionTodayFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("type", false);
        historyFragment.setArguments(bundle2);

        // Only a user matching that company gets a fourth, web tab that loads the company's URL.
        if (user != null && CompanyDefine.ZTXNY.isSameCompany(user.getEnterpriseIdNum(), user.getEnterpriseId())) {
            WebFragment webFragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", CompanyDefine.ZTXNY.getUrl());
            webFragment.setArguments(bundle);
            fragments = new Fragment[]{
                    new SessionTodayFragment(),
                    new SessionQueueFragment(),
                    historyFragment,
                    webFragment
            };
            tabTitles = new String[]{
                    getString(R.string.session_today),
                    getString(R.string.session_in_queue),
                    getString(R.string.session_history),
                    getString(R.string.web_session)
            };
        } else {
            fragments = new Fragment[]{
                    new SessionTodayFragment(),
                    new SessionQueueFragment(),
                    historyFragment
            };
            tabTitles = new String[]{
                    getString(R.string.session_today),
                    getString(R.string.session_in_queue),
                    getString(R.string.session_history)
            };
        }

        mToolbar.hideDivider();

        if (getChildFragmentManager() != null) {
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments[position];
                }

                @Override
                public int getCount() {
                    return fragments.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return tabTitles[position];
                }
            });
        }
        // Keeps every page alive, so switching tabs does not recreate the list fragments.
        viewPager.setOffscreenPageLimit(fragments.length);
        tabLayout.setupWithViewPager(viewPager);
        int tabCount = tabLayout.getTabCount();
        // Each tab gets the same custom layout; index 1 is the queue tab in both tab sets.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabLayoutTabAt = tabLayout.getTabAt(i);
            if (tabLayoutTabAt != null) {
                tabLayoutTabAt.setCustomView(R.layout.tab_fragment_session);
            }
            if (i == 1) {
                queueTab = tabLayoutTabAt;
            }
        }
    }


    @Override
    public void rtcSmsTemplate(String rtcSmsTemplate) {
        // Confirming the dialog sends a video message request with an empty first argument and the
        // typed message.
        dialog = new VideoMessageDialog(message -> {
            mPresenter.sendVideoMessageApply("", message);
        }, rtcSmsTemplate);
        dialog.show(getParentFragmentManager());
    }

    @Override
    public void initData() {
        // onResume uses this presenter, so initData must have run before the first resume.
        mSessionFragmentPresent = new SessionFragmentPresent(this);
        mSessionFragmentPresent.getEnterprisePauseList();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSessionFragmentPresent.getClientStatus();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_session;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so subscriber methods receive events
        // between those two calls.
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.session_fr_iv_status, R.id.fragment_session_more, R.id.tvRightView,
            R.id.fr_session_con_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fr_session_con_status:
                initPopMenu();
                break;
            case R.id.fragment_session_more:
                showPopup(frSessionMore);
                break;
            case R.id.tvRightView:
                User user = User.get();
                if (user != null) {
                    // Same precedence as the button setup in initView: video message first, then
                    // monitor.
                    if (user.isRtcVideoEnabled()) {
                        mPresenter.getRtcSmsTemplate();
                    } else if (user.isLiveChatClassLeader()) {
                        enterLiveChatMonitorWebActivity();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initPopMenu() {
        PopupMenu popup = new PopupMenu(getActivity(),
                frSessionConStatus);
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        // Pause descriptions are added as plain items first, then the status menu resource is
        // inflated into the same menu.
        if (mMenuList.size() > 0) {
            for (int i = 0; i < mMenuList.size(); i++) {
                menu.add(mMenuList.get(i).getPauseDescription());
            }
        }
        inflater.inflate(R.menu.menu_con_status, menu);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        LogUtils.i("onMenuItemClick: " + menuItem.toString());
        // The picked title decides the request: the idle string sends status 1 with that label,
        // and any other title sends status 2 with the title as pause description.
        currentConStatus = menuItem.toString();
        if (currentConStatus.equals(getString(R.string.menu_unwanted))) {
            mSessionFragmentPresent.updateClientStatus(1, getString(R.string.menu_unwanted));
        } else {
            mSessionFragmentPresent.updateClientStatus(2, currentConStatus);
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public void getClientStatusSuccess(HttpCommonResult<Integer> result) {
        if (result.getStatus() == 200) {
            int status = result.getResult();
            updateStatusShow(status);
        } else {
            ToastUtils.showShortToast(getActivity(), getString(R.string.get_client_status_fail_hint));
        }
    }

    @Override
    public void getEnterprisePauseListSuccess(HttpCommonResult<List<EnterprisePauseBean>> result) {
        if (result.getStatus() == 200) {
            mMenuList.clear();
            // A null or empty result leaves the list empty, so the menu then holds only the idle
            // item and the resource's items.
            if (result.getResult() != null && result.getResult().size() > 0) {
                mMenuList = result.getResult();
            }
            //在列表首位手动加入“空闲”选项
            EnterprisePauseBean free = new EnterprisePauseBean();
            free.setPauseDescription("空闲");
            mMenuList.add(0, free);
        }
    }


    @Override
    public void updateClientStatusSuccess(int loginStatus) {
        updateStatusShow(loginStatus);
        // The toast text joins the update hint with the label chosen in onMenuItemClick.
        String loginStatusShow = getString(R.string.client_status_update_hint) + currentConStatus;
        ToastUtils.showShortToast(getActivity(), loginStatusShow);
    }

    private void updateStatusShow(int loginStatus) {
        // Status 1 shows the idle dot and label, status 2 shows the busy dot with the pause label,
        // and any other value leaves the display unchanged.
        if (loginStatus == 1) {//空闲
            sessionFrIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_free_dot));
            frSessionConStatus.setText(getString(R.string.menu_unwanted));
            frSessionConStatus.setTextColor(getResources().getColor(R.color.blue_theme));
        } else if (loginStatus == 2) {
            //设置忙碌时状态
            sessionFrIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_busy_dot));
            if (currentConStatus.equals("")) {
                // With no known label, the last saved one is used, defaulting to "忙碌" (busy), and
                // the shown label is saved back for next time.
                currentConStatus = SPUtils.getInstance().getString("currentConStatus", "忙碌");
            }
            frSessionConStatus.setText(currentConStatus);
            frSessionConStatus.setTextColor(getResources().getColor(R.color.colorFF7C65));
            SPUtils.getInstance().put("currentConStatus", currentConStatus);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSessionQueueCount(SessionQueueCountEvent event) {
        updateQueueCount(event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOnlineStatusMessage(OnlineStatusMessage onlineStatusMessage) {
        // Only busy messages replace the label, so an idle message keeps the old pause label for a
        // later busy display.
        if (onlineStatusMessage.needHandleAction()) {
            if (onlineStatusMessage.isBusy()) {
                currentConStatus = onlineStatusMessage.getPauseDescription();
            }
            updateStatusShow(onlineStatusMessage.getLoginStatus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(EventBusSessionListBean event) {
        // Event type 2 carries the unread message count.
        if (event.getEventType() == 2) {
            int msgUnreadCount = event.getIntValue();
            if (tabLayout != null) {
                if (badge != null) {
                    badge.setBadgeNumber(msgUnreadCount);
                } else {
                    // No badge exists until a positive count arrives; its offset differs when the
                    // web tab makes four tabs.
                    if (msgUnreadCount > 0) {
                        badge = new QBadgeView(getContext())
                                .bindTarget(tabLayout);
                        badge.setShowShadow(false);
                        badge.setBadgeGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        badge.setBadgeBackgroundColor(Color.rgb(255, 124, 101));
                        badge.stroke(Color.rgb(255, 255, 255), 2, false);
                        badge.setGravityOffset(
                                tabLayout.getTabCount() == 4 ? getResources().getDimension(R.dimen.badge_tab_session_offset_x2) : getResources().getDimension(R.dimen.badge_tab_session_offset_x),
                                0,
                                false);
                        badge.setBadgeNumber(msgUnreadCount);
                    }
                }
            }

            // The launcher badge gets the count clamped at 0, e.g. -2 becomes 0.
            if (msgUnreadCount <= 0) {
                msgUnreadCount = 0;
            }
            ShortcutBadger.applyCount(App.getInstance(), msgUnreadCount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void toast(int id, Boolean isShort) {
        if (isShort) {
            ToastUtils.showShortToast(requireContext(), getString(id));
        } else {
            ToastUtils.showLongToast(requireContext(), getString(id));
        }
    }

    private void showPopup(View v) {
        SessionHomeAddPopup addPopup = new SessionHomeAddPopup(getActivity(), menuPos -> {
            // Popup position 1 opens the monitor page and 2 fetches the video message template;
            // other positions do nothing.
            switch (menuPos) {
                case 1:
                    enterLiveChatMonitorWebActivity();
                    break;
                case 2:
                    mPresenter.getRtcSmsTemplate();
                    break;
                default:
                    break;
            }
        });
        addPopup.showPopupWindow(v);
    }

    private void enterLiveChatMonitorWebActivity() {
        Intent intent = new Intent(requireContext(), WebActivity.class);
        String urlBase = HttpConstants.getMonitorUrl();
        // The URL is the monitor base plus a hash route whose query sets monitorType to live_chat
        // and passes the current tSessionId cookie value.
        String liveChatUrl = urlBase + "/#/?monitorType=live_chat&tSessionId=" + CookieManager.getInstance().getTSessionId();
        intent.putExtra("url", liveChatUrl);
        startActivity(intent);
    }
}
