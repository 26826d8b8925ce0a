/*
 * Binds one session history row: visitor name with province and city, start time, serving agent
 * with queue number, last message passed through EmojiUtils.detailEmoji, avatar, and a nested tag
 * list. A long press marks the row selected and reports the anchor view and bean. Each bind builds
 * a new tag adapter whose callbacks capture the current bean, so tag removal and more-chip clicks
 * reach listener with the row they belong to. When needLimit is set, the tag list shows at most
 * LIMIT tags followed by one more chip.
 */
package com.sytenix.clink2.ui.session.view.vh;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.clink2.common.CommonConstants;
import com.sytenix.clink2.ui.session.list.SessionHistoryItemBean;
import com.sytenix.clink2.ui.session.model.SessionTag;
import com.sytenix.clink2.ui.session.view.presenter.SessionTodayPresenter;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.EmojiUtils;
import com.sytenix.clink2.util.imageutil.GlideUtils;

import java.util.Date;

public class SessionHistoryViewHolder extends SytenixViewHolder<SessionHistoryItemBean> {

    private ImageView imageView;
    private TextView name;
    private TextView time;
    private TextView agent;

    private RecyclerView recyclerView;

    private TextView lastMessage;

    /**
     * Receives tag removal and more-chip clicks from the nested tag list; when null, those clicks
     * do nothing.
     */
    private SessionTodayPresenter.SessionTodayOpeator listener;

    private SessionTodayOnLongClick onLongClick;

    public interface SessionTodayOnLongClick{
        void onLongClick(View anchor, SessionHistoryItemBean sessionHistoryItemBean);
    }



    /**
     * When true, the tag list is capped at LIMIT real tags plus one more chip.
     */
    private boolean needLimit = false;
    /**
     * Number of tags shown before the more chip; it is also the adapter position that gets the
     * more layout.
     */
    private static final int LIMIT = 2;

    /**
     * View passed to onLongClick as the anchor instead of the whole row.
     */
    private View viewAnchor;

    private SytenixAdapter<SessionTag, SessionTagBaseViewHolder> adapter = null;

    public SessionHistoryViewHolder(@NonNull View itemView, boolean needLimit,
                                    SessionTodayPresenter.SessionTodayOpeator listener,
                                    SessionTodayOnLongClick onLongClick) {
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

        this.listener = listener;
    }

