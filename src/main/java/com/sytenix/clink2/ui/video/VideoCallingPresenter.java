/*
 * Presenter for a VideoCallingView that adds nothing to its SytenixPresenter base.
 */
package com.sytenix.clink2.ui.video;

import com.sytenix.clink2.base.SytenixPresenter;

public class VideoCallingPresenter extends SytenixPresenter<VideoCallingView> {
    public VideoCallingPresenter(VideoCallingView view) {
        super(view);
    }
}
