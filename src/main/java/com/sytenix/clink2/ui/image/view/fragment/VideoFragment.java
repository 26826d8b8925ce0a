/*
 * Plays one video from a URI argument on a SurfaceView. initView reads the URI and schedules
 * initMedia 300 ms later through a one-thread executor that posts to a Handler. initMedia builds
 * the MediaPlayer, prepares it asynchronously and, once prepared, attaches the surface and starts
 * playback. Info events show or hide the spinner, completion shows the play button, and size
 * changes resize the SurfaceView to fit. onDestroyView stops and releases the player.
 */
package com.sytenix.clink2.ui.image.view.fragment;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.ui.image.present.ImagePresent;
import com.sytenix.clink2.ui.image.view.ImageHandle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoFragment extends BaseFragment<ImagePresent> implements ImageHandle {
    public static final String VIDEO_URI = "videoUri";
    @BindView(R.id.svVideoPlay)
    SurfaceView svVideoPlay;
    @BindView(R.id.ivPlay)
    View mIvPlay;
    @BindView(R.id.pbLoadIng)
    View mPbLoadIng;
    @BindView(R.id.ivClose)
    View ivClose;
    /**
     * Holder of svVideoPlay, kept so the prepared callback can attach the display.
     */
    SurfaceHolder mSurfaceHolder;
    private Uri videoUri;
    /**
     * Null until initMedia runs, about 300 ms after initView.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void initView() {
        //延时初始化播放器
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // The arguments must carry VIDEO_URI, because Uri.parse throws on a null string.
        videoUri = Uri.parse(getArguments().getString(VIDEO_URI));
        // The Handler is bound to the looper of the thread that runs initView, so initMedia runs
        // there and not on the executor thread.
        final Handler handler = new Handler(message -> {
            initMedia();
            return false;
        });
        scheduledExecutorService.schedule(() -> {
            handler.sendEmptyMessage(0);
        }, 300, TimeUnit.MILLISECONDS);
        // shutdown still lets the already scheduled task run, and afterwards the pool thread ends.
        scheduledExecutorService.shutdown();
        svVideoPlay.setOnClickListener(v -> {

        });
        // The completion listener shows this button; tapping it starts playback again and hides
        // the button.
        mIvPlay.setOnClickListener(v -> {
            mMediaPlayer.start();
            mIvPlay.setVisibility(View.GONE);
        });
        ivClose.setOnClickListener(v -> {
            requireActivity().overridePendingTransition(R.anim.ti_screen_zoom_in, R.anim.ti_screen_zoom_out);
            requireActivity().finish();
        });
    }

    private void initMedia() {
        // 创建一个Player
        mMediaPlayer = new MediaPlayer();
        // 创建SurfaceHolder
        mSurfaceHolder = svVideoPlay.getHolder();
        // Keeps the screen on while this surface is visible.
        mSurfaceHolder.setKeepScreenOn(true);
        //设置多媒体数据来源
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // A failure to set the source or to prepare is only printed, and the listeners below
            // are attached either way.
            mMediaPlayer.setDataSource(videoUri.toString());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMediaPlayer.setOnPreparedListener(mp -> {
            //当MediaPlayer调用prepareAsync()方法后，会执行onPrepared()回调(视频缓冲完毕，即将开始播放时调用)
            try {
                //设置显示视频显示在SurfaceView上
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.start();
                mMediaPlayer.setLooping(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //设置回调监听
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            //调整视频大小
            changeVideoSize();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mIvPlay.setVisibility(View.VISIBLE);
        });
        // Any info event other than rendering start or buffering end shows the spinner; those two hide it.
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && what != MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mPbLoadIng.setVisibility(View.VISIBLE);
            } else {
                mPbLoadIng.setVisibility(View.GONE);
            }
            // Returning false reports the info event as not handled.
            return false;
        });
    }

    /**
     * Fits the video inside the view while keeping its aspect ratio. max is the larger of the
     * width ratio and the height ratio, so dividing both sides by it makes one side match the view
     * and keeps the other inside it. Example: a 1920x1080 video in a 1080x1920 view gives ratios
     * 1.78 and 0.56, max 1.78, so the surface becomes 1080x608 after rounding up.
     */
    public void changeVideoSize() {
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        float max;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏模式下按视频宽度计算放大倍数值
            max = Math.max((float) videoWidth / (float) svVideoPlay.getWidth(), (float) videoHeight / (float) svVideoPlay.getHeight());
        } else {
            // In landscape the video width is divided by the view width and the video height by
            // the view height.
            max = Math.max(((float) videoWidth / (float) svVideoPlay.getWidth()), (float) videoHeight / (float) svVideoPlay.getHeight());
        }
        //视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);
        //无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoWidth, videoHeight);
        // The computed size replaces the SurfaceView's layout params, which then carry no margins
        // or weight.
        svVideoPlay.setLayoutParams(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is stopped only if it is playing and is then released in every case, which
        // frees its decoder and surface; it is still null if the view goes away before initMedia
        // has run.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_video;
    }

    @Override
    public void initData() {

    }
}
