/*
 * Renders SytenixMediaMessage items in the Rong IM chat list as a cover image inside a left or
 * right bubble. newView inflates the layout and keeps a ViewHolder in the view's tag, which both
 * bindView methods read back. When the message has no URL yet, one is fetched through SessionModel
 * by file key and name, then stored on the message and loaded into the cover. A click opens
 * VideoActivity with the local file path if there is one, and otherwise with a URL fetched at that
 * moment.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.image.view.aty.VideoActivity;
import com.sytenix.clink2.ui.session.model.SessionModel;
import com.sytenix.clink2.ui.session.model.SytenixMediaMessage;
import com.sytenix.clink2.ui.session.model.response.SytenixMediaUriResponse;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import rx.Observer;

/**
 * 视频，封面消息 按需下载
 */
@ProviderTag(messageContent = SytenixMediaMessage.class, showProgress = false, showReadState = true)
public class SytenixMediaMessageItemProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Records which content this recycled view currently shows, so the asynchronous URL
        // callback below can tell whether the view has since been bound to another message.
        holder.boundContent = content;

        // Sent messages use the right-side bubble and received messages the left-side one.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.fl.setBackgroundResource(
                    R.drawable.rc_ic_bubble_right_file);
        } else {
            holder.fl.setBackgroundResource(
                    R.drawable.rc_ic_bubble_left_file);
        }

        SytenixMediaMessage message = (SytenixMediaMessage) content;

        // Without a URL the cover must wait for a request. A successful result is stored on the
        // message, so later binds of the same message load it directly. An error, or a response
        // that is not a success, leaves the cover as it was.
        if (TextUtils.isEmpty(message.getUrl())) {
            new SessionModel().getMessageMediaResponse(message.getFileKey(), message.getFileName(), new Observer<SytenixMediaUriResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(SytenixMediaUriResponse sytenixMediaUriResponse) {
                    if (sytenixMediaUriResponse.isSusccess()) {
                        message.setUrl(sytenixMediaUriResponse.getResult());
                        // The URL is saved on the message before this check, so it is reused next
                        // time even if this view now shows another message and the load is
                        // skipped.
                        if (holder.boundContent != message) {
                            return;
                        }
                        Glide.with(holder.ivCover.getContext())
                                .load(sytenixMediaUriResponse.getResult())
                                .placeholder(R.drawable.transparent_bg)
                                .error(R.drawable.transparent_bg)
                                .into(holder.ivCover);
                    }
                }
            });
        } else {
            Glide.with(holder.ivCover.getContext())
                    .load(message.getUrl())
                    .placeholder(R.drawable.transparent_bg)
                    .error(R.drawable.transparent_bg)
                    .into(holder.ivCover);
        }
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        // Every message of this type has the same fixed summary text, whatever its content.
        return new SpannableString("[视频]");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        SytenixMediaMessage message1 = (SytenixMediaMessage) content;
        // The local path is used first. Otherwise a URL is requested on each click, and it is not
        // stored on the message.
        if (!TextUtils.isEmpty(message1.getMediaLocalPath())) {
            Intent intent = new Intent(view.getContext(), VideoActivity.class);
            intent.putExtra("videoUri", message1.getMediaLocalPath());
            view.getContext().startActivity(intent);
        } else {
            new SessionModel().getMessageMediaResponse(message1.getFileKey(),message1.getFileName(), new Observer<SytenixMediaUriResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(SytenixMediaUriResponse sytenixMediaUriResponse) {
                    if (!sytenixMediaUriResponse.isSusccess()) {
                        return;
                    }
                    Intent intent = new Intent(view.getContext(), VideoActivity.class);
                    intent.putExtra("videoUri", sytenixMediaUriResponse.getResult());
                    view.getContext().startActivity(intent);
                }
            });
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {

        // Inflated without a parent; the ViewHolder set as the tag is the one bindView expects in
        // getTag.
        View result = LayoutInflater.from(context).inflate(R.layout.rong_sytenix_media_item, null);

        ViewHolder holder = new ViewHolder();

        holder.ivCover = (ImageView) result.findViewById(R.id.ivCover);
        holder.fl = (FrameLayout) result.findViewById(R.id.fl);
        result.setTag(holder);

        return result;
    }

    @Override
    public void bindView(View v, int position, Object data) {
        if (data instanceof UIMessage) {
            UIMessage message = (UIMessage) data;
            bindView(v, position, message.getContent(), message);
        }
    }

    /**
     * Created once per inflated view in newView; boundContent is replaced on every bind.
     */
    private static class ViewHolder {
        public ImageView ivCover;
        public FrameLayout fl;
        public MessageContent boundContent;
    }

}
