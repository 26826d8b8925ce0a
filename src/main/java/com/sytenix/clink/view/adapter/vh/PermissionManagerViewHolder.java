/*
 * Binds a permission row with its name and description. A row whose permission is already held
 * shows a status label instead of a toggle. Otherwise it shows a check toggle that reports the
 * flipped selection to the listener. The holder stores no selection itself, so a change appears
 * only after the item is bound again.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink.model.PermissionInfo;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

public class PermissionManagerViewHolder extends SytenixViewHolder<PermissionInfo> {
    private TextView tvName;
    private TextView tvDescription;
    private ImageView tvCheck;
    private TextView tvStatus;
    private OnPermissionSelectorListener listener;

    public PermissionManagerViewHolder(View itemView, OnPermissionSelectorListener listener) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
        tvCheck = (ImageView) itemView.findViewById(R.id.tvCheck);
        tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        this.listener = listener;
    }


    /**
     * Only the base class handles this overload. The text, visibility and check state are drawn by
     * the selection overload below.
     */
    @Override
    public void update(PermissionInfo extra, int status) {
        super.update(extra, status);
    }

    @Override
    public void update(PermissionInfo extra, boolean isSelected) {
        tvName.setText(extra.getName());
        tvDescription.setText(extra.getDescription());

        if (extra.isHasPermission()) {
            tvStatus.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.GONE);
            tvCheck.setVisibility(View.VISIBLE);
            // The click sends the opposite of the isSelected value captured at this bind; for
            // example, a row bound with false reports true when tapped.
            tvCheck.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onSelect(extra, !isSelected);
                }
            });
            tvCheck.setSelected(isSelected);
        }
    }

    public interface OnPermissionSelectorListener {
        void onSelect(PermissionInfo item, boolean isCheck);
    }
}
