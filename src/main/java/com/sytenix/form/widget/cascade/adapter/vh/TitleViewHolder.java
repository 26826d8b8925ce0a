/*
 * One tab of the trail. update sets the title, marks it selected and shows an underline only for
 * the current tab. A click passes the node to the listener, which in TitleAdapter switches the
 * current tab.
 */
package com.sytenix.form.widget.cascade.adapter.vh;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.form.R;
import com.sytenix.form.widget.cascade.adapter.TitleAdapter;
import com.sytenix.form.widget.cascade.model.CascadeData;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private View viewLine;
    private TitleAdapter.OnTitleSelectChanged onTitleSelectChanged;
    public TitleViewHolder(View itemView, TitleAdapter.OnTitleSelectChanged onTitleSelectChanged) {
        super(itemView);
        this.onTitleSelectChanged = onTitleSelectChanged;
        tvTitle = itemView.findViewById(R.id.tvTitle);
        viewLine = itemView.findViewById(R.id.viewLine);
    }

    public void update(final CascadeData data, boolean isSelected) {
        tvTitle.setText(data.getShowTitle());
        // The selected state lets the title's state-based styling follow the current tab.
        tvTitle.setSelected(isSelected);
        // GONE removes the underline's space on tabs that are not current.
        viewLine.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Set again on each bind, so the click carries the node now shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onTitleSelectChanged != null){
                    onTitleSelectChanged.onSelect(data);
                }
            }
        });
    }
}
