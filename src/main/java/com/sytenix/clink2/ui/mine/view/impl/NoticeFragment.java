package com.sytenix.clink2.ui.mine.view.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;

/**
 * Two tabs: unread messages (TelTime_Today) and all messages (TelTime_History).
 */
public class NoticeFragment  extends BaseFragment {



    @BindView(R.id.fragment_tel_tablayout)
    TabLayout fragmentTelTablayout;
    @BindView(R.id.fragment_tel_viewpager)
    ViewPager fragmentTelViewpager;




    @Override
    protected void initView() {
        // Position i in fragmentItems pairs with TITLES[i]. getCount uses fragmentItems.length
        // while getPageTitle indexes TITLES, so both arrays must keep the same length.
        final Fragment[] fragmentItems = {new NotificationMessageFragment(getActivity(),
                NotificationMessageFragment.TelTime_Today),
                new NotificationMessageFragment(getActivity(),
                        NotificationMessageFragment.TelTime_History)};
        final String[] TITLES = {"未读消息", "全部消息"};
        FragmentActivity fragmentActivity = getActivity();
        // The adapter is set only while attached to an activity. Otherwise the pager has no
        // adapter and the tab layout gets no tabs.
        if (fragmentActivity != null) {
            final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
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
                    return TITLES[position];
                }
            });
        }
        // The limit equals the page count (2), so both pages stay alive when switching tabs.
        fragmentTelViewpager.setOffscreenPageLimit(fragmentItems.length);
        fragmentTelTablayout.setupWithViewPager(fragmentTelViewpager);
        // Must run after setupWithViewPager, which is what creates the tabs.
        for (int i = 0, count = fragmentTelTablayout.getTabCount(); i < count; i++) {
            TabLayout.Tab tab = fragmentTelTablayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_fragment_tel);
            }
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_notice;
    }
}
