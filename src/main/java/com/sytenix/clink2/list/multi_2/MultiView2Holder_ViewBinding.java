/*
 * Binds MultiView2Holder's RecyclerView and baseline fields from the item view by resource id, and
 * nulls them on unbind. A second unbind throws IllegalStateException, because the target reference
 * is cleared on the first call.
 */
package com.sytenix.clink2.list.multi_2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytenix.clink2.R;

public class MultiView2Holder_ViewBinding implements Unbinder {
    private MultiView2Holder target;

    public MultiView2Holder_ViewBinding(MultiView2Holder target, View source) {
        this.target = target;

        // Butter Knife's findRequired* calls throw IllegalStateException when the id is missing
        // from the layout or has the wrong view type, so a mismatch fails when the holder is
        // built.
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.mobile_cms_item_multi_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
        target.baseline = Utils.findRequiredView(source, R.id.mobile_cms_item_multi_baseline, "field 'baseline'");
    }

    @Override
    public void unbind() {
        MultiView2Holder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerview = null;
        target.baseline = null;
    }
}
