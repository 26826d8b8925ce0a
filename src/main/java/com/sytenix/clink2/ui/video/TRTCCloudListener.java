/*
 * Turns the video SDK's callbacks into three app actions: video becoming available for a user
 * starts that user's remote view, video going away stops it, and error code -3301 exits the room.
 * Subclasses supply those three actions; other error codes and callbacks keep the base listener's
 * behaviour.
 */
package com.sytenix.clink2.ui.video;

import android.os.Bundle;

/**
 * 处理：
 * <p>
 * 1、远程视频可用/不可用时开始或停止远程画面
 * 2、进房失败时退出房间
 */
public abstract class TRTCCloudListener extends com.tencent.trtc.TRTCCloudListener {

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        if (available) {
            startRemoteView(userId);
        } else {
            stopRemoteView(userId);
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // 进房失败
        if (errCode == -3301) {
            exitRoom();
        }
    }

    protected abstract void exitRoom();

    protected abstract void startRemoteView(String userId);

    protected abstract void stopRemoteView(String userId);
}
