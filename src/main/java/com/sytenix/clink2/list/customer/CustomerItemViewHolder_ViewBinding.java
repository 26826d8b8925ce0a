/*
 * Binds CustomerItemViewHolder's three TextView fields to views found in the row and clears them
 * again on unbind. The constructor runs the parent binding first and then looks up each id. unbind
 * nulls the fields before delegating to the parent, and a binding can be unbound only once.
 */
package com.sytenix.clink2.list.customer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class CustomerItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {

    private CustomerItemViewHolder target;

    public CustomerItemViewHolder_ViewBinding(CustomerItemViewHolder target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and
        // the field name string appears in that error.
        target.name = Utils.findRequiredViewAsType(source, R.id.item_customer_name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.item_customer_last_time, "field 'time'", TextView.class);
        target.shareType = Utils.findRequiredViewAsType(source, R.id.item_customer_share_type, "field 'shareType'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomerItemViewHolder target = this.target;
        // A second unbind fails here because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.name = null;
        target.time = null;
        target.shareType = null;
        super.unbind();
    }
}
