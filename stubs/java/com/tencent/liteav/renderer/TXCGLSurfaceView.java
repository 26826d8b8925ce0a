/* Stand-in for Tencent TRTC / LiteAV (com.tencent.*, not served by any registry): the members this
 * app calls. TXCGLSurfaceView is the GL surface a stream may be drawn into; the app only moves it
 * between TXCloudVideoViews. */
package com.tencent.liteav.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class TXCGLSurfaceView extends GLSurfaceView {
    public TXCGLSurfaceView(Context context) {
        super(context);
    }
}
