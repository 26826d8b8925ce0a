package com.sytenix.clink2.ui.session.view.vh;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.common.CommonConstants;
import com.sytenix.clink2.ui.session.list.SessionTodayItemBean;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.view.presenter.SessionTodayPresenter;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.EmojiUtils;
import com.sytenix.clink2.util.cache.LruCacheManager;
import com.sytenix.clink2.util.imageutil.GlideUtils;

import java.util.Date;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * @ClassName: SessionTodayViewHolder
 */
public class SessionTodayViewHolder extends SytenixViewHolder<SessionTodayItemBean> {

    private ImageView imageView;
    private TextView name;
    private TextView time;
    private TextView agent;
    private RecyclerView recyclerView;
    private View viewAnchor;
    private TextView lastMessage;
    private Badge badge;
    private boolean needLimit = false;

    /**
     * With needLimit on, at most LIMIT tags are listed and the slot at position LIMIT becomes the
     * "more" entry; for 5 tags the list shows positions 0 and 1 as tags and position 2 as "more".
     */
    private static final int LIMIT = 2;

    private SessionTodayPresenter.SessionTodayOpeator listener;

    public SessionTodayViewHolder(View itemView, boolean needLimit, SessionTodayPresenter.SessionTodayOpeator listener, SessionTodayOnLongClick onLongClick) {
        super(itemView);
        this.needLimit = needLimit;
        this.onLongClick = onLongClick;
        imageView = itemView.findViewById(R.id.item_session_image);
        name = itemView.findViewById(R.id.item_session_name);
        time = itemView.findViewById(R.id.item_session_time);
        agent = itemView.findViewById(R.id.item_session_agent);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        viewAnchor = itemView.findViewById(R.id.viewAnchor);
        lastMessage = itemView.findViewById(R.id.item_session_last_message);
        badge = new QBadgeView(itemView.getContext()).bindTarget(itemView.findViewById(R.id.item_session_head_view));
        badge.setShowShadow(false);
        badge.setBadgeGravity(Gravity.END | Gravity.TOP);
        badge.setBadgeBackgroundColor(Color.rgb(255, 124, 101));
        badge.stroke(Color.rgb(255, 255, 255), 2, false);
        this.listener = listener;
    }

    private SytenixAdapter<SessionTag, SessionTagBaseViewHolder> adapter = null;

