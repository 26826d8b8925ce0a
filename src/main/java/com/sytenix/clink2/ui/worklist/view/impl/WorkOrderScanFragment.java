/*
 * Hosts the detail screen for one work order: a toolbar plus tabs over a pager whose pages are
 * held in fragmentItems. initView reads the order id, name and task id from the activity intent
 * and builds four or five pages. initData creates the presenter and calls refresh, which requests
 * the detail by mId. When the result arrives, onData pushes it, together with this fragment, to
 * every page that implements IWorkOrderScanTabBase, so those pages can ask for a reload through
 * refresh. onData walks fragmentItems, so it relies on initView having built them.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.view.fragment.WorkOrderHistoryFragment;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderScanPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderScanHandle;
import com.sytenix.clink2.widget.ScrollViewPager;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

import java.util.List;

public class WorkOrderScanFragment extends BaseFragment<WorkOrderScanPresenter> implements WorkOrderScanHandle {
    @BindView(R.id.fragment_work_order_scan_toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.fragment_work_order_scan_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.fragment_work_order_scan_viewpager)
    ScrollViewPager viewPager;

    /**
     * Intent extra for the task id; it is read in initView and rewritten by setTaskId.
     */
    public static final String KEY_TASK_ID = "KEY_TASK_ID";
    private FragmentItem[] fragmentItems;
    /**
     * Tab titles are resolved once, when the class is initialized, from the App instance's string
     * resources.
     */
    private static final String TITLE_POINT = App.getInstance().getString(R.string.work_order_scan_point);
    private static final String TITLE_INFO = App.getInstance().getString(R.string.work_order_scan_info);
    private static final String TITLE_OPERATE = App.getInstance().getString(R.string.work_order_scan_operate);
    private static final String TITLE_COMMENT = App.getInstance().getString(R.string.work_order_scan_comment);
    private String mTaskId;
    private String mName;
    /**
     * Order id from the intent; it is -1 when the extra is absent and stays 0 when there is no
     * intent, and the add-comment menu ignores 0.
     */
    private int mId;
    /**
     * Returns the first page whose title equals the given one; a null title never matches and
     * yields null.
     */
    private FragmentItem findByTitle(String title) {
        for (FragmentItem item : fragmentItems) {
            if (title != null && TextUtils.equals(item.title, title)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void initView() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            mName = intent.getStringExtra("TYPE_USER_NAME");
            mId = intent.getIntExtra("TYPE_USER_ID", -1);
            mTaskId = intent.getStringExtra(KEY_TASK_ID);
        }
        mToolbar.setTitle("工单详情");
        mToolbar.setDetailVisibility(false);
        mToolbar.setEditVisivility(false);
        // Menu code 1 opens the add-comment screen for this order, but only when mId is not 0.
        mToolbar.setOnMenuClick(what -> {
            if (what == 1 && mId != 0) {//添加评论
                Intent intentComment = new Intent(requireContext(), AddCommentActivity.class);
                intentComment.putExtra("id", mId);
                requireContext().startActivity(intentComment);
            }
        });
        // The contact-history page gets mId in its arguments, so the intent must be read above
        // first. MODE_AUTO lets the five tabs scroll when they do not fit.
        if (8007228 == User.get().getEnterpriseIdNum() && HttpConstants.isInCurrentEnv(CompanyDefine.LingPao.plantType)) {//特定企业增加联系历史tab
            Bundle bundle = new Bundle();
            bundle.putInt("orderId", mId);
            WorkOrderHistoryFragment fragment = new WorkOrderHistoryFragment();
            fragment.setArguments(bundle);
            // The page order matters: onPageSelected treats index 3 as the comment tab, and
            // switchToHistory selects the last tab.
            fragmentItems = new FragmentItem[]{
                    new FragmentItem(TITLE_POINT, new WorkOrderTaskFragment(this)),
                    new FragmentItem(TITLE_INFO, new WorkOrderDetailFragment()),
                    new FragmentItem(TITLE_OPERATE, new WorkOrderJournalFragment()),
                    new FragmentItem(TITLE_COMMENT, new WorkOrderCommentFragment()),
                    new FragmentItem(App.getInstance().getString(R.string.work_order_contact_history), fragment)
            };
            tabLayout.setTabMode(TabLayout.MODE_AUTO);
        } else {
            fragmentItems = new FragmentItem[]{
                    new FragmentItem(TITLE_POINT, new WorkOrderTaskFragment(this)),
                    new FragmentItem(TITLE_INFO, new WorkOrderDetailFragment()),
                    new FragmentItem(TITLE_OPERATE, new WorkOrderJournalFragment()),
                    new FragmentItem(TITLE_COMMENT, new WorkOrderCommentFragment())
            };
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Without an attached activity no adapter is set, and setupWithViewPager below then finds
        // no pages.
        FragmentActivity attachActivity = getActivity();
        if (attachActivity != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // The instance the adapter attaches for each page is kept in fragmentItems, so data
            // pushed to those objects reaches the pages that are shown. Only the current page is
            // resumed.
            viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentItems[position].fragment;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Object item = super.instantiateItem(container, position);
                    if (item instanceof BaseFragment) {
                        fragmentItems[position].fragment = (BaseFragment) item;
                    }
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
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Index 3 is the comment tab in both layouts, and only there does the toolbar
                    // show the add icon.
                    if (position == 3) {
                        mToolbar.setAddIcon(ContextCompat.getDrawable(requireContext(), R.drawable.add_comment_add_comment));
                        mToolbar.setAddVisibility(true);
                    } else {
                        mToolbar.setAddVisibility(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Setting the limit to one less than the page count keeps every page alive once
            // created, so each page can receive setData.
            viewPager.setOffscreenPageLimit(fragmentItems.length - 1);
        }
        tabLayout.setupWithViewPager(viewPager);
        // The tab count is read after setupWithViewPager, so each tab created from the adapter
        // gets the custom view.
        for (int i = 0, position = tabLayout.getTabCount(); i < position; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_fragment_customer_scan_extra);
            }
        }
    }

    //跳转到联系历史
    public void switchToHistory() {
        // Selects the last tab; in the four-tab layout that is the comment tab.
        viewPager.setCurrentItem(tabLayout.getTabCount() - 1);
    }

    public void allowScroll(boolean allow) {
        viewPager.setAllowScroll(allow);
    }

    @Override
    public void initData() {
        mPresenter = new WorkOrderScanPresenter(this);
        refresh();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_work_order_scan;
    }

    @Override
    public void onData(List<? extends BaseBean> list) {

    }

    /**
     * Does nothing until initData has created the presenter; tab pages reach this through the
     * parent passed in setData.
     */
    void refresh() {
        if (mPresenter != null) {
            mPresenter.getDetail(mId);
        }
    }

    @Override
    public void onData(WorkOrderScanResult result) {
        // Pages that do not implement IWorkOrderScanTabBase get nothing; each call also passes
        // this fragment as the parent.
        for (FragmentItem fragmentItem : fragmentItems) {
            if (fragmentItem.fragment instanceof IWorkOrderScanTabBase) {
                ((IWorkOrderScanTabBase) fragmentItem.fragment).setData(result, this);
            }
        }
    }

    /**
     * Also writes the id into the activity intent, so a later initView reads the new value instead
     * of the old extra.
     */
    public void setTaskId(String taskId) {
        mTaskId = taskId;
        Intent intent = getActivityIntent();
        if (intent != null) {
            intent.putExtra(KEY_TASK_ID, taskId);
        }
    }

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public void error(String message) {

    }

    /**
     * Pairs a tab title with its page; the fragment field is reassigned when the pager hands back
     * a restored instance.
     */
    private class FragmentItem {
        String title;
        BaseFragment fragment;

        FragmentItem(String title, BaseFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }
}
