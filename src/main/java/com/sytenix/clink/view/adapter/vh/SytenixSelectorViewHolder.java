/*
 * Binds one option of a selection list against a list of chosen options shared with the caller.
 * The check mark shows when the option is in that list. A tap hands the option to the listener and
 * then reads the list again, so any change the listener made to the list shows at once.
 */
package com.sytenix.clink.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;
import com.sytenix.form.model.SelectBean;

import java.util.ArrayList;

public class SytenixSelectorViewHolder extends SytenixViewHolder<SelectBean.Selector> {
    private TextView tvContent;
    private ArrayList<SelectBean.Selector> selectors;
    private ImageView ivSelect;
    private ISelectorListener listener;

    public SytenixSelectorViewHolder(View itemView, ArrayList<SelectBean.Selector> selectors, ISelectorListener listener) {
        super(itemView);
        this.selectors = selectors;
        this.listener = listener;
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
    }

    @Override
    public void update(SelectBean.Selector extra, int status) {
        super.update(extra, status);
        tvContent.setText(extra.getShowContent());
        ivSelect.setVisibility(isSelected(extra) ? View.VISIBLE : View.INVISIBLE);
        itemView.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onClick(extra);
            }
            ivSelect.setVisibility(isSelected(extra) ? View.VISIBLE : View.INVISIBLE);
        });
    }

    private boolean isSelected(SelectBean.Selector extra) {
        // Membership uses indexOf, so it follows the option's equals. A null or empty list means
        // nothing is selected.
        return selectors != null && selectors.size() > 0 && selectors.indexOf(extra) > -1;
    }

    public interface ISelectorListener {
        void onClick(SelectBean.Selector item);
    }
}
