/*
 * Collects what is needed to add a node to a work order: where the node goes relative to the
 * current one, which handler type and handler receive it, and a free-text description. Picking a
 * handler takes two steps: a scroll picker chooses the type and asks the presenter for that type's
 * candidates, and the matching list callback opens a second picker whose choice fills the handler
 * label and selectedHandleId. Confirming checks both labels, packs the dialog state into a
 * ConfirmResult for the caller's listener and closes. initView must run before any click, since it
 * creates the presenter and finds the views.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenix.clink.model.ItemInfo;
import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink.presenter.WorkOrderHandleTaskPresenter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.util.HandlerDialogUtil;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.WorkOrderHandleTypeUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AddNodeDialog extends BaseDialogFragment implements View.OnClickListener,
        WorkOrderHandleTaskPresenter.WorkOrderTaskView {
    /**
     * Used only for the character counter, which shows the current length against it; nothing in
     * this class truncates the input at this length.
     */
    private final int LENGTH_LIMIT = 500;
    /**
     * Forward or BackWard fixes the position; Both lets the user pick, after which the field holds
     * the picked value.
     */
    private AddNodePositionType addNodePositionType;
    private OnDialogConfirmListener onDialogConfirmListener;

    private WorkOrderHandleTaskPresenter mPresenter;
    /**
     * Set as soon as a type is picked, even before a handler of that type is chosen.
     */
    private WorkOrderHandleType selectedHandleType;
    /**
     * Id of the last picked handler; stays 0 until a pick is made.
     */
    private int selectedHandleId;

    // 提示限制条数
    private TextView tvLimit;
    // 添加节点
    private TextView tvAddNodeTo;
    // 处理人
    private TextView tvAddNodeProcessorChoose;
    // 输入节点描述
    private EditText etAddNodeDescription;

    /**
     * No-argument constructor the framework uses when it recreates the dialog; it leaves position
     * and listener null, which initView treats as a reason to close.
     */
    public AddNodeDialog() {
    }

    public AddNodeDialog(AddNodePositionType type, OnDialogConfirmListener listener) {
        this.addNodePositionType = type;
        this.onDialogConfirmListener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_add_node;
    }

    @Override
    protected void initView(View root) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (addNodePositionType == null) {
            // dismiss is called before any view lookup, and returning here also skips creating the
            // presenter.
            dismiss();
            return;
        }
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        root.findViewById(R.id.tvSure).setOnClickListener(this);
        root.findViewById(R.id.tvAddNodeTo).setOnClickListener(this);
        root.findViewById(R.id.tvAddNodeProcessorChoose).setOnClickListener(this);

        tvLimit = root.findViewById(R.id.tvLimit);
        tvAddNodeTo = root.findViewById(R.id.tvAddNodeTo);
        tvAddNodeProcessorChoose = root.findViewById(R.id.tvAddNodeProcessorChoose);
        etAddNodeDescription = root.findViewById(R.id.etAddNodeDescription);

        tvLimit.setText(getString(R.string.add_comment_control, 0, LENGTH_LIMIT));
        etAddNodeDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the counter from the whole text after every edit, so pastes and
                // deletions count the same as typing.
                tvLimit.setText(getString(R.string.add_comment_control, s.length(), LENGTH_LIMIT));
            }
        });

        mPresenter = new WorkOrderHandleTaskPresenter(this);
        // Needs tvAddNodeTo already found, so it must follow the findViewById calls.
        checkAddNodeToInitData();
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    /**
     *   Agent
     */
    @Override
    public void agentList(ArrayList<WorkOrderAgentResult> list) {
        // The label reads type/name(cno); for example a type text T, name N and cno 7 give T/N(7).
        // The id, not the label, is what the result carries.
        HandlerDialogUtil.genStaffSelectDialog(requireContext(), list, node -> {
            tvAddNodeProcessorChoose.setText(String.format(Locale.getDefault(), "%s/%s(%s)", WorkOrderHandleType.STAFF.toString(), node.getBoundData().getName(), node.getBoundData().getCno()));
            selectedHandleId = node.getBoundData().getId();
        }).show(getChildFragmentManager());
    }

    @Override
    public void queueList(ArrayList<WorkOrderQueueResult> list) {
        // Same label pattern, with the queue number qno in parentheses.
        HandlerDialogUtil.genStaffGroupSelectDialog(requireContext(), list, node -> {
            tvAddNodeProcessorChoose.setText(String.format(Locale.getDefault(), "%s/%s(%s)", WorkOrderHandleType.STAFF_GROUP.toString(), node.getBoundData().getName(), node.getBoundData().getQno()));
            selectedHandleId = node.getBoundData().getId();
        }).show(getChildFragmentManager());
    }

    @Override
    public void roleList(ArrayList<RoleInfo> list) {
        // Roles and organisations have no number, so the label is just type/name.
        HandlerDialogUtil.genRoleSelectDialog(requireContext(), list, node -> {
            tvAddNodeProcessorChoose.setText(String.format(Locale.getDefault(), "%s/%s", WorkOrderHandleType.ROLE.toString(), node.getBoundData().getName()));
            selectedHandleId = node.getBoundData().getId();
        }).show(getChildFragmentManager());
    }

    @Override
    public void orgList(ArrayList<OrgInfo> list) {
        HandlerDialogUtil.genOrgSelectDialog(requireContext(), list, node -> {
            tvAddNodeProcessorChoose.setText(String.format(Locale.getDefault(), "%s/%s", WorkOrderHandleType.ORG.toString(), node.getBoundData().getName()));
            selectedHandleId = node.getBoundData().getId();
        }).show(getChildFragmentManager());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSure:
                checkInputData();
                break;
            case R.id.tvAddNodeProcessorChoose:
                // Offers only the types WorkOrderHandleTypeUtils reports as available, each
                // wrapped in an ItemInfo.
                ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
                for (WorkOrderHandleType workOrderHandleType : WorkOrderHandleTypeUtils.getAvailableHandleType()) {
                    list.add(new ItemInfo(workOrderHandleType));
                }
                // The pickers are shown with the child fragment manager so they belong to this
                // dialog rather than the host screen.
                new SingleScrollSelectDialog(list, (item, position) -> {
                    tvAddNodeProcessorChoose.setText("");
                    // Each branch records the type and asks the presenter for its candidates; they
                    // come back through the matching list callback above. A type outside these
                    // four leaves selectedHandleType unchanged.
                    if (WorkOrderHandleType.STAFF.equals(item.getItem())) {
                        selectedHandleType = WorkOrderHandleType.STAFF;
                        mPresenter.agentList();
                    } else if (WorkOrderHandleType.STAFF_GROUP.equals(item.getItem())) {
                        selectedHandleType = WorkOrderHandleType.STAFF_GROUP;
                        mPresenter.queueList();
                    } else if (WorkOrderHandleType.ORG.equals(item.getItem())) {
                        selectedHandleType = WorkOrderHandleType.ORG;
                        mPresenter.orgList();
                    } else if (WorkOrderHandleType.ROLE.equals(item.getItem())) {
                        selectedHandleType = WorkOrderHandleType.ROLE;
                        mPresenter.roleList();
                    }
                }).show(getChildFragmentManager());
                break;
            case R.id.tvAddNodeTo:
                ArrayList<ItemInfo> aniaNodePositionList = new ArrayList<>();
                // Position choices come from the panel_point_list string resource, not from the
                // enum.
                String[] nodePositionList = getResources().getStringArray(R.array.panel_point_list);
                for (String nodePosition : nodePositionList) {
                    aniaNodePositionList.add(new ItemInfo(nodePosition));
                }
                new SingleScrollSelectDialog(aniaNodePositionList, (item, position) -> {
                    tvAddNodeTo.setText(item == null ? "" : item.toString());
                    // The match is by display text: only the Forward description maps to Forward,
                    // and every other entry maps to BackWard.
                    if (item.toString().equals(WorkOrderScanResult.StatusBean.AddNodePosition.Forward.getDsc())) {
                        addNodePositionType = AddNodePositionType.Forward;
                    } else {
                        addNodePositionType = AddNodePositionType.BackWard;
                    }
                }).show(getChildFragmentManager());
                break;
            default:
                break;
        }
    }

    private void checkAddNodeToInitData() {
        // Only Both leaves the position field clickable; a fixed position is shown as text with
        // its compound drawables removed so it does not look selectable.
        if (addNodePositionType == AddNodePositionType.Both) {
            tvAddNodeTo.setEnabled(true);
        } else {
            tvAddNodeTo.setEnabled(false);
            tvAddNodeTo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            if (addNodePositionType == AddNodePositionType.Forward) {
                tvAddNodeTo.setText(WorkOrderScanResult.StatusBean.AddNodePosition.Forward.getDsc());
            } else {
                // Any value other than Forward, including BackWard, shows the Backward
                // description.
                tvAddNodeTo.setText(WorkOrderScanResult.StatusBean.AddNodePosition.Backward.getDsc());
            }
        }
    }

    private void checkInputData() {
        // Both checks read the labels rather than the fields, so a type picked without a handler,
        // or Both with no position picked, fails here with a toast and the dialog stays open.
        if (StringUtil.isEmpty(tvAddNodeTo.getText().toString())) {
            ToastUtils.showShortToast(getContext(), getResources().getString(R.string.add_node_to_tip));
            return;
        }
        if (StringUtil.isEmpty(tvAddNodeProcessorChoose.getText().toString())) {
            ToastUtils.showShortToast(getContext(), getResources().getString(R.string.add_node_processor_tip));
            return;
        }
        // Without a listener the input is dropped but the dialog still closes.
        if (onDialogConfirmListener != null) {
            ConfirmResult result = new ConfirmResult();
            // If the type is still Both, addNodePosition is left null in the result.
            if (addNodePositionType == AddNodePositionType.Forward) {
                result.setAddNodePosition(WorkOrderScanResult.StatusBean.AddNodePosition.Forward);
            } else if (addNodePositionType == AddNodePositionType.BackWard) {
                result.setAddNodePosition(WorkOrderScanResult.StatusBean.AddNodePosition.Backward);
            }
            // The handler is taken from the last completed pick; changing the type clears the
            // handler label, so a new pick is needed before confirming.
            result.setHandleType(selectedHandleType);
            result.setHandlerId(selectedHandleId);
            // The description may be empty; only position and handler are required.
            result.setContent(etAddNodeDescription.getText().toString());
            onDialogConfirmListener.onConfirm(result);
        }
        dismiss();
    }


    /**
     * Receives one ConfirmResult per successful confirm; cancelling never calls it.
     */
    public interface OnDialogConfirmListener {
        void onConfirm(ConfirmResult result);
    }

    /**
     * Plain holder handed to OnDialogConfirmListener; autoAssign stays 0 and content defaults to
     * an empty string unless set.
     */
    public class ConfirmResult {
        private WorkOrderScanResult.StatusBean.AddNodePosition addNodePosition;
        private int autoAssign = 0;
        private WorkOrderHandleType handleType;
        private int handlerId;
        private String content = "";

        public WorkOrderScanResult.StatusBean.AddNodePosition getAddNodePosition() {
            return addNodePosition;
        }

        public void setAddNodePosition(WorkOrderScanResult.StatusBean.AddNodePosition addNodePosition) {
            this.addNodePosition = addNodePosition;
        }

        public int getAutoAssign() {
            return autoAssign;
        }

        public void setAutoAssign(int autoAssign) {
            this.autoAssign = autoAssign;
        }

        public WorkOrderHandleType getHandleType() {
            return handleType;
        }

        public void setHandleType(WorkOrderHandleType handleType) {
            this.handleType = handleType;
        }

        public int getHandlerId() {
            return handlerId;
        }

        public void setHandlerId(int handlerId) {
            this.handlerId = handlerId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public enum AddNodePositionType {
        Forward,
        BackWard,
        Both
    }
}
