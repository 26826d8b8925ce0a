/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * KitMessageItemProvider shows the kit's own content types (text, quote, image, file) and, as a
 * one-line note, any type without a registered provider. Links in text go to the conversation
 * click listener's onMessageLinkClick first. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.KitResources;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

import java.io.File;

public class KitMessageItemProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(KitResources.layout(context, "rc_item_text_message"), group, false);
        ViewHolder holder = new ViewHolder();
        holder.text = view.findViewById(KitResources.id(context, "rc_text"));
        holder.image = view.findViewById(KitResources.id(context, "rc_image"));
        holder.text.setMovementMethod(new MessageLinkMovementMethod());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, Object data) {
        if (data instanceof UIMessage) {
            bindView(view, position, ((UIMessage) data).getContent(), (UIMessage) data);
        }
    }

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.text.setTag(message);
        holder.image.setVisibility(View.GONE);
        if (content instanceof ImageMessage) {
            Uri uri = ((ImageMessage) content).getLocalPath();
            if (uri != null && "file".equals(uri.getScheme()) && new File(uri.getPath()).exists()) {
                holder.image.setImageBitmap(android.graphics.BitmapFactory.decodeFile(uri.getPath()));
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                return;
            }
        }
        holder.text.setVisibility(View.VISIBLE);
        Spannable text = new SpannableString(content instanceof TextMessage ? nonNull(((TextMessage) content).getContent())
                : content instanceof ReferenceMessage ? quote(view.getContext(), (ReferenceMessage) content)
                : getContentSummary(content));
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        holder.text.setText(text);
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        if (content instanceof TextMessage) {
            return new SpannableString(nonNull(((TextMessage) content).getContent()));
        } else if (content instanceof ReferenceMessage) {
            return new SpannableString(nonNull(((ReferenceMessage) content).getEditSendText()));
        } else if (content instanceof ImageMessage) {
            return new SpannableString("[图片]");
        } else if (content instanceof FileMessage) {
            FileMessage file = (FileMessage) content;
            return new SpannableString("[文件] " + nonNull(file.getName()) + " (" + file.getSize() + " B)");
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return new SpannableString("[" + (tag != null ? tag.value() : content.getClass().getSimpleName()) + "]");
    }

    /** Text of a message as one line, through its registered provider when there is one. */
    public static Spannable summaryOf(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        return (provider != null ? provider : new KitMessageItemProvider()).getContentSummary(content);
    }

    /**
     * Tapping an image or file row does nothing in this stub, unlike the kit's image and file
     * providers, which open a viewer for the picture or file.
     */
    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }

    private String quote(Context context, ReferenceMessage reference) {
        UserInfo author = RongUserInfoManager.getInstance().getUserInfo(reference.getReferMsgUserId());
        String name = author != null && author.getName() != null ? author.getName() : nonNull(reference.getReferMsgUserId());
        String quoted = reference.getReferMsg() != null ? summaryOf(reference.getReferMsg()).toString() : "";
        return "「" + name + ": " + quoted + "」\n" + nonNull(reference.getEditSendText());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static class ViewHolder {
        TextView text;
        ImageView image;
    }

    /** Hands a tapped link to onMessageLinkClick and opens it only when that returns false. */
    private static class MessageLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(widget, buffer, event);
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length == 0) {
                return false;
            }
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            Object tag = widget.getTag();
            // The listener gets the link as the text shows it: a phone number without its tel: scheme.
            String link = spans[0] instanceof URLSpan ? ((URLSpan) spans[0]).getURL() : null;
            if (link != null && link.startsWith("tel:")) {
                link = link.substring(4);
            }
            if (link != null && listener != null && tag instanceof UIMessage
                    && listener.onMessageLinkClick(widget.getContext(), link, ((UIMessage) tag).getMessage())) {
                return true;
            }
            spans[0].onClick(widget);
            return true;
        }
    }
}
