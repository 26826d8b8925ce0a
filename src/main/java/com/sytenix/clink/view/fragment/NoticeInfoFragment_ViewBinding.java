/*
 * Binds NoticeInfoFragment's title view from the inflated layout and clears it again on unbind. A
 * second unbind throws IllegalStateException.
 */
package com.sytenix.clink.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class NoticeInfoFragment_ViewBinding implements Unbinder {
    private NoticeInfoFragment target;

    public NoticeInfoFragment_ViewBinding(NoticeInfoFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        NoticeInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
