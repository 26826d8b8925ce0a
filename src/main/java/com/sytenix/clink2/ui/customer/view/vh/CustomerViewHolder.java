/*
 * Binds one customer list row by finding the row's phase in the shared search options, styling the
 * phase badge by its stage type, and then filling in the name, sharing scope and last contact
 * time. The normal phase list is searched first and the finish list second. getPhaseType writes
 * the badge text as a side effect when it finds a match. Text fields are cleared when there is
 * nothing to show, because a recycled holder would otherwise keep text from an earlier row.
 */
package com.sytenix.clink2.ui.customer.view.vh;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink.model.StageType;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.customer.model.bean.CustomerResult;
import com.sytenix.clink2.ui.customer.view.impl.CustomerSearchOptions;
import com.sytenix.clink2.util.DateFormat;

import java.util.ArrayList;

public class CustomerViewHolder extends SytenixViewHolder<CustomerResult> {

    private TextView tvType;
    private TextView name;
    private TextView time;
    private TextView shareType;

    public CustomerViewHolder(View itemView) {
        super(itemView);
        this.name = itemView.findViewById(R.id.item_customer_name);
        this.time = itemView.findViewById(R.id.item_customer_last_time);
        this.shareType = itemView.findViewById(R.id.item_customer_share_type);
        this.tvType = itemView.findViewById(R.id.tvType);
    }

    /**
     * Returns the stage type of the first entry whose id equals phaseId and sets the badge text to
     * that entry's name. It returns -1 when the list is null, empty or has no match, and update
     * takes -1 as the signal to try the next list.
     */
    private int getPhaseType(ArrayList<StageStatus> list, int phaseId) {
        int type = -1;
        if (list != null && list.size() > 0) {
            for (StageStatus n : list) {
                if (n.getId() == phaseId) {
                    tvType.setText(n.getName());
                    type = n.getType();
                    break;
                }
            }
        }
        return type;
    }

    @Override
    public void update(CustomerResult result, int position) {
        super.update(result, position);
        // Clears the badge text first so that a row whose phase is in neither list shows no label
        // left over from a recycled row.
        tvType.setText("");
        CustomerPhaseInfo phaseInfo = CustomerSearchOptions.getInstance().getCustomerPhaseInfo();
        int type = -1;
        int phaseId = result.getPhaseId();
        if (phaseInfo != null) {
            // 根据阶段ID获取阶段并显示阶段和类型
            type = getPhaseType(phaseInfo.getNormalList(), phaseId);
            // 如果normal阶段没有返回-1，则去成交列表获取
            if (type == -1) {
                type = getPhaseType(phaseInfo.getFinishList(), phaseId);
            }
        }
        name.getPaint().setFakeBoldText(true);
        // If the type maps to no StageType, the switch is skipped and the badge keeps its current
        // background and text color.
        StageType typeByType = StageType.getStageTypeByType(type);
        if (null != typeByType) {
            switch (typeByType) {
                case NORMAL:
                case DEFAULT:
                    tvType.setBackgroundResource(R.drawable.sp_phase_normal);
                    tvType.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.phase_normal));
                    break;
                case SUCCESS:
                    tvType.setBackgroundResource(R.drawable.sp_phase_success);
                    tvType.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.phase_success));
                    break;
                case FAILURE:
                    tvType.setBackgroundResource(R.drawable.sp_phase_failure);
                    tvType.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.phase_failure));
                    break;
            }
        }
        // Badge visibility depends only on whether phase editing is allowed, not on whether a
        // phase was found.
        tvType.setVisibility(CustomerSearchOptions.getInstance().isAllowEditPhase() ? View.VISIBLE : View.GONE);
        name.setText(result.getName());
        if (result.getShareType() != null) {
            // staff_group and own fill the customer_share_name format string with the scope text
            // and getShare(); all shows the scope text alone.
            CustomerDetailResult.ShareType shareType = CustomerDetailResult.ShareType.getByCode(result.getShareType());
            switch (shareType) {
                case all:
                    this.shareType.setText(shareType.text);
                    break;
                case staff_group:
                case own:
                    this.shareType.setText(itemView.getContext().getString(R.string.customer_share_name, shareType.text, result.getShare()));
                    break;
            }
        } else {
            this.shareType.setText("");
        }

        // A last contact time of zero or less is treated as no contact and leaves the time text
        // empty.
        if (result.getLastContactTime() > 0) {
            time.setText(DateFormat.dateFromat3(result.getLastContactTime()));
        } else {
            time.setText("");
        }
    }
}
