/*
 * Connects JournalItemViewHolder's four view fields to views in an inflated row, and later
 * disconnects them. The constructor runs the base binding first, then looks up each required id.
 * unbind may be called only once per binding: it clears this subclass's fields before delegating
 * to the base unbind.
 */
package com.sytenix.clink2.list.workorder.journal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.StyledBaseViewHolder_ViewBinding;

public class JournalItemViewHolder_ViewBinding extends StyledBaseViewHolder_ViewBinding {
    private JournalItemViewHolder target;

    public JournalItemViewHolder_ViewBinding(JournalItemViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is absent from the row or the view is not of the requested
        // class. The quoted field name is used only in that error message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.item_work_order_journal_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.item_work_order_journal_name, "field 'name'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.item_work_order_journal_content, "field 'content'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.item_work_order_journal_time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        JournalItemViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding does not keep the
        // holder alive after this call.
        this.target = null;

        target.icon = null;
        target.name = null;
        target.content = null;
        target.time = null;

        // The base unbind runs last, after this class's own fields are released.
        super.unbind();
    }
}
