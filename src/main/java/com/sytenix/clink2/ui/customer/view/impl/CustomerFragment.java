/*
 * Customer home screen, made of a toolbar with search and add menu items, a search-tip banner, and
 * a ViewPager with three tabs: a CustomerGroupFragment and two CustomerSubFragment pages with TYPE
 * 2 and 3. Lists are never reloaded directly here; refresh posts UpdateCustomerListEvent on
 * EventBus for the pages to act on. onResume reads the shared CustomerSearchOptions singleton and
 * the static isNeedUpdate flag to decide whether to post that event. The fragment is registered on
 * EventBus from onCreate to onDestroy and receives CustomerCountEvent to put counts into the tab
 * titles.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.model.event.CustomerCountEvent;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink.view.fragment.CustomerGroupFragment;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.ui.customer.model.event.UpdateCustomerListEvent;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;
import com.sytenix.clink2.widget.toolbar.OnToolBarMenuClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerFragment extends BaseFragment implements OnToolBarMenuClick {
    @BindView(R.id.fragment_work_order_toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.fragment_work_order_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.fragment_work_order_viewpager)
    ViewPager viewPager;
    @BindView(R.id.fragment_work_order_search_tip)
    View searchTip;
    /**
     * Created once per fragment instance; the pager adapter returns these same instances, in the
     * same order as titles.
     */
    private Fragment[] fragmentItems = new Fragment[]{new CustomerGroupFragment(),
            subFragment(2),
            subFragment(3)
    };
    /**
     * String resources indexed by tab position, so they must line up with fragmentItems.
     */
    private int[] titles = new int[]{R.string.customer_all,
            R.string.customer_today_not_call,
            R.string.customer_history_not_call
    };
    /**
     * Package-private and static, so it can be set without a reference to this fragment; onResume
     * uses it once and clears it, and onDestroy resets it.
     */
    static boolean isNeedUpdate;

    @Override
    protected void initView() {
        mToolbar.setOnMenuClick(this);
        searchTip.setVisibility(View.GONE);
        // Clears every search filter, hides the tip and reloads all lists.
        searchTip.setOnClickListener(v -> {
            CustomerSearchOptions option = CustomerSearchOptions.getInstance();
            option.clear();
            searchTip.setVisibility(View.GONE);
            refresh();
        });
    }

    /**
     * With three pages, an offscreen limit of 2 keeps every page alive. Passing false to
     * setupWithViewPager stops the tabs from being rebuilt when the adapter changes, so the custom
     * views set below are kept.
     */
    private void initTabLayout() {
        if (getChildFragmentManager() != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return requireContext().getString(titles[position]);
                }

                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return fragmentItems[position];
                }

                @Override
                public int getCount() {
                    return fragmentItems.length;
                }
            });

        }
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager, false);
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_fragment_session);
            }
        }
    }

    /**
     * The "TYPE" argument tells each sub-page which list to show; this screen uses 2 and 3.
     */
    private CustomerSubFragment subFragment(int type) {
        CustomerSubFragment fragment = new CustomerSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        initTabLayout();
    }

    /**
     * The tip is visible whenever any search value is set. A reload happens only if the flag or
     * the options' changed marker is set, and both are cleared first so the next resume does not
     * reload again.
     */
    @Override
    public void onResume() {
        super.onResume();
        CustomerSearchOptions options = CustomerSearchOptions.getInstance();
        searchTip.setVisibility(options.getHasValue() ? View.VISIBLE : View.GONE);
        if (isNeedUpdate || options.isChanged()) {
            options.resetChanged();
            isNeedUpdate = false;
            refresh();
        }
        updateAddStatus();
    }

    /**
     * Showing a hidden fragment with show/hide does not call onResume, so the add icon is updated
     * here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) updateAddStatus();
    }

    /**
     * Menu icon 1 is always visible, and its tint only shows whether adding is allowed;
     * onMenuClick checks the permission again before opening the scan screen.
     */
    private void updateAddStatus() {
        mToolbar.setMenuIconVisibility(1, true);
        if (UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd()) {
            mToolbar.setMenuIconTint(1, ContextCompat.getColor(requireContext(), R.color.dark));
        } else {
            mToolbar.setMenuIconTint(1, ContextCompat.getColor(requireContext(), R.color.hintColor));
        }
    }

    private void refresh() {
        EventBus.getDefault().post(new UpdateCustomerListEvent());
    }

    /**
     * Clears the shared search options so the next instance starts without filters, and
     * unregisters to balance the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomerSearchOptions.getInstance().clear();
        isNeedUpdate = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onMenuClick(int index) {
        // Taps that ClickUtil treats as too fast are ignored. Index 0 opens search, and index 1
        // opens scanning with mType 2 or shows a no-permission toast.
        if (ClickUtil.isNotFastClick()) {
            if (index == 0) {
                startActivity(new Intent(getContext(), CustomerSearchActivity.class));
            } else if (index == 1) {
                if (UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd()) {
                    Intent intent = new Intent(getContext(), CustomerScanActivity.class);
                    intent.putExtra("mType", 2);
                    startActivity(intent);
                } else {
                    toast(R.string.has_no_permission, true);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(CustomerCountEvent event) {
        // Does nothing unless exactly three tabs exist, because the switch below writes to tab
        // indexes 0 to 2.
        if (tabLayout.getTabCount() != 3) {
            return;
        }
        int count = event.getCount();
        // Counts above 999 show the more_count string instead of the number, so 1200 shows
        // more_count and 57 shows "57". Types 1 to 3 map to tabs 0 to 2, and any other type is
        // ignored.
        String countStr = count > 999 ? getString(R.string.more_count) : String.valueOf(count);
        switch (event.getType()) {
            case 1:
                // 全部客户
                tabLayout.getTabAt(0).setText(getString(R.string.customer_all_with_count, countStr));
                break;
            case 2:
                // 今日遗留
                tabLayout.getTabAt(1).setText(getString(R.string.customer_today_not_call_with_count, countStr));
                break;
            case 3:
                // 历史遗留
                tabLayout.getTabAt(2).setText(getString(R.string.customer_history_not_call_with_count, countStr));
                break;
            default:
                break;
        }
    }


    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_customer;
    }
}
