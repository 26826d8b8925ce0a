/*
 * Binds a SessionTodayItemBean to the item_session views, which are looked up once in the
 * constructor. Each onData call sets the visitor name, the start time, an in-progress or closed
 * label, the last message and a rounded avatar. Values come from the bean on each bind, so nothing
 * from the previous bean stays except when the bean is null.
 */
package com.sytenix.clink2.ui.session.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.common.CommonConstants;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseViewHolder;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.EmojiUtils;
import com.sytenix.clink2.util.imageutil.GlideUtils;

import java.util.Date;

/**
 * One of today's sessions in a list.BaseAdapter (layout item_session): visitor, start time,
 * whether it is still going on, last message and avatar.
 */
public class SessionTodayItemViewHolder extends BaseViewHolder<SessionTodayItemBean> {
    private final ImageView imageView;
    private final TextView name;
    private final TextView time;
    private final TextView message;
    private final TextView agent;
    private final TextView lastMessage;

    public SessionTodayItemViewHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        imageView = itemView.findViewById(R.id.item_session_image);
        name = itemView.findViewById(R.id.item_session_name);
        time = itemView.findViewById(R.id.item_session_time);
        message = itemView.findViewById(R.id.item_session_message);
        agent = itemView.findViewById(R.id.item_session_agent);
        lastMessage = itemView.findViewById(R.id.item_session_last_message);
    }

    @Override
    public void onData(SessionTodayItemBean bean, int position) {
        super.onData(bean, position);
        // A null bean returns before any view is touched, so the texts from the previous bind stay
        // on screen.
        if (bean == null) {
            return;
        }
        // A null or empty visitor name shows the generic visitor string instead.
        name.setText(TextUtils.isEmpty(bean.getVisitorName())
                ? itemView.getContext().getString(R.string.session_visitor) : bean.getVisitorName());
        // startTime is in seconds.
        time.setText(DateUtils.getInstance().formatI(new Date(bean.getStartTime() * 1000L)));
        // This field is always cleared for today's rows.
        message.setText("");
        // sessionStatus 1 shows the in-progress label; any other value shows the closed one.
        agent.setText(bean.isInline() ? R.string.session_in_progress : R.string.session_closed);
        lastMessage.setText(EmojiUtils.detailEmoji(bean.getLastMessage()));
        // Only null falls back to the default avatar; an empty URL is still passed to the image
        // loader.
        if (bean.getHeaderUrl() != null) {
            GlideUtils.loadRoundImage(itemView.getContext(), bean.getHeaderUrl(), imageView, CommonConstants.DEF_USER_MSG_AVATAR_RADIUS);
        } else {
            // The default avatar is rounded with the same radius, so both cases look the same.
            GlideUtils.loadRoundImage(itemView.getContext(), itemView.getContext().getDrawable(R.drawable.ic_default_user_avatar), imageView, CommonConstants.DEF_USER_MSG_AVATAR_RADIUS);
        }
    }
}
