/*
 * Shows the phone tab: a toolbar with the agent's status and a running status timer, four record
 * and task pages under tabs, and a floating dial button that can be dragged. initData creates
 * CallPresent and asks it for the current status and the pause reasons; the answers come back
 * through updateClientStatusSuccess and pauseList. code and description hold the last known
 * status, written by presenter results and by CallStatusEvent posts from EventBus, and read by the
 * timer click and by the "unhold" event. Every status change goes through updateStatusShow, which
 * recolours the views and restarts the timer from zero.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.state.CallPower;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;
import com.sytenix.clink2.ui.tel.bean.CallStatusEvent;
import com.sytenix.clink2.ui.tel.bean.TaskCountChangedEvent;
import com.sytenix.clink2.ui.tel.present.CallPresent;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TelFragment extends BaseFragment<CallPresent> implements PopupMenu.OnMenuItemClickListener, ICallView {
    /**
     * Values sent to the presenter by onMenuItemClick: IDLE for the idle menu entry, BUSY for any
     * other entry.
     */
    public static final int IDLE = 1;
    public static final int BUSY = 2;

    @BindView(R.id.fragment_tel_tablayout)
    TabLayout fragmentTelTablayout;
    @BindView(R.id.fragment_tel_viewpager)
    ViewPager fragmentTelViewpager;
    @BindView(R.id.fragment_tel_imageview)
    AppCompatImageView fragmentTelImageView;
    @BindView(R.id.fragment_session_toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.fr_session_con_status)
    TextView frSessionConStatus;
    @BindView(R.id.session_fr_iv_status)
    ImageView sessionFrIvStatus;
    @BindView(R.id.timer)
    Chronometer timer;
    /**
     * Pause reasons shown in the status popup; pauseList replaces the list and puts a fixed entry
     * first.
     */
    private List<EnterprisePauseBean> mMenuList = new ArrayList<>();
    /**
     * Last status description, reshown when an "unhold" event arrives.
     */
    private String description = "";
    /**
     * Last status code; it starts empty, so the status popup can't open until a status is known.
     */
    private String code = "";

    /**
     * Badge on the third tab only; it stays null until initView runs, so updateCount checks it.
     */
    private TextView tvCount;

    @Override
    protected void initView() {
        User user = User.get();
        String[] titles = {
            getString(R.string.tel_today),
            getString(R.string.tel_record),
            getString(R.string.tel_call_task),
            getString(R.string.tel_task_record)
        };
        // Pages in the same order as titles; index 2 is the call task page, whose tab gets the
        // count badge below.
        Fragment[] fragmentItems = {
            new TelRecordFragment(getActivity(), 1),
            new TelRecordFragment(getActivity(), 2),
            new CallTaskFragment(),
            new TaskRecordFragment()
        };

        mToolbar.hideDivider();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // Child fragment manager, because the pages are nested inside this fragment.
            fragmentTelViewpager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentItems[position];
                }

                @Override
                public int getCount() {
                    return fragmentItems.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles[position];
                }
            });
        }
        fragmentTelTablayout.setupWithViewPager(fragmentTelViewpager);

        // 自定义 tab view，第三个 tab 显示任务数量
        int tabCount = fragmentTelTablayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = fragmentTelTablayout.getTabAt(i);
            // Each tab gets the same custom layout; only the view at index 2 keeps its tvCount.
            View tabView = LayoutInflater.from(requireContext()).inflate(R.layout.frg_tel_tab, null, false);
            if (i == 2) {
                tvCount = tabView.findViewById(R.id.tvCount);
            }
            if (tab != null) {
                tab.setCustomView(tabView);
            }
        }

        // 根据用户权限决定是否显示拨号盘
        if (user != null) {
            // For CALL or ALL clients the user's hidden-dial flag decides; for other client types
            // the dial shows unless call power is CLOSE.
            if (user.getClientType() == ClientType.CALL || user.getClientType() == ClientType.ALL) {
                fragmentTelImageView.setVisibility(user.isHiddenDial() ? View.GONE : View.VISIBLE);
            } else {
                if (user.getCallPower() != CallPower.CLOSE) {
                    fragmentTelImageView.setVisibility(View.VISIBLE);
                } else {
                    fragmentTelImageView.setVisibility(View.GONE);
                }
            }
        }

        // 设置拨号盘小图标可移动
        setOnTouch();
        // Tick text is built by hand, so it counts hours instead of the default mm:ss.
        timer.setOnChronometerTickListener(chronometer -> {
            // 以 HH:mm:ss 格式显示已计时长
            long time = SystemClock.elapsedRealtime() - chronometer.getBase();
            // Example: 3725000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, so
            // "01:02:05"; values of 10 or more get no leading zero, so 100 hours shows three
            // digits.
            int seconds = (int) (time / 1000);
            int minutes = seconds / 60;
            seconds %= 60;
            int hours = minutes / 60;
            minutes %= 60;

            String text = "";
            text += (hours < 10 ? "0" + hours : hours + "") + ":";
            text += (minutes < 10 ? "0" + minutes : minutes + "") + ":";
            text += (seconds < 10 ? "0" + seconds : seconds + "");
            timer.setText(text);
        });
    }

    /**
     * Sets the badge text and hides it when count is 0 or less.
     */
    public void updateCount(int count) {
        if (tvCount != null) {
            tvCount.setText(String.valueOf(count));
            tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initData() {
        // The presenter must exist before any menu click, because onMenuItemClick calls it.
        mPresenter = new CallPresent(this);
        mPresenter.getClientStatus();
        mPresenter.getEnterprisePauseList();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_tel;
    }

    @OnClick({R.id.fragment_tel_imageview, R.id.viewTimer})
    public void onViewClicked(View view) {
        if (R.id.fragment_tel_imageview == view.getId()) {
            Intent intent = new Intent(getContext(), CallKeyboardActivity.class);
            startActivity(intent);
        } else if (R.id.viewTimer == view.getId()) {
            // The popup opens only in IDLE or PAUSE, so the status can't be changed during
            // CALLING, RINGING, BUSY or WRAPUP.
            if ("IDLE".equals(code) || "PAUSE".equals(code)) {
                initPopMenu();
            }
        }
    }

    private void initPopMenu() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), frSessionConStatus);
        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        // Pause reasons go in first, and the entries from menu_con_status are added after them in
        // the same menu.
        if (mMenuList.size() > 0) {
            for (int i = 0; i < mMenuList.size(); i++) {
                menu.add(mMenuList.get(i).getPauseDescription());
            }
        }
        inflater.inflate(R.menu.menu_con_status, menu);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    private void setOnTouch() {
        // The same params object is edited on each move and applied by requestLayout.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragmentTelImageView.getLayoutParams();
        fragmentTelImageView.setOnTouchListener(new View.OnTouchListener() {

            private int startX, startY;
            private boolean hasMove;
            private long time;

            // Returning hasMove false lets the button's click handler run; a press held over 200
            // ms sets it true on ACTION_UP, which uses up the event so the keyboard does not open
            // after a drag.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) motionEvent.getRawX();
                        startY = (int) motionEvent.getRawY();
                        hasMove = false;
                        time = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int newX = (int) motionEvent.getRawX();
                        int newY = (int) motionEvent.getRawY();
                        // Deltas are measured from the last move, since startX and startY are
                        // reset below.
                        int dX = newX - startX;
                        int dY = newY - startY;

                        View parent = (View) fragmentTelImageView.getParent();
                        int parentWidth = parent.getWidth();
                        int parentHeight = parent.getHeight();
                        // The view sits by right and bottom margins, so a move to the right lowers
                        // the margin: a margin of 40 and dX 10 gives 30.
                        int rightMargin = params.rightMargin - dX;
                        // An axis whose new margin would leave 0 to (parent size minus view size)
                        // is not changed, so the button stays inside the parent.
                        if (rightMargin >= 0 && rightMargin <= parentWidth - params.width) {
                            params.rightMargin = rightMargin;
                        }
                        int bottomMargin = params.bottomMargin - dY;
                        if (bottomMargin >= 0 && bottomMargin <= parentHeight - params.height) {
                            params.bottomMargin = bottomMargin;
                        }
                        fragmentTelImageView.requestLayout();
                        startX = newX;
                        startY = newY;
                        break;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - time) > 200) {
                            hasMove = true;
                        }
                        break;
                    default:
                        break;
                }
                return hasMove;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item title is used as the status description.
        LogUtils.i("onMenuItemClick: " + item.toString());
        String status = item.toString();
        // Only the title matching menu_unwanted counts as IDLE; any pause reason is sent as BUSY
        // with its text.
        mPresenter.updateClientStatus(getString(R.string.menu_unwanted).equals(status) ? IDLE : BUSY, status);
        return false;
    }

    @Override
    public void updateClientStatusSuccess(boolean hasHint, int status, String description) {
        // Every status other than IDLE is stored as PAUSE.
        code = status == IDLE ? "IDLE" : "PAUSE";
        this.description = description;
        updateStatusShow(code, description);
        // A toast is shown only when the presenter asks for it through hasHint.
        if (hasHint) {
            String hint = getString(R.string.client_status_update_hint) + description;
            ToastUtils.showShortToast(getActivity(), hint);
        }
    }

    @Override
    public void pauseList(List<EnterprisePauseBean> list) {
        mMenuList = list;
        if (mMenuList == null) {
            mMenuList = new ArrayList<>();
        }

        // Puts a fixed first entry at index 0 of the popup, ahead of the pause reasons from the
        // server.
        EnterprisePauseBean enterprisePauseBean = new EnterprisePauseBean();
        enterprisePauseBean.setPauseDescription("空闲");
        mMenuList.add(0, enterprisePauseBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are handled for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, since it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(TaskCountChangedEvent event) {
        updateCount(event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCallStatus(CallStatusEvent event) {
        // "unhold" keeps the stored status and shows it again, restarting the timer; any other
        // code replaces the stored status.
        if ("unhold".equals(event.getCode())) {
            updateStatusShow(code, description);
        } else {
            code = event.getCode();
            description = event.getDescription();
            updateStatusShow(event.getCode(), event.getDescription());
        }
    }

    private void updateStatusShow(String code, String description) {

        // Skips the update while the fragment is detached, because requireContext below would
        // throw.
        if (!isAdded()) {
            return;
        }

        // A code not listed in the switch keeps these defaults.
        int progressColor = R.drawable.ic_free_dot;
        int resource = R.color.blue_theme;
        frSessionConStatus.setText("IDLE".equals(code) ? getString(R.string.menu_unwanted) : description);
        switch (code) {
            case "IDLE":
                progressColor = R.drawable.tel_status_green;
                resource = R.color.tel_status_green;
                break;
            case "PAUSE":
                progressColor = R.drawable.tel_status_red;
                resource = R.color.tel_status_red;
                break;
            case "CALLING":
            case "RINGING":
                progressColor = R.drawable.tel_status_yellow;
                resource = R.color.tel_status_yellow;
                break;
            case "BUSY":
                progressColor = R.drawable.tel_status_blue;
                resource = R.color.tel_status_blue;
                break;
            case "WRAPUP":
                progressColor = R.drawable.tel_status_orange;
                resource = R.color.tel_status_orange;
                break;
        }
        sessionFrIvStatus.setImageDrawable(ContextCompat.getDrawable(requireContext(), progressColor));
        frSessionConStatus.setTextColor(ContextCompat.getColor(requireContext(), resource));
        timer.setTextColor(ContextCompat.getColor(requireContext(), resource));
        // Each status change restarts the timer at zero, so it shows time spent in the current
        // status.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.setText("00:00:00");
        timer.start();
    }
}
