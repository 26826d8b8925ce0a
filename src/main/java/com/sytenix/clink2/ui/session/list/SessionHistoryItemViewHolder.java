package com.sytenix.clink2.ui.session.list;

import android.view.View;

import com.sytenix.clink2.base.adapter.vm.SessionHistoryViewHolder;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseViewHolder;

/**
 * A history session row of a list.BaseAdapter (layout item_session). The row is drawn by the
 * same SessionHistoryViewHolder the SytenixAdapter lists use.
 */
public class SessionHistoryItemViewHolder extends BaseViewHolder<SessionHistoryItemBean> {
    private final SessionHistoryViewHolder row;

    public SessionHistoryItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        row = new SessionHistoryViewHolder(itemView);
    }

    @Override
    public void onData(SessionHistoryItemBean bean, int position) {
        super.onData(bean, position);
        row.update(bean, position);
    }
}
