/*
 * Shows a recall notice as a centred row with a redo control. bindView parses the message's extra
 * JSON into a MessageBean and shows the control only when the recalled message was of text type. A
 * tap on the control posts a RecallMessageEvent carrying that bean on the default EventBus for
 * subscribers to handle. Item taps do nothing, and conversation lists show a fixed summary.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.MessageType;
import com.sytenix.clink2.ui.session.model.RecallMessageEvent;
import com.sytenix.clink2.ui.session.model.SytenixRecallMessage;
import com.sytenix.clink2.ui.session.model.response.MessageBean;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

/**
 * Renders SytenixRecallMessage as a centred notice with no portrait, read state or progress.
 */
@ProviderTag(messageContent = SytenixRecallMessage.class, showReadState = false, showPortrait = false, showProgress = false, centerInHorizontal = true)
public class SytenixRecallMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();
        MessageBean messageBean = MessageBean.fromJson(((SytenixRecallMessage) content).getExtra());
        // Only text-type recalls offer redo; for other types the control is removed from the
        // layout.
        if (messageBean.getMessageType() == MessageType.text.getType()) {
            holder.tvRedo.setVisibility(View.VISIBLE);
        } else {
            holder.tvRedo.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so it always carries the bean of the message
        // shown now.
        holder.tvRedo.setOnClickListener(view -> {
            RecallMessageEvent event = new RecallMessageEvent(messageBean);
            EventBus.getDefault().post(event);
        });
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        // Fixed summary text for recall notices in conversation lists.
        return new SpannableString("你撤回了一条消息");
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
        SytenixRecallMessage recallMessage = (SytenixRecallMessage) messageContent;
    }

    @NonNull
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The holder saved in the tag is what bindView reads back.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_sytenix_recall_item, null);
        ViewHolder holder = new ViewHolder();
        holder.viewMessage = view.findViewById(R.id.viewMessage);
        holder.tvRedo = view.findViewById(R.id.tvRedo);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, Object o) {
        // Only UIMessage items are unwrapped and bound; other objects leave the view unchanged.
        if (o instanceof UIMessage) {
            UIMessage message = (UIMessage) o;
            bindView(view, i, message.getContent(), message);
        }
    }

    private static class ViewHolder {
        LinearLayout viewMessage;
        TextView tvRedo;
    }
}
