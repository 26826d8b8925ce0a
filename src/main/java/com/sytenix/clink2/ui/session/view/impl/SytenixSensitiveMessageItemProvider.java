/*
 * Renders chat messages whose content is SytenixSensitiveMessage in the Rong IM conversation list.
 * newView inflates the row once and caches its TextView in a ViewHolder stored as the view tag.
 * Both bindView overloads reuse that holder: the generic one unwraps a UIMessage and hands off to
 * the typed one. The conversation summary is a fixed label that ignores the content, and tapping
 * an item does nothing.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.SytenixSensitiveMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * 敏感词消息提供器
 */
@ProviderTag(messageContent = SytenixSensitiveMessage.class, showProgress = false, showReadState = true)
public class SytenixSensitiveMessageItemProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated with a null parent, so the root element's layout params are not
        // resolved against a container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_sensitive_words, null);
        ViewHolder holder = new ViewHolder();
        holder.tvContent = view.findViewById(R.id.tvContent);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, Object o) {
        // Objects that are not a UIMessage are ignored, and the row keeps whatever text it last
        // showed.
        if (o instanceof UIMessage) {
            UIMessage message = (UIMessage) o;
            bindView(view, i, message.getContent(), message);
        }
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return new SpannableString("[文本]");
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {

    }

    @Override
    public void bindView(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
        // This relies on newView having set the ViewHolder tag; a view built anywhere else would
        // yield null here.
        ViewHolder holder = (ViewHolder) view.getTag();
        // The cast depends on the ProviderTag routing only SytenixSensitiveMessage here; any other
        // content type would throw ClassCastException.
        final SytenixSensitiveMessage sensitiveMessage = (SytenixSensitiveMessage) messageContent;
        holder.tvContent.setText(sensitiveMessage.getContent());
    }

    private static class ViewHolder {

        TextView tvContent;

    }

}
