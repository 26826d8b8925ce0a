/*
 * Finds each view the holder uses by id in the row view and assigns it to the matching field.
 * ButterKnife's Utils throws with the quoted field name if a view is missing or has the wrong
 * type. unbind nulls those same fields and then lets the base binding clear its own.
 */
package com.sytenix.clink2.list.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class CommonItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
  private CommonItemViewHolder target;

  public CommonItemViewHolder_ViewBinding(CommonItemViewHolder target, View source) {
    // The base binding runs first, so the inherited StyledBaseViewHolder fields are set before
    // these.
    super(target, source);

    this.target = target;

    target.tag = Utils.findRequiredViewAsType(source, R.id.item_common_tag, "field 'tag'", TextView.class);
    target.star = Utils.findRequiredView(source, R.id.item_base_container_star, "field 'star'");
    target.content_et = Utils.findRequiredViewAsType(source, R.id.item_common_content_et, "field 'content_et'", EditText.class);
    target.content_tv_container = Utils.findRequiredView(source, R.id.item_common_content_container, "field 'content_tv_container'");
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.item_common_content_tv, "field 'content_tv'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.item_common_arrow, "field 'arrow'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_common_content_right_icon, "field 'icon'", ImageView.class);
    target.viewEdit = Utils.findRequiredViewAsType(source, R.id.viewEdit, "field 'viewEdit'", LinearLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    CommonItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tag = null;
    target.star = null;
    target.content_et = null;
    target.content_tv_container = null;
    target.content_tv = null;
    target.arrow = null;
    target.icon = null;
    target.viewEdit = null;
    target.tvError = null;
    target.viewLine = null;

    // The base class clears its own fields only after this class has released its own.
    super.unbind();
  }
}
