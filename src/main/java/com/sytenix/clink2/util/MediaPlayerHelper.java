/*
 * Keeps one shared MediaPlayer for the whole app, owned at any moment by the caller whose tag was
 * last passed to setTag; calls carrying any other tag are ignored. setTag releases the previous
 * owner's playback and moves to INTENT. The first start then builds a player and prepares it
 * asynchronously, and the prepared callback either plays or stops, depending on whether stop
 * arrived while preparing. Later start calls toggle between play and pause. Every setState call
 * starts or cancels a Timer that reports progress to the listener, which reset clears, so it must
 * be set again for each tag.
 */
package com.sytenix.clink2.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MediaPlayer封装
 */
public class MediaPlayerHelper {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static MediaPlayerHelper instance;

    private final String TAG = "MediaPlayerHelper";

    /**
     * Built in start when the state is INTENT or ERROR, and set to null by release.
     */
    private MediaPlayer mediaPlayer;
    private Timer timer;

    //播放状态
    private State state = State.NONE;

    //播放位置
    private int position;

    //是否播放逻辑
    private boolean isPlaying;

    /**
     * Owner tag: the public methods compare their tag with it, and reset sets it to null.
     */
    private String mTag;

    /**
     * Cleared by reset, so each setTag drops it until setOnMediaProcessListener is called with the
     * matching tag.
     */
    private OnMediaProcessListener listener;

    //准备过程中需要暂停
    private boolean isNeedPause = false;

    /**
     * Only the current owner can report an error; the ERROR state makes its next start build a
     * fresh player.
     */
    public void error(String tag) {
        if (TextUtils.equals(mTag, tag)) {
            stop(mTag);
            setState(State.ERROR);
        }
    }

    //状态
    private enum State {
        NONE, INTENT, PREPARING, PREPARED, PLAYING, PAUSED, STOPED, COMPLETED, ERROR
    }

    /**
     * Returns the logical flag kept by onStart, onStop and onCompletion, not what the player
     * reports. setTag sets it before anything is prepared.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    private MediaPlayerHelper() {
        setState(State.NONE);
    }

    public static MediaPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerHelper.class) {
                if (instance == null) {
                    instance = new MediaPlayerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Claims the player for a new tag. States from PREPARING to COMPLETED release the old player,
     * and NONE skips the cleanup.
     */
    public void setTag(String tag) {
        log("setTag " + "state " + state.name());

        if (state != State.NONE) {
            switch (state) {
                case PREPARING:
                case PREPARED:
                case PLAYING:
                case PAUSED:
                case STOPED:
                case COMPLETED:
                    //回收资源
                    release();
                    break;
            }
            // After release mTag is already null; for INTENT or ERROR this still stops the
            // previous owner and sends it onStop.
            stop(mTag);
        }

        reset();

        mTag = tag;
        setState(State.INTENT);

        // The listener was just cleared by reset, so this only sets isPlaying to true; the later
        // start reports it through callbackCurrentState.
        onStart();
    }

    public String getTag() {
        return mTag;
    }

    //设置状态
    private void setState(State s) {
        // The progress timer runs only while PLAYING; moving to any other state cancels it.
        State last = state;
        log("setState " + (last != null ? last.name() : null) + " -> " + s.name());
        state = s;

        if (state == State.PLAYING) { //播放中则开始进度调度
            startProgress();
        } else {
            stopProgress();
        }
    }

    //开始播放
    public void start(String tag, String url, int location) {
        start(tag, url, location, false);
    }

