/*
 * Binds the header row of a session queue in the transfer list: it shows the queue name and
 * number, an arrow whose angle reflects the expand flag, and a transfer button. Taps on the name
 * or arrow turn the arrow locally and report the group, while the transfer button reports the
 * whole queue rather than a single agent.
 */
package com.sytenix.clink2.ui.tel.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionQueue;
import com.sytenix.clink2.ui.tel.view.adapter.TransferSessionAdapter;

public class TransferSessionQueueViewHolder extends BaseGroupViewHolder<SessionQueue, SessionAgent> {

    private TextView tvName;

    private TextView tvTransfer;

    private ImageView ivLogo;

    private TransferSessionAdapter.TransferSessionOnClickListener onClickListener;

    /**
     * Group的viewHolder
     *
     * @param itemView itemView
     */
    public TransferSessionQueueViewHolder(View itemView, TransferSessionAdapter.TransferSessionOnClickListener onClickListener) {
        super(itemView);
        this.onClickListener = onClickListener;
        ivLogo = itemView.findViewById(R.id.ivLogo);
        tvName = itemView.findViewById(R.id.tvName);
        tvTransfer = itemView.findViewById(R.id.tvTransfer);
    }

    @Override
    public void update(GroupBean<SessionQueue, SessionAgent> item,
                       SessionAgent child) {
        super.update(item, child);
        // Collapsed shows the arrow at 0 degrees and expanded at 90, the reverse of the call task
        // group header.
        if (!item.isExpand()) {
            ivLogo.setRotation(0);
        } else {
            ivLogo.setRotation(90);
        }
        tvName.setText(itemView.getResources()
                .getString(R.string.queue_name_and_no, item.getGroupBean().getName(), item.getGroupBean().getQno()));

        // Only the name and the arrow get this listener; the rest of the row, including
        // tvTransfer, does not toggle the group.
        View.OnClickListener clickListener = v -> {
            // Runs before the listener, while the expand flag still holds its old value.
            rotation(item);
            if (onClickListener != null) {
                onClickListener.onGroupClick(item);
            }
        };
        tvName.setOnClickListener(clickListener);
        ivLogo.setOnClickListener(clickListener);
        tvTransfer.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onSessionTransfer(item);
            }
        });
    }

    /**
     * Sets the arrow to the angle update uses for the opposite of the current flag: expanded goes
     * to 0 and collapsed to 90. This anticipates the toggle so the arrow turns at once on tap; if
     * the flag is not flipped afterwards, the next bind restores the matching angle.
     */
    private void rotation(final GroupBean<SessionQueue, SessionAgent> item) {
        if (item.isExpand()) {
            ivLogo.setRotation(0);
        } else {
            ivLogo.setRotation(90);
        }
    }
}
