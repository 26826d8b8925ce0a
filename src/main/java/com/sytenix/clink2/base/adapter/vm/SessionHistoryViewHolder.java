/*
 * Binds one row of the session history list from a SessionHistoryItemBean. It shows the visitor
 * name, the formatted start time, the last sender and message, an agent label and a round avatar,
 * all in views looked up from the item_session layout.
 */
package com.sytenix.clink2.base.adapter.vm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.common.CommonConstants;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.imageutil.GlideUtils;

import java.util.Date;

/**
 * 会话历史 ViewHolder
 */
public class SessionHistoryViewHolder extends SytenixViewHolder<SessionHistoryItemBean> {

    /**
     * This is the layout whose view ids the constructor looks up; with any other layout,
     * findViewById would leave those fields null.
     */
    public static final int layoutId = R.layout.item_session;

    private ImageView imageView;
    private TextView name;
    private TextView time;
    private TextView message;
    private TextView agent;
    private TextView lastMessage;

    public SessionHistoryViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_session_image);
        name = itemView.findViewById(R.id.item_session_name);
        time = itemView.findViewById(R.id.item_session_time);
        message = itemView.findViewById(R.id.item_session_message);
        agent = itemView.findViewById(R.id.item_session_agent);
        lastMessage = itemView.findViewById(R.id.item_session_last_message);
    }

    @Override
    public void update(SessionHistoryItemBean t, int position) {
        super.update(t, position);
        // A null item skips binding, so the row keeps whatever the previous bind left in it.
        if(t != null){
            name.setText(t.getVisitorName());
            // getStartTime() is multiplied by 1000 before building the Date, so it is read as
            // seconds. The 1000L keeps the product a long, e.g. 1,600,000,000 s becomes
            // 1,600,000,000,000 ms.
            time.setText(DateUtils.getInstance().formatI(new Date(t.getStartTime() * 1000L)));
            message.setText(t.getLastSender());
            lastMessage.setText(t.getLastMessage());
            // The agent label needs both fields and reads clientName(cno), e.g. client name A with
            // cno 1001 gives A(1001). Otherwise the label is cleared, so a recycled row drops an
            // old one.
            if( (t.getCno() != null) && (t.getClientName() != null) ){
                String name = t.getClientName() + "(" + t.getCno() + ")";
                agent.setText(name);
            } else {
                agent.setText("");
            }
            // Without a header url, the default avatar drawable goes through the same rounding
            // call with the same radius.
            if (t.getHeaderUrl() != null) {
                GlideUtils.loadRoundImage(itemView.getContext(), t.getHeaderUrl(), imageView, CommonConstants.DEF_USER_MSG_AVATAR_RADIUS);
            } else {
                GlideUtils.loadRoundImage(itemView.getContext(), itemView.getContext().getDrawable(R.drawable.ic_default_user_avatar), imageView, CommonConstants.DEF_USER_MSG_AVATAR_RADIUS);
            }
        }
    }
}
