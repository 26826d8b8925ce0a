/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * MessageListAdapter holds a conversation's rows. Each row shows the sender's name (for providers
 * with showPortrait), the content made by the provider registered for its content type (the kit's
 * own provider otherwise), placed right for sent and left for received messages or centred, and
 * "已读" for read sent rows when the provider asks for the read state. A tap goes to the
 * conversation click listener's onMessageClick and then to the provider; a long press to
 * onMessageLongClick. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.KitMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private final List<UIMessage> messages = new ArrayList<>();
    private final List<Class<?>> providerTypes = new ArrayList<>();
    private final IContainerItemProvider.MessageProvider kitProvider = new KitMessageItemProvider();

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void add(UIMessage message, int position) {
        messages.add(position, message);
    }

    public void remove(int position) {
        messages.remove(position);
    }

    public void clear() {
        messages.clear();
    }

    /** Position of the row for a message id, or -1. */
    public int findPosition(long messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    private IContainerItemProvider.MessageProvider providerFor(UIMessage message) {
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
        return provider != null ? provider : kitProvider;
    }

    @Override
    public int getViewTypeCount() {
        // One type per provider class; a generous bound, since providers may be registered late.
        return 32;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> type = providerFor(messages.get(position)).getClass();
        int index = providerTypes.indexOf(type);
        if (index < 0) {
            providerTypes.add(type);
            index = providerTypes.size() - 1;
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        UIMessage uiMessage = messages.get(position);
        IContainerItemProvider.MessageProvider provider = providerFor(uiMessage);
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            holder.name = new TextView(context);
            holder.name.setTextSize(12);
            holder.frame = new FrameLayout(context);
            holder.content = provider.newView(context, holder.frame);
            holder.frame.addView(holder.content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.readState = new TextView(context);
            holder.readState.setTextSize(10);
            holder.readState.setText("已读");
            row.addView(holder.name);
            row.addView(holder.frame, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(holder.readState);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        // showPortrait only shows or hides a text line with the sender's name in this stub, while
        // the kit's own adapter also draws the sender's portrait image beside each row.
        boolean showPortrait = tag == null || tag.showPortrait();
        boolean center = tag != null && tag.centerInHorizontal();
        boolean sent = uiMessage.getMessageDirection() == Message.MessageDirection.SEND;
        int gravity = center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START;

        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId());
        holder.name.setText(sender != null && sender.getName() != null ? sender.getName() : uiMessage.getSenderUserId());
        holder.name.setVisibility(showPortrait && !center ? View.VISIBLE : View.GONE);
        holder.name.setGravity(gravity);
        holder.name.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((FrameLayout.LayoutParams) holder.content.getLayoutParams()).gravity = gravity;
        holder.content.requestLayout();
        // ProviderTag.showProgress is never read here, and no sending progress or failure mark is
        // drawn for any row, unlike the kit's adapter, which shows both from the row's sent
        // status.
        boolean read = sent && uiMessage.getMessage().getSentStatus() == Message.SentStatus.READ;
        holder.readState.setVisibility(tag != null && tag.showReadState() && read ? View.VISIBLE : View.GONE);
        holder.readState.setGravity(gravity);

        provider.bindView(holder.content, position, uiMessage);

        final View content = holder.content;
        content.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener == null || !listener.onMessageClick(v.getContext(), v, uiMessage.getMessage())) {
                provider.onItemClick(v, position, uiMessage.getContent(), uiMessage);
            }
        });
        content.setOnLongClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            return listener != null && listener.onMessageLongClick(v.getContext(), v, uiMessage.getMessage());
        });
        return convertView;
    }

    private static class RowHolder {
        TextView name;
        FrameLayout frame;
        View content;
        TextView readState;
    }
}
