/*
 * ButterKnife-style binder that fills TelFragment's view fields from a root view and sends clicks
 * on the dial button and the timer area to onViewClicked. The constructor does the binding; unbind
 * clears the fields and the click listeners and may be called only once.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class TelFragment_ViewBinding implements Unbinder {
  private TelFragment target;

  /**
   * Views are kept so that unbind can remove their click listeners.
   */
  private View fragmentTelImageViewRef;

  private View viewTimerRef;

  public TelFragment_ViewBinding(TelFragment target, View objectFinder) {
    this.target = target;

    target.fragmentTelTablayout = Utils.findRequiredViewAsType(objectFinder, R.id.fragment_tel_tablayout, "field 'fragmentTelTablayout'", TabLayout.class);
    target.fragmentTelViewpager = Utils.findRequiredViewAsType(objectFinder, R.id.fragment_tel_viewpager, "field 'fragmentTelViewpager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(objectFinder, R.id.fragment_tel_imageview, "field 'fragmentTelImageView' and method 'onViewClicked'");
    target.fragmentTelImageView = Utils.castView(view, R.id.fragment_tel_imageview, "field 'fragmentTelImageView'", AppCompatImageView.class);
    fragmentTelImageViewRef = view;
    // Debounced listener, so quick repeat taps are ignored before onViewClicked is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(objectFinder, R.id.fragment_session_toolbar, "field 'mToolbar'", CustomToolbar.class);
    target.frSessionConStatus = Utils.findRequiredViewAsType(objectFinder, R.id.fr_session_con_status, "field 'frSessionConStatus'", TextView.class);
    target.sessionFrIvStatus = Utils.findRequiredViewAsType(objectFinder, R.id.session_fr_iv_status, "field 'sessionFrIvStatus'", ImageView.class);
    target.timer = Utils.findRequiredViewAsType(objectFinder, R.id.timer, "field 'timer'", Chronometer.class);
    // viewTimer has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(objectFinder, R.id.viewTimer, "method 'onViewClicked'");
    viewTimerRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TelFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentTelTablayout = null;
    target.fragmentTelViewpager = null;
    target.fragmentTelImageView = null;
    target.mToolbar = null;
    target.frSessionConStatus = null;
    target.sessionFrIvStatus = null;
    target.timer = null;

    fragmentTelImageViewRef.setOnClickListener(null);
    fragmentTelImageViewRef = null;
    viewTimerRef.setOnClickListener(null);
    viewTimerRef = null;
  }
}
