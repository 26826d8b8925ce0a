/*
 * Shows a call task as a form list in a RecyclerView and supports editing it, saving it, changing
 * its follow-up status and placing an outbound call. initView reads the arguments and asks
 * TaskInfoPresent to load the task, and the taskInfo callback turns the fields into list items
 * through FormUtil. The host TaskInfoActivity drives edit mode through updateStatus and saving
 * through commit. A successful save posts an UpdateTaskInfoEvent, and this fragment's own
 * subscriber answers it by reloading. Tapping the phone item runs permission and user checks
 * before CallTaskPresent, whose handleOutCallResult decrypts the number and opens the telephone
 * page.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink.model.OutCallHandleStatus;
import com.sytenix.clink.tools.IntentTool;
import com.sytenix.clink.view.dialog.OutCallUpdateFollowStatusDialog;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.DialogListFragment;
import com.sytenix.clink2.base.model.event.CallTaskStatusChanged;
import com.sytenix.clink2.base.model.event.UpdateTaskInfoEvent;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;
import com.sytenix.clink2.ui.tel.bean.TaskListenerDefine;
import com.sytenix.clink2.ui.tel.present.CallTaskPresent;
import com.sytenix.clink2.ui.tel.present.TaskInfoPresent;
import com.sytenix.clink2.ui.tel.present.TelDecryptPresent;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.TelDecryptHandle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskInfoFragment extends DialogListFragment<TaskInfoPresent> implements ITaskInfoView, ICallTaskView {
    public static final String TASK_ID = "task_id";
    public static final String CAN_CALL = "call_call";

    /**
     * Call-status codes read from CAN_CALL and passed to FormUtil.parseForm; STATUS_CALL is used
     * when the argument is missing.
     */
    public static final int STATUS_CALL = 1;
    public static final int STATUS_CALL_NOT = 2;
    public static final int STATUS_CALL_NOT_EXIST = 3;

    private int callStatus = STATUS_CALL;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.cardView)
    CardView cardView;

    private CallTaskPresent mCallTaskPresent;

    /**
     * Items from the latest parse; commit sends this same list to the presenter.
     */
    private List<BaseBean> list;
    /**
     * Task id from TASK_ID, or 0 if absent; it is used to load the task, to filter update events
     * and to start a call.
     */
    private int id;

    private int outCallTaskId;  // 配置外呼任务的Id

    /**
     * When true, the follow-up dialog gets true for its second argument whatever the task status
     * is.
     */
    private boolean fromOutCall = false;
    public static final String FROM_OUT_CALL = "fromOutCall";

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_task_info;
    }

    @Override
    protected void initView() {
        mPresenter = new TaskInfoPresent(this);
        mCallTaskPresent = new CallTaskPresent(this);
        // Starts empty; items are filled in once taskInfo delivers the parsed form.
        adapter = new BaseAdapter(null, this);
        recyclerView.setAdapter(adapter);
        setAdapter(adapter);
        callStatus = getArguments().getInt(CAN_CALL, STATUS_CALL);
        boolean editState = getArguments().getBoolean(TaskInfoActivity.INFO_STATUS, false);
        // The edit flag is set before the load starts, so the first render already uses the right
        // mode.
        mPresenter.setEdit(editState);
        fromOutCall = getArguments().getBoolean(FROM_OUT_CALL, false);
        outCallTaskId = getArguments().getInt("out_call_task_id");
        id = getArguments().getInt(TaskInfoFragment.TASK_ID);
        mPresenter.getTaskInfo(id);
        // Asks the presenter for the status lists, which come back through
        // outCallHandleStatusList.
        cardView.setOnClickListener(v -> {
            ((TaskInfoPresent) mPresenter).outCallHandleStatusList();
        });
    }

    @Override
    public void taskInfo(ArrayList<FormFieldResult> fields, TaskInfo taskInfo) {
        // A null task closes the host activity instead of showing an empty form.
        if (taskInfo == null) {
            requireActivity().finish();
            return;
        }
        // The form is rebuilt from the fields, the task, the presenter's current edit flag and
        // callStatus, so the same data renders differently in view and edit mode.
        list = FormUtil.parseForm(requireContext(), fields, taskInfo, mPresenter.isEdit(), callStatus);
        adapter.setmList(list);
    }

    @Override
    public void commitTaskSuccess() {
        // Leaves edit mode first. The posted event makes handleEvent here reload task id, and then
        // the host activity is told to reset or close.
        mPresenter.setEdit(false);
        EventBus.getDefault().post(new UpdateTaskInfoEvent(id));
        FragmentActivity activity = requireActivity();
        if (activity != null && activity instanceof TaskInfoActivity) {
            ((TaskInfoActivity) activity).commitSuccess();
        }
    }

    @Override
    public void subTasks(int type, ArrayList<CallTaskItemBean> itemBeans, boolean result) {

    }

    @Override
    public void outCallHandleStatusList(ArrayList<OutCallHandleStatus> outCallHandleStatusArrayList, ArrayList<OutCallHandleStatus> outCallNotRunHandleStatusArrayList) {
        TaskInfo taskInfo = ((TaskInfoPresent) mPresenter).getTaskInfo();
        if (taskInfo != null) {
            OutCallUpdateFollowStatusDialog dialog;
            // The second argument is true when opened from an out-call or when the task's status
            // differs from the NO_RUN code. In the selection callback, the dial status is sent if
            // present and the not-dial status otherwise.
            dialog = new OutCallUpdateFollowStatusDialog(outCallHandleStatusArrayList, fromOutCall || (taskInfo.getStatus() != TaskListenerDefine.NO_RUN.getCode()),
                    outCallNotRunHandleStatusArrayList, taskInfo, (outCallDialStatus, outCallNotDialStatus) -> {
                if (outCallDialStatus != null) {
                    ((TaskInfoPresent) mPresenter).updateOutCallHandleStatus(outCallDialStatus);
                } else {
                    ((TaskInfoPresent) mPresenter).updateOutCallHandleStatus(outCallNotDialStatus);
                }
            });
            // Nothing is shown if the task has not loaded yet.
            dialog.show(getParentFragmentManager());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view lifecycle and matched by the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(UpdateTaskInfoEvent event) {
        // Events for other tasks are ignored; a match reloads this task from the presenter.
        if (event.getId() == id) {
            ((TaskInfoPresent) mPresenter).getTaskInfo(id);
        }
    }

    @Override
    protected void onItemClick(BaseBean bean, int position, Bundle bundle) {
        // Only items with the phone icon react, and only once the task is loaded and the form is
        // not being edited.
        if (bean.iconResId == R.drawable.ic_tel) {
            if (((TaskInfoPresent) mPresenter).getTaskInfo() == null || ((TaskInfoPresent) mPresenter).isEdit()) {
                return;
            }
            handlePermission();
        }
    }

    private void handlePermission() {
        // Below API level M the method does nothing, so no call starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission, a non-cancelable dialog offers to open the overlay
            // settings, and no call is placed.
            if (!Settings.canDrawOverlays(App.getInstance())) {//检查是否开启悬浮窗权限
                new AlertDialog.Builder(requireContext())
                        .setTitle("使用聊天悬浮窗需要打开权限")
                        .setPositiveButton("确定", (dialog, which) -> IntentTool.openFloatWindow(requireContext()))
                        .setNegativeButton("退出", (dialog, which) -> {
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                User user = StateManager.getInstance().getUser();
                // With no logged-in user nothing happens. isObDirect is checked first, so a user
                // with both flags still calls, and a soft-call-out-only user gets a toast instead
                // of a call.
                if (user != null) {
                    if (user.isObDirect()) {
                        mCallTaskPresent.handleOutCall(id);
                    } else if (user.isSoftCallOut()) {
                        toast(R.string.out_task_call_by_two_call, true);
                    } else {
                        mCallTaskPresent.handleOutCall(id);
                    }
                }
            }

        }
    }

    /**
     * Re-parses the presenter's fields and task info under the new edit flag, so the list switches
     * mode with the data it already holds.
     */
    public void updateStatus(boolean b) {
        ((TaskInfoPresent) mPresenter).setEdit(b);
        taskInfo(((TaskInfoPresent) mPresenter).getFields(), ((TaskInfoPresent) mPresenter).getTaskInfo());
    }

    public void commit() {
        ((TaskInfoPresent) mPresenter).commit(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Clears any loading indicator left while the view goes away.
        dismissLoading();
    }

    @Override
    public void handleOutCallResult(CallTaskItemBean bean) {
            // The encrypted number is decrypted first. The tel service is then given the plain and
            // encrypted numbers, the task id and outCallTaskId before the telephone page opens.
            new TelDecryptPresent(new TelDecryptHandle() {
                @Override
                public void onRealNumber(String realNumber) {
                    TelHelper.getInstance()
                            .getTelServiceProxy()
                            .init(((TaskInfoPresent) mPresenter).getTaskInfo().getCustomerTel(),
                                    realNumber,
                                    ((TaskInfoPresent) mPresenter).getTaskInfo().getEncryptTel(),
                                    true, true, false, true,
                                    ((TaskInfoPresent) mPresenter).getTaskInfo().getId(), outCallTaskId)
                            .openTelPage();
                }
            }).decryptTel(((TaskInfoPresent) mPresenter).getTaskInfo().getEncryptTel());
        // Posted right after the decrypt request is made, without waiting for onRealNumber.
        EventBus.getDefault().post(new CallTaskStatusChanged(true, ""));
    }

}
