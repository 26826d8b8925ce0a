/*
 * Moves the video rendering surfaces between the call screen's large and small video containers
 * and a floating window container. A lazily created single instance keeps soft references to the
 * large and small containers set through setVideoView, which must run before the other methods
 * because they read those references. Every move goes through useView, which detaches the surfaces
 * from one container and attaches them to another. floatViewIsLocal, recorded by floatShow, tells
 * floatHide where the floating content goes back.
 */
package com.sytenix.clink2.ui.video;

import android.view.TextureView;

import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.SoftReference;

public class ChangeSurfaceView{
    private static ChangeSurfaceView mChangeSurfaceView;
    private ChangeSurfaceView(){}
    private SoftReference<TXCloudVideoView> refBigView;
    private SoftReference<TXCloudVideoView> refSmallView;

    /**
     * true 浮窗为本地窗口 false 浮窗为远程窗口
     */
    private boolean floatViewIsLocal = true;

    /**
     * Creates the instance on first call, rechecking under the class lock so that concurrent first
     * calls build only one.
     */
    public static ChangeSurfaceView getChangeSurfaceView(){
        if(mChangeSurfaceView==null){
            synchronized (ChangeSurfaceView.class){
                if(mChangeSurfaceView==null){
                    mChangeSurfaceView = new ChangeSurfaceView();
                }
            }
        }
        return mChangeSurfaceView;
    }
    /**
     * 为大小窗口设置对象
     */
    public void setVideoView(TXCloudVideoView mBigView,TXCloudVideoView mSmallView){
        // Soft references let the garbage collector reclaim the containers under memory pressure,
        // so each get may return null; useView skips the move when either side is null.
        refBigView = new SoftReference<TXCloudVideoView>(mBigView);
        refSmallView = new SoftReference<TXCloudVideoView>(mSmallView);
    }

    /**
     * 把大窗口的画面移到小窗口
     */
    public void startRemoteView(String user){
        TXCloudVideoView bigView = refBigView.get();
        TXCloudVideoView smallView = refSmallView.get();

        // Moves whatever the large container renders into the small one.
        useView(smallView,bigView);
    }

    /**
     * 浮窗显示
     */
    public void floatShow(TXCloudVideoView floatView, VideoCallingHelper helper) {
        // Before the call connects, the floating window takes the large container's content and it
        // is recorded as local; after connecting it is recorded as remote.
        floatViewIsLocal = !helper.isConnected();
        useView(floatView, refBigView.get());
    }

    /**
     * 浮窗恢复正常页面
     */
    public void floatRestore(TXCloudVideoView floatView, VideoCallingHelper helper) {
        useView(refBigView.get(),floatView);
    }

    /**
     * 浮窗隐藏
     */
    public void floatHide(TXCloudVideoView floatView, VideoCallingHelper helper) {
        // Example: floatShow before connecting sets floatViewIsLocal to true; if the call has
        // connected by the time floatHide runs, the content returns to the small container. In
        // every other case it returns to the large container.
        if (helper.isConnected()) {
            if(floatViewIsLocal){
                TXCloudVideoView smallView = refSmallView.get();
                if(smallView!=null){
                    useView(smallView,floatView);
                }
            }else{
                TXCloudVideoView bigView = refBigView.get();
                if(bigView!=null){
                    useView(bigView,floatView);
                }
            }
        }else{
            TXCloudVideoView bigView = refBigView.get();
            if(bigView!=null){
                useView(bigView,floatView);
            }
        }
    }

    /**
     * 把旧窗口的视频画面移到新窗口
     */
    public void useView(TXCloudVideoView mNewView, TXCloudVideoView mOldView){
        if(mNewView!=null && mOldView!=null){
            // The surfaces are captured before removeVideoView is called on the old container;
            // each may be null, and only non-null ones are attached to the new container.
            TextureView newTextureView = mOldView.getVideoView();
            TXCGLSurfaceView newGLSurfaceView = mOldView.getGLSurfaceView();
            mOldView.removeVideoView();
            if(newTextureView !=null){
                mNewView.addVideoView(newTextureView);
            }
            if(newGLSurfaceView !=null){
                mNewView.addVideoView(newGLSurfaceView);

            }
        }

    }
    public void onRemoteChanged(boolean joined) {
    }
}
