/*
 * Binds the tag row's title and grid views into the holder after the base binding, and on unbind
 * nulls them and then the base fields; a second unbind throws because target is cleared first.
 */
package com.sytenix.clink2.list.select_tag;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class SelectTagViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
  private SelectTagViewHolder target;

  public SelectTagViewHolder_ViewBinding(SelectTagViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails if the layout lacks the id or the view there has another class.
    target.title = Utils.findRequiredViewAsType(source, R.id.item_select_tag_title, "field 'title'", TextView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.item_select_tag_grid, "field 'grid'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectTagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.grid = null;

    super.unbind();
  }
}
