/*
 * Binds a stage row in a grouped list. The three-argument update binds the title and sets the
 * status icon's selection. It shows the reason line only for a selected stage that is a failed
 * status. It also installs a click that reports the stage only when the row is not already
 * selected.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink.model.Stage;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink.model.StageType;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

public class StageItemViewHolder extends BaseGroupViewHolder<String, Stage> {
    private ImageView ivStatus;
    private TextView tvTitle;
    private TextView tvReason;

    public StageItemViewHolder(View itemView, OnStageSelectedListener listener) {
        super(itemView);
        ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvReason = (TextView) itemView.findViewById(R.id.tvReason);
        // The listener field is declared below this constructor and is read only inside the click
        // lambda.
        this.mOnStageSelectedListener = listener;
    }

    private OnStageSelectedListener mOnStageSelectedListener;

    public interface OnStageSelectedListener {
        void onSelected(Stage stage);
    }

    @Override
    public void update(GroupBean<String, Stage> extra1, Stage extra2) {
        super.update(extra1, extra2);
        tvTitle.setText(extra2.getName());
    }

    /**
     * Binds the row and its selection state. The reason view is hidden first for every stage.
     */
    public void update(GroupBean<String, Stage> extra1, Stage extra2, boolean isSelected) {
        update(extra1, extra2);
        boolean isStatus = extra2 instanceof StageStatus;
        tvReason.setVisibility(View.GONE);

        ivStatus.setSelected(isSelected);
        // Only StageStatus carries a stage type, so the cast is guarded by the instanceof check;
        // for example, a selected plain Stage never shows the reason.
        if (isSelected && isStatus) {
            if (((StageStatus) extra2).getStageType() == StageType.FAILURE) {
                tvReason.setVisibility(View.VISIBLE);
            }
        }

        View.OnClickListener listener = (view) -> {
            // Tapping the selected row does nothing, so the callback fires only when the selection
            // changes.
            if (!isSelected && mOnStageSelectedListener != null) {
                mOnStageSelectedListener.onSelected(extra2);
            }
        };
        itemView.setOnClickListener(listener);
    }
}
