/*
 * Shows a paged, filterable list of task records in a pull-to-refresh list, with the presenter
 * holding the filter state and loading the data. Pull-to-refresh, load-more, the empty-page retry
 * and a CallTaskStatusChanged event each ask the presenter for a page. Results come back through
 * onResult, which replaces the list on a refresh and appends to it otherwise. Three header labels
 * open filter popups; a pick is stored in the presenter, and handleLight and updateFilter then
 * redraw the labels from that state. Tapping a row asks the presenter to confirm the task exists,
 * and taskExisted then opens TaskInfoActivity with extras derived from the record's status fields.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutManagerDecoration;
import com.sytenix.clink2.base.model.event.CallTaskStatusChanged;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;
import com.sytenix.clink2.ui.tel.bean.TaskForm;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;
import com.sytenix.clink2.ui.tel.bean.TaskListenerDefine;
import com.sytenix.clink2.ui.tel.bean.TaskRecordBean;
import com.sytenix.clink2.ui.tel.present.TaskRecordPresent;
import com.sytenix.clink2.ui.tel.view.adapter.vh.TaskRecordViewHolder;
import com.sytenix.clink2.ui.tel.view.popup.TaskFilterPopup;
import com.sytenix.clink2.ui.tel.view.popup.TaskFormFilterPopup;
import com.sytenix.clink2.ui.tel.view.popup.TaskListenerFilterPopup;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.KeyBoardUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class TaskRecordFragment extends SytenixFragment<TaskRecordPresent> implements ITaskRecordView {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.etQuery)
    EditText etQuery;

    @BindView(R.id.tvAllTask)
    TextView tvAllTask;

    @BindView(R.id.tvListenTask)
    TextView tvListenTask;

    @BindView(R.id.tvTask)
    TextView tvTask;

    /**
     * Row clicks go through ClickUtil.isNotFastClick, so rapid taps do not send repeated existence
     * checks. mPresenter is read only when a click happens, after initView has assigned it.
     */
    private SytenixAdapter<TaskRecordBean, TaskRecordViewHolder> adapter = new SytenixAdapter<TaskRecordBean, TaskRecordViewHolder>(R.layout.frg_task_record_item) {
        @Override
        protected TaskRecordViewHolder viewHolder(View v) {
            return new TaskRecordViewHolder(v);
        }

        @Override
        public View.OnClickListener getItemClickListener(TaskRecordBean bean) {
            return v -> {
                if (ClickUtil.isNotFastClick()) {
                    mPresenter.isTaskExisted(bean);
                }
            };
        }
    };


    @Override
    protected void initView() {
        // The presenter must exist before the listeners below run, because each of them calls
        // mPresenter.
        mPresenter = new TaskRecordPresent(this);
        recyclerView.addItemDecoration(new LinearLayoutManagerDecoration(getContext(), LinearLayoutManager.VERTICAL, ContextCompat.getColor(getContext(), R.color.f4), 1, true));
        recyclerView.setAdapter(adapter);
        // taskList(true) requests the first page and taskList(false) the next one; onResult uses
        // the template's isRefresh to choose between replacing and appending.
        refreshLayout.setOnRefreshListener(refresh -> mPresenter.taskList(true));
        refreshLayout.setOnLoadMoreListener(loadMore -> mPresenter.taskList(false));
        // Only the keyboard's search action is consumed. Other actions return false, so the system
        // keeps its default handling for them.
        etQuery.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyBoardUtils.closeKeybord(etQuery, requireContext());
                // The keyword is only handed to the presenter; this listener does not call
                // taskList itself.
                mPresenter.setKeyWord(etQuery.getText().toString());
                return true;
            }
            return false;
        });
        mPresenter.taskList(true);
        // Resets every filter arrow and sets each label's selected state from the presenter's
        // current filters.
        handleLight();
    }

    @Override
    public void initData() {
        // The false flag preloads the filter options quietly. onClick passes true for the same
        // calls when a user taps a filter whose options are not loaded yet.
        mPresenter.getAllTask(false);
        mPresenter.getTaskForm(false);
        mPresenter.taskList(true);
        // getListen must not be null here, because updateFilter switches on it and switching on a
        // null enum throws NullPointerException.
        updateFilter();
    }

    @Override
    public void onResult(DataTemplate<TaskRecordBean> dataTemplate) {
        // 停止刷新
        stopRefresh();
        // 隐藏空页面
        hideEmpty();
        // A null template leaves the list untouched, but the empty-page check below still runs.
        if (dataTemplate != null) {
            // Load-more stays enabled only while the server reports more pages, so the last page
            // turns it off.
            refreshLayout.setEnableLoadMore(dataTemplate.hasMore());
            if (dataTemplate.isRefresh()) {
                adapter.setData(dataTemplate.getList());
            } else {
                adapter.appendData(dataTemplate.getList());
            }
        }
        // This runs after both the replace and the append paths, so the empty page appears
        // whenever the adapter ends with zero rows. Its retry reloads the first page.
        if (adapter.getItemCount() == 0) {
            showEmpty(R.string.task_record_is_empty, v -> mPresenter.taskList(true));
        }
    }

    /**
     * Opened from onClick once the call tasks are loaded, and also reachable through
     * ITaskRecordView. While the popup is open, the label is marked selected and shows the
     * filter_in arrow.
     */
    @Override
    public void allTasks() {
        tvAllTask.setSelected(true);
        handleDrawableRight(tvAllTask, true);
        TaskFilterPopup popup = new TaskFilterPopup(requireContext(), mPresenter.getTask(), mPresenter.getCallTasks(), bean -> {
            // handleLight runs before setTask, so it reads the previous filter. The dismiss
            // listener recomputes the labels whenever the popup closes.
            handleLight();
            mPresenter.setTask(bean);
            updateFilter();
        });
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handleLight();
            }
        });
        popup.showPopupWindow(tvAllTask);
    }

    /**
     * Follows the same pattern as allTasks, using the presenter's task-form list as both the
     * current selection and the options.
     */
    @Override
    public void allTaskForms() {
        tvTask.setSelected(true);
        handleDrawableRight(tvTask, true);
        TaskFormFilterPopup popup = new TaskFormFilterPopup(requireContext(), mPresenter.getTaskModel(), mPresenter.getTaskForms(), list -> {
            handleLight();
            mPresenter.setTaskModel(list);
            updateFilter();
        });
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handleLight();
            }
        });
        popup.showPopupWindow(tvTask);
    }

    /**
     * The task type is taken from getTaskStatus. For example, status 1 gives call_call 1, status 3
     * gives 3, and any other value such as 0 or 2 gives 2, so the initial 3 is always overwritten.
     * The edit flag comes from a different field, getStatus.
     */
    @Override
    public void taskExisted(TaskRecordBean bean, TaskInfo taskInfo) {
        Intent intent = new Intent(getContext(), TaskInfoActivity.class);
        intent.putExtra("task_id", bean.getId());
        intent.putExtra("add_new_user", false);
        int type = 3;
        if (bean.getTaskStatus() == 1) {
            type = 1;
        } else if (bean.getTaskStatus() == 3) {
            type = 3;
        } else {
            type = 2;
        }
        intent.putExtra("call_call", type);
        boolean isEdit = false;
        // Editing is allowed whenever the record's status differs from the NO_RUN code.
        if (bean.getStatus() != TaskListenerDefine.NO_RUN.getCode()) {
            isEdit = true;
        }
        intent.putExtra("edit_task_info", isEdit);
        getContext().startActivity(intent);
    }

    /**
     * Clicks reach this method through the debouncing listeners set up in
     * TaskRecordFragment_ViewBinding.
     */
    @OnClick({R.id.tvAllTask, R.id.tvListenTask, R.id.tvTask})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAllTask:
                // If the call tasks have not been loaded, the first tap fetches them instead of
                // opening the popup.
                if (!mPresenter.isCallTaskInit()) {
                    // 获取任务列表
                    mPresenter.getAllTask(true);
                } else {
                    // 全部任务
                    allTasks();
                }
                break;
            case R.id.tvListenTask:
                v.setSelected(true);
                handleDrawableRight(tvListenTask, true);
                // The listen options are the fixed TaskListenerDefine values, so this popup needs
                // no loading step.
                TaskListenerFilterPopup popup = new TaskListenerFilterPopup(requireContext(), mPresenter.getListen(), TaskListenerDefine.values(), define -> {
                    handleLight();
                    mPresenter.setListen(define);
                    updateFilter();
                });
                popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        handleLight();
                    }
                });
                popup.showPopupWindow(v);
                break;
            case R.id.tvTask:
                // If the forms are null or empty, they are requested and the method returns, so
                // this tap opens no popup from here.
                if (mPresenter.getTaskForms() == null || mPresenter.getTaskForms().size() == 0) {
                    // 获取任务模板
                    mPresenter.getTaskForm(true);
                    return;
                }
                allTaskForms();
                break;
        }
    }


    /**
     * isOpen picks filter_in, otherwise filter_out. Every call here passes true, and handleLight
     * restores the closed arrow.
     */
    private void handleDrawableRight(TextView tv, boolean isOpen) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, isOpen ? R.mipmap.filter_in : R.mipmap.filter_out, 0);
    }

    /**
     * Each label counts as selected only when its filter narrows the list: a task that is non-null
     * and not isAll, a listen value that is non-null and not ALL, or a non-empty task-form list.
     */
    private void handleLight() {
        // 先复位
        tvAllTask.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.filter_out, 0);
        tvListenTask.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.filter_out, 0);
        tvTask.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.filter_out, 0);
        // 查询条件处理
        CallTaskBean task = mPresenter.getTask();
        if (task == null || task.isAll()) {
            tvAllTask.setSelected(false);
        } else {
            tvAllTask.setSelected(true);
        }
        // 处理监听状态
        TaskListenerDefine listen = mPresenter.getListen();
        if (listen == null || listen == TaskListenerDefine.ALL) {
            tvListenTask.setSelected(false);
        } else {
            tvListenTask.setSelected(true);
        }
        // 处理任务模板
        ArrayList<TaskForm> taskModel = mPresenter.getTaskModel();
        if (taskModel == null || taskModel.size() == 0) {
            tvTask.setSelected(false);
        } else {
            tvTask.setSelected(true);
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_task_record;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any refresh or load-more animation still running when the fragment leaves the
        // foreground.
        stopRefresh();
    }

    private void stopRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Only the task label and the listen label get text here; tvTask keeps whatever text it
     * already has.
     */
    private void updateFilter() {
        CallTaskBean task = mPresenter.getTask();
        if (task == null || task.isAll()) {
            tvAllTask.setText(R.string.task_all_listener);
        } else {
            tvAllTask.setText(task.getName());
        }
        TaskListenerDefine listen = mPresenter.getListen();
        // The switch has no default branch, and a null listen throws NullPointerException.
        switch (listen) {
            case ALL:
                tvListenTask.setText(R.string.task_listener_unknown);
                break;
            case NO_RUN:
                tvListenTask.setText(R.string.task_listener_no_run);
                break;
            case USER_NO_LISTENER:
                tvListenTask.setText(R.string.task_listener_user);
                break;
            case ONLINE_NO_LISTENER:
                tvListenTask.setText(R.string.task_listener_online);
                break;
            case LISTENER:
                tvListenTask.setText(R.string.task_listenered);
                break;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view's lifetime, matching the unregister in onDestroyView.
        // The subscriber therefore receives events only while the bound views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, and it reloads the first page so that any status change shows
     * in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(CallTaskStatusChanged callTasksChanged) {
        // 刷新任务列表
        mPresenter.taskList(true);
    }
}
