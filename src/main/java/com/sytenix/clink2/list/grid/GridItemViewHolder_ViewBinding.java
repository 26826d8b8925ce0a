/*
 * Binds GridItemViewHolder's six view fields to the row's views and clears them on unbind. The
 * parent binding runs first in the constructor and last in unbind, so these fields are set after
 * the base ones and cleared before them. A binding can be unbound once, and a second call throws.
 */
package com.sytenix.clink2.list.grid;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class GridItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {

    private GridItemViewHolder target;

    public GridItemViewHolder_ViewBinding(GridItemViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.tag = Utils.findRequiredViewAsType(source, R.id.item_tags_tag, "field 'tag'", TextView.class);
        // star is declared as a plain View, so it is looked up with findRequiredView and needs no
        // type check.
        target.star = Utils.findRequiredView(source, R.id.item_base_container_star, "field 'star'");
        target.grid = Utils.findRequiredViewAsType(source, R.id.item_tags_grid, "field 'grid'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.item_tags_tv, "field 'content'", TextView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
        // A missing id or a mismatched view class makes these lookups throw, with the field name
        // in the message.
        target.select = Utils.findRequiredViewAsType(source, R.id.item_tags_select, "field 'select'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        GridItemViewHolder target = this.target;
        // Clearing target first makes any repeated unbind call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tag = null;
        target.star = null;
        target.grid = null;
        target.content = null;
        target.ivMore = null;
        target.select = null;
        super.unbind();
    }
}
