/*
 * Plays short UI sounds from a single SoundPool, which loads one raw clip and plays at most three
 * streams on the system stream. The volume follows the system stream's current level.
 */
package com.sytenix.clink2.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.sytenix.clink2.R;

public class SoundPoolUtil {
    private SoundPool soundPool;
    private static SoundPoolUtil soundPoolUtil;
    private int music1;
    private final AudioManager am;
    private static final int STREAM_TYPE = AudioManager.STREAM_SYSTEM;
    private float volumnRatio = 1f;

    /**
     * The context must be an Activity, since it is cast to set the volume-control stream.
     */
    private SoundPoolUtil(Context context) {
        AudioAttributes attributes = new AudioAttributes.Builder().setLegacyStreamType(STREAM_TYPE).build();
        soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attributes).build();
        music1 = soundPool.load(context, R.raw.music1, 1);

        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ((Activity) context).setVolumeControlStream(STREAM_TYPE);
    }

    public static SoundPoolUtil getInstance(Context context) {
        if (soundPoolUtil == null) {
            soundPoolUtil = new SoundPoolUtil(context);
        }
        return soundPoolUtil;
    }

    public void phoneBtnPressMusic() {
        float currentVolumn = am.getStreamVolume(STREAM_TYPE);
        float maxVolumn = am.getStreamMaxVolume(STREAM_TYPE);
        // Example: volume 5 of 15 gives a ratio of about 0.333 for both channels.
        volumnRatio = currentVolumn / maxVolumn;
        soundPool.play(music1, volumnRatio, volumnRatio, 0, 0, 1);
    }

    /**
     * Reuses the ratio from the last phoneBtnPressMusic call, or 1 before any.
     */
    public void play(int musicId) {
        soundPool.play(musicId, volumnRatio, volumnRatio, 0, 0, 1);
    }
}
