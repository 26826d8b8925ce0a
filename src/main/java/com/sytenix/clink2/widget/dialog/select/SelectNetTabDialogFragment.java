/*
 * A two-tab dialog for choosing either one employee group or one employee; each tab is a
 * SelectNetTabFragment that loads its own list. Tabs report taps through updateSelectedId, which
 * records the handler type and id. When the type changes, the other tab's selection is cleared so
 * that only one choice stands. Confirm passes (type, id) to the listener only if an id has been
 * picked, then closes; cancel just closes. setOnConfirmClickListener must be called before the
 * view is created, or initView closes the dialog at once.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.widget.dialog.custom.BaseDialogFragment;

import java.util.ArrayList;

public class SelectNetTabDialogFragment extends BaseDialogFragment {

    /**
     * The titles also act as keys: FragmentItem picks the handler type by comparing the title with
     * TITLE_AGENT.
     */
    public static final String TITLE_AGENT = "员工";
    public static final String TITLE_QUEUE = "员工组";

    private OnConfirmClickListener listener;

    private ArrayList<FragmentItem> fragmentItems = new ArrayList<>();

    private BaseBean baseBean;



    public SelectNetTabDialogFragment() {
    }

    public SelectNetTabDialogFragment(BaseBean baseBean) {
        this.baseBean = baseBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null, false);
        TextView cancelView = view.findViewById(R.id.dialog_list_tab_cancel);
        TextView confirmView = view.findViewById(R.id.dialog_list_tab_confirm);
        initView(view);
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {

            // An id of -1 means no row has been tapped yet, so confirming only closes the dialog.
            if (handlerIdChange != -1) {
                if (listener != null) {
                    listener.onClick(handlerTypeChange, handlerIdChange);
                }
            }
            dismiss();
        });

        return view;
    }

    /**
     * Stays -1 until a tab reports a tap.
     */
    private int handlerIdChange = -1;
    /**
     * Starts as the group type, which matches the first tab.
     */
    private int handlerTypeChange = WorkOrderHandleType.STAFF_GROUP.getType();

    /**
     * Example: a tap on group id 5 keeps the type and sets id 5; a later tap on employee id 9
     * switches the type to STAFF, clears the group tab, and sets id 9.
     */
    public void updateSelectedId(int handlerType, int id) {
        if (handlerType != handlerTypeChange) {
            handlerTypeChange = handlerType;
            removeAnother(handlerTypeChange);
        }
        handlerIdChange = id;
    }

    /**
     * 在员工和员工组切换的时候需要清空上一个选择结果
     * @param handlerType
     */
    private void removeAnother(int handlerType) {

        // Clears every tab whose handler type differs from the newly chosen one.
        for (FragmentItem fragmentItem : fragmentItems) {
            if (fragmentItem.handlerType != handlerType) {
                fragmentItem.fragment.clear();
            }
        }
    }

    protected void initView(View view) {
        // A dialog the system recreates has lost its listener, so it closes.
        if (listener == null) {
            dismiss();
            return;
        }
        TabLayout tabLayout = view.findViewById(R.id.dialog_list_tab_tablayout);
        ViewPager viewPager = view.findViewById(R.id.dialog_list_tab_viewpager);
        // The order of these adds fixes the tab positions: employee group at 0 and employee at 1.
        fragmentItems.add(new FragmentItem(TITLE_QUEUE));
        fragmentItems.add(new FragmentItem(TITLE_AGENT));
        // With this behavior, only the visible tab is resumed; the other tab is held at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the instance created in FragmentItem, so removeAnother clears the same
                // fragment that the pager shows.
                return fragmentItems.get(position).fragment;
            }

            @Override
            public int getCount() {
                return fragmentItems.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragmentItems.get(position).title;
            }
        });
        // Creates one tab per page, titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        int tabLabelCount = tabLayout.getTabCount();
        for (int i = 0; i < tabLabelCount; i++) {
            TabLayout.Tab tabLabel = tabLayout.getTabAt(i);
            if (tabLabel != null) {
                // 设置自定义布局
                tabLabel.setCustomView(R.layout.tab_fragment_session);
            }
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    protected int getLayoutId() {
        return R.layout.dialog_list_tab;
    }

    public interface OnConfirmClickListener {
        void onClick(int handlerType, int id);
    }

    /**
     * Pairs a tab title with its handler type and its fragment; the fragment is created as soon as
     * the item is.
     */
    private class FragmentItem {

        SelectNetTabFragment fragment;
        String title;
        int handlerType;

        FragmentItem(String title) {
            this.title = title;
            String hint;
            // Any title other than TITLE_AGENT gets the employee-group type and hint.
            if (TITLE_AGENT.equals(title)) {
                handlerType = WorkOrderHandleType.STAFF.getType();
                hint = "输入员工号或员工名称搜索";
            } else {
                handlerType = WorkOrderHandleType.STAFF_GROUP.getType();
                hint = "输入员工组号或员工组名称搜索";
            }
            fragment = new SelectNetTabFragment(SelectNetTabDialogFragment.this, title, handlerType, hint);
        }
    }
}
