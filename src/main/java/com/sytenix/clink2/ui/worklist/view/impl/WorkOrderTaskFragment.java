/*
 * Shows one work order's current task and lets the user act on it. setData picks the task id
 * (shared with the parent fragment), asks WorkOrderTaskPresenter for the matching form and finds
 * the status entry for that task. updateUI then fills the header, related-ticket links and a task
 * card whose form beans come back through onData. handleButtons and handleOrderStatus decide from
 * the status entry, the user and the workflow type which bottom actions show. Clicks go through
 * commonActionClickListener to handle, submit, save, assign, add node, finish, close and link
 * flows, whose presenter callbacks refresh the parent or finish the activity. setData returns
 * early until initData has created the presenter, and updateUI waits until the views are bound.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.model.CustomerInfo;
import com.sytenix.clink.model.ItemInfo;
import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink.model.request.WorkOrderContactRequest;
import com.sytenix.clink.presenter.WorkOrderHandleTaskPresenter;
import com.sytenix.clink.presenter.WorkOrderHistoryPresenter;
import com.sytenix.clink.tools.IntentTool;
import com.sytenix.clink.view.dialog.AddNodeDialog;
import com.sytenix.clink.view.dialog.SingleScrollSelectDialog;
import com.sytenix.clink.view.widget.BottomButtonGroup;
import com.sytenix.clink.view.widget.BottomButtonGroup.ActionItem;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.DialogListFragment;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.sign.SignBean;
import com.sytenix.clink2.list.workorder.WorkOrderBaseItemBean;
import com.sytenix.clink2.list.workorder.task.TaskItemBean;
import com.sytenix.clink2.list.workorder.task.TaskItemViewHolder;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.tel.present.TelDecryptPresent;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeConfigResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderCreatePresenter;
import com.sytenix.clink2.ui.worklist.present.WorkOrderTaskPresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderTaskHandle;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.HandlerDialogUtil;
import com.sytenix.clink2.util.SytenixCustomSelectionActionModeCallback;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.WorkOrderHandleTypeUtils;
import com.sytenix.clink2.widget.SytenixSignatureView;
import com.sytenix.clink2.widget.dialog.custom.CustomInputDialogFragment;
import com.sytenix.clink2.widget.dialog.custom.CustomSeclectInputDialogFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Besides being the task view for WorkOrderTaskPresenter, the fragment receives history nodes and
 * customer info through WorkOrderHistoryView, and agent, queue, role and organisation lists
 * through WorkOrderTaskView; each of those lists opens a picker whose choice is sent back to
 * WorkOrderTaskPresenter.give.
 */
public class WorkOrderTaskFragment extends DialogListFragment<WorkOrderTaskPresenter> implements WorkOrderTaskHandle, IWorkOrderScanTabBase, WorkOrderHistoryPresenter.WorkOrderHistoryView, WorkOrderHandleTaskPresenter.WorkOrderTaskView {
    @BindView(R.id.fragment_work_order_task_root)
    ViewGroup root;
    @BindView(R.id.fragment_work_order_task_topic)
    TextView tvTopic;
    @BindView(R.id.fragment_work_order_task_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.fragment_work_order_task_creator)
    TextView tvCreator;
    @BindView(R.id.fragment_work_order_task_handler)
    TextView tvHandler;
    @BindView(R.id.fragment_work_order_task_links)
    ViewGroup linksRoot;
    @BindView(R.id.fragment_work_order_task_links_title)
    TextView linksTitle;

    @BindView(R.id.vsHandle)
    ViewStub vsHandle;
    @BindView(R.id.signView)
    SytenixSignatureView signView;

    @BindView(R.id.bottom_button_group)
    BottomButtonGroup bottomButtonGroup;

    @BindView(R.id.historyRecyclerView)
    RecyclerView historyRecyclerView;
    /**
     * Created lazily by the first historyNode call and reused after that; later lists only replace
     * its data.
     */
    private BaseAdapter historyAdapter;
    /**
     * The work order last passed to setData. Many methods read it without a null check, so they
     * rely on setData having run before any button can be tapped.
     */
    private WorkOrderScanResult result;
    private WorkOrderAddNodeConfigResult addNodeConfigResult;
    /**
     * The task card's model; replaced each time createFormView runs. Its forms list holds the
     * editable form beans that save, local save and submit send.
     */
    private TaskItemBean taskItemBean;
    private TaskItemViewHolder taskItemViewHolder;
    /**
     * Status entry whose task id equals the selected task id. It is only replaced when a match is
     * found, so handleButtons and handleOrderStatus do nothing until some setData call has matched
     * one.
     */
    private WorkOrderScanResult.StatusBean statusBean;
    private WorkOrderHistoryPresenter mWorkOrderHistoryPresenter;
    private WorkOrderHandleTaskPresenter mWorkOrderHandleTaskPresenter;

    /**
     * These items are created once in initView and identified later by equals in
     * commonActionClickListener. setShow only changes a flag; the group shows the change after
     * updateActionItem.
     */
    ActionItem btnActionHandle;
    ActionItem btnActionSubmit;
    ActionItem btnActionAssign;
    ActionItem btnActionAddNode;
    ActionItem btnActionConcat;
    ActionItem btnActionClose;
    ActionItem btnActionDone;
    ActionItem btnActionSave;
    ActionItem btnActionSaveLocal;
    /**
     * Views from the inflated contact panel, filled by showLingPaoContact the first time the stub
     * is inflated.
     */
    private LinearLayout viewCall;
    private RelativeLayout viewHandleCall;
    private TextView tvCallCustomer;
    private TextView tvViewHistory;

    /**
     * The order of this list is the order handed to bottomButtonGroup.setActionItem.
     */
    private final ArrayList<ActionItem> actionItems = new ArrayList<>();

    /**
     * Gives the four header texts the shared custom selection callback, then builds the action
     * items. It also calls updateUI for the case where setData ran before the views were bound.
     */
    @Override
    protected void initView() {
        tvHandler.setCustomSelectionActionModeCallback(new SytenixCustomSelectionActionModeCallback(
                requireContext(),
                tvHandler
        ));
        tvCreator.setCustomSelectionActionModeCallback(new SytenixCustomSelectionActionModeCallback(
                requireContext(),
                tvCreator
        ));
        tvCustomerName.setCustomSelectionActionModeCallback(new SytenixCustomSelectionActionModeCallback(
                requireContext(),
                tvCustomerName
        ));
        tvTopic.setCustomSelectionActionModeCallback(new SytenixCustomSelectionActionModeCallback(
                requireContext(),
                tvTopic
        ));
        // Stays hidden until handleButtons, or onSubmitError, decides that at least one action
        // applies.
        bottomButtonGroup.setVisibility(View.GONE);
        btnActionHandle = genActionItem(R.string.work_order_handle);
        btnActionSubmit = genActionItem(R.string.work_order_submit);
        btnActionSave = genActionItem(R.string.work_order_save);
        btnActionSaveLocal = genActionItem(R.string.work_order_save_local);
        btnActionAssign = genActionItem(R.string.work_order_give);
        btnActionAddNode = genActionItem(R.string.work_order_add_node);
        btnActionDone = genActionItem(R.string.work_order_finish);
        btnActionClose = genActionItem(R.string.work_order_close);
        btnActionConcat = genActionItem(R.string.work_order_concat);
        // Every item is registered, and visibility is controlled per item through setShow, so this
        // list never changes after initView.
        actionItems.add(btnActionHandle);
        actionItems.add(btnActionSubmit);
        actionItems.add(btnActionSave);
        actionItems.add(btnActionSaveLocal);
        actionItems.add(btnActionAssign);
        actionItems.add(btnActionAddNode);
        actionItems.add(btnActionDone);
        actionItems.add(btnActionClose);
        actionItems.add(btnActionConcat);
        bottomButtonGroup.setActionItem(actionItems);
        updateUI();
    }

