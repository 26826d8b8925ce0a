/*
 * Bottom-sheet dialog that plays one voice recording through the shared MediaPlayerHelper and
 * mirrors its progress on a seek bar. initView binds the views, registers a progress listener
 * keyed by the url, then starts playback from the seek bar's position. Helper callbacks drive the
 * play/pause icon and the bar. A finished drag restarts playback at the dropped position.
 * Dismissing the dialog releases the helper.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseBottomSheetDialogFragment;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.MediaPlayerHelper;

/**
 * 语音播放
 */
public class VoicePlayerDialog extends BaseBottomSheetDialogFragment {
    private ImageView mStart;
    private SeekBar mSeekBar;
    private TextView mPlayTime;
    /**
     * Used as the helper's tag, as the listener key and as both path arguments to start. The
     * no-argument constructor leaves it null.
     */
    private String url;
    private MediaPlayerHelper mediaPlayerHelper;
    /**
     * Set while the user holds the thumb, so that helper progress ticks do not move the bar under
     * the finger.
     */
    private boolean isSeekBarThumbDragging = false;

    public VoicePlayerDialog() {
    }

    public VoicePlayerDialog(String url) {
        this.url = url;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_voice_player;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mStart = view.findViewById(R.id.ivStart);
        mStart.setOnClickListener(v -> handleStart());
        mSeekBar = view.findViewById(R.id.sbProgress);
        mPlayTime = view.findViewById(R.id.tvProgress);
        // The listener is registered before the first start call, so it is in place when playback
        // begins. initAudioPlayer also needs mSeekBar, so it must run after the views are found.
        initAudioPlayer();
        playUrl();
    }

    private void initAudioPlayer() {
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress from onProgress alike, so the time
                // label follows both.
                mPlayTime.setText(DateUtils.formatAudioPlayerTime(progress, seekBar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarThumbDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 滑动结束后，根据进度调整播放器播放
                int progress = seekBar.getProgress();
                mediaPlayerHelper.start(url, url, progress, true);
                isSeekBarThumbDragging = false;
            }
        });
        mediaPlayerHelper.setTag(url);
        mediaPlayerHelper.setOnMediaProcessListener(url, new MediaPlayerHelper.OnMediaProcessListener() {
            @Override
            public void onStart(String filePath) {
                LogUtils.i("tel_audio onStart: " + filePath);
                mStart.setImageResource(R.drawable.ic_detail_pause);
            }

            @Override
            public void onStop(String filePath) {
                mStart.setImageResource(R.drawable.ic_detail_play);
            }

            @Override
            public void onProgress(String filePath, int duration, final int position) {
                // The max is set before the progress because SeekBar clamps progress to its max.
                // With the default max of 100, a position of 5000 would otherwise show as 100.
                mSeekBar.setMax(duration);
                if (!isSeekBarThumbDragging) {
                    mSeekBar.setProgress(position);
                }
            }

            @Override
            public void onCompletion(String filePath) {
                mStart.setImageResource(R.drawable.ic_detail_play);
            }
        });
    }

    private void handleStart() {
        // While playing, a tap stops playback and resets the icon directly. Otherwise playUrl
        // resumes from wherever the bar currently sits.
        if (mediaPlayerHelper.isPlaying()) {
            mediaPlayerHelper.stop(url);
            mStart.setImageResource(R.drawable.ic_detail_play);
        } else {
            playUrl();
        }
    }

    private void playUrl() {
        mediaPlayerHelper.start(url, url, mSeekBar.getProgress());
    }

    private void releaseMedia() {
        // mediaPlayerHelper is assigned only in initAudioPlayer, so it stays null if the view was
        // never built.
        if (mediaPlayerHelper != null) {
            mediaPlayerHelper.release();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The player is released before the dialog's own dismiss handling runs.
        releaseMedia();
        super.onDismiss(dialog);
    }
}
