/*
 * Shows customers split into groups, one tab and one CustomerSubFragment page per group, with an
 * "all customers" group always placed first. The presenter's groupList callback builds the child
 * fragments, hands them to the page adapter and links the tabs to the pager. The detail icon opens
 * a group picker whose choice selects the matching tab by id. This fragment's visibility hint is
 * forwarded so that only the selected page is marked visible.
 */
package com.sytenix.clink.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.model.GroupInfo;
import com.sytenix.clink.presenter.CustomerGroupPresenter;
import com.sytenix.clink.view.adapter.GroupPageAdapter;
import com.sytenix.clink.view.dialog.GroupSelectDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.ui.customer.view.impl.CustomerSubFragment;

import java.util.ArrayList;

public class CustomerGroupFragment extends SytenixFragment<CustomerGroupPresenter> implements CustomerGroupPresenter.CustomerGroupView {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ivDetail)
    ImageView ivDetail;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewTab)
    LinearLayout viewTab;

    private GroupPageAdapter adapter;

    /**
     * Filled in groupList in the same order as the adapter's group list, so index i is the page
     * for tab i.
     */
    private Fragment[] fragmentItems = null;

    /**
     * Last visibility hint received, combined with the selected tab in updateVisible.
     */
    private boolean isVisible = false;

    @Override
    protected void initView() {
        mPresenter = new CustomerGroupPresenter(this);
        ivDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfo groupInfo = null;
                // getSelectedTabPosition returns -1 when no tab is selected, so the bounds check
                // leaves groupInfo null and the picker opens with no preselection.
                int position = tabLayout.getSelectedTabPosition();
                if (position >= 0 && position < adapter.getGroupInfos().size()) {
                    groupInfo = adapter.getGroupInfos().get(position);
                }

                GroupSelectDialog dialog = new GroupSelectDialog(adapter.getGroupInfos(), groupInfo, new GroupSelectDialog.OnGroupSelectListener() {
                    @Override
                    public void onSelect(GroupInfo groupInfo) {
                        scrollToTab(groupInfo);
                    }
                });
                dialog.show(getChildFragmentManager());
            }
        });
        adapter = new GroupPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Matches by id rather than by object, so a group returned by the picker finds its tab even if
     * it is a different instance; an id with no match changes nothing.
     */
    private void scrollToTab(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        if (adapter.getGroupInfos() != null) {
            for (int i = 0; i < adapter.getGroupInfos().size(); i++) {
                if (adapter.getGroupInfos().get(i).getId() == groupInfo.getId()) {
                    tabLayout.getTabAt(i).select();
                    break;
                }
            }
        }
    }

    @Override
    public void initData() {
        mPresenter.customerGroups();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_customer_group;
    }

    @Override
    public void groupList(ArrayList<GroupInfo> groupInfos) {
        if (!isAdded()) {
            return;
        }
        // A null result is treated as no groups, so the list still gets the default entry and one
        // page.
        if (groupInfos == null) {
            groupInfos = new ArrayList<>();
        }

        {
            // 添加”全部客户“
            GroupInfo defaultGroupInfo = GroupInfo.allCustomer();
            groupInfos.add(0, defaultGroupInfo);
        }

        // A size of 1 means only the default group exists, so the tab strip is hidden.
        if (groupInfos.size() <= 1) {
            viewTab.setVisibility(View.GONE);
        } else {
            viewTab.setVisibility(View.VISIBLE);
        }

        fragmentItems = new Fragment[groupInfos.size()];
        for (int i = 0; i < groupInfos.size(); i++) {
            CustomerSubFragment fragment = new CustomerSubFragment();
            Bundle bundle = new Bundle();
            // Each page is configured by arguments: type 1 plus the group's id as its search
            // setting.
            bundle.putInt("TYPE", 1);
            bundle.putInt("groupSearchSettingId", groupInfos.get(i).getId());
            fragment.setArguments(bundle);

            fragmentItems[i] = fragment;
        }
        adapter.setGroupInfos(groupInfos);
        adapter.setFragmentItems(fragmentItems);
        // Passing false keeps TabLayout from rebuilding tabs on its own when the adapter changes,
        // so the custom views set below stay in place.
        tabLayout.setupWithViewPager(viewPager, false);

        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Custom tab views are set only after setupWithViewPager, because that call
                // creates the tabs.
                tab.setCustomView(R.layout.tab_fragment_group);
            }
        }

        // Pushes this fragment's current visibility to the new child fragments so the selected page
        // learns whether it is visible.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        updateVisible();
    }

    // Only the fragment of the selected tab is marked visible, and only while this fragment is visible
    private void updateVisible() {
        if (fragmentItems != null && fragmentItems.length > 0) {
            for (int i = 0; i < fragmentItems.length; i++) {
                boolean visible = false;
                // The tabLayout null check covers hints that arrive before the views are bound.
                if (isVisible && tabLayout != null) {
                    if (tabLayout.getSelectedTabPosition() == i) {
                        visible = true;
                    }
                }
                if (visible) {
                    fragmentItems[i].setUserVisibleHint(true);
                    Log.d("OkHttp11", "i=" + i + ",fragment=" + fragmentItems[i] + ",visible=" + true);
                } else {
                    fragmentItems[i].setUserVisibleHint(false);
                    Log.d("OkHttp11", "i=" + i + ",fragment=" + fragmentItems[i] + ",visible=" + false);
                }
            }
        }
    }
}
