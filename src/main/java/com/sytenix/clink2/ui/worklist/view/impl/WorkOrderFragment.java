/*
 * Hosts three work order list pages, TITLE_TOGET, TITLE_TODO and TITLE_ALL, in a ViewPager with
 * matching tabs. It also has a toolbar with search and create actions, a banner that clears an
 * active search, and a work-status toggle. The pages reload when a page is selected, when the
 * banner is tapped, and in onResume on the first entry, when isNeedUpdate is set, or after a
 * search change. WorkOrderCountEvent posts, received on the main thread while the fragment is
 * registered with EventBus from onCreate to onDestroy, put counts into the tab titles. The
 * presenter created in initData fetches the work status, and the answer comes back through
 * workStatus.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.model.event.WorkOrderCountEvent;
import com.sytenix.clink.presenter.TicketCustomerPresenter;
import com.sytenix.clink.tools.SearchManager;
import com.sytenix.clink.view.OrderSearchActivity;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;
import com.sytenix.clink2.widget.toolbar.OnToolBarMenuClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkOrderFragment extends BaseFragment<TicketCustomerPresenter> implements OnToolBarMenuClick, TicketCustomerPresenter.ITicketCustomerView {
    /**
     * The three titles are resolved once, when the class loads. FragmentItem compares titles
     * against them to pick the list type 1, 2 or 3.
     */
    public final static String TITLE_TOGET = App.getInstance().getString(R.string.work_order_toget);
    public final static String TITLE_TODO = App.getInstance().getString(R.string.work_order_todo);
    public final static String TITLE_ALL = App.getInstance().getString(R.string.work_order_all);
    /**
     * Static and package-visible. onResume clears it after it has refreshed every page.
     */
    static boolean isNeedUpdate = false;
    @BindView(R.id.fragment_work_order_toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.fragment_work_order_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.fragment_work_order_viewpager)
    ViewPager viewPager;
    @BindView(R.id.fragment_work_order_search_tip)
    View searchTip;
    @BindView(R.id.ivStatus)
    ImageView ivStatus;
    @BindView(R.id.tvStatus)
    TextView tvStatus;

    private final int REQUEST_CODE_SEARCH = 100;
    /**
     * The array order gives the pager positions 0 to 2, which handleEvent relies on when it writes
     * tab titles.
     */
    private FragmentItem[] fragmentItems;
    /**
     * Makes the first onResume load every page even when no flag is set.
     */
    private boolean isFirstEnter = true;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_work_order;
    }

    @Override
    protected void initView() {
        fragmentItems = new FragmentItem[]{new FragmentItem(TITLE_TOGET), new FragmentItem(TITLE_TODO), new FragmentItem(TITLE_ALL)};
        if (getActivity() != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // With this behavior, only the visible page is moved to the resumed state; the other
            // pages stay started.
            viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentItems[position].fragment;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // After recreation the pager hands back the restored page instead of
                    // calling getItem.
                    Object item = super.instantiateItem(container, position);
                    // Without this, refresh() would call the new FragmentItem instance, which is
                    // never attached, instead of the page that is shown.
                    fragmentItems[position].fragment = (com.sytenix.clink.view.fragment.WorkOrderListFragment) item;
                    return item;
                }

                @Override
                public int getCount() {
                    return fragmentItems.length;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return fragmentItems[position].title;
                }
            });
        }
        // A limit of 2 keeps all three pages alive, so refresh() on any of them reaches a live
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page reloads every time it becomes the selected one.
                fragmentItems[position].fragment.refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // This must run after setupWithViewPager, because that call creates the tabs from the
        // adapter's page titles.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_fragment_session);
            }
        }

        mToolbar.setOnMenuClick(this);

        searchTip.setVisibility(View.GONE);
        searchTip.setOnClickListener(view -> {
            // 清空搜索
            SearchManager.getManager().clear();
            searchTip.setVisibility(View.GONE);
            refresh();
        });

        // The text and the icon share one listener, so a tap on either one asks the presenter to
        // change the work status.
        View.OnClickListener onClickListener = view -> mPresenter.changeWorkStatus();

        tvStatus.setOnClickListener(onClickListener);

        ivStatus.setOnClickListener(onClickListener);
    }

    private void refresh() {
        // Guards against calls that come before initView has built the items.
        if (fragmentItems != null) {
            for (FragmentItem fragmentItem : fragmentItems) {
                fragmentItem.fragment.refresh();
            }
        }
    }

    @Override
    public void initData() {
        mPresenter = new TicketCustomerPresenter(this);

        // Starts the status fetch; the answer arrives through workStatus(boolean).
        mPresenter.workStatus();
    }

    @Override
    public void onMenuClick(int index) {
        // Fast repeat taps are dropped. Index 0 opens search and waits for a result, index 1 opens
        // order creation, and any other index does nothing.
        if (ClickUtil.isNotFastClick()) {
            Context context = getContext();
            if (context == null) {
                return;
            }

            if (index == 0) {
                Intent intent = new Intent(context, OrderSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
            } else if (index == 1) {
                Intent intent = new Intent(context, WorkOrderCreateActivity.class);
                intent.putExtra("TYPE_USER_NAME", "新增工单");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SEARCH == requestCode && Activity.RESULT_OK == resultCode) {
            // The banner is shown only after an OK result from search, and only if SearchManager
            // holds a cached search.
            searchTip.setVisibility(SearchManager.getManager().hasCacheSearch() ? View.VISIBLE : View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void updatePage(final String title) {
        for (FragmentItem item : fragmentItems) {
            // A null title refreshes every page. Otherwise only the pages whose title equals the
            // given one are refreshed; the equals call runs first, which works because item titles
            // are never null.
            if (item.title.equals(title) || title == null) {
                item.fragment.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SearchManager searchManager = SearchManager.getManager();
        // Example: the user returns from search with isChanged() true. All pages refresh, and the
        // change flag and isNeedUpdate are reset so the next resume does nothing.
        if (isNeedUpdate || isFirstEnter || searchManager.isChanged()) {
            isNeedUpdate = false;
            updatePage(null);
            // 清除标识
            searchManager.setChanged(false);
        }

        isFirstEnter = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(WorkOrderCountEvent event) {
        // The tab indices 0 to 2 below are used without a bounds check, so any other tab count is
        // ignored.
        if (tabLayout.getTabCount() != 3) {
            return;
        }
        // Event type 1, 2 or 3 writes tab 0, 1 or 2. A count of 0 shows the plain title; otherwise
        // the counted format is used, so type 2 with count 5 sets tab 1 to work_order_todo_count
        // filled with 5.
        switch (event.getType()) {
            case 1:
                tabLayout.getTabAt(0).setText(event.getCount() == 0 ? getString(R.string.work_order_toget) : getString(R.string.work_order_toget_count, event.getCount()));
                break;
            case 2:
                tabLayout.getTabAt(1).setText(event.getCount() == 0 ? getString(R.string.work_order_todo) : getString(R.string.work_order_todo_count, event.getCount()));
                break;
            case 3:
                tabLayout.getTabAt(2).setText(event.getCount() == 0 ? getString(R.string.work_order_all) : getString(R.string.work_order_all_count, event.getCount()));
                break;
            default:
                break;
        }
    }

    @Override
    public void workStatus(boolean isReady) {
        // The answer can arrive after the fragment is detached, and requireContext below would
        // then throw.
        if(!isAdded()){
            return;
        }
        // The icon is selected when the user is not ready. The text and its color switch between
        // the idle and busy resources.
        ivStatus.setSelected(!isReady);
        if (isReady) {
            tvStatus.setText(getString(R.string.menu_unwanted));
            tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.work_idle));
        } else {
            tvStatus.setText(getString(R.string.menu_busy));
            tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.work_busy));
        }
    }

    /**
     * Pairs a tab title with its list page. The title picks the "type" argument: TITLE_TOGET gives
     * 1, TITLE_TODO gives 2, and any other title gives 3.
     */
    private class FragmentItem {
        String title;
        com.sytenix.clink.view.fragment.WorkOrderListFragment fragment;

        FragmentItem(String title) {
            this.title = title;

            Bundle bundle = new Bundle();
            if (TITLE_TOGET.equals(title)) {
                bundle.putInt("type", 1);
            } else if (TITLE_TODO.equals(title)) {
                bundle.putInt("type", 2);
            } else {
                bundle.putInt("type", 3);
            }

            fragment = new com.sytenix.clink.view.fragment.WorkOrderListFragment();
            fragment.setArguments(bundle);
        }
    }
}
