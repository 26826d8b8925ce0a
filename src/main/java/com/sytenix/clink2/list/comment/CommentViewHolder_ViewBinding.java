/*
 * Links CommentViewHolder's five view fields to views in the row layout and clears them again on
 * unbind. The parent binding handles the fields declared in StyledBaseViewHolder.
 */
package com.sytenix.clink2.list.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class CommentViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
  private CommentViewHolder target;

  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, and names
    // the field in the message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_comment_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_comment_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_comment_time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.item_comment_content, "field 'content'", TextView.class);
    target.recyclerViewFile = Utils.findRequiredViewAsType(source, R.id.recyclerViewFile, "field 'recyclerViewFile'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.time = null;
    target.content = null;
    target.recyclerViewFile = null;

    // The parent's fields are released after this class's own.
    super.unbind();
  }
}
