/*
 * Shows a SytenixTextMessage as one centred line of text taken from its extra field. newView
 * stores the row's TextView in a ViewHolder tag. bindView then parses that field as JSON into a
 * MessageBean and writes the bean's content into the TextView. Taps are ignored, and conversation
 * lists show a fixed summary.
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
import com.sytenix.clink2.ui.session.model.SytenixTextMessage;
import com.sytenix.clink2.ui.session.model.response.MessageBean;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Renders SytenixTextMessage as a centred notice with no portrait, read state or progress.
 */
@ProviderTag(messageContent = SytenixTextMessage.class, showReadState = false, showPortrait = false, showProgress = false, centerInHorizontal = true)
public class SytenixNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // The displayed text comes from the JSON in the extra field, not from a body field, and it
        // replaces whatever the recycled row showed before.
        MessageBean messageBean = MessageBean.fromJson(((SytenixTextMessage) content).getExtra());
        holder.tvNotification.setText(messageBean.getContent());
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        // Fixed summary text for this type in conversation lists.
        return new SpannableString("消息");
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {

    }

    @NonNull
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The holder saved in the tag is what bindView reads back; it only works for views created
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_sytenix_notification_item, null);
        ViewHolder holder = new ViewHolder();
        holder.viewMessage = view.findViewById(R.id.viewMessage);
        holder.tvNotification = view.findViewById(R.id.tvNotification);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, Object o) {
        // Only UIMessage items are bound; anything else leaves the view unchanged.
        if (o instanceof UIMessage) {
            UIMessage message = (UIMessage) o;
            bindView(view, i, message.getContent(), message);
        }
    }

    private static class ViewHolder {
        LinearLayout viewMessage;
        TextView tvNotification;
    }
}
