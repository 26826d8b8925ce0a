/*
 * Keeps a list of checked permissions alongside the rows shown by the base adapter. Each new data
 * set starts fully selected. Each row's holder reports toggles through a callback that adds or
 * removes the item and redraws that row. Binding then draws each row checked or unchecked from
 * that list.
 */
package com.sytenix.clink.view.adapter;

import android.view.View;

import com.sytenix.clink.model.PermissionInfo;
import com.sytenix.clink.view.adapter.vh.PermissionManagerViewHolder;
import com.sytenix.clink2.base.adapter.SytenixAdapter;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagerAdapter extends SytenixAdapter<PermissionInfo, PermissionManagerViewHolder> {

    private List<PermissionInfo> selectedItems = new ArrayList<>();

    public PermissionManagerAdapter(int layoutResourceId) {
        super(layoutResourceId);
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and can change the
     * selection.
     */
    public List<PermissionInfo> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void setData(ArrayList<PermissionInfo> data) {
        super.setData(data);
        selectedItems.clear();
        // Null or empty data leaves the selection empty; otherwise every supplied item starts
        // selected.
        if (data != null && data.size() > 0) {
            selectedItems.addAll(data);
        }
    }

    @Override
    protected PermissionManagerViewHolder viewHolder(View view) {
        return new PermissionManagerViewHolder(view, (item, isSelected) -> {
            // The contains checks stop duplicate entries when a row reports the same state twice.
            if (isSelected) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            } else {
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                }
            }
            notifyItemChanged(item);
        });
    }

    @Override
    public void onBindViewHolder(PermissionManagerViewHolder holder, int position) {
        PermissionInfo item = getItem(position);
        View.OnClickListener listener = getItemClickListener(item);
        if (listener != null) {
            holder.itemView.setOnClickListener(listener);
        }
        holder.update(item, selectedItems.contains(item));
    }

}
