/*
 * Fills a connection-history row after the styled base holder's own binding. Each of the four text
 * views gets a fixed label prefix followed by a value from the bean. Missing values become empty
 * text rather than "null".
 */
package com.sytenix.clink2.list.history;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.StyledBaseViewHolder;
import com.sytenix.clink2.util.DateFormat;

public class ConnectHistoryItemViewHolder extends StyledBaseViewHolder<ConnectHistoryItemBean> {
    @BindView(R.id.item_connect_history_start_time)
    TextView startTime;
    @BindView(R.id.item_connect_history_end_time)
    TextView endTime;
    @BindView(R.id.item_connect_history_agent)
    TextView agent;
    @BindView(R.id.item_connect_history_source)
    TextView source;

    public static final int layoutId = R.layout.item_connect_history;

    public ConnectHistoryItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void onData(ConnectHistoryItemBean bean, int position) {
        super.onData(bean, position);
        // Both long times are formatted by DateFormat.dateFromat3 and inserted after the label.
        startTime.setText(String.format("开始时间：%s", DateFormat.dateFromat3(bean.startTime)));
        endTime.setText(String.format("结束时间：%s", DateFormat.dateFromat3(bean.endTime)));
        // A null agent or cno becomes an empty string, so a bean with an agent but no cno shows
        // the name followed by empty parentheses.
        String name = (bean.agent == null ? "" : bean.agent);
        String number = (bean.cno != null ? bean.cno : "");
        agent.setText(String.format("联系人：%s(%s)", name, number));
        // A holder can be reused for another bean, so the source view is set to empty text when
        // there is no source; otherwise an earlier bean's source would stay on screen.
        if (bean.source != null) {
            source.setText(String.format("来源：%s", bean.source.text));
        } else {
            source.setText("");
        }
    }
}
