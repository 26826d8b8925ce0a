/*
 * Binds the time row's views to the holder after the base binding. Clicks on the start, end and
 * item_select views go to onViewClicked through ButterKnife's DebouncingOnClickListener, so each
 * tap passes that debounce and then ClickUtil's check. The three clickable views are kept in
 * fields so unbind can detach their listeners. unbind clears the holder fields, then the
 * listeners, then the base fields, and throws on a second call.
 */
package com.sytenix.clink2.list.select_time;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class SelectTimeViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
  private SelectTimeViewHolder target;

  /**
   * Kept only so unbind can remove the start view's listener; view7f09026a and view7f090266 do the
   * same for the end and item_select views.
   */
  private View view7f09026d;

  private View view7f09026a;

  private View view7f090266;

  public SelectTimeViewHolder_ViewBinding(final SelectTimeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.item_select_time_title, "field 'title'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.item_select_time_title_tv, "field 'title_tv'", TextView.class);
    target.startContent = Utils.findRequiredViewAsType(source, R.id.item_select_time_start_content, "field 'startContent'", TextView.class);
    target.select_time = Utils.findRequiredViewAsType(source, R.id.item_select_time, "field 'select_time'", LinearLayout.class);
    // start is both a bound field and a click target, so it is found once, cast to LinearLayout
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.item_select_time_start, "field 'start' and method 'onViewClicked'");
    target.start = Utils.castView(view, R.id.item_select_time_start, "field 'start'", LinearLayout.class);
    view7f09026d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.endContent = Utils.findRequiredViewAsType(source, R.id.item_select_time_end_content, "field 'endContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_select_time_end, "field 'end' and method 'onViewClicked'");
    target.end = Utils.castView(view, R.id.item_select_time_end, "field 'end'", LinearLayout.class);
    view7f09026a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.grid = Utils.findRequiredViewAsType(source, R.id.item_select_time_grid, "field 'grid'", RecyclerView.class);
    target.star = Utils.findRequiredView(source, R.id.item_base_container_star, "field 'star'");
    // item_select has no field in the holder and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.item_select, "method 'onViewClicked'");
    view7f090266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectTimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.title_tv = null;
    target.startContent = null;
    target.select_time = null;
    target.start = null;
    target.endContent = null;
    target.end = null;
    target.grid = null;
    target.star = null;

    // Removing the listeners drops their reference to the holder, so later clicks on these views
    // no longer reach onViewClicked.
    view7f09026d.setOnClickListener(null);
    view7f09026d = null;
    view7f09026a.setOnClickListener(null);
    view7f09026a = null;
    view7f090266.setOnClickListener(null);
    view7f090266 = null;

    super.unbind();
  }
}
