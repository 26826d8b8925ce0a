/*
 * A two-step picker: page 0 lists agent queues plus an extra all-agents entry, page 1 lists the
 * agents of the chosen queue, and confirm hands the chosen agent to the caller. initView loads the
 * queues through DialogModel and builds both child fragments and the ViewPager adapter only when
 * the response arrives. The child pages call back through parentSelected, getSelectedParent and
 * childSelected, so selectedParent and selectedChild are the state shared with them.
 * setOnConfirmClickListener must be called before the view is created, or initView dismisses the
 * dialog.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.DialogModel;
import com.sytenix.clink2.ui.customer.model.bean.AgentQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.custom.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observer;

/**
 * describe: 所有坐席队列，支持搜索
 */
public class SelectAgentDialogFragment extends BaseDialogFragment {

    private ViewPager viewPager;
    private SelectAgentFragment selectChildFragment;
    private SelectQueueFragment selectParentFragment;

    /**
     * The agent tapped on page 1. It is null until a row is tapped and is reset to null whenever
     * page 0 is shown again.
     */
    private WorkOrderAgentResult selectedChild;
    private AgentQueueResult selectedParent;

    /**
     * Queues from the last response; this list is handed to the queue page.
     */
    private List<AgentQueueResult> parentResults = new ArrayList<>();
    /**
     * An extra queue with id -1 and the name 全部 that holds every agent from all queues, each agent
     * once.
     */
    private AgentQueueResult all;

    private OnConfirmClickListener listener;
    private TextView cancel;

    public interface OnConfirmClickListener {
        void onClick(WorkOrderAgentResult result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId(), null, false);
        TabLayout tabLayout = view.findViewById(R.id.dialog_list_tab_tablayout);
        tabLayout.setVisibility(View.GONE);
        cancel = view.findViewById(R.id.dialog_list_tab_cancel);
        // This is the initial cancel behaviour; onPageSelected replaces it whenever the page
        // changes.
        cancel.setOnClickListener(view1 -> dismiss());
        TextView confirm = view.findViewById(R.id.dialog_list_tab_confirm);
        initView(view);
        // selectedChild can be null if no agent was tapped or the user went back; the listener
        // receives it as is.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(selectedChild);
            }
            dismiss();
        });
        return view;
    }

    protected void initView(View view) {
        // A dialog the system recreates has lost its listener, so it closes.
        if (listener == null) {
            dismiss();
            return;
        }
        viewPager = view.findViewById(R.id.dialog_list_tab_viewpager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Going back to the queue page drops the agent choice and turns cancel back into a
                // close button.
                if (position == 0) {
                    cancel.setText("取消");
                    selectedChild = null;
                    cancel.setOnClickListener(view1 -> dismiss());
                } else {
                    cancel.setText("上一步");
                    // On the agent page, cancel becomes a back step. It clears the queue page's
                    // selection and pages to 0, which then runs the position-0 branch above.
                    cancel.setOnClickListener(view -> {
                        selectParentFragment.reset();
                        viewPager.setCurrentItem(0);
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The loading indicator is cleared in both onCompleted and onError.
        showLoading();
        new DialogModel().getAllIdleAgent(new Observer<HttpCommonResult<List<AgentQueueResult>>>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtils.showShortToast(getContext(), "查询队列信息失败");
            }

            @Override
            public void onNext(HttpCommonResult<List<AgentQueueResult>> result) {
                // Clearing first means an empty response leaves no stale queues behind.
                parentResults.clear();
                if (result == null || result.getResult() == null || result.getResult().size() == 0) {
                    ToastUtils.showShortToast(getContext(), "没有查询到队列信息");
                    return;
                }

                parentResults.addAll(result.getResult());
                // 队列信息需要去重
                HashSet<Object> hashSet = new HashSet<>();
                List<WorkOrderAgentResult> tempTotalAgent = new ArrayList<>();
                for (AgentQueueResult parent : parentResults) {
                    // getClients() is iterated with no null check, so every queue must carry a
                    // list.
                    List<WorkOrderAgentResult> results = parent.getClients();
                    for (WorkOrderAgentResult workOrderAgentResult : results) {
                        // The check is keyed by agent id, and the first occurrence wins. If queue
                        // A has ids 1,2 and queue B has 2,3, the combined list is 1,2,3.
                        if (hashSet.contains(workOrderAgentResult.getId())) {
                            // 重复的数据需要排除
                            continue;
                        } else {
                            hashSet.add(workOrderAgentResult.getId());
                            tempTotalAgent.add(workOrderAgentResult);
                        }
                    }
                }

                all = new AgentQueueResult();
                all.setId(-1);
                all.setName("全部");
                all.setClients(tempTotalAgent);

                // The pages are created only here. On an error or an empty result the pager gets
                // no adapter and stays blank.
                selectParentFragment = new SelectQueueFragment(
                        SelectAgentDialogFragment.this,
                        "输入队列号或队列名称搜索",
                        all,
                        parentResults);
                selectChildFragment = new SelectAgentFragment(
                        SelectAgentDialogFragment.this,
                        "输入座席号或座席名称搜索");
                // Behaviour 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page
                // is resumed. SelectAgentFragment relies on this to reload its agents in onResume
                // each time page 1 is shown.
                viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), 1) {
                    @Override
                    public Fragment getItem(int position) {
                        if (position == 0) {
                            return selectParentFragment;
                        } else {
                            return selectChildFragment;
                        }
                    }

                    @Override
                    public int getCount() {
                        return 2;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return "";
                    }
                });

            }
        });
    }

    /**
     * Called by the queue page. A null pick is ignored; otherwise the queue is stored and the
     * pager moves to page 1, whose onResume reads it back through getSelectedParent.
     */
    void parentSelected(AgentQueueResult parentResult) {
        if (parentResult == null) {
            return;
        }

        selectedParent = parentResult;
        viewPager.setCurrentItem(1);
    }

    /**
     * Returns the clients list of the chosen queue, or null before any queue has been picked.
     */
    List<WorkOrderAgentResult> getSelectedParent() {
        if (selectedParent == null) {
            return null;
        }
        return selectedParent.getClients();
    }

    /**
     * Called by the agent page on every tap; the latest tap wins.
     */
    void childSelected(WorkOrderAgentResult childResult) {
        selectedChild = childResult;
    }

    /**
     * Must be set before the dialog's view is created so that initView finds it.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    protected int getLayoutId() {
        return R.layout.dialog_list_tab;
    }


}
