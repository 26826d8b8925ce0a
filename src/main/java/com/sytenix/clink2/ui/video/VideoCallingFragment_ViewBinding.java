/*
 * Connects the fragment's views and clicks. The constructor looks up five required views into the
 * fragment's fields and gives each of seven clickable ids a debouncing listener that forwards to
 * handleClick. unbind undoes both. Butterknife's findRequired helpers throw when an id is missing
 * from the layout, so the layout must contain every id listed here.
 */
package com.sytenix.clink2.ui.video;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.sytenix.clink2.R;

public class VideoCallingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it to detect a second call.
   */
  private VideoCallingFragment target;

  /**
   * Kept only so unbind can detach each listener; the fragment never reads these.
   */
  private View viewTvAudio;
  private View viewIvHide;
  private View viewTvSwitch;
  private View viewTvCamera;
  private View viewTvVolume;
  private View viewIvHangup;
  private View viewTvHangup;

  public VideoCallingFragment_ViewBinding(VideoCallingFragment target, View source) {
    this.target = target;

    View view;
    target.mTXCVVLocalPreviewView = Utils.findRequiredViewAsType(source, R.id.txcvvMain, "field 'mTXCVVLocalPreviewView'", TXCloudVideoView.class);
    target.trtcView = Utils.findRequiredViewAsType(source, R.id.trtcView, "field 'trtcView'", TXCloudVideoView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", Chronometer.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.tvAudio, "method 'handleClick'");
    viewTvAudio = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap runs
    // handleClick once. All seven buttons share handleClick, which switches on the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHide, "method 'handleClick'");
    viewIvHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSwitch, "method 'handleClick'");
    viewTvSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCamera, "method 'handleClick'");
    viewTvCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVolume, "method 'handleClick'");
    viewTvVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHangup, "method 'handleClick'");
    viewIvHangup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHangup, "method 'handleClick'");
    viewTvHangup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.handleClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VideoCallingFragment target = this.target;
    // A second unbind throws instead of running again on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the destroyed view hierarchy be collected.
    target.mTXCVVLocalPreviewView = null;
    target.trtcView = null;
    target.tvTitle = null;
    target.tvTip = null;
    target.cardView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    viewTvAudio.setOnClickListener(null);
    viewTvAudio = null;
    viewIvHide.setOnClickListener(null);
    viewIvHide = null;
    viewTvSwitch.setOnClickListener(null);
    viewTvSwitch = null;
    viewTvCamera.setOnClickListener(null);
    viewTvCamera = null;
    viewTvVolume.setOnClickListener(null);
    viewTvVolume = null;
    viewIvHangup.setOnClickListener(null);
    viewIvHangup = null;
    viewTvHangup.setOnClickListener(null);
    viewTvHangup = null;
  }
}
