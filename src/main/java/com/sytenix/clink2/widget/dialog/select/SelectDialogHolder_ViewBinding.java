/*
 * Assigns a SelectDialogHolder's text and marker views from its row view when ButterKnife binds
 * the holder, and nulls them on unbind. A missing required view makes the lookup throw.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class SelectDialogHolder_ViewBinding implements Unbinder {
    private SelectDialogHolder target;

    public SelectDialogHolder_ViewBinding(SelectDialogHolder target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.item_dialog_list_text, "field 'text'", TextView.class);
        target.textSelect = Utils.findRequiredView(source, R.id.item_dialog_list_text_select, "field 'textSelect'");
    }

    @Override
    public void unbind() {
        SelectDialogHolder target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.textSelect = null;
    }
}
