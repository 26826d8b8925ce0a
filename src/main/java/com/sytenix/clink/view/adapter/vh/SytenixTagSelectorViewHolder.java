/*
 * Adds a colour tag to the selector row. After the base binding, an option that is a
 * WorkOrderTagResult gets the tag view's background from its colour code.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.common.model.bean.TagBean;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;
import com.sytenix.form.model.SelectBean;

import java.util.ArrayList;

public class SytenixTagSelectorViewHolder extends SytenixSelectorViewHolder {
    private View viewTag;

    public SytenixTagSelectorViewHolder(View itemView, ArrayList<SelectBean.Selector> selectors, ISelectorListener listener) {
        super(itemView, selectors, listener);
        viewTag = itemView.findViewById(R.id.viewTag);
    }

    @Override
    public void update(SelectBean.Selector extra, int status) {
        super.update(extra, status);
        if (extra instanceof WorkOrderTagResult) {
            TagBean.TagColor get = TagBean.TagColor.getByCode(((WorkOrderTagResult) extra).getColor());
            // An unknown code gives null and leaves the background as it was. On a recycled row,
            // that may be the previous option's colour.
            if (get != null) {
                viewTag.setBackgroundColor(get.color);
            }
        }
    }
}
