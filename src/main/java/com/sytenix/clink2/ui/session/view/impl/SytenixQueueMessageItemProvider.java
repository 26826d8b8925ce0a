/*
 * Shows a queue-position notice as a centred line of text. While the user is still queued, the end
 * of the line becomes a tappable link that asks to leave the queue. bindView builds the text from
 * the message's location plus a string resource and makes its last four characters a blue
 * ClickableSpan. Tapping that span posts a CancelQueueEvent carrying the message and its UIMessage
 * on the default EventBus. Once the message is marked as having left the queue, only the location
 * is shown.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.SytenixQueueMessage;
import com.sytenix.clink2.ui.session.model.event.CancelQueueEvent;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

/**
 * Renders SytenixQueueMessage as a centred notice with no portrait, read state or progress.
 */
@ProviderTag(messageContent = SytenixQueueMessage.class, showReadState = false, showPortrait = false, showProgress = false, centerInHorizontal = true)
public class SytenixQueueMessageItemProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();
        SytenixQueueMessage message = (SytenixQueueMessage) content;
        if (!message.isLeaveQueue()) {
            // The span below covers the last four characters of this combined text; for a
            // 20-character result it spans indices 16 to 20.
            String cancelText = message.getLocation() + v.getContext().
                    getString(R.string.ti_abandon_queue);
            SpannableString spannableString = new SpannableString(cancelText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // The cancel action is left to subscribers of CancelQueueEvent, which receive
                    // both the content and the UIMessage.
                    EventBus.getDefault().post(new CancelQueueEvent(message, uiMessage));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // linkColor must be set before super.updateDrawState, which paints the span in
                    // that colour and underlines it.
                    ds.linkColor = ContextCompat.getColor(v.getContext(), R.color.blue);
                    super.updateDrawState(ds);
                }
            }, cancelText.length() - 4, cancelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvQueue.setText(spannableString);

            // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpan.
            holder.tvQueue.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.tvQueue.setText(message.getLocation());
        }
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        // Fixed summary text for queue notices in conversation lists.
        return new SpannableString("排队消息");
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
    }

    @NonNull
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The holder saved in the tag is what bindView reads back.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_sytenix_queue_item, null);
        ViewHolder holder = new ViewHolder();
        holder.viewMessage = view.findViewById(R.id.viewMessage);
        holder.tvQueue = view.findViewById(R.id.tvQueue);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, Object o) {
        // Only UIMessage items are unwrapped and bound; other objects are ignored.
        if (o instanceof UIMessage) {
            UIMessage message = (UIMessage) o;
            bindView(view, i, message.getContent(), message);
        }
    }

    private static class ViewHolder {
        LinearLayout viewMessage;
        TextView tvQueue;
    }
}
