/*
 * Binds one agent row under a session queue in the transfer list: it shows the agent's name and
 * number, their bridge count against their chat limit, and an idle or busy badge. Tapping the row
 * hands this agent to the adapter listener's onSessionTransfer.
 */
package com.sytenix.clink2.ui.tel.view.adapter.vh;

import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.ui.session.model.SessionAgent;
import com.sytenix.clink2.ui.session.model.SessionQueue;
import com.sytenix.clink2.ui.tel.view.adapter.TransferSessionAdapter;

public class TransferSessionAgentViewHolder  extends BaseGroupViewHolder<SessionQueue, SessionAgent> {

    private TextView tvName;

    private TextView tvProgress;

    private TextView tvStatus;

    private TransferSessionAdapter.TransferSessionOnClickListener onClickListener;

    /**
     * 子聊天项详情
     *
     * @param itemView itemView
     */
    public TransferSessionAgentViewHolder(View itemView, TransferSessionAdapter.TransferSessionOnClickListener onClickListener) {
        super(itemView);
        this.onClickListener = onClickListener;
        tvName = itemView.findViewById(R.id.tvName);
        tvProgress = itemView.findViewById(R.id.tvProgress);
        tvStatus = itemView.findViewById(R.id.tvStatus);
    }

    @Override
    public void update(GroupBean<SessionQueue, SessionAgent> group, final SessionAgent child) {
        super.update(group, child);
        tvName.setText(itemView.getResources().getString(R.string.queue_name_and_no, child.getName(), child.getCno()));
        // Puts two numbers through one format string, the agent's bridge size and chat limit; for
        // example, 2 and 5 for an agent using two of five slots.
        tvProgress.setText(itemView.getResources().getString(R.string.agent_free_and_count, child.getBridgeSize(), child.getChatLimitNum()));
        tvStatus.setText(child.isFree() ? R.string.status_idle : R.string.menu_busy);
        // The busy state drives the selected flag, so a selector drawable or color state list can
        // style busy agents apart from idle ones; idle means not selected.
        tvStatus.setSelected(!child.isFree());
        // A new listener that captures this bind's child replaces the previous one, so a recycled
        // row always transfers to the agent it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onSessionTransfer(child);
                }
            }
        });
    }
}
