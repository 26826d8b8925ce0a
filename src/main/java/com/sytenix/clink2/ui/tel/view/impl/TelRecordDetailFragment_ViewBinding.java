/*
 * Finds TelRecordDetailFragment's bottom player views in the inflated view and sends play-button
 * clicks to onViewClick, after the base binding has bound the shared list views; unbind undoes
 * both.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment_ViewBinding;

public class TelRecordDetailFragment_ViewBinding extends CommonListFragment_ViewBinding {
  private TelRecordDetailFragment target;

  private View view7f090077;

  public TelRecordDetailFragment_ViewBinding(final TelRecordDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mPlayContainer = Utils.findRequiredViewAsType(source, R.id.activity_tel_record_detail_play_container, "field 'mPlayContainer'", LinearLayout.class);
    View view;
    // One lookup serves both the mStart field and the click handler.
    view = Utils.findRequiredView(source, R.id.activity_tel_record_detail_play_start, "field 'mStart' and method 'onViewClick'");
    target.mStart = Utils.castView(view, R.id.activity_tel_record_detail_play_start, "field 'mStart'", ImageView.class);
    view7f090077 = view;
    // DebouncingOnClickListener drops a second click that comes right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.activity_tel_record_detail_seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.activity_tel_record_detail_play_time, "field 'mPlayTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TelRecordDetailFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayContainer = null;
    target.mStart = null;
    target.mSeekBar = null;
    target.mPlayTime = null;

    view7f090077.setOnClickListener(null);
    view7f090077 = null;

    // The base bindings are cleared last, after this class's own fields and listener.
    super.unbind();
  }
}
