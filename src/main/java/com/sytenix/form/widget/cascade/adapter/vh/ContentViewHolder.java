/*
 * One option row. update shows the title and a check mark for the selected state. A click forwards
 * the item to the adapter's listener and shows the mark at once.
 */
package com.sytenix.form.widget.cascade.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.form.R;
import com.sytenix.form.widget.cascade.model.CascadeData;

public class ContentViewHolder extends RecyclerView.ViewHolder {
    private TextView tvContent;
    private ImageView ivSelect;

    private OnContentSelectListener listener;

    public ContentViewHolder(View itemView, OnContentSelectListener listener) {
        super(itemView);
        this.listener = listener;
        tvContent = itemView.findViewById(R.id.tvContent);
        ivSelect = itemView.findViewById(R.id.ivSelect);
    }

    public void update(final CascadeData data, boolean isSelected) {
        tvContent.setText(data.getShowTitle());
        // INVISIBLE rather than GONE keeps the mark's space, so the row does not shift when the
        // mark toggles.
        ivSelect.setVisibility(isSelected? View.VISIBLE: View.INVISIBLE);
        // Set again on each bind, so a click always reports the item that is currently shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(data);
                }
                // Shown here directly because the adapter does not rebind the newly selected row.
                ivSelect.setVisibility(View.VISIBLE);
            }
        });
    }

    public interface OnContentSelectListener {
        void onSelect(CascadeData cascadeData);
    }
}