    @Override
    public void update(SessionHistoryItemBean bean, int position) {
        super.update(bean, position);

        // Replaced on every bind so the listener reports the bean currently shown, not one from an
        // earlier bind of this reused holder.
        this.itemView.setOnLongClickListener(v -> {
            this.itemView.setSelected(true);
            if(onLongClick != null){
                onLongClick.onLongClick(viewAnchor, bean);
            }

            return true;
        });

        // The layout id doubles as the view type, so any other type coming back from
        // getItemViewType is the more chip, which is inflated directly and wrapped in
        // SessionTagMoreViewHolder.
        adapter = new SytenixAdapter<SessionTag, SessionTagBaseViewHolder>(R.layout.frg_session_today_tag_item) {
            @NonNull
            @Override
            public SessionTagBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if(viewType == R.layout.frg_session_today_tag_item) {
                    return super.onCreateViewHolder(parent, viewType);
                }else{
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                    itemView.setOnClickListener(v -> {
                        if(SessionHistoryViewHolder.this.listener != null){
                            SessionHistoryViewHolder.this.listener.onTagMore(bean);
                        }
                    });

                    return new SessionTagMoreViewHolder(itemView);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull SessionTagBaseViewHolder holder, int position) {
                // Only real tag holders are bound; the more chip is left as inflated.
                if(holder instanceof SessionTagViewHolder) {
                    super.onBindViewHolder(holder, position);
                }
            }

            @Override
            protected SessionTagBaseViewHolder viewHolder(View itemView) {
                // Tags in this list use limitLen true, so SessionTagViewHolder shortens long
                // names.
                return new SessionTagViewHolder(itemView,true, tag -> {
                    if(SessionHistoryViewHolder.this.listener != null){
                        SessionHistoryViewHolder.this.listener.onTagRemove(bean, tag);
                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                if(!SessionHistoryViewHolder.this.needLimit){
                    return R.layout.frg_session_today_tag_item;
                }else{
                    if(position == LIMIT){
                        return R.layout.frg_session_today_tag_more;
                    }else{
                        return R.layout.frg_session_today_tag_item;
                    }
                }
            }

            @Override
            public int getItemCount() {
                // Example with needLimit set: 5 tags give a count of 3, where positions 0 and 1
                // show tags and position 2 shows the more chip; 2 tags give a count of 2 and no
                // chip. With exactly 3 tags, the third tag's place is taken by the chip.
                int count = super.getItemCount();
                if(SessionHistoryViewHolder.this.needLimit && count > LIMIT){
                    return (LIMIT + 1);
                }

                return count;
            }
        };
        recyclerView.setAdapter(adapter);

        // A null bean leaves the name, time, agent, message and avatar views with whatever an
        // earlier bind set, and the new adapter gets no data.
        if(bean != null) {
            boolean customerCityEmpty = TextUtils.isEmpty(bean.getCustomerCity());
            boolean customerProvinceEmpty = TextUtils.isEmpty(bean.getCustomerProvince());

            // If either place part is missing, the single-place format is used with whichever one
            // is present, or an empty string when both are missing; a missing visitor name falls
            // back to the session_visitor string.
            if(customerCityEmpty || customerProvinceEmpty){
                if(customerCityEmpty) {
                    name.setText(itemView.getContext().getString(R.string.session_name_and_address1,
                                                            TextUtils.isEmpty(bean.getVisitorName()) ? itemView.getContext().getString(R.string.session_visitor) : bean.getVisitorName(),
                                                            TextUtils.isEmpty(bean.getCustomerProvince()) ? "" : bean.getCustomerProvince()));
                }else{
                    name.setText(itemView.getContext().getString(R.string.session_name_and_address1,
                                                            TextUtils.isEmpty(bean.getVisitorName()) ? itemView.getContext().getString(R.string.session_visitor) : bean.getVisitorName(),
                                                            TextUtils.isEmpty(bean.getCustomerCity()) ? "" : bean.getCustomerCity()));
                }
            }else{
                name.setText(itemView.getContext().getString(R.string.session_name_and_address,
                                                        TextUtils.isEmpty(bean.getVisitorName()) ? itemView.getContext().getString(R.string.session_visitor) : bean.getVisitorName(),
                                                        TextUtils.isEmpty(bean.getCustomerProvince()) ? "" : bean.getCustomerProvince(),
                                                        TextUtils.isEmpty(bean.getCustomerCity()) ? "" : bean.getCustomerCity()));
            }

            adapter.setData(bean.getTags());

            // getStartTime is in seconds and is scaled to milliseconds; the 1000L keeps the
            // product a long.
            time.setText(DateUtils.getInstance().format(new Date(bean.getStartTime() * 1000L), "yyyy/MM/dd HH:mm"));

            // Cleared first because the holder is reused; it is filled only when both client name
            // and qno are present.
            agent.setText(R.string.empty_str);
            if(!TextUtils.isEmpty(bean.getClientName()) &&
                    !TextUtils.isEmpty(bean.getQno())){
                agent.setText(itemView.getResources().getString(R.string.name_and_form_name, bean.getClientName(), bean.getQno()));
            }

            lastMessage.setText(EmojiUtils.detailEmoji(bean.getLastMessage()));

            // Without a header URL, the default avatar drawable is loaded with the same corner
            // radius.
            if(!TextUtils.isEmpty(bean.getHeaderUrl())) {
                GlideUtils.loadRoundImage(itemView.getContext(), bean.getHeaderUrl(), imageView,
                        CommonConstants.DEF_USER_MSG_AVATAR_RADIUS);
            }else{
                GlideUtils.loadRoundImage(itemView.getContext(),
                        itemView.getContext().getDrawable(R.drawable.ic_default_user_avatar),
                        imageView, CommonConstants.DEF_USER_MSG_AVATAR_RADIUS);
            }
        }
    }
}
