/*
 * Binds one ChatQueue in a queue filter list as a single label that combines the queue's name and
 * queue number through the queue_name_and_no format.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.ui.session.model.ChatQueue;

public class SessionQueueFilterViewHolder extends SytenixViewHolder<ChatQueue> {

    private TextView tvQueue;

    public SessionQueueFilterViewHolder(@NonNull View itemView) {
        super(itemView);
        tvQueue = itemView.findViewById(R.id.tvQueue);
    }

    @Override
    public void update(ChatQueue item, int position) {
        super.update(item, position);

        tvQueue.setText(itemView.getResources().getString(R.string.queue_name_and_no, item.getName(), item.getQno()));
    }
}
