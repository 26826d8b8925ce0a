/*
 * Builds a customer detail screen with a toolbar and a row of tabs, each tab showing one child
 * fragment. initView reads the customer and call context from the activity intent and picks four
 * to six tabs, depending on the out-call flag and the contact-dynamic permission. It adds one tab
 * per item and routes each tab selection to showFragment, which hides the previous child and shows
 * the chosen one. Toolbar menu 2 opens task editing from the out-call tab, and menu 3 opens a
 * popup for new work orders, return visits and business records. Activity results and EventBus
 * events refresh the matching tab, found by its title.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.tools.TUniAppTool;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink.view.fragment.ContactTrendFragment;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.ui.customer.model.event.NotifyTicketUpdateEvent;
import com.sytenix.clink2.ui.customer.model.event.NotifyUserNameEvent;
import com.sytenix.clink2.ui.tel.view.impl.TaskInfoActivity;
import com.sytenix.clink2.ui.tel.view.impl.TaskInfoFragment;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;
import com.sytenix.clink2.widget.toolbar.OnToolBarMenuClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerScanExtraFragment extends BaseFragment implements OnToolBarMenuClick {

    /**
     * An OK result with this code is passed on to the host activity, updates the toolbar title and
     * refreshes the customer-info tab.
     */
    public static final int REQUEST_CODE_EDIT = 100;
    /**
     * 101 and 103 are sent by the popup's return-visit and business-record entries;
     * onActivityResult maps each code to the tab it refreshes.
     */
    private static final int REQUEST_CODE_CREATE_RETURN_VISIT = 101;
    private static final int REQUEST_CODE_CREATE_WORK_ORDER = 102;
    private static final int REQUEST_CODE_CREATE_CUSTOMER_SCAN = 103;
    /**
     * These -1 defaults remain when there is no activity intent or the extra is missing.
     */
    private int mId = -1, mSourceCustomer = -1, mSourceWorkOrder = -1;
    private String mName, callId, mainUniqueId;
    private int contacttype = -1;
    @BindView(R.id.fragment_customer_scan_extra_toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.fragment_customer_scan_extra_tablayout)
    TabLayout tabLayout;
    private FragmentItem selectedFragmentItem;
    /**
     * Built once in initView; tabs are added in the same order, so a tab's position is its index
     * here.
     */
    private FragmentItem[] fragmentItems;
    /**
     * Resolved once when the class loads; the titles also serve as lookup keys for findByTitle,
     * which returns the first item whose title matches.
     */
    private static final String TITLE_CUSTOMER_INFO = App.getInstance().getString(R.string.customer_scan_extra_info);
    private static final String TITLE_BUSINESS_RECORDS = App.getInstance().getString(R.string.customer_scan_extra_business_records);
    private static final String TITLE_CONTACT_TREND = App.getInstance().getString(R.string.crm_contact_trend);
    private static final String TITLE_WORKORDER_RECORD = App.getInstance().getString(R.string.customer_scan_extra_workorder_record);
    private static final String TITLE_RETURN_VISIT = App.getInstance().getString(R.string.customer_scan_extra_return_visit);//回访
    private static final String TITLE_CONTACT_HISTORY = App.getInstance().getString(R.string.customer_scan_extra_contact_history);
    private static final String TITLE_OUT_CALL = App.getInstance().getString(R.string.task_out_process);
    @BindView(R.id.fragment_customer_scan_extra_anchor)
    View anchor;

    /**
     * The last item passed to showFragment; onMenuClick reads it to check whether the out-call tab
     * is the one showing.
     */
    FragmentItem fragmentItem;

    /**
     * Read from "is_out_task"; when true, a task tab is added last and selected first.
     */
    private boolean isOutCall = false;//外呼任务判断标志
    private int taskId;//任务id

    @Override
    protected void initView() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            callId = intent.getStringExtra("TYPE_CALLID");
            contacttype = intent.getIntExtra("TYPE_CONTACTTYPE", -1);
            mainUniqueId = intent.getStringExtra("KEY_MAIN_UNIQUE_ID");
            mName = intent.getStringExtra("TYPE_USER_NAME");
            mId = intent.getIntExtra("TYPE_USER_ID", -1);
            mSourceCustomer = intent.getIntExtra("TYPE_SOURCE_CUSTOMER", -1);
            mSourceWorkOrder = intent.getIntExtra("TYPE_SOURCE_WORK_ORDER", -1);
            isOutCall = intent.getBooleanExtra("is_out_task", false);
            taskId = intent.getIntExtra("task_id", -1);
        }

        // The title is null when the intent carries no "TYPE_USER_NAME".
        mToolbar.setTitle(mName);
        // This child gets the customer id through its arguments; CustomerReturnVisitFragment
        // instead reads it from the activity intent.
        ContactTrendFragment contactTrendFragment = new ContactTrendFragment();
        Bundle contactTrendBundle = new Bundle();
        contactTrendBundle.putInt("TYPE_USER_ID", mId);
        contactTrendFragment.setArguments(contactTrendBundle);
        mToolbar.setOnMenuClick(this);
        // Tab counts: six with out-call and contact trend, five with only one of them, and four
        // otherwise; the out-call tab is always last.
        if (isOutCall) {
            TaskInfoFragment taskInfoFragment = new TaskInfoFragment();
            Bundle taskInfoBundle = new Bundle();
            taskInfoBundle.putInt("task_id", taskId);
            taskInfoBundle.putInt("call_call", 3);
            taskInfoFragment.setArguments(taskInfoBundle);
            if (UserPermissionManager.getManager().isContactDynamicOpen()) {
                fragmentItems = new FragmentItem[]{
                        new FragmentItem(TITLE_CUSTOMER_INFO, new CustomerScanFragment()),
                        new FragmentItem(TITLE_BUSINESS_RECORDS, new CustomerBusinessRecordsFragment()),
                        new FragmentItem(TITLE_CONTACT_TREND, contactTrendFragment),
                        new FragmentItem(TITLE_WORKORDER_RECORD, new CustomerWorkOrderRecordFragment()),
                        new FragmentItem(TITLE_RETURN_VISIT, new CustomerReturnVisitFragment()),
                        new FragmentItem(TITLE_OUT_CALL, taskInfoFragment)
                };
            } else {
                fragmentItems = new FragmentItem[]{
                        new FragmentItem(TITLE_CUSTOMER_INFO, new CustomerScanFragment()),
                        new FragmentItem(TITLE_BUSINESS_RECORDS, new CustomerBusinessRecordsFragment()),
                        new FragmentItem(TITLE_WORKORDER_RECORD, new CustomerWorkOrderRecordFragment()),
                        new FragmentItem(TITLE_RETURN_VISIT, new CustomerReturnVisitFragment()),
                        new FragmentItem(TITLE_OUT_CALL, taskInfoFragment)
                };
            }
        } else {
            if (UserPermissionManager.getManager().isContactDynamicOpen()) {
                fragmentItems = new FragmentItem[]{
                        new FragmentItem(TITLE_CUSTOMER_INFO, new CustomerScanFragment()),
                        new FragmentItem(TITLE_BUSINESS_RECORDS, new CustomerBusinessRecordsFragment()),
                        new FragmentItem(TITLE_CONTACT_TREND, contactTrendFragment),
                        new FragmentItem(TITLE_WORKORDER_RECORD, new CustomerWorkOrderRecordFragment()),
                        new FragmentItem(TITLE_RETURN_VISIT, new CustomerReturnVisitFragment())
                };
            } else {
                fragmentItems = new FragmentItem[]{
                        new FragmentItem(TITLE_CUSTOMER_INFO, new CustomerScanFragment()),
                        new FragmentItem(TITLE_BUSINESS_RECORDS, new CustomerBusinessRecordsFragment()),
                        new FragmentItem(TITLE_WORKORDER_RECORD, new CustomerWorkOrderRecordFragment()),
                        new FragmentItem(TITLE_RETURN_VISIT, new CustomerReturnVisitFragment())
                };
            }
        }
        // The first tab added becomes selected before the listener below exists, so no callback
        // fires for it.
        for (FragmentItem item : fragmentItems) {
            final TabLayout.Tab tabItem = tabLayout.newTab().setCustomView(R.layout.tab_fragment_session).setText(item.title);
            tabLayout.addTab(tabItem);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // More than four tabs scroll, so five or six scroll and four stay fixed.
        tabLayout.setTabMode(fragmentItems != null && fragmentItems.length > 4
                ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

        if (isOutCall) {//外呼任务：选中最后一个标签
            // Selecting the last tab differs from the preselected first one, so onTabSelected
            // fires and shows that fragment; showFragment(0) is skipped on this path.
            tabLayout.postDelayed(() -> tabLayout.getTabAt(fragmentItems.length - 1).select(), 100);
        } else {
            // Needed because the first tab was selected before the listener was attached.
            showFragment(0);
        }
    }

    /**
     * position must be a valid index into fragmentItems. Child fragments go into this fragment's
     * child FragmentManager, inside this fragment's container view.
     */
    public void showFragment(int position) {
        final FragmentActivity activity = getActivity();
        // Returns without change when the fragment is no longer attached, which can happen when
        // the delayed tab selection runs late.
        if (activity == null) return;
        fragmentItem = fragmentItems[position];
        // The toolbar edit action is visible only while a TaskInfoFragment tab is showing.
        mToolbar.setEditVisivility(fragmentItem.fragment instanceof TaskInfoFragment);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (selectedFragmentItem != null) {
            // Hiding instead of removing keeps each child and its loaded data, so switching back
            // only shows it again.
            fragmentTransaction.hide(selectedFragmentItem.fragment);
        } else {
            // Children restored after recreation are replaced by this instance's own.
            for (Fragment restored : fragmentManager.getFragments()) {
                fragmentTransaction.remove(restored);
            }
        }
        // Each child is added once; on later selections isAdded is true and it is only shown.
        if (!fragmentItem.fragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_customer_scan_extra_fragment, fragmentItem.fragment);
        }
        // Allowing state loss lets a late selection commit even after state was saved; such a
        // change may not survive a restore.
        fragmentTransaction.show(fragmentItem.fragment).commitAllowingStateLoss();
        this.selectedFragmentItem = fragmentItem;
    }

    @Override
    public void onMenuClick(int menuId) {
        // Taps that ClickUtil reports as too fast are dropped.
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        switch (menuId) {
            case 1:
                break;

            case 2:
                if (isOutCall) {
                    // Acts only when the out-call tab is the one showing; the task screen is
                    // started without a request code, so no result comes back here.
                    if (fragmentItem != null && TITLE_OUT_CALL.equals(fragmentItem.title)) {
                        Intent intent = new Intent(getContext(), TaskInfoActivity.class);
                        intent.putExtra("task_id", taskId);
                        intent.putExtra("add_new_user", false);
                        intent.putExtra("info_status", true);
                        intent.putExtra("edit_task_info", true);
                        getContext().startActivity(intent);
                    }
                }
                break;

            case 3:
                selectCreateType();
                break;

            default:
                break;
        }
    }

    /**
     * Row order (0 work order, 1 return visit, 2 business record) must match both switches below.
     */
    private void selectCreateType() {
        final Context context = getContext();
        if (context == null) return;
        final ListPopupWindow pop = new ListPopupWindow(context);
        List<Map<String, Object>> selectLists = new ArrayList<>();
        Map<String, Object> selectMap = new HashMap<>();
        selectMap.put("selectName", getResources().getString(R.string.create_workorder));
        selectLists.add(selectMap);
        selectMap = new HashMap<>();
        selectMap.put("selectName", getResources().getString(R.string.create_return_visit));
        selectLists.add(selectMap);
        selectMap = new HashMap<>();
        selectMap.put("selectName", getResources().getString(R.string.business_records));
        selectLists.add(selectMap);
        SimpleAdapter spaceAdapter = new SimpleAdapter(context, selectLists,
                R.layout.item_customer_menu, new String[]{"selectName"}, new int[]{R.id.item_pop_user_details_name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(R.id.item_pop_user_details_name);
                if (null != textView) {
                    // Each row's selected state mirrors the permission its click checks; the
                    // work-order row is always selected.
                    switch (position) {
                        case 0:
                            textView.setSelected(true);
                            break;

                        case 1:
                            textView.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isAdd());
                            break;

                        case 2:
                            textView.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getBusiness().isAdd());
                            break;

                        default:
                            break;
                    }
                }
                return view;
            }
        };
        // Fast repeated clicks are ignored, but the popup is still dismissed.
        pop.setOnItemClickListener((parent, view, position, id) -> {
            if (ClickUtil.isNotFastClick()) {
                switch (position) {
                    case 0:// 新建工单
                        // No request code is used here; the NotifyTicketUpdateEvent handler below
                        // is what refreshes the work-order tab.
                        TUniAppTool.enterUniAppCreateTicket(mName, mId, mSourceWorkOrder);
                        break;

                    case 1:
                        if (UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isAdd()) {
                            Intent intent = new Intent(context, CustomerReturnVisitCreateActivity.class);
                            intent.putExtra("TYPE_USER_NAME", mName);
                            intent.putExtra("TYPE_USER_ID", mId);
                            intent.putExtra("TYPE_SOURCE_CUSTOMER", mSourceCustomer);
                            // Started from this fragment, so the result returns to this
                            // onActivityResult with 101.
                            startActivityForResult(intent, REQUEST_CODE_CREATE_RETURN_VISIT);
                        } else {
                            toast(R.string.has_no_permission, true);
                        }
                        break;

                    case 2:// 新建业务记录
                        if (UserPermissionManager.getManager().getUserPermission().getCrm().getBusiness().isAdd()) {
                            Intent intent = new Intent(context, CustomerScanActivity.class);
                            // A non-zero mType makes CustomerScanActivity host
                            // CustomerScanFragment.
                            intent.putExtra("mType", 3);
                            intent.putExtra("TYPE_USER_NAME", getResources().getString(R.string.business_records));
                            intent.putExtra("KEY_CUSTOMER_ID", mId);
                            intent.putExtra("TYPE_CONTACTTYPE", contacttype);
                            intent.putExtra("KEY_MAIN_UNIQUE_ID", mainUniqueId);
                            intent.putExtra("TYPE_CALLID", callId);
                            startActivityForResult(intent, REQUEST_CODE_CREATE_CUSTOMER_SCAN);
                        } else {
                            toast(R.string.has_no_permission, true);
                        }
                        break;

                    default:
                        break;
                }
            }
            pop.dismiss();
        });
        pop.setAdapter(spaceAdapter);
        pop.setWidth((int) getResources().getDimension(R.dimen.pop_return_menu));
        // One base_high row per entry; three entries give three times base_high.
        pop.setHeight((int) (getResources().getDimension(R.dimen.base_high) * selectLists.size()));
        pop.setAnchorView(anchor);
        pop.setModal(true);
        pop.setAnimationStyle(R.style.pop_user_detail);
        // Places the popup's right edge a small margin left of the anchor; with a width of 300 and
        // a margin of 10, the offset is -310.
        pop.setHorizontalOffset(-(getResources().getDimensionPixelOffset(R.dimen.margin_vertical_small) + pop.getWidth()));
        pop.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only OK results are handled. Tabs are found by title rather than by position, because
        // positions shift with the permission and out-call choices.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT) {
                setActivityResult(Activity.RESULT_OK, data);
                if (data != null) {
                    String name = data.getStringExtra("TYPE_USER_NAME");
                    mToolbar.setTitle(name);
                }
                FragmentItem item = findByTitle(TITLE_CUSTOMER_INFO);
                if (item != null && item.fragment instanceof CustomerScanFragment) {
                    ((CustomerScanFragment) item.fragment).refresh();
                }
            } else if (requestCode == REQUEST_CODE_CREATE_RETURN_VISIT) {
                FragmentItem item = findByTitle(TITLE_RETURN_VISIT);
                if (item != null && item.fragment instanceof CustomerReturnVisitFragment) {
                    ((CustomerReturnVisitFragment) item.fragment).refresh();
                }
            } else if (requestCode == REQUEST_CODE_CREATE_WORK_ORDER) {
                FragmentItem item = findByTitle(TITLE_WORKORDER_RECORD);
                if (item != null && item.fragment instanceof CustomerWorkOrderRecordFragment) {
                    ((CustomerWorkOrderRecordFragment) item.fragment).refresh();
                }
            } else if (requestCode == REQUEST_CODE_CREATE_CUSTOMER_SCAN) {
                FragmentItem item = findByTitle(TITLE_BUSINESS_RECORDS);
                if (item != null && item.fragment instanceof CustomerBusinessRecordsFragment) {
                    ((CustomerBusinessRecordsFragment) item.fragment).refresh();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires fragmentItems from initView; a null title always yields null.
     */
    private FragmentItem findByTitle(String title) {
        for (FragmentItem item : this.fragmentItems) {
            if (title != null && TextUtils.equals(item.title, title)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy; both handlers run on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserNameEvent(NotifyUserNameEvent event) {
        // Only events for this customer's id change the title.
        if (event.getId() == this.mId) {
            mToolbar.setTitle(event.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserNameEvent(NotifyTicketUpdateEvent event) {
        FragmentItem item = findByTitle(TITLE_WORKORDER_RECORD);
        if (item != null && item.fragment instanceof CustomerWorkOrderRecordFragment) {
            ((CustomerWorkOrderRecordFragment) item.fragment).refresh();
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_customer_scan_extra;
    }

    @Override
    public void initData() {
    }

    /**
     * Pairs a tab title with its child fragment; the title also identifies the item in
     * findByTitle.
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
