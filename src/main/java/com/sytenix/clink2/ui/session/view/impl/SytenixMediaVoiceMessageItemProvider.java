/*
 * Shows a voice message as a chat bubble with the clip's length in seconds, and on a tap resolves
 * a playable address and broadcasts it for playback elsewhere. newView builds the row and keeps
 * its widgets in a ViewHolder tag. bindView picks the bubble side from the message direction,
 * clears the duration text and tags the duration TextView with the bound message. When the message
 * has no URL yet, one is fetched through SessionModel and stored on the message before getDuration
 * asks MediaPlayer for the length. The tag is checked again when that answer arrives, so a
 * recycled row does not show another message's length.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.OnVoiceMessageEvent;
import com.sytenix.clink2.ui.session.model.SessionModel;
import com.sytenix.clink2.ui.session.model.SytenixMediaVoiceMessage;
import com.sytenix.clink2.ui.session.model.response.SytenixMediaUriResponse;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Registers this provider for SytenixMediaVoiceMessage items, with read state shown and no progress
 * indicator.
 */
@ProviderTag(messageContent = SytenixMediaVoiceMessage.class, showReadState = true, showProgress = false)
public class SytenixMediaVoiceMessageItemProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage uiMessage) {
        // The tag is the ViewHolder stored by newView, so this cast only holds for views that
        // newView created.
        final ViewHolder holder = (ViewHolder) v.getTag();

        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.viewAudio.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            holder.viewAudio.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }

        SytenixMediaVoiceMessage message = (SytenixMediaVoiceMessage) content;
        // Clearing the text first keeps a recycled row from showing the previous message's length
        // while the new one loads; the tag set next is what getDuration later compares against.
        holder.tvDuration.setText("");
        holder.tvDuration.setTag(message);

        // An empty URL means the playable address is not resolved yet, so it is looked up from the
        // file key and name; writing it onto the message lets a later bind of the same message
        // object skip the lookup.
        if (TextUtils.isEmpty(message.getUrl())) {
            SessionModel sessionModel = new SessionModel();
            sessionModel.getMessageMediaResponse(message.getFileKey(), message.getFileName(),
                    new Observer<SytenixMediaUriResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(SytenixMediaUriResponse response) {
                            // Only a successful response carries a usable address; otherwise the
                            // duration stays blank.
                            if (response.isSusccess()) {
                                message.setUrl(response.getResult());
                                getDuration(new SoftReference<>(holder.tvDuration), response.getResult());
                            }
                        }
                    });
        } else {
            getDuration(new SoftReference<>(holder.tvDuration), message.getUrl());
        }
    }

    /**
     * Measures a clip's length by preparing a MediaPlayer on fileUrl and writes whole seconds into
     * the referenced TextView. The work is posted to a Handler on the calling thread's Looper and
     * preparation is asynchronous, so the text appears later. The SoftReference lets the TextView
     * be collected in the meantime, and then the result is dropped.
     */
    private void getDuration(SoftReference<TextView> reference, String fileUrl) {
        new Handler().post(() -> {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                // If the source cannot be set, the player is released at once and no duration is
                // shown.
                mediaPlayer.setDataSource(fileUrl);
            } catch (IOException ignored) {
                mediaPlayer.release();
                return;
            }
            // Returning true marks the error as handled, so the player is only released here and
            // nothing is written.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                return true;
            });
            mediaPlayer.setOnPreparedListener(mp -> {
                TextView t = reference.get();
                // The length is read before release because a released player can no longer be
                // queried.
                int duration = mp.getDuration();
                mediaPlayer.release();
                // The result is dropped if the view is gone, or if it is now tagged with a message
                // whose URL differs, which happens when the row was rebound before preparation
                // finished.
                if (t == null || !(t.getTag() instanceof SytenixMediaVoiceMessage)
                        || !fileUrl.equals(((SytenixMediaVoiceMessage) t.getTag()).getUrl())) {
                    return;
                }
                // Milliseconds are truncated to seconds and floored at one: 2500 ms gives 2, while
                // 400 ms, or an unknown length of -1, gives 0 and is shown as 1.
                duration = duration / 1000;
                if (duration <= 0) {
                    duration = 1;
                }
                t.setText(t.getContext().getString(R.string.voice_duration, duration));
            });
            mediaPlayer.prepareAsync();
        });
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        // Conversation lists show this fixed label in place of the audio.
        return new SpannableString("[语音]");
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {
        // A tap always fetches a fresh address, even if bindView already stored one on the
        // message. On success it posts an OnVoiceMessageEvent with that address on the default
        // EventBus; a failed response does nothing.
        SytenixMediaVoiceMessage message = (SytenixMediaVoiceMessage) messageContent;
        SessionModel sessionModel = new SessionModel();
        sessionModel.getMessageMediaResponse(message.getFileKey(), message.getFileName(),
                new Observer<SytenixMediaUriResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SytenixMediaUriResponse response) {
                        if (!response.isSusccess()) {
                            return;
                        }
                        OnVoiceMessageEvent event = new OnVoiceMessageEvent(response.getResult());
                        EventBus.getDefault().post(event);
                    }
                });
    }

    @NonNull
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The view is inflated without a parent, and the ViewHolder saved in its tag is what the
        // typed bindView reads back.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_sytenix_media_voice_item, null);
        ViewHolder holder = new ViewHolder();
        holder.viewAudio = view.findViewById(R.id.viewAudio);
        holder.ivAudio = view.findViewById(R.id.ivAudio);
        holder.tvDuration = view.findViewById(R.id.tvDuration);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, Object o) {
        // Entry point from the list: objects that are not a UIMessage are ignored, and the rest
        // are unwrapped into the typed bindView.
        if (o instanceof UIMessage) {
            UIMessage message = (UIMessage) o;
            bindView(view, i, message.getContent(), message);
        }
    }

    private static class ViewHolder {
        LinearLayout viewAudio;
        ImageView ivAudio;
        TextView tvDuration;
    }
}