    /**
     * Each item uses the same listener. The field commonActionClickListener is set by its
     * initializer when the fragment is constructed, so it is already non-null here.
     */
    private ActionItem genActionItem(@StringRes int str) {
        return new ActionItem(requireContext().getString(str), commonActionClickListener);
    }


    /**
     * Event type 9 from a SignBean row opens the signature pad. On signing, the returned file path
     * is stored in the bean and the adapter re-binds that row. Scrolling in the parent is locked
     * while the pad is showing and unlocked when it hides, so the pad is not dragged away during
     * signing.
     */
    @Override
    public void onEvent(int eventType, final BaseBean bean, int position) {
        super.onEvent(eventType, bean, position);
        switch (eventType) {
            case 9:
                if (bean instanceof SignBean) {
                    signView.show(new SytenixSignatureView.OnSignatureListener() {
                        @Override
                        public void onSign(String signPath) {
                            ((SignBean) bean).setSignPath(signPath);
                            adapter.notifyItemValueChanged(bean);
                        }

                        @Override
                        public void onShow() {
                            if (parent != null) {
                                parent.allowScroll(false);
                            }
                        }

                        @Override
                        public void onHide() {
                            if (parent != null) {
                                parent.allowScroll(true);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Keeps a reference to the host scan fragment; setData overwrites it with the parent it is
     * given.
     */
    WorkOrderTaskFragment(WorkOrderScanFragment parent) {
        this.parent = parent;
    }


    /**
     * Null until the ViewStub is inflated. A ViewStub can be inflated only once, so
     * showLingPaoContact checks this before inflating.
     */
    private View viewContact = null;
    private WorkOrderScanFragment parent;

    /**
     * Fast repeat taps are ignored through ClickUtil. Only the person row has a branch here: it
     * opens the customer screen when the order has a positive customer id and passes mType 0, the
     * name and the id.
     */
    @OnClick({R.id.viewPerson, R.id.viewHistory})
    public void onViewClicked(View view) {
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        if (view.getId() == R.id.viewPerson) {
            if (result == null) return;
            int customId = result.getCustomerId();
            String customName = result.getCustomerName();
            if (customId > 0) {
                Intent intent = new Intent(getContext(), CustomerScanActivity.class);
                intent.putExtra("mType", 0);
                intent.putExtra("TYPE_USER_NAME", customName);
                intent.putExtra("TYPE_USER_ID", customId);
                getContext().startActivity(intent);
            }
        }
    }


    /**
     * No-arg constructor; parent stays null until setData supplies it, so methods that check
     * parent do nothing before that.
     */
    public WorkOrderTaskFragment() {
    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return R.layout.fragment_work_order_task;
    }

    /**
     * All three presenters are built here. setData checks mPresenter for null and returns until
     * this has run. linkList must exist before updateUI adds related ticket ids.
     */
    @Override
    public void initData() {
        mWorkOrderHistoryPresenter = new WorkOrderHistoryPresenter(this);
        mWorkOrderHandleTaskPresenter = new WorkOrderHandleTaskPresenter(this);
        mPresenter = new WorkOrderTaskPresenter(this);
        linkList = new ArrayList<>();
    }


    /**
     * Collapses the overflow action list, so it is not still open when the fragment comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        bottomButtonGroup.hideMoreActionList();
    }

    /**
     * The workflow type decides which form request runs: a handle order calls getForm and shows
     * Done. Other orders call getNextForm while neither close nor end time is set, and getLastForm
     * otherwise. The form beans come back later through onData.
     */
    @Override
    public void setData(WorkOrderScanResult result, WorkOrderScanFragment parent) {
        if (mPresenter == null) return;
        this.parent = parent;
        // isAddNodeToSelf is set by addNode. Clearing the parent's id makes getTaskId below choose
        // again from the fresh status list. The flag is reset right after, so only the first
        // setData after such an add does this.
        if (isAddNodeToSelf) {
            //设置了需要跳转原始节点的不会自动切换TaskId
            parent.setTaskId(null);
        }
        isAddNodeToSelf = false;
        // getTaskId also writes the chosen id back to the parent, so later calls to getTaskId in
        // this fragment return the same id.
        String taskId = getTaskId(result, parent);
        mPresenter.updateWorkOrderIdAndTaskId(result.getId(), taskId);
        if (WorkOrderDetailResult.WorkflowType.handle.code == result.getType()) {
            mPresenter.getForm(result);
            btnActionDone.setShow(true);
        } else {
            btnActionDone.setShow(false);
            if (result.getCloseTime() == null && result.getEndTime() == null) {
                mPresenter.getNextForm(result.getId(), taskId);
            } else {
                mPresenter.getLastForm(result);
            }

        }
        // The presenter calls above get result as a parameter. The field is only assigned here,
        // just before updateUI and the status lookup read it.
        this.result = result;
        bottomButtonGroup.updateActionItem();
        // tvTopic is null while views are not bound yet; initView then calls updateUI once they
        // are.
        if (tvTopic != null) {
            updateUI();
        }
        // Without a status list the method returns before handleButtons, so the buttons keep
        // whatever state they already had.
        List<WorkOrderScanResult.StatusBean> list = result.getStatus();
        if (list == null) return;
        for (WorkOrderScanResult.StatusBean statuBean : list) {
            if (TextUtils.equals(taskId, statuBean.getTaskId())) {
                statusBean = statuBean;
                break;
            }
        }
        if (statusBean == null) return;
        handleButtons();
        // The task key is passed to the presenter right before the add-node config is requested.
        // The answer arrives in onGetAddNodeConfig or onGetAddNodeConfigError, which adjust the
        // Add Node button.
        mPresenter.updateWorkOrderTaskKey(statusBean.getTaskKey());
        mPresenter.getAddNodeConfig();
    }

    /**
     * True from handle() until a successful submit or link. While it is true, notifySave lets
     * canSave enable or disable Submit; otherwise Submit stays enabled.
     */
    private boolean isEdit = false;

    /**
     * Runs only for a task in processing status. Close is shown to the creator when only the user
     * has close-ticket permission, to the task handler when only the node allows closing, and to
     * either when both do; with neither it stays hidden. For example, isCloseTicket true, canClose
     * false, creator id 5 and user id 5 show Close.
     */
    private void handleOrderStatus() {
        if (statusBean == null || result == null) {
            return;
        }
        User user = User.get();
        if (user == null) {
            return;
        }
        if (statusBean.getHandleStatus() == WorkOrderBaseItemBean.HandleStatus.processing.code) {//查看权限
            boolean isCloseTicket = user.isCloseTicket();
            boolean canClose = statusBean.canClose();
            boolean isChange = false;
            if (statusBean.getHandleStatus() == WorkOrderBaseItemBean.HandleStatus.available.code) {  //提单人拥有工单关闭权限，但节点没有关闭权限时，关闭权限判断
                if (isCloseTicket && !canClose) {
                    isChange = result.getCreatorId() == user.getUserId();
                } else if (!isCloseTicket && canClose) {
                    isChange = !(statusBean.getClaim() != 1);
                } else if (isCloseTicket && canClose) {
                    isChange = true;
                }
            } else if (statusBean.getHandleStatus() == WorkOrderBaseItemBean.HandleStatus.processing.code) {
                if (isCloseTicket && !canClose) {
                    isChange = result.getCreatorId() == user.getUserId();
                } else if (!isCloseTicket && canClose) {
                    isChange = statusBean.getHandlerId() == user.getUserId();
                } else if (isCloseTicket && canClose) {
                    isChange = result.getCreatorId() == user.getUserId() || statusBean.getHandlerId() == user.getUserId();
                }
                if (statusBean.getHandlerId() == user.getUserId() && statusBean.canAddNode()) {
                    if (hasAddNodePermission) {
                        btnActionAddNode.setShow(true);
                    }
                } else {
                    btnActionAddNode.setShow(false);
                }
            }
            // Close is set from isChange here, and updateActionItem refreshes the group.
            btnActionClose.setShow(isChange);
            bottomButtonGroup.updateActionItem();
        }
    }


    /**
     * The parent's id wins when it is not empty. Otherwise the first non-empty task id in the
     * status list is kept as a fallback, and the first entry with audit 1 and a non-empty id
     * replaces it and ends the loop. For example, [A audit 0, B audit 1] gives B, and [A audit 0,
     * C audit 0] gives A. The result, which may be empty, is always stored back into the parent.
     */
    private String getTaskId(WorkOrderScanResult result, WorkOrderScanFragment parent) {
        String taskId = parent.getTaskId();
        if (TextUtils.isEmpty(taskId) && result != null && result.getStatus() != null && result.getStatus().size() > 0) {
            for (WorkOrderScanResult.StatusBean status : result.getStatus()) {
                if (TextUtils.isEmpty(taskId)) {
                    taskId = status.getTaskId();
                }
                if (status.getAudit() == 1 && !TextUtils.isEmpty(status.getTaskId())) {
                    taskId = status.getTaskId();
                    break;
                }
            }
        }
        parent.setTaskId(taskId);
        return taskId;
    }

    /**
     * Does nothing without a work order. The handler line and task card come from the status entry
     * of the selected task. When the status list is null or empty and the order is an auto
     * workflow, they come from the last saved form entry.
     */
    private void updateUI() {
        if (result == null) {
            return;
        }
        tvTopic.setText(result.getTopic());
        String name = result.getCustomerName();
        if (name == null || TextUtils.isEmpty(name)) {
            tvCustomerName.setVisibility(View.GONE);
        } else {
            tvCustomerName.setVisibility(View.VISIBLE);
            tvCustomerName.setText(name);
        }
        String creatorName = result.getCreatorName();
        // A null creator name sets null text instead of formatting a label around it.
        tvCreator.setText(creatorName == null ? null : String.format("创建人：%s", creatorName));
        List<WorkOrderScanResult.StatusBean> status = result.getStatus();
        if (status != null && status.size() > 0) {
            String taskId = getTaskId(result, parent);
            WorkOrderScanResult.StatusBean bean = null;
            for (WorkOrderScanResult.StatusBean statuBean : status) {
                if (TextUtils.equals(taskId, statuBean.getTaskId())) {
                    bean = statuBean;
                    break;
                }
            }
            if (bean != null) {
                String value = bean.getHandlerName();
                tvHandler.setText(value == null ? null : String.format("当前处理人：%s", value));
                // Fields are passed as null here; this card's form beans arrive later through
                // onData.
                createFormView(bean.getTaskName(), bean.getHandlerName(), null);
            }

        } else if (WorkOrderDetailResult.WorkflowType.auto.code == result.getType()) {
            //自动流转工单
            ArrayList<WorkOrderScanResult.FormBean> forms = result.getForms();
            // The last entry of forms is the one used, with its task name, operator and fields.
            if (forms != null && forms.size() > 0) {
                WorkOrderScanResult.FormBean bean = forms.get(forms.size() - 1);
                createFormView(bean.getTaskName(), bean.getOperator(), bean.getFields());
            }
        }
        // The links are cleared before they are rebuilt, so repeated updateUI calls do not
        // duplicate them. linkList is cleared with them so it keeps matching the links on screen.
        if (linksRoot.getChildCount() > 0) {
            linksRoot.removeAllViews();
            linkList.clear();
        }
        List<WorkOrderScanResult.RelateTicketBean> relateTicket = result.getRelateTicket();
        if (relateTicket != null && relateTicket.size() > 0) {
            linksTitle.setVisibility(View.VISIBLE);
            for (final WorkOrderScanResult.RelateTicketBean relateTicketBean : relateTicket) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_work_order_task_link, linksRoot, false);
                // The view is replaced by the inner view with the link id. If that inner view is
                // not the inflated root, it still has a parent, and the detach below is needed
                // before addView. The local name parent here hides the field of the same name.
                view = view.findViewById(R.id.item_work_order_task_link);
                ((TextView) view).setText(String.format("#%s %s", relateTicketBean.getId(), relateTicketBean.getTopic()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the scan screen for the related ticket, passing its topic and id
                        // under the same extra keys the customer screen uses.
                        Intent intent = new Intent(getContext(), WorkOrderScanActivity.class);
                        intent.putExtra("TYPE_USER_NAME", relateTicketBean.getTopic());
                        intent.putExtra("TYPE_USER_ID", relateTicketBean.getId());
                        getContext().startActivity(intent);
                    }
                });
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(view);
                }
                // linkList collects the ids of the shown related tickets; concat passes them to
                // the link dialog as the existing selection.
                linkList.add(relateTicketBean.getId());
                linksRoot.addView(view);
            }
        } else {
            linksTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Removes any earlier card, then builds a new TaskItemBean and holder. Each card gets its own
     * BaseAdapter that reports value changes to this fragment, so field edits reach onChagned and
     * notifySave. The card is appended at the end of root.
     */
    private void createFormView(String taskName, String handlerName, List<WorkOrderScanResult.FieldsBean> fieldsBeans) {
        if (taskItemViewHolder != null) {
            root.removeView(taskItemViewHolder.itemView);
            taskItemViewHolder = null;
            taskItemBean = null;
        }
        taskItemBean = new TaskItemBean();
        taskItemBean.setTaskName(taskName);
        taskItemBean.setHandlerName(handlerName);
        taskItemBean.setList(fieldsBeans);
        taskItemBean.isEnd = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_work_order_task, root, false);
        BaseAdapter adapter = new BaseAdapter(new ArrayList<BaseBean>(), WorkOrderTaskFragment.this);
        adapter.setValueChangedListener(this);
        taskItemViewHolder = new TaskItemViewHolder(view, adapter);
        // Binding runs before the visibility settings below. Task handler is hidden first and
        // shown again only for an open auto order.
        onFormData();
        taskItemViewHolder.tvTaskHandler.setVisibility(View.GONE);
        // result is read without a check because updateUI, the only caller, returns when it is
        // null. Only auto orders request handle history and get the link to the task history
        // screen, which receives the start form and every saved form.
        if (WorkOrderDetailResult.WorkflowType.auto.code == result.getType()) {
            mPresenter.handleHistory(result);
            if (result.getCloseTime() == null && result.getEndTime() == null) {
                taskItemViewHolder.tvTaskName.setVisibility(View.VISIBLE);
                taskItemViewHolder.tvTaskHandler.setVisibility(View.VISIBLE);
            } else {
                taskItemViewHolder.tvTaskName.setVisibility(View.GONE);
                taskItemViewHolder.tvTaskHandler.setVisibility(View.GONE);
            }
            taskItemViewHolder.vHidden.setVisibility(View.VISIBLE);
            taskItemViewHolder.dataDivide.setVisibility(View.VISIBLE);
            taskItemViewHolder.tvTaskHistory.setVisibility(View.VISIBLE);
            taskItemViewHolder.tvTaskHistory.setOnClickListener(view1 -> {
                if (!ClickUtil.isNotFastClick()) {
                    return;
                }
                Intent intent = new Intent(getContext(), WorkOrderTaskHistoryActivity.class);
                intent.putExtra("KEY_START_FORM", result.getStartForm());
                intent.putParcelableArrayListExtra("KEY_LIST", result.getForms());
                startActivity(intent);
            });
        } else {
            taskItemViewHolder.vHidden.setVisibility(View.GONE);
            taskItemViewHolder.dataDivide.setVisibility(View.GONE);
            taskItemViewHolder.tvTaskHistory.setVisibility(View.GONE);
            taskItemViewHolder.tvTaskHistory.setOnClickListener(null);
        }
        root.addView(taskItemViewHolder.itemView);
    }

    /**
     * Button state is recomputed before restoring, because the restore choice depends on whether
     * Handle or Submit is visible. The card's inner adapter then becomes the list adapter, and
     * notifySave sets the enable state of Submit and the save buttons.
     */
    private void onFormData() {
        if (taskItemViewHolder == null) {
            return;
        }
        handleButtons();
        if ((btnActionHandle.isShow() || btnActionSubmit.isShow())
                && WorkOrderDetailResult.WorkflowType.auto.code == result.getType()) {//重新编辑工单，恢复现场
            restoreData(true);
        } else {
            restoreData(false);
        }
        taskItemViewHolder.onData(taskItemBean, 0);
        setAdapter(taskItemViewHolder.getInnerAdapter());
        notifySave();
    }

    /**
     * Only the first saved node form whose task id matches the presenter's task is considered. If
     * its operation time is at least the presenter's cache time, the server copy is restored and
     * the method returns. For example, cache time 1000 and node time 1500 restore the server copy.
     * With node time 800 it falls through, and the local cache is used only when checkCache is
     * true.
     */
    private void restoreData(boolean checkCache) {
        long startLocalTime = mPresenter.getCacheTime();
        boolean hasLoadPre = false;
        List<WorkOrderScanResult.FormBean> nodeStoreForms = result.getNodeStoreForms();
        if (nodeStoreForms != null && nodeStoreForms.size() > 0) {
            for (WorkOrderScanResult.FormBean formBean : nodeStoreForms) {
                if (TextUtils.equals(formBean.getTaskId(), mPresenter.getTaskId())) {
                    // The node's operation time is parsed into a long so it can be compared with
                    // getCacheTime.
                    long loadTime = DateFormat.fromFormat(formBean.getNodeOperationTime());
                    if (loadTime >= startLocalTime) {
                        hasLoadPre = true;
                        ((WorkOrderTaskPresenter) mPresenter).restoreOnlineWorkOrderInfoFromLocal(formBean, taskItemBean.getForms());
                        return;
                    }
                    break;
                }
            }
        }
        if (!hasLoadPre && checkCache) {
            ((WorkOrderTaskPresenter) mPresenter).restoreWorkOrderInfoFromLocal(taskItemBean.getForms());
        }
    }

    /**
     * Once a task card exists, its form beans are the fragment's bean list, not the base class's.
     */
    @Override
    protected List<BaseBean> getBaseBeans() {
        if (taskItemBean != null) {
            return taskItemBean.getForms();
        }
        return super.getBaseBeans();
    }

    /**
     * Form beans from the presenter are dropped if no card exists yet. The first and last beans
     * get isFirst and isEnd set before they are stored and re-bound through onFormData.
     */
    @Override
    public void onData(List<BaseBean> list) {
        if (taskItemViewHolder == null || taskItemBean == null) return;
        if (list != null && list.size() > 0) {
            list.get(0).isFirst = true;
            list.get(list.size() - 1).isEnd = true;
        }
        taskItemBean.setForms(list);
        onFormData();
    }

    /**
     * Hides the actions and sets the static refresh flag on WorkOrderFragment before finishing the
     * host activity. Both are skipped when no parent was ever set.
     */
    @Override
    public void onClose() {
        bottomButtonGroup.setVisibility(View.GONE);
        if (parent != null) {
            //刷新工单列表
            WorkOrderFragment.isNeedUpdate = true;
            finishActivity();
        }
    }

    /**
     * Finishing an order ends the screen the same way as closing it.
     */
    @Override
    public void onFinishOrder() {
        onClose();
    }

    /**
     * On success the screen goes back to view mode: Handle is shown, Submit, save and contact
     * panel are hidden. A handle workflow stays open and refreshes through the parent, and an auto
     * workflow finishes the activity. On failure only the loading dialog is removed; onSubmitError
     * shows the buttons that submit hid.
     */
    @Override
    public void onSubmit(boolean success) {
        dismissLoading();
        if (success) {
            ToastUtils.showShortToast(App.getInstance(), "提交成功");
            isEdit = false;
            WorkOrderFragment.isNeedUpdate = true;
            btnActionHandle.setShow(true);
            btnActionSubmit.setShow(false);
            hideLingPaoContact();
            btnActionSave.setShow(false);
            btnActionSaveLocal.setShow(false);
            bottomButtonGroup.updateActionItem();
            if (WorkOrderDetailResult.WorkflowType.handle.code == result.getType()) {
                parent.refresh();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void onSubmitError() {
        dismissLoading();
        bottomButtonGroup.setVisibility(View.VISIBLE);
    }


    /**
     * Linking uses the same return to view mode as a submit, but always refreshes the parent
     * instead of finishing.
     */
    @Override
    public void onConcat() {
        ToastUtils.showShortToast(App.getInstance(), "关联工单成功");
        isEdit = false;
        btnActionHandle.setShow(true);
        btnActionSubmit.setShow(false);
        hideLingPaoContact();
        btnActionSave.setShow(false);
        btnActionSaveLocal.setShow(false);
        bottomButtonGroup.updateActionItem();
        parent.refresh();
        WorkOrderFragment.isNeedUpdate = true;
    }

    /**
     * After a transfer the screen is left the same way as after closing.
     */
    @Override
    public void onGive() {
        bottomButtonGroup.setVisibility(View.GONE);
        if (parent != null) {
            //刷新工单列表
            WorkOrderFragment.isNeedUpdate = true;
            finishActivity();
        }
    }

    /**
     * Starts true so handleOrderStatus can show Add Node before the config arrives. The config
     * callbacks set it to the server's answer, and a failed request counts as no permission.
     */
    private boolean hasAddNodePermission = true;

    /**
     * The parameter hides the result field, so the work order is read through this.result. For an
     * auto order, handleOrderStatus runs again so Add Node can appear once adding is allowed.
     */
    @Override
    public void onGetAddNodeConfig(WorkOrderAddNodeConfigResult result) {
        addNodeConfigResult = result;
        if (addNodeConfigResult != null && addNodeConfigResult.canAddNode()) {
            hasAddNodePermission = true;
            if (this.result != null && WorkOrderDetailResult.WorkflowType.auto.code == this.result.getType()) {
                handleOrderStatus();
            }
        } else {
            hasAddNodePermission = false;
            btnActionAddNode.setShow(false);
        }
        bottomButtonGroup.updateActionItem();
    }

    @Override
    public void onGetAddNodeConfigError() {
        hasAddNodePermission = false;
        btnActionAddNode.setShow(false);
        bottomButtonGroup.updateActionItem();
    }

    /**
     * The tapped item is matched by equals against the stored items, one at a time. An item that
     * matches none of them does nothing.
     */
    public BottomButtonGroup.OnItemClickListener commonActionClickListener = new BottomButtonGroup.OnItemClickListener() {
        @Override
        public void onItemClick(ActionItem actionItem) {
            if (btnActionHandle.equals(actionItem)) {
                onHandleActionClick();
            } else if (btnActionSave.equals(actionItem)) {
                onSaveActionClick();
            } else if (btnActionSaveLocal.equals(actionItem)) {
                onSaveLocalActionClick();
            } else if (btnActionSubmit.equals(actionItem)) {
                onSubmitActionClick();
            } else if (btnActionAssign.equals(actionItem)) {
                onAssignActionClick();
            } else if (btnActionAddNode.equals(actionItem)) {
                onAddNodeActionClick();
            } else if (btnActionDone.equals(actionItem)) {
                onDoneActionClick();
            } else if (btnActionClose.equals(actionItem)) {
                onCloseActionClick();
            } else if (btnActionConcat.equals(actionItem)) {
                onConcatActionClick();
            }
        }
    };

    /**
     * The recycler is hidden for a null or empty list. The adapter is built from the first list,
     * and every call then hands it the current list through setmList.
     */
    @Override
    public void historyNode(ArrayList<BaseBean> list) {
        if (list != null && list.size() > 0) {
            historyRecyclerView.setVisibility(View.VISIBLE);
        } else {
            historyRecyclerView.setVisibility(View.GONE);
        }
        if (historyAdapter == null) {
            historyAdapter = new BaseAdapter(list, this);
            historyAdapter.addOnEventListener(this);
            historyRecyclerView.setAdapter(historyAdapter);
        }
        historyAdapter.setmList(list);
    }

    private void onHandleActionClick() {
        handle();
    }

    /**
     * Local saving needs a task card, since the saved data is its form beans together with the
     * current work order.
     */
    private void onSaveLocalActionClick() {
        if (taskItemBean != null)
            ((WorkOrderTaskPresenter) mPresenter).saveWorkOrderInfoInLocal(this.result, taskItemBean.getForms());
    }

    /**
     * Needs the parent, a task card and a status entry. A null commit bean from FormUtil sends
     * nothing and shows no loading. Otherwise the loading dialog stays until onSave dismisses it.
     */
    private void onSaveActionClick() {
        if (parent == null) {
            return;
        }
        if (taskItemBean == null) {
            return;
        }
        if (statusBean == null) {
            return;
        }
        FormUtil.CreateTaskCommitBean createTaskCommitBean = FormUtil.buildCreateTaskCommit(getTaskId(result, parent),
                result,
                statusBean.getTaskName(),
                mPresenter.getFormId(),
                mPresenter.getFormName(),
                taskItemBean.getForms(), null);
        if (createTaskCommitBean != null) {
            showLoading("");
            mPresenter.saveWorkOrder(result.getId(), createTaskCommitBean);
        }
    }

    @Override
    public void onSave() {
        dismissLoading();
    }

    private void onSubmitActionClick() {
        submit();
    }

    private void onAssignActionClick() {
        give();
    }

    /**
     * Exactly one configured position selects that direction: the Forward code gives Forward, and
     * any other single code gives BackWard. No config, an empty list or several positions give
     * Both.
     */
    private void onAddNodeActionClick() {
        AddNodeDialog.AddNodePositionType addNodePositionType;
        if (addNodeConfigResult == null || addNodeConfigResult.getAddNodePosition().size() != 1) {
            addNodePositionType = AddNodeDialog.AddNodePositionType.Both;
        } else {
            addNodePositionType = addNodeConfigResult.getAddNodePosition().get(0) == WorkOrderScanResult.StatusBean.AddNodePosition.Forward.getCode() ? AddNodeDialog.AddNodePositionType.Forward : AddNodeDialog.AddNodePositionType.BackWard;
        }
        AddNodeDialog dialog = new AddNodeDialog(addNodePositionType, result -> addNode(result));
        dialog.show(requireActivity().getSupportFragmentManager());
    }


    /**
     * 是否添加节点获取原始节点
     */
    private boolean isAddNodeToSelf = false;
    /**
     * 当前添加节点的位置
     */
    private WorkOrderScanResult.StatusBean.AddNodePosition currentAddNodePosition;

    /**
     * The flag is set only when the new node goes to the current user as a single staff member.
     * The position is remembered because onAddNodeResult chooses between finishing and refreshing
     * by it. The parameter hides the result field.
     */
    private void addNode(AddNodeDialog.ConfirmResult result) {
        User user = User.get();
        if (user == null) return;
        if (result.getHandleType() == WorkOrderHandleType.STAFF &&
                result.getHandlerId() == user.getUserId()) {
            isAddNodeToSelf = true;
        } else {
            isAddNodeToSelf = false;
        }
        currentAddNodePosition = result.getAddNodePosition();
        mPresenter.addNodes(result.getAddNodePosition().getCode(),
                result.getAutoAssign(),
                result.getHandleType().getType(),
                result.getHandlerId(),
                result.getContent());
    }

    /**
     * Sets a refresh flag on another list fragment. A forward node given to someone else finishes
     * the screen; every other case refreshes the parent, and the next setData clears the task id
     * if isAddNodeToSelf is still set.
     */
    @Override
    public void onAddNodeResult(WorkOrderAddNodeResult result) {
        com.sytenix.clink.view.fragment.WorkOrderListFragment.needRefresh = true;
        if (!isAddNodeToSelf && currentAddNodePosition == WorkOrderScanResult.StatusBean.AddNodePosition.Forward) {
            finishActivity();
        } else {
            parent.refresh();
        }
    }

    private void onDoneActionClick() {
        finishOrder();
    }

    private void onCloseActionClick() {
        close();
    }

    private void onConcatActionClick() {
        concat();
    }

    /**
     * Lists the available handle types. The chosen type goes to mWorkOrderHandleTaskPresenter,
     * while the final transfer with a handler id goes through WorkOrderTaskPresenter.give.
     */
    private void give() {
        ArrayList nodes = new ArrayList<>();
        for (WorkOrderHandleType type : WorkOrderHandleTypeUtils.getAvailableHandleType()) {
            nodes.add(new ItemInfo(type));
        }
        SingleScrollSelectDialog dialog = new SingleScrollSelectDialog(nodes, (node, index) -> {
            WorkOrderHandleType type = (WorkOrderHandleType) node.getItem();
            mWorkOrderHandleTaskPresenter.setWorkOrderHandleType(type);
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * The base class hook for a chosen handler; it forwards the work order id, current task id,
     * handle type and handler id.
     */
    @Override
    protected void onGiveSelected(int handleType, int handlerId) {
        mPresenter.give(result.getId(), getTaskId(result, parent), handleType, handlerId);
    }


    private List<Integer> linkList;

    /**
     * Does nothing without a fragment manager. The pick button sends event 3 with a
     * link-work-order bean into the dialog so it can choose tickets. Confirming sends the note and
     * the selection under key 3, which setSelect fills first with the current linkList.
     */
    private void concat() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        final CustomSeclectInputDialogFragment fragment = new CustomSeclectInputDialogFragment();
        fragment.setTitle("关联工单");
        fragment.setHint("备注信息将自动添加到评论列表");
        fragment.setClickTip("请选择要关联的工单");
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        fragment.setOnClickListener(v -> {
            if (ClickUtil.isNotFastClick()) {
                CommonItemBean bean = new CommonItemBean();
                bean.tag = WorkOrderCreatePresenter.Type.linkWorkOrder.text;
                bean.event = WorkOrderCreatePresenter.Type.linkWorkOrder.event;
                bean.isEdit = true;
                fragment.onEvent(3, bean, -1);
            }
        });
        fragment.setOnLeftClickListener(v -> {
            ((WorkOrderTaskPresenter) mPresenter).concat(result.getId(), fragment.getText(), fragment.getSelected(3));
            fragment.dismiss();
        });
        fragment.setOnRightClickListener(v -> {
            fragment.dismiss();
        });
        // The counter starts at 0/200 and follows the typed length after each edit; no limit is
        // enforced here.
        fragment.setTip(String.format("%s/200", 0));
        fragment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                fragment.setTip(String.format("%s/200", s.length()));
            }
        });
        fragment.setSelect(3, linkList);

        fragment.show(fragmentManager, "close");
    }

    /**
     * Needs the parent, a task card and a status entry. The contact request from handleInfo(true)
     * is sent with the form. If FormUtil returns no body, nothing is sent. Otherwise the buttons
     * are hidden to stop a second tap, and onSubmitError shows them again.
     */
    private void submit() {
        if (parent == null) {
            return;
        }
        if (taskItemBean == null) {
            return;
        }
        if (statusBean == null) {
            return;
        }
        WorkOrderContactRequest workOrderContactRequest = mPresenter.handleInfo(true);
        MultipartBody commit = FormUtil.createTaskCommit(getTaskId(result, parent), result, statusBean.getTaskName(), mPresenter.getFormId(), mPresenter.getFormName(), taskItemBean.getForms(), workOrderContactRequest);
        if (commit != null) {
            showLoading("");
            mPresenter.updateWorkOrder(result.getId(), result.getType(), commit);
            bottomButtonGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to edit mode and asks the presenter for the editable form. Handle becomes Submit
     * before showLingPaoContact runs, because that panel needs Handle or Submit to be visible.
     * Save and local save exist only for auto orders, where notifySave sets whether they are
     * enabled.
     */
    private void handle() {
        isEdit = true;
        mPresenter.getEditForm(true);
        btnActionHandle.setShow(false);
        btnActionSubmit.setShow(true);
        showLingPaoContact();
        if (WorkOrderDetailResult.WorkflowType.auto.code == result.getType()) {
            btnActionSave.setShow(true);
            btnActionSaveLocal.setShow(true);
            notifySave();
        } else {
            btnActionSave.setShow(false);
            btnActionSaveLocal.setShow(false);
        }
        bottomButtonGroup.updateActionItem();
    }

    /**
     * When the signed-in user needs a memo, an empty note shows a toast and leaves the dialog
     * open; otherwise the note is sent with the close request.
     */
    private void close() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        final CustomInputDialogFragment fragment = new CustomInputDialogFragment();
        fragment.setTitle("关闭工单");
        fragment.setHint("备注信息将自动添加到评论列表");
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        fragment.setOnLeftClickListener(v -> {
            User user = StateManager.getInstance().getUser();
            if (user != null && user.needMemo()) {//字符串进行判空
                if (TextUtils.isEmpty(fragment.getText())) {
                    ToastUtils.showShortToast(requireContext(), "请输入备注信息!");
                    return;
                }
            }
            ((WorkOrderTaskPresenter) mPresenter).close(result.getId(), fragment.getText());
            fragment.dismiss();
        });
        fragment.setOnRightClickListener(v -> {
            fragment.dismiss();
        });
        fragment.setTip(String.format("%s/200", 0));
        fragment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                fragment.setTip(String.format("%s/200", s.length()));
            }
        });
        fragment.show(fragmentManager, "close");
    }

    /**
     * Same dialog shape as close, but the note is sent even when it is empty.
     */
    private void finishOrder() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        final CustomInputDialogFragment fragment = new CustomInputDialogFragment();
        fragment.setTitle("完成工单");
        fragment.setHint("备注信息将自动添加到评论列表");
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        fragment.setOnLeftClickListener(v -> {
            ((WorkOrderTaskPresenter) mPresenter).finishOrder(result.getId(), fragment.getText());
            fragment.dismiss();
        });
        fragment.setOnRightClickListener(v -> {
            fragment.dismiss();
        });
        fragment.setTip(String.format("%s/200", 0));
        fragment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                fragment.setTip(String.format("%s/200", s.length()));
            }
        });
        fragment.show(fragmentManager, "close");
    }