    @Override
    public void update(SessionTodayItemBean bean, int pos) {
        super.update(bean, pos);
        // The listener and adapter are installed before the null check, so a null bean still gets
        // a fresh adapter with no data set, and a long click then passes null.
        itemView.setOnLongClickListener(v -> {
            itemView.setSelected(true);
            if (onLongClick != null) {
                onLongClick.onLongClick(viewAnchor, bean);
            }
            return true;
        });
        // The adapter is rebuilt on every update so the tag-remove and "more" callbacks capture
        // the bean of this bind, not one left over from a recycled row.
        adapter = new SytenixAdapter<SessionTag, SessionTagBaseViewHolder>(R.layout.frg_session_today_tag_item) {

            // View types are layout ids. The tag layout goes through the base creation path, which
            // uses viewHolder() below. Any other type is the "more" layout, inflated here with a
            // click that reports the whole bean.
            @Override
            public SessionTagBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == R.layout.frg_session_today_tag_item) {
                    return super.onCreateViewHolder(parent, viewType);
                }
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onTagMore(bean);
                    }
                });
                return new SessionTagMoreViewHolder(view);
            }

            // Only tag holders are bound; the "more" holder carries no data.
            @Override
            public void onBindViewHolder(@NonNull SessionTagBaseViewHolder holder, int position) {
                if (holder instanceof SessionTagViewHolder) {
                    super.onBindViewHolder(holder, position);
                }
            }

            @Override
            protected SessionTagBaseViewHolder viewHolder(View view) {
                return new SessionTagViewHolder(view, true, tag -> {
                    if (listener != null) {
                        listener.onTagRemove(bean, tag);
                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                if (needLimit && position == LIMIT) {
                    return R.layout.frg_session_today_tag_more;
                }
                return R.layout.frg_session_today_tag_item;
            }

            // Count is capped at LIMIT + 1, e.g. 5 tags give 3 items. With exactly 3 tags,
            // position 2 is still the "more" entry.
            @Override
            public int getItemCount() {
                int count = super.getItemCount();
                if (needLimit && count > LIMIT) {
                    return LIMIT + 1;
                }
                return count;
            }
        };
        recyclerView.setAdapter(adapter);
        if (bean == null) {
            return;
        }
        // With both province and city present, the three-argument format is used. Otherwise the
        // two-argument format gets whichever is present, or "" when neither is. A missing visitor
        // name falls back to session_visitor.
        if (TextUtils.isEmpty(bean.getCity()) || TextUtils.isEmpty(bean.getProvince())) {
            if (TextUtils.isEmpty(bean.getCity())) {
                name.setText(itemView.getContext().getString(R.string.session_name_and_address1,
                        TextUtils.isEmpty(bean.getVisitorName()) ? itemView.getContext().getString(R.string.session_visitor) : bean.getVisitorName(),
                        !TextUtils.isEmpty(bean.getProvince()) ? bean.getProvince() : ""));
            } else {
                name.setText(itemView.getContext().getString(R.string.session_name_and_address1,
                        TextUtils.isEmpty(bean.getVisitorName()) ? itemView.getContext().getString(R.string.session_visitor) : bean.getVisitorName(),
                        !TextUtils.isEmpty(bean.getCity()) ? bean.getCity() : ""));
            }
        } else {
            name.setText(itemView.getContext().getString(R.string.session_name_and_address,
                    TextUtils.isEmpty(bean.getVisitorName()) ? itemView.getContext().getString(R.string.session_visitor) : bean.getVisitorName(),
                    TextUtils.isEmpty(bean.getProvince()) ? "" : bean.getProvince(),
                    !TextUtils.isEmpty(bean.getCity()) ? bean.getCity() : ""));
        }
        adapter.setData(bean.getTags());
        // startTime is in seconds, so it is multiplied by 1000 for Date, e.g. 90 becomes 90000 ms.
        // Only the time of day is shown.
        time.setText(DateUtils.getInstance().format(new Date(bean.getStartTime() * 1000L), "HH:mm:ss"));
        // Status 1 shows the in-session label; every other value shows the closed label.
        if (bean.getSessionStatus() == 1) {
            agent.setText("会话中");
        } else {
            agent.setText("已关闭");
        }
        // Reset first because holders are recycled; without it a row with no cached messages would
        // keep the previous row's count.
        badge.setBadgeNumber(0);
        // The cached entry supplies the badge count. The newer of the cached and the bean's last
        // message is shown, and the cached content wins when the bean has no last message time.
        LruCacheManager.CacheMessage cacheMessage = App.getInstance().getManager().getMessageByMainUniqueId(bean.getMainUniqueId());
        if (cacheMessage != null) {
            badge.setBadgeNumber(cacheMessage.getSize());
            if (bean.getLastMessageTime() != null) {
                if (cacheMessage.getSendTime() > bean.getLastMessageTime()) {
                    lastMessage.setText(EmojiUtils.detailEmoji(cacheMessage.getContent()));
                } else {
                    lastMessage.setText(EmojiUtils.detailEmoji(bean.getLastMessage()));
                }
            } else {
                lastMessage.setText(EmojiUtils.detailEmoji(cacheMessage.getContent()));
            }
        } else {
            lastMessage.setText(EmojiUtils.detailEmoji(bean.getLastMessage()));
        }
        // Only null takes the default drawable; an empty URL still goes through the URL path, with
        // the default avatar as placeholder and error image.
        if (bean.getHeaderUrl() != null) {
            GlideUtils.loadRoundImage(itemView.getContext(), bean.getHeaderUrl(), imageView, CommonConstants.DEF_USER_MSG_AVATAR_RADIUS, R.drawable.ic_default_user_avatar, R.drawable.ic_default_user_avatar);
        } else {
            GlideUtils.loadRoundImage(itemView.getContext(), itemView.getContext().getDrawable(R.drawable.ic_default_user_avatar), imageView, CommonConstants.DEF_USER_MSG_AVATAR_RADIUS);
        }
    }

    private SessionTodayOnLongClick onLongClick;

    public interface SessionTodayOnLongClick {
        void onLongClick(View anchor, SessionTodayItemBean bean);
    }

}
