/* Stand-in for Tencent TRTC / LiteAV (com.tencent.*, not served by any registry): the members this
 * app calls. TXCloudVideoView is a plain placeholder view that holds the surface a video stream is
 * drawn into (a TextureView and/or a TXCGLSurfaceView); TRTCCloud puts one there for each stream it
 * shows in the view. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

public class TXCloudVideoView extends FrameLayout {
    private TextureView videoView;
    private TXCGLSurfaceView glSurfaceView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureView getVideoView() {
        return videoView;
    }

    public TXCGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void addVideoView(View view) {
        if (view instanceof TXCGLSurfaceView) {
            glSurfaceView = (TXCGLSurfaceView) view;
        } else if (view instanceof TextureView) {
            videoView = (TextureView) view;
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeVideoView() {
        if (videoView != null) {
            removeView(videoView);
            videoView = null;
        }
        if (glSurfaceView != null) {
            removeView(glSurfaceView);
            glSurfaceView = null;
        }
    }
}