    /**
     * Returns without changes if the order, status entry or user is missing. Otherwise every
     * action starts hidden and is enabled again only by the rules below. Assign applies only to an
     * open order in processing status.
     */
    private void handleButtons() {
        User user = StateManager.getInstance().getUser();
        if (result == null || statusBean == null || user == null) return;
        btnActionHandle.setShow(false);
        btnActionSubmit.setShow(false);
        hideLingPaoContact();
        btnActionSave.setShow(false);
        btnActionSaveLocal.setShow(false);
        btnActionConcat.setShow(false);
        btnActionDone.setShow(false);
        btnActionClose.setShow(false);

        WorkOrderBaseItemBean.HandleStatus handleStatus = WorkOrderBaseItemBean.HandleStatus.getByCode(statusBean.getHandleStatus());
        btnActionAssign.setShow(false);
        btnActionAddNode.setShow(false);
        // A missing nodeAssignable counts as assignable, but a missing distribution permission
        // counts as not granted. For example, null and 0 show Assign only when the user is the
        // task handler. When neither is set, Assign stays hidden from the reset above.
        boolean isNodeAssignable = statusBean.getNodeAssignable() == null || statusBean.getNodeAssignable() == 1;
        boolean isTicketDistributable = statusBean.getTicketDistributionPermission() != null && statusBean.getTicketDistributionPermission() == 1;
        if (result.getEndTime() == null && result.getCloseTime() == null) {
            if (handleStatus != null) {
                switch (handleStatus) {
                    case processing:
                        if (isNodeAssignable && isTicketDistributable) {
                            btnActionAssign.setShow(true);
                        } else if (isNodeAssignable && !isTicketDistributable) {
                            if (statusBean.getHandlerId() == user.getUserId()) {
                                btnActionAssign.setShow(true);
                            } else {
                                btnActionAssign.setShow(false);
                            }
                        } else if (!isNodeAssignable && isTicketDistributable) {
                            // 若节点不可分单，则不显示分单按钮
                            btnActionAssign.setShow(false);
                        }
                }
            }
        }
        // The main actions need an open order, audit 1 on the task, and that the user counts as
        // its handler by handler type and id. Done is added only for handle workflows.
        if (result.getEndTime() == null
                && result.getCloseTime() == null
                && statusBean.getAudit() == 1
                && user != null
                && user.isHandle(statusBean.getHandlerType(), statusBean.getHandlerId())
                && handleStatus != null) {
            switch (handleStatus) {
                case processing:
                case available:
                case timeout:
                    bottomButtonGroup.setVisibility(View.VISIBLE);
                    btnActionHandle.setShow(true);
                    btnActionSubmit.setShow(false);
                    btnActionConcat.setShow(true);
                    if (WorkOrderDetailResult.WorkflowType.handle.code == result.getType()) {
                        btnActionDone.setShow(true);
                    } else {
                        btnActionDone.setShow(false);
                    }
                    bottomButtonGroup.updateActionItem();
                    break;
            }
        }
        // For auto orders, only processing tasks go through handleOrderStatus for Close and Add
        // Node. For other types, Close shows whenever the button group is visible.
        if (WorkOrderDetailResult.WorkflowType.auto.code == result.getType()) {
            if (handleStatus != null) {
                switch (handleStatus) {
                    case processing:
                        handleOrderStatus();
                        break;
                }
            }
        } else {
            if (bottomButtonGroup.getVisibility() == View.VISIBLE) {
                btnActionClose.setShow(true);
            }
        }
        if (bottomButtonGroup.getVisibility() != View.VISIBLE && btnActionAssign.isShow()) {
            //只有分单按钮显示时也要显示按钮组,不然分单按钮就没法点击
            bottomButtonGroup.setVisibility(View.VISIBLE);
        }
        bottomButtonGroup.updateActionItem();
    }


