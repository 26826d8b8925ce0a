/*
 * Shows a bottom dialog with two single-choice grids of follow-up statuses, one fed by the handled
 * list and one by the not-handled list, and passes the chosen pair to a listener when the confirm
 * button is pressed. The constructor keeps both lists, the task and the listener. initView binds
 * an adapter to each grid, fills them, and then restoreShow preselects a status from the task's
 * handle type and status detail. A click in either grid clears the selection in the other grid
 * through the two adapters' click listeners.
 */
package com.sytenix.clink.view.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink.model.OutCallHandleStatus;
import com.sytenix.clink.model.OutCallHandleType;
import com.sytenix.clink.view.adapter.vh.OutCallStatusViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.adapter.SytenixSingleSelectAdapter;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;
import com.sytenix.form.widget.GridCenterItemDecoration;

import java.util.ArrayList;

public class OutCallUpdateFollowStatusDialog extends BaseDialogFragment {

    private RecyclerView recyclerViewIsHandle;
    private RecyclerView recyclerViewIsNotHandle;
    private Button btnCancel;
    private Button btnSure;
    private ArrayList<OutCallHandleStatus> handledList;
    private ArrayList<OutCallHandleStatus> notHandledList;
    private UpdateOutCallStatusListener listener;
    private TaskInfo taskInfo;
    /**
     * When true, restoreIsHandled falls back to the first handled status even when the task has no
     * handle type and no name matches.
     */
    private boolean hasDefaultValue = true;


    public OutCallUpdateFollowStatusDialog() {
    }

    /**
     * The fields keep the caller's list references, and the preselection is worked out from
     * taskInfo only once the view exists.
     */
    public OutCallUpdateFollowStatusDialog(ArrayList<OutCallHandleStatus> handledList, boolean hasDefaultValue,
                                           ArrayList<OutCallHandleStatus> notHandledList, TaskInfo taskInfo,
                                           UpdateOutCallStatusListener listener) {
        this.handledList = handledList;
        this.notHandledList = notHandledList;
        this.listener = listener;
        this.taskInfo = taskInfo;
        this.hasDefaultValue = hasDefaultValue;
    }

    @Override
    protected void initView(View view) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (taskInfo == null) {
            dismiss();
            return;
        }

        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v->dismiss());
        btnSure = view.findViewById(R.id.btnSure);

        recyclerViewIsHandle = view.findViewById(R.id.recyclerViewIsHandle);
        recyclerViewIsHandle.addItemDecoration(new GridCenterItemDecoration(12));
        recyclerViewIsHandle.setAdapter(adapterIsHandle);

        recyclerViewIsNotHandle = view.findViewById(R.id.recyclerViewIsNotHandle);
        recyclerViewIsNotHandle.addItemDecoration(new GridCenterItemDecoration(12));
        recyclerViewIsNotHandle.setAdapter(adapterIsNotHandle);


        adapterIsHandle.setData(handledList);
        adapterIsNotHandle.setData(notHandledList);

        // Both current selections go to the listener, the handled one first, which matches the
        // parameter order of onUpdate.
        btnSure.setOnClickListener(v->{
            if (listener != null) {
                listener.onUpdate(adapterIsHandle.getCurrentSelect(), adapterIsNotHandle.getCurrentSelect());
            }
            dismiss();
        });

        // Called after both adapters hold their data, so the restored selection applies to the
        // lists just set.
        restoreShow();
    }

    /**
     * With a null handle type, the handled grid is restored and uses its fallback only if
     * hasDefaultValue is set. isHandled forces that fallback on, and notHandled restores the other
     * grid. An enum constant other than these two, if there is one, selects nothing.
     */
    private void restoreShow() {
        OutCallHandleType handleType = taskInfo.getHandleType();
        if (handleType != null) {
            switch (handleType) {
                case notHandled: // 未接通
                    restoreNotHandled();
                    break;
                case isHandled: // 已接通
                    restoreIsHandled(true);
                    break;
            }
        } else {
            restoreIsHandled(false);
        }
    }


    /**
     * Example: the list is [A, B, C], the detail is "B", and hasDefaultValue is true. The first
     * pass sets A, the second pass matches B and breaks, so B is selected. With detail "X", A
     * stays selected. With both flags false and no match, nothing is selected.
     */
    private void restoreIsHandled(boolean isHandleLocal) {
        OutCallHandleStatus selected = null;
        if (handledList != null && handledList.size() > 0) {
            for (OutCallHandleStatus outCallHandleStatus : handledList) {
                if (selected == null && (hasDefaultValue || isHandleLocal)) {
                    selected = outCallHandleStatus;
                }
                // TextUtils.equals counts two nulls as equal, so a status with a null name matches
                // a task with a null detail.
                if (TextUtils.equals(outCallHandleStatus.getName(), taskInfo.getHandleStatusDetail())) { // 已接通匹配
                    selected = outCallHandleStatus;
                    break;
                }
            }
        }

        if (selected != null) {
            adapterIsHandle.setCurrentSelect(selected);
        }
    }

    /**
     * Has no fallback: a grid item is preselected only when its name equals the task's status
     * detail.
     */
    private void restoreNotHandled() {
        OutCallHandleStatus selectedNotHandle = null;

        if (notHandledList != null && notHandledList.size() > 0) {
            for (OutCallHandleStatus status : notHandledList) {
                if (TextUtils.equals(status.getName(), taskInfo.getHandleStatusDetail())) {
                    selectedNotHandle = status;
                    break;
                }
            }

        }
        if (selectedNotHandle != null) {
            adapterIsNotHandle.setCurrentSelect(selectedNotHandle);
        }
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_out_call_update_follow_status;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    // 更新按钮回调
    public interface UpdateOutCallStatusListener {
        /**
         * The dialog dismisses itself right after this call, whether or not either argument holds
         * a selection.
         */
        void onUpdate(OutCallHandleStatus isHandled, OutCallHandleStatus isNotHandle);
    }


    /**
     * The click listener reads adapterIsNotHandle only when a click happens, by which time both
     * field initializers have run.
     */
    private SytenixSingleSelectAdapter<OutCallHandleStatus, OutCallStatusViewHolder> adapterIsHandle = new SytenixSingleSelectAdapter<OutCallHandleStatus, OutCallStatusViewHolder>(R.layout.dlg_out_call_update_follow_status_item) {
        @Override
        protected OutCallStatusViewHolder viewHolder(View view) {
            return new OutCallStatusViewHolder(view);
        }

        @Override
        public View.OnClickListener getItemClickListener(OutCallHandleStatus item) {
            return v -> {
                setCurrentSelect(item);
                // Clearing the other grid keeps a fresh click from leaving selections in both
                // lists.
                adapterIsNotHandle.setCurrentSelect(null);
            };
        }
    };


    private SytenixSingleSelectAdapter<OutCallHandleStatus, OutCallStatusViewHolder> adapterIsNotHandle = new SytenixSingleSelectAdapter<OutCallHandleStatus, OutCallStatusViewHolder>(R.layout.dlg_out_call_update_follow_status_item) {
        @Override
        protected OutCallStatusViewHolder viewHolder(View view) {
            return new OutCallStatusViewHolder(view);
        }

        @Override
        public View.OnClickListener getItemClickListener(OutCallHandleStatus item) {
            return v -> {
                setCurrentSelect(item);
                // Mirrors the handled grid, so the last grid clicked holds the only fresh
                // selection.
                adapterIsHandle.setCurrentSelect(null);
            };
        }

    };


}
