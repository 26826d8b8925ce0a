/*
 * Wraps the TRTC SDK for a single call as a process-wide singleton. enterRoom takes the shared
 * TRTCCloud, installs a listener, starts local preview and audio, enters the room and notifies
 * listeners. When a remote user's video starts, the listener moves the local preview to the small
 * view, shows the remote video in the main view and marks the call connected. The mute, camera and
 * route methods use the cloud and device manager that enterRoom creates, so enterRoom must run
 * first. exitRoom stops everything, resets each flag to its default and destroys the shared SDK
 * instance. appId and appSecret must be set before enterRoom.
 */
package com.sytenix.clink2.ui.video;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.sytenix.clink2.App;
import com.sytenix.clink2.state.User;

import java.util.ArrayList;
import java.util.List;

public class VideoCallingHelper {
    private static VideoCallingHelper helper;
    public int appId;
    public String appSecret;
    private ChangeSurfaceView mChangeSurfaceView = ChangeSurfaceView.getChangeSurfaceView();
    private TRTCCloud mTRTCCloud;
    private TXDeviceManager mTXDeviceManager;
    public boolean isCalling = false;
    public String mainUniqueId;
    private List<VideoCallingListener> listeners = new ArrayList<>();
    private boolean isFrontCamera = true;
    private boolean mAudioRouteFlag = true;
    private boolean isConnected = false;
    public boolean isCameraOpen = true;
    public String userId;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static VideoCallingHelper getHelper() {
        if (helper == null) {
            synchronized (VideoCallingHelper.class) {
                if (helper == null) {
                    helper = new VideoCallingHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Duplicate listeners are ignored, so adding one twice notifies it once.
     */
    public void addListener(VideoCallingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoCallingListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void enterRoom(int roomId, TXCloudVideoView mTXCVVLocalPreviewView, TXCloudVideoView trtcView) {
        mTRTCCloud = TRTCCloud.sharedInstance(App.getInstance());
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            protected void exitRoom() {
                mTRTCCloud.exitRoom();
            }

            @Override
            protected void startRemoteView(String userId) {
                // Remembers the remote user id; exitRoom resets it to an empty string.
                VideoCallingHelper.this.userId = userId;
                if (listeners != null) {
                    for (VideoCallingListener listener : listeners) {
                        listener.onVideoViewChanged();
                    }
                }
                // Swaps views: the local preview moves to trtcView, restarting only while the
                // camera flag is on, and the remote stream takes the main view.
                mChangeSurfaceView.startRemoteView(userId);
                mTRTCCloud.updateLocalView(trtcView);
                if (isCameraOpen) {
                    mTRTCCloud.startLocalPreview(isFrontCamera, trtcView);
                }
                mTRTCCloud.startRemoteView(userId, 0, mTXCVVLocalPreviewView);
                if (listeners != null) {
                    for (VideoCallingListener listener : listeners) {
                        listener.onVisitorEnter();
                    }
                }
                // Set after listeners are notified, so isConnected() still returns false inside
                // onVisitorEnter.
                isConnected = true;
            }

            @Override
            protected void stopRemoteView(String userId) {
                mTRTCCloud.stopRemoteView(userId);
            }
        });
        mTXDeviceManager = mTRTCCloud.getDeviceManager();
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = appId;
        // The SDK user id comes from the current User's getEnterpriseIdNum() and getCno(), or is
        // empty when no user is set.
        params.userId = User.get() != null ? User.get().getEnterpriseIdNum() + User.get().getCno() : "";
        params.roomId = roomId;
        params.userSig = appSecret;

        // The local preview starts on the main view before entering, so the caller sees themselves
        // until a remote user joins.
        mTRTCCloud.startLocalPreview(isFrontCamera, mTXCVVLocalPreviewView);
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        if (listeners != null) {
            for (VideoCallingListener listener : listeners) {
                listener.onRoomOpen();
            }
        }
    }

    /**
     * Can be called without a prior enterRoom. Destroying the shared instance means the next
     * enterRoom gets a fresh one, with the flags already back at their defaults.
     */
    public void exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        isFrontCamera = true;
        mAudioRouteFlag = true;
        userId = "";
        isConnected = false;
        isCameraOpen = true;
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * isNext true turns the camera off; false starts the preview on the given view with the
     * current front/back choice.
     */
    public void muteVideo(boolean isNext, TXCloudVideoView cloudView) {
        if (isNext) {
            mTRTCCloud.stopLocalPreview();
            isCameraOpen = false;
        }else {
            mTRTCCloud.startLocalPreview(isFrontCamera, cloudView);
            isCameraOpen = true;
        }
    }

    public void muteAudio(boolean isNext) {
        mTRTCCloud.muteLocalAudio(isNext);
    }

    /**
     * The flag is flipped first, so the value passed to switchCamera and the stored value agree.
     */
    public void switchCamera() {
        isFrontCamera = !isFrontCamera;
        mTXDeviceManager.switchCamera(isFrontCamera);
    }

    /**
     * The flag starts true (speakerphone), so the first call routes to the earpiece and the next
     * back to the speaker.
     */
    public void audioRoute() {
        if (mAudioRouteFlag) {
            mAudioRouteFlag = false;
            mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
        }else {
            mAudioRouteFlag = true;
            mTXDeviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
        }
    }

    /**
     * Default no-op methods let an implementer override only the events it needs.
     */
    public interface VideoCallingListener {
        default void onRoomOpen() {}
        default void onVisitorEnter() {}
        default void onVideoViewChanged() {}
    }
}