    /**
     * Reports the outcome of a local save: a fixed success text, or the message supplied on
     * failure.
     */
    @Override
    public void workOrderCacheResult(boolean cacheSuccess, String msg) {
        if (cacheSuccess) {
            // 缓存成功
            ToastUtils.showShortToast(requireContext(), getString(R.string.cache_success));
        } else {
            ToastUtils.showShortToast(requireContext(), msg);
        }
    }

    /**
     * Errors from the history and handle-task presenters are ignored here.
     */
    @Override
    public void error(String e) {

    }

    /**
     * Applies only when the user's enterprise id number is 8007228, the CompanyDefine.LingPao
     * plant type is the current environment, and Handle or Submit is visible. The stub is inflated
     * and wired once; later calls only make it visible again.
     */
    private void showLingPaoContact() {
        if (8007228 == User.get().getEnterpriseIdNum() &&
                HttpConstants.isInCurrentEnv(CompanyDefine.LingPao.plantType)
                && (btnActionHandle.isShow() || btnActionSubmit.isShow())) {
            if (viewContact == null) {
                viewContact = vsHandle.inflate();
                viewCall = viewContact.findViewById(R.id.viewCall);
                viewHandleCall = viewContact.findViewById(R.id.viewHandleCall);
                RadioGroup rgGroup = viewContact.findViewById(R.id.rgGroup);
                tvCallCustomer = viewContact.findViewById(R.id.tvCallCustomer);
                // Fetching customer info needs the overlay permission first; the answer arrives in
                // customerInfo.
                tvCallCustomer.setOnClickListener(v -> {
                    if (!hasPermission()) {
                        return;
                    }
                    mWorkOrderHistoryPresenter.getCustomerInfo(result.getCustomerId());
                });
                tvViewHistory = viewContact.findViewById(R.id.tvViewHistory);
                tvViewHistory.setOnClickListener(v -> {
                    if (parent != null) {
                        parent.switchToHistory();
                    }
                });
                // The by-telephone choice sets handleType 1 and LinearLayout divider mode 2,
                // middle dividers. Any other choice sets 2 and mode 0, no dividers. notifySave
                // runs because handleType 1 blocks saving until a call is made.
                rgGroup.setOnCheckedChangeListener((radioGroup, i) -> {
                    if (i == R.id.rgHandleByTel) {
                        viewHandleCall.setVisibility(View.VISIBLE);
                        viewCall.setShowDividers(2);
                        ((WorkOrderTaskPresenter) mPresenter).handleType = 1;
                    } else {
                        viewHandleCall.setVisibility(View.GONE);
                        viewCall.setShowDividers(0);
                        ((WorkOrderTaskPresenter) mPresenter).handleType = 2;
                    }
                    notifySave();
                });
            }
            viewContact.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the panel; it stays inflated for the next showLingPaoContact.
     */
    private void hideLingPaoContact() {
        if (viewContact != null) {
            viewContact.setVisibility(View.GONE);
        }
    }

    /**
     * Below API 23 no check is needed. From API 23 on, a missing overlay permission shows a dialog
     * that can open its settings page and returns false, so the tap must be repeated after
     * granting.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(App.getInstance())) {
                new AlertDialog.Builder(requireContext())
                        .setTitle("使用聊天悬浮窗需要打开权限")
                        .setPositiveButton("确定", (dialogInterface, i) -> {
                            IntentTool.openFloatWindow(requireContext());
                        })
                        .setNegativeButton("退出", (dialogInterface, i) -> {
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the first call time in milliseconds, which lets lpHandleCheck pass, and re-checks the
     * save state. The first number is then decrypted, and the plain and encrypted forms are passed
     * to the phone screen.
     */
    @Override
    public void customerInfo(final CustomerInfo info) {
        if (info != null && info.hasTel()) {
            ((WorkOrderTaskPresenter) mPresenter).firstCallTime = System.currentTimeMillis();
            notifySave();
            TelDecryptPresent present = new TelDecryptPresent(telNumber -> {
                // 解密结果回调
                ((WorkOrderTaskPresenter) mPresenter).callNumber = telNumber;
                TelHelper.getInstance().getTelServiceProxy()
                        .init(info.getFirstTel(), telNumber, info.getFirstTelEncrypt(), true, true, false)
                        .openTelPage();
            });
            present.decryptTel(info.getFirstTelEncrypt());
        } else {
            ToastUtils.showShortToast(requireContext(), getString(R.string.customer_has_no_mobile));
        }
    }


    /**
     * Saving is blocked only for the enterprise environment when handling by phone (handleType 1)
     * and no call time has been recorded yet. The toast is shown only when requested.
     */
    private boolean lpHandleCheck(WorkOrderContactRequest workOrderContactRequest, boolean toast) {
        boolean canSave = true;
        if (8007228 == User.get().getEnterpriseIdNum() &&
                HttpConstants.isInCurrentEnv(CompanyDefine.LingPao.plantType)) { // 企业定制
            if (((WorkOrderTaskPresenter) mPresenter).handleType == 1) { // 通话处理
                if (((WorkOrderTaskPresenter) mPresenter).firstCallTime == 0L) {
                    if (toast) {
                        ToastUtils.showShortToast(requireContext(),
                                getString(R.string.customer_handle_with_tel_not_call));
                    }
                    canSave = false;
                }
            }
        }
        return canSave;
    }

    /**
     * Outside edit mode Submit is always enabled. The two save buttons always follow canSave.
     */
    private void notifySave() {
        boolean canSave = canSave();
        if (isEdit) {
            btnActionSubmit.setEnable(canSave);
        } else {
            btnActionSubmit.setEnable(true);
        }
        btnActionSave.setEnable(canSave);
        btnActionSaveLocal.setEnable(canSave);
        bottomButtonGroup.updateActionItem();
    }

    /**
     * Only auto orders in the enterprise environment can block saving: first the phone-call rule,
     * then the check that the locally cached task matches the node data from the server.
     */
    private boolean canSave() {
        boolean canSave = true;
        if (WorkOrderDetailResult.WorkflowType.auto.code == result.getType() &&
                8007228 == User.get().getEnterpriseIdNum() &&
                HttpConstants.isInCurrentEnv(CompanyDefine.LingPao.plantType)) {
            WorkOrderContactRequest workOrderContactRequest = mPresenter.handleInfo(false);
            canSave = lpHandleCheck(workOrderContactRequest, false);
            if (canSave && result != null && taskItemBean != null) {
                //判断本地数据的工单任务信息与接口数据里面的节点信息是否一致
                canSave = ((WorkOrderTaskPresenter) mPresenter).canSaveWorkOrderInfoInLocal(result, taskItemBean.getForms());
            }
        }
        return canSave;
    }

    /**
     * Every field edit goes through the base handling first, then re-checks which buttons may be
     * used.
     */
    @Override
    public void onChagned(BaseBean bean, Object oldValue, Object newValue) {
        super.onChagned(bean, oldValue, newValue);
        notifySave();
    }

    /**
     * The chosen agent's id is sent with the STAFF handle type to transfer the current task.
     */
    @Override
    public void agentList(ArrayList<WorkOrderAgentResult> list) {
        HandlerDialogUtil.genStaffSelectDialog(requireContext(), list, node -> ((WorkOrderTaskPresenter) mPresenter).give(result.getId(), getTaskId(result, parent), WorkOrderHandleType.STAFF.getType(), node.getBoundData().getId()))
                .show(getChildFragmentManager());
    }

    /**
     * The chosen queue's id is sent with the STAFF_GROUP handle type.
     */
    @Override
    public void queueList(ArrayList<WorkOrderQueueResult> list) {
        HandlerDialogUtil.genStaffGroupSelectDialog(requireContext(), list, node -> ((WorkOrderTaskPresenter) mPresenter).give(result.getId(), getTaskId(result, parent), WorkOrderHandleType.STAFF_GROUP.getType(), node.getBoundData().getId()))
                .show(getChildFragmentManager());
    }

    /**
     * Roles give their id through getRoleIdInt and are sent with the ROLE handle type.
     */
    @Override
    public void roleList(ArrayList<RoleInfo> list) {
        HandlerDialogUtil.genRoleSelectDialog(requireContext(), list, node -> ((WorkOrderTaskPresenter) mPresenter).give(result.getId(), getTaskId(result, parent), WorkOrderHandleType.ROLE.getType(), node.getBoundData().getRoleIdInt()))
                .show(getChildFragmentManager());
    }

    /**
     * Organisations give their id through getOrgIdInt and are sent with the ORG handle type.
     */
    @Override
    public void orgList(ArrayList<OrgInfo> list) {
        HandlerDialogUtil.genOrgSelectDialog(requireContext(), list, node -> ((WorkOrderTaskPresenter) mPresenter).give(result.getId(), getTaskId(result, parent), WorkOrderHandleType.ORG.getType(), node.getBoundData().getOrgIdInt()))
                .show(getChildFragmentManager());
    }
}
