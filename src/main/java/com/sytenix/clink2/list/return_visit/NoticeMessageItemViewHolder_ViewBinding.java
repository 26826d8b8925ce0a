/*
 * Attaches the notice item's time, read-status icon, title and content views to the holder's
 * fields after the base binding has run, and clears them again on unbind. The constructor's
 * lookups fail when an id is missing or its view has another class.
 */
package com.sytenix.clink2.list.return_visit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class NoticeMessageItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
  private NoticeMessageItemViewHolder target;

  public NoticeMessageItemViewHolder_ViewBinding(NoticeMessageItemViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.createTime = Utils.findRequiredViewAsType(source, R.id.createTime, "field 'createTime'", TextView.class);
    target.readStatus = Utils.findRequiredViewAsType(source, R.id.readStatus, "field 'readStatus'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taking target into a local and nulling the field first makes a second unbind throw instead
    // of clearing twice; super.unbind runs last, so base fields are cleared after this class's.
    NoticeMessageItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createTime = null;
    target.readStatus = null;
    target.title = null;
    target.content = null;

    super.unbind();
  }
}
