package com.sytenix.clink2.ui.tel.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.base.model.event.CallTaskStatusChanged;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;
import com.sytenix.clink2.ui.tel.present.CallTaskPresent;
import com.sytenix.clink2.ui.tel.present.TelDecryptPresent;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.adapter.CallTaskAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call tasks tab: one group per running task, the to-do group first, each listing its
 * customers. A server task's customers load the first time its group opens. A customer row opens
 * the task info; its call icon dials the customer. Reloads when a CallTaskStatusChanged event
 * arrives.
 */
public class CallTaskFragment extends SytenixFragment<CallTaskPresent> implements ICallTaskView,
        CallTaskAdapter.CallTaskOnClickListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private CallTaskAdapter adapter;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_call_task;
    }

    @Override
    protected void initView() {
        mPresenter = new CallTaskPresent(this);
        adapter = new CallTaskAdapter(this);
        // The layout manager goes first, as the group adapter expects when it is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CallTaskAdapter.GroupDecoration(requireContext()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refresh -> mPresenter.getTasks());
    }

    @Override
    public void initData() {
        mPresenter.getTasks();
    }

    /**
     * null (a failed load) shows the empty page with a retry, like an empty list.
     */
    @Override
    public void tasks(ArrayList<GroupBean<CallTaskBean, CallTaskItemBean>> tasks) {
        refreshLayout.finishRefresh();
        hideEmpty();
        adapter.updateGroups(tasks != null ? tasks : new ArrayList<>());
        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.call_task_is_empty, v -> mPresenter.getTasks());
        }
    }

    /**
     * The adapter has already toggled the group. Opening a group whose customers are not loaded
     * yet asks for them.
     */
    @Override
    public void onGroupClick(GroupBean<CallTaskBean, CallTaskItemBean> group) {
        if (group.isExpand() && group.getChild() == null) {
            mPresenter.getSubTasks(group.getGroupBean().getId());
        }
    }

    /**
     * The customers of task taskId: shown in its group, or the group closes again when they could
     * not be loaded.
     */
    @Override
    public void subTasks(int taskId, ArrayList<CallTaskItemBean> tasks, boolean success) {
        ArrayList<GroupBean<CallTaskBean, CallTaskItemBean>> groups = adapter.getGroupBeans();
        if (groups == null) {
            return;
        }
        for (GroupBean<CallTaskBean, CallTaskItemBean> group : groups) {
            if (group.getGroupBean().getId() == taskId) {
                if (success) {
                    group.setChild(tasks != null ? tasks : new ArrayList<>());
                } else {
                    group.setExpand(false);
                }
                adapter.updateGroups(groups);
                return;
            }
        }
    }

    /**
     * Opens the customer's task info. The page may dial only when the row is enabled: a running
     * task and a customer not yet called.
     */
    @Override
    public void onItemClick(CallTaskItemBean callTaskItem) {
        Intent intent = new Intent(getContext(), TaskInfoActivity.class);
        intent.putExtra(TaskInfoFragment.TASK_ID, callTaskItem.getId());
        intent.putExtra("out_call_task_id", callTaskItem.getTaskId());
        intent.putExtra(TaskInfoActivity.ADD_NEW_USER, false);
        intent.putExtra(TaskInfoActivity.EDIT_TASK_INFO, true);
        intent.putExtra(TaskInfoFragment.CAN_CALL, isCallable(callTaskItem) ? TaskInfoFragment.STATUS_CALL : TaskInfoFragment.STATUS_CALL_NOT);
        startActivity(intent);
    }

    /**
     * As from the task info page: soft call-out agents only get a hint, others mark the customer
     * as being handled and then dial.
     */
    @Override
    public void onCall(CallTaskItemBean callTaskItem) {
        User user = User.get();
        if (user == null) {
            return;
        }
        if (!user.isObDirect() && user.isSoftCallOut()) {
            toast(R.string.out_task_call_by_two_call, true);
            return;
        }
        mPresenter.handleOutCall(callTaskItem);
    }

    /**
     * The customer is marked as being handled: dial the real number (decrypted first when the
     * number is encrypted) as an out-task call, and reload the tasks.
     */
    @Override
    public void handleOutCallResult(CallTaskItemBean task) {
        if (task == null) {
            return;
        }
        if (TelHelper.getInstance().getTelServiceProxy() == null) {
            toast(R.string.tel_service_is_initing, true);
            TelHelper.getInstance().init();
        } else if (TextUtils.isEmpty(task.getEncryptTel())) {
            openTelPage(task, task.getCustomerTel());
        } else {
            new TelDecryptPresent(realNumber -> openTelPage(task, realNumber)).decryptTel(task.getEncryptTel());
        }
        EventBus.getDefault().post(new CallTaskStatusChanged(true, ""));
    }

    private void openTelPage(CallTaskItemBean task, String realNumber) {
        TelHelper.getInstance()
                .getTelServiceProxy()
                .init(task.getCustomerTel(), realNumber, task.getEncryptTel(), true, true, false, true,
                        task.getId(), task.getTaskId())
                .openTelPage();
    }

    private boolean isCallable(CallTaskItemBean callTaskItem) {
        ArrayList<GroupBean<CallTaskBean, CallTaskItemBean>> groups = adapter.getGroupBeans();
        if (groups != null) {
            for (GroupBean<CallTaskBean, CallTaskItemBean> group : groups) {
                if (group.getChild() != null && group.getChild().contains(callTaskItem)) {
                    return group.getGroupBean().getStatus() == 1 && callTaskItem.getTaskStatus() == 0;
                }
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(CallTaskStatusChanged callTasksChanged) {
        mPresenter.getTasks();
    }
}
