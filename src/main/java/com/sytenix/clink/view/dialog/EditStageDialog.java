/*
 * Shows a full-height bottom dialog where the user picks a customer stage, plus a failure reason
 * when the chosen stage is a failure stage. initView builds a StageAdapter from the stage and
 * phase info passed in, fills it through buildData with two groups, and uses updateEditStatus to
 * keep the confirm button's enabled state in step with the adapter's selection. Confirm hands the
 * dialog, stage and reason to the listener without closing, while cancel and background taps close
 * it. The window is drawn under a transparent status bar.
 */
package com.sytenix.clink.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.CustomerStageInfo;
import com.sytenix.clink.model.Stage;
import com.sytenix.clink.model.StageFailureReason;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink.model.StageType;
import com.sytenix.clink.view.adapter.StageAdapter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.base.model.bean.GroupBean;

import java.util.ArrayList;

public class EditStageDialog extends BaseDialogFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tvSure;
    private TextView tvCancel;
    private FrameLayout viewBackground;
    private CustomerStageInfo customerStageInfo;
    private CustomerPhaseInfo customerPhaseInfo;
    /**
     * Null until initView creates it. buildData and onClick both read it, so they can only run
     * after initView has passed its null check.
     */
    private StageAdapter adapter = null;
    private OnStageSelectedListener mOnStageSelectedListener;

    public EditStageDialog() {
    }

    public EditStageDialog(CustomerStageInfo customerStageInfo, CustomerPhaseInfo customerPhaseInfo,
                           OnStageSelectedListener onStageSelectedListener) {
        this.customerStageInfo = customerStageInfo;
        this.customerPhaseInfo = customerPhaseInfo;
        this.mOnStageSelectedListener = onStageSelectedListener;
    }

    /**
     * Needs adapter, customerPhaseInfo and customerStageInfo to be non-null. Builds exactly two
     * groups in fixed order: in-progress stages from the normal list, then ended stages from the
     * finish list followed by any failure reasons. Both groups are passed on even when empty.
     */
    public void buildData() {
        ArrayList<GroupBean<String, Stage>> groupBeans = new ArrayList<>();
        GroupBean<String, Stage> phaseProgressGroup = new GroupBean<>(getString(R.string.customer_stage_progress), new ArrayList<>());
        if (customerPhaseInfo.getNormalList() != null && customerPhaseInfo.getNormalList().size() > 0) {
            for (StageStatus stageStatus : customerPhaseInfo.getNormalList()) {
                phaseProgressGroup.getChild().add(stageStatus);
            }
        }

        GroupBean<String, Stage> phaseOverGroup = new GroupBean<>(getString(R.string.customer_stage_over), new ArrayList<>());
        if (customerPhaseInfo.getFinishList() != null && customerPhaseInfo.getFinishList().size() > 0) {
            for (StageStatus stageStatus : customerPhaseInfo.getFinishList()) {
                phaseOverGroup.getChild().add(stageStatus);
            }
        }

        // Failure reasons join the ended group only when the customer's current stage type is
        // FAILURE. Otherwise the reason list is ignored even if it is non-empty.
        if (customerStageInfo.getStageType() == StageType.FAILURE && customerPhaseInfo.getCustomerPhaseReasonList() != null
                && customerPhaseInfo.getCustomerPhaseReasonList().size() > 0) {
            for (StageFailureReason failureReason : customerPhaseInfo.getCustomerPhaseReasonList()) {
                phaseOverGroup.getChild().add(failureReason);
            }
        }

        groupBeans.add(phaseProgressGroup);
        groupBeans.add(phaseOverGroup);
        adapter.updateGroups(groupBeans);
    }

    @Override
    protected void initView(View view) {
        // A dialog the system recreates has lost its data and listener, so it closes.
        if (customerPhaseInfo == null) {
            dismiss();
            return;
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The adapter starts from the customer's current stage and reports each change of stage or
        // reason, so confirm is re-checked on every change.
        adapter = new StageAdapter(customerStageInfo, customerPhaseInfo, new StageAdapter.OnStageChangedListener() {
            @Override
            public void onChanged(Stage currentStage, @Nullable StageFailureReason reason) {
                updateEditStatus(currentStage, reason);
            }
        });

        recyclerView.setAdapter(adapter);

        tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        viewBackground = (FrameLayout) view.findViewById(R.id.viewBackground);
        viewBackground.setOnClickListener(this);

        // Swallow clicks on the content so they don't reach the background
        View viewContent = view.findViewById(R.id.viewContent);
        viewContent.setOnClickListener((v) -> {
        });

        // The groups are filled before the first status check. That check must come after tvSure
        // is bound, because updateEditStatus writes to it.
        buildData();
        updateEditStatus(adapter.getCurrentStage(), adapter.getReason());
    }

    /**
     * Confirm is enabled only for a chosen stage that is not a failure stage, or for a failure
     * stage that has a reason. For example, a FAILURE stage with a null reason disables it,
     * picking a reason re-enables it, and no stage at all disables it. The cast assumes every
     * selected Stage is a StageStatus.
     */
    private void updateEditStatus(Stage currentStage, @Nullable StageFailureReason reason) {
        if (currentStage != null) {
            StageStatus stageStatus = ((StageStatus) currentStage);

            if (stageStatus.getStageType() == StageType.FAILURE && reason == null) {
                tvSure.setEnabled(false);
            } else {
                tvSure.setEnabled(true);
            }
        } else {
            tvSure.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm reports the selection but leaves the dialog open, and passes the dialog itself
        // so the listener can call closeDialog when it is done. Every other registered view
        // (cancel and background) dismisses.
        if (v.getId() == R.id.tvSure) {
            if (mOnStageSelectedListener != null) {
                mOnStageSelectedListener.onSelected(EditStageDialog.this, adapter.getCurrentStage(),
                        adapter.getReason());
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle is called here, before the dialog is created, so the bottom-sheet theme applies
        // to it.
        setStyle(STYLE_NORMAL, R.style.SytenixBottomSheetDialogTheme);
    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_edit_stage;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    public void closeDialog() {
        dismiss();
    }

    // Lay the dialog out behind a transparent status bar
    @Override
    protected void updateAttributes(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Cutout mode exists only from API 28. Short-edges lets the layout extend into a notch
            // on the screen's short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
        } else {
            // Older versions lack setStatusBarColor, so the translucent status flag is used
            // instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only an AppCompatDialog is asked to drop its title bar, and the request is made right
        // after creation, before any content is set.
        if (dialog instanceof AppCompatDialog) {
            ((AppCompatDialog) dialog).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    protected boolean isHeightMatchParent() {
        return true;
    }

    public interface OnStageSelectedListener {

        /**
         * Reached only through the confirm button, which is enabled only when currentStage is
         * non-null and, for a failure stage, a reason is set.
         */
        void onSelected(EditStageDialog dialogFragment, Stage currentStage,
                        @Nullable StageFailureReason reason);
    }
}