    //开始播放
    public void start(String tag, final String url, int location, boolean isPause) {
        log("start " + " [in]");
        LogUtils.i("start: " + mTag + "/" + tag);
        // A caller that no longer owns the player is ignored.
        if (!TextUtils.equals(mTag, tag)) { //tag不匹配，不执行
            log("start " + " tag不匹配，不执行");
            return;
        }

        //播放位置
        position = location;

        if (state == State.INTENT
                || state == State.ERROR) { //初始状态
            try {
                log("start " + " 创建 mediaplayer");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(url);

                // Preparation finishes asynchronously, so the tag is checked again. A stop that
                // came during PREPARING set isNeedPause, and the player then goes to STOPED
                // instead of starting.
                mediaPlayer.setOnPreparedListener(mp -> {
                    if (TextUtils.equals(mTag, tag)) {
                        setState(State.PREPARED);
                        if (isNeedPause) {
                            isNeedPause = false;
                            stop(mTag);
                        } else {
                            start();
                        }
                    }
                });

                // release sends onCompletion to the current listener and then clears it, so this
                // second onCompletion only resets isPlaying.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    release();
                    onCompletion();
                    return false;
                });

                // At completion the listener gets progress (duration, 0) and then onCompletion.
                mediaPlayer.setOnCompletionListener(mp -> {
                    if (TextUtils.equals(mTag, tag)) {
                        setState(State.COMPLETED);
                        onProgress(mediaPlayer.getDuration(), 0);
                        onCompletion();
                    }
                });

                prepareSync();
            } catch (Exception e) {
                log("播放失败，异常：" + e.getMessage());
                release();
            }
        } else {
            if (!isPause)
                isPlaying = !isPlaying;

            switch (state) {
                case PREPARED:
                case PAUSED:
                case COMPLETED:
                    if (isPause) {
                        seekTo();
                    } else {
                        start();
                    }
                    break;
                // A start during PREPARING cancels any pending stop, so the prepared callback
                // plays.
                case PREPARING:
                    isNeedPause = false;
                    break;
                case PLAYING:
                    if (isPause) {
                        seekTo();
                    } else {
                        stop();
                    }
                    break;
                // A player stopped with MediaPlayer.stop must be prepared again, and the prepared
                // callback then resumes it.
                case STOPED:
                    prepareSync();
                    break;
            }
        }

        //回调当前状态
        callbackCurrentState();
        log("start " + " [out]");
    }

    private void onCompletion() {
        isPlaying = false;
        if (listener != null)
            listener.onCompletion(mTag);
    }


    /**
     * Clears owner, flags and listener, but leaves the MediaPlayer itself alone.
     */
    private void reset() {
        log("reset " + " [in]");
        mTag = null;
        isPlaying = false;
        isNeedPause = false;
        setState(State.NONE);
        listener = null;
        log("reset " + " [out]");
    }

    /**
     * Despite the name, this prepares asynchronously; the state stays PREPARING until
     * OnPreparedListener fires.
     */
    private void prepareSync() {
        log("mediaPlayer " + " prepareAsync");
        mediaPlayer.prepareAsync();
        setState(State.PREPARING);
    }

    /**
     * A playing player is paused, which keeps its position; otherwise it is fully stopped and
     * needs prepareSync before it can start again.
     */
    private void stop() {
        isPlaying = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setState(State.PAUSED);
            } else {
                mediaPlayer.stop();
                setState(State.STOPED);
            }
        }
    }

    /**
     * A saved position at or beyond the end restarts from the beginning. Example: duration 30000
     * ms and position 30000 gives position 0.
     */
    private void start() {
        if (mediaPlayer.getDuration() <= position) {
            position = 0;
        }
        log("mediaPlayer " + "seekTo " + position);
        seekTo();

        log("mediaPlayer " + "start ");
        mediaPlayer.start();
        setState(State.PLAYING);
    }

    /**
     * Needs mediaPlayer to be non-null.
     */
    public void seekTo() {
        mediaPlayer.seekTo(position);
    }

    /**
     * Stores the position even without a player, so the next start() seeks there.
     */
    public void seekTo(int progress) {
        this.position = progress;
        if (mediaPlayer != null)
            mediaPlayer.seekTo(progress);
    }

    /**
     * During PREPARING the stop is deferred through isNeedPause. PREPARED and PLAYING stop at
     * once, and other states only send onStop.
     */
    public void stop(String tag) {
        log("stop [in] " + "state " + state.name());
        if (TextUtils.equals(tag, mTag)) {
            log("stop " + "tag匹配 ");
            isPlaying = false;
            switch (state) {
                case PREPARING: //准备，异步
                    log("stop " + "tag匹配 ");
                    isNeedPause = true;
                    break;
                case PREPARED:
                case PLAYING:
                    stop();
                    break;
            }

            onStop();
        }
        log("stop [out] " + "state " + state.name());
    }

    /**
     * Schedules progress only if the player is really playing. The duration is read once and
     * reused for every tick.
     */
    private void startProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            final int duration = mediaPlayer.getDuration();
            timer = new Timer();
            TimerTask task = new TimerTask() {
                // Tag captured when the task is scheduled; ticks after ownership changes are
                // dropped.
                String tag = mTag;

                @Override
                public void run() {
                    if (!TextUtils.equals(tag, mTag)) { //标签检查
                        return;
                    }

                    // Reads the field into a local and catches IllegalStateException, because
                    // release on another thread can free or null the player between ticks.
                    MediaPlayer player = mediaPlayer;
                    int position;
                    try {
                        if (player == null || !player.isPlaying()) {
                            return;
                        }
                        position = player.getCurrentPosition();
                    } catch (IllegalStateException e) {
                        return;
                    }
                    onProgress(duration, position);
                }
            };
            // First tick after 50 ms, then every 500 ms, on the Timer's own thread, so onProgress
            // reaches the listener off the calling thread.
            timer.schedule(task, 50, 500);
        }
    }

    private void stopProgress() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A listener offered with a tag other than the owner's is discarded.
     */
    public void setOnMediaProcessListener(String tag, OnMediaProcessListener listener) {
        // Runs after the assignment, so the new listener learns the current state.
        if (TextUtils.equals(mTag, tag)) {
            this.listener = listener;
        }
        callbackCurrentState();
    }

    /**
     * Reports the logical isPlaying flag, not the player's own state.
     */
    private void callbackCurrentState() {
        if (isPlaying)
            onStart();
        else
            onStop();
    }

    private void onStart() {
        isPlaying = true;
        if (listener != null)
            listener.onStart(mTag);
    }

    private void onStop() {
        isPlaying = false;
        if (listener != null)
            listener.onStop(mTag);
    }

    private void onProgress(int total, int current) {
        if (listener != null)
            listener.onProgress(mTag, total, current);
    }

    //回收
    public void release() {
        log("release " + " [in]");
        stop(mTag);
        onCompletion();
        reset();
        if (mediaPlayer != null) {
            log("mediaPlayer " + "release " + " =null");
            mediaPlayer.release();
            mediaPlayer = null;
        }
        log("release " + " [out]");
    }

    private void log(String msg) {
    }

    /**
     * Each callback gets the owner tag, so a listener can ignore events for another tag.
     */
    public interface OnMediaProcessListener {
        void onStart(String tag);

        void onStop(String tag);

        void onProgress(String tag, int total, int current);

        void onCompletion(String tag);
    }
}
