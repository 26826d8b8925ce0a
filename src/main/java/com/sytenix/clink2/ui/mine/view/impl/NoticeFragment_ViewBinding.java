/*
 * Finds the tab layout and view pager in the fragment's view and stores them in NoticeFragment's
 * fields. unbind clears them again.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sytenix.clink2.R;

public class NoticeFragment_ViewBinding implements Unbinder {
  private NoticeFragment target;

  /**
   * Needs the fragment's inflated root as source, since a fragment has no window to look views up
   * from.
   */
  public NoticeFragment_ViewBinding(NoticeFragment target, View source) {
    this.target = target;

    target.fragmentTelTablayout = Utils.findRequiredViewAsType(source, R.id.fragment_tel_tablayout, "field 'fragmentTelTablayout'", TabLayout.class);
    target.fragmentTelViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_tel_viewpager, "field 'fragmentTelViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NoticeFragment target = this.target;
    // Once target is null, any further unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentTelTablayout = null;
    target.fragmentTelViewpager = null;
  }
}
