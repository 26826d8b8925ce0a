/*
 * Binding for CustomerReturnVisitItemViewHolder. The base binding runs first, then the name, time,
 * agent and status text views are looked up by id, failing at construction if any is missing.
 * unbind nulls these four fields before calling the base unbind. A second unbind throws
 * IllegalStateException, because the target is cleared on the first call.
 */
package com.sytenix.clink2.list.return_visit;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class CustomerReturnVisitItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
    private CustomerReturnVisitItemViewHolder target;

    public CustomerReturnVisitItemViewHolder_ViewBinding(CustomerReturnVisitItemViewHolder target,
                                                         View source) {
        // The base class binds the inherited view fields before this class binds its own.
        super(target, source);

        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.item_customer_return_visit_name, "field 'name'", TextView.class);
        target.callbackTime = Utils.findRequiredViewAsType(source, R.id.item_customer_return_visit_callbackTime, "field 'callbackTime'", TextView.class);
        target.agent = Utils.findRequiredViewAsType(source, R.id.item_customer_return_visit_agent, "field 'agent'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.item_customer_return_visit_status, "field 'status'", TextView.class);
    }

    @Override
    public void unbind() {
        CustomerReturnVisitItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.name = null;
        target.callbackTime = null;
        target.agent = null;
        target.status = null;

        // Base teardown runs after this class's fields are nulled.
        super.unbind();
    }
}
