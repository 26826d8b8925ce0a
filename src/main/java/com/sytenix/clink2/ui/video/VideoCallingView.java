package com.sytenix.clink2.ui.video;

import com.sytenix.clink2.base.BaseView;

/**
 * View of a video call screen driven by VideoCallingPresenter. It needs only the BaseView
 * callbacks (loading, toast, empty state).
 */
public interface VideoCallingView extends BaseView {
}
