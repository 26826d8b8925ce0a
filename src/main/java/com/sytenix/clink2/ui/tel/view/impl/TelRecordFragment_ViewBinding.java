/*
 * Fills TelRecordFragment's fields with views found under the given root and wires three click
 * targets. The start and stop icons both call onViewClicked, so that method has to tell them apart
 * by view id; the filter icon calls handleOnClick and is kept in no field of the target. unbind
 * nulls every field and detaches each listener, and a second call throws.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sytenix.clink2.R;

public class TelRecordFragment_ViewBinding implements Unbinder {
  private TelRecordFragment target;

  /**
   * These three views are kept only so unbind can detach their listeners.
   */
  private View view7f0902bb;

  private View view7f0902bc;

  private View view7f0902a4;

  /**
   * Each findRequired lookup throws if its id is missing from the layout, so the layout must
   * contain all eleven field views and the filter icon.
   */
  public TelRecordFragment_ViewBinding(final TelRecordFragment target, View source) {
    this.target = target;

    target.fragmentTelRecordRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_tel_record_refreshLayout, "field 'fragmentTelRecordRefreshLayout'", SmartRefreshLayout.class);
    target.emptyTvMessage = Utils.findRequiredViewAsType(source, R.id.empty_tv_message, "field 'emptyTvMessage'", TextView.class);
    target.emptyLayoutMessage = Utils.findRequiredViewAsType(source, R.id.empty_layout_message, "field 'emptyLayoutMessage'", LinearLayout.class);
    target.lvTelList = Utils.findRequiredViewAsType(source, R.id.lv_tel_list, "field 'lvTelList'", ListView.class);
    target.sbFgPlay = Utils.findRequiredViewAsType(source, R.id.sb_fg_play, "field 'sbFgPlay'", SeekBar.class);
    target.tvFgPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_fg_play_time, "field 'tvFgPlayTime'", TextView.class);
    View view;
    // The start icon is both a field and a click target, so one lookup feeds both the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_fg_play_start, "field 'ivFgPlayStart' and method 'onViewClicked'");
    target.ivFgPlayStart = Utils.castView(view, R.id.iv_fg_play_start, "field 'ivFgPlayStart'", ImageView.class);
    view7f0902bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The stop icon goes to the same handler as start.
    view = Utils.findRequiredView(source, R.id.iv_fg_play_stop, "field 'ivFgPlayStop' and method 'onViewClicked'");
    target.ivFgPlayStop = Utils.castView(view, R.id.iv_fg_play_stop, "field 'ivFgPlayStop'", ImageView.class);
    view7f0902bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFgPlay = Utils.findRequiredViewAsType(source, R.id.ll_fg_play, "field 'llFgPlay'", LinearLayout.class);
    target.viewFilter = Utils.findRequiredViewAsType(source, R.id.viewFilter, "field 'viewFilter'", LinearLayout.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.etQuery, "field 'etQuery'", EditText.class);
    // Only a click handler is bound here; no field of the target receives this view.
    view = Utils.findRequiredView(source, R.id.ivFilter, "method 'handleOnClick'");
    view7f0902a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TelRecordFragment target = this.target;
    // Clearing target first makes any further unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentTelRecordRefreshLayout = null;
    target.emptyTvMessage = null;
    target.emptyLayoutMessage = null;
    target.lvTelList = null;
    target.sbFgPlay = null;
    target.tvFgPlayTime = null;
    target.ivFgPlayStart = null;
    target.ivFgPlayStop = null;
    target.llFgPlay = null;
    target.viewFilter = null;
    target.etQuery = null;

    // Removing the listeners stops them from holding the fragment once its views are released.
    view7f0902bb.setOnClickListener(null);
    view7f0902bb = null;
    view7f0902bc.setOnClickListener(null);
    view7f0902bc = null;
    view7f0902a4.setOnClickListener(null);
    view7f0902a4 = null;
  }
}
