/*
 * Binds the toolbar field of a NoticeInfoAty to the view with id toolBar and clears it again on
 * unbind; the single-argument constructor searches the activity's window decor view.
 */
package com.sytenix.clink.view.aty;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class NoticeInfoAty_ViewBinding implements Unbinder {
    private NoticeInfoAty target;

    public NoticeInfoAty_ViewBinding(NoticeInfoAty target) {
        this(target, target.getWindow().getDecorView());
    }

    public NoticeInfoAty_ViewBinding(NoticeInfoAty target, View source) {
        this.target = target;

        // Throws if no view with that id exists, naming the field in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", CustomToolbar.class);
    }

    @Override
    public void unbind() {
        NoticeInfoAty target = this.target;
        // A second unbind fails because target was nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
