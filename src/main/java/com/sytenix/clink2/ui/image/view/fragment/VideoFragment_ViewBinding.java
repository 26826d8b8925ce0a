/*
 * Assigns VideoFragment's four view fields from their ids in the inflated layout and sets them to
 * null on unbind. A missing id throws with a message naming the field, and svVideoPlay must also
 * be a SurfaceView.
 */
package com.sytenix.clink2.ui.image.view.fragment;

import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.svVideoPlay = Utils.findRequiredViewAsType(source, R.id.svVideoPlay, "field 'svVideoPlay'", SurfaceView.class);
    target.mIvPlay = Utils.findRequiredView(source, R.id.ivPlay, "field 'mIvPlay'");
    target.mPbLoadIng = Utils.findRequiredView(source, R.id.pbLoadIng, "field 'mPbLoadIng'");
    target.ivClose = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose'");
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svVideoPlay = null;
    target.mIvPlay = null;
    target.mPbLoadIng = null;
    target.ivClose = null;
  }
}
