/* Stand-in for Tencent TRTC / LiteAV (com.tencent.*, not served by any registry): the members this
 * app calls. TRTCCloud enters and leaves one room at a time and reports onEnterRoom / onExitRoom /
 * onError (code -3301 when the room parameters are unusable) on the main thread. The local camera
 * preview and each remote user's video are drawn into a TextureView it places in the
 * TXCloudVideoView given for them. There is no media server: remoteUserVideoAvailable() is where a
 * remote user's video arriving or going away enters, and it reports onUserVideoAvailable while
 * the room is entered. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.TextureView;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static TRTCCloud instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams roomParams;
    private TXCloudVideoView localView;
    private boolean localAudio;
    private boolean localAudioMuted;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance.listener = null;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (params == null || params.roomId <= 0 || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            post(listener -> {
                listener.onError(ERR_ROOM_ENTER_FAIL, "enter room failed: room id, user id and user sig are needed", new Bundle());
                listener.onEnterRoom(ERR_ROOM_ENTER_FAIL);
            });
            return;
        }
        roomParams = params;
        post(listener -> listener.onEnterRoom(SystemClock.elapsedRealtime() - start));
    }

    public void exitRoom() {
        if (roomParams == null) {
            return;
        }
        roomParams = null;
        for (String userId : remoteViews.keySet().toArray(new String[0])) {
            stopRemoteView(userId);
        }
        post(listener -> listener.onExitRoom(0));
    }

    public boolean isInRoom() {
        return roomParams != null;
    }

    /** A remote user's video arrives (true) or goes away (false) in the entered room. */
    public void remoteUserVideoAvailable(String userId, boolean available) {
        if (roomParams != null) {
            post(listener -> listener.onUserVideoAvailable(userId, available));
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        if (localView != null && localView != view) {
            localView.removeVideoView();
        }
        localView = view;
        showStream(view);
    }

    /** Moves the local preview to another view. */
    public void updateLocalView(TXCloudVideoView view) {
        if (localView != null) {
            startLocalPreview(deviceManager.isFrontCamera(), view);
        }
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.removeVideoView();
            localView = null;
        }
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        stopRemoteView(userId);
        remoteViews.put(userId, view);
        showStream(view);
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null && view != localView) {
            view.removeVideoView();
        }
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    /** True while the microphone is capturing and not muted. */
    public boolean isLocalAudioSending() {
        return localAudio && !localAudioMuted;
    }

    private void showStream(TXCloudVideoView view) {
        if (view != null && view.getVideoView() == null) {
            view.addVideoView(new TextureView(view.getContext()));
        }
    }

    private interface Report {
        void to(TRTCCloudListener listener);
    }

    private void post(Report report) {
        mainHandler.post(() -> {
            if (listener != null) {
                report.to(listener);
            }
        });
    }
}
