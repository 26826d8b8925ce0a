/*
 * Shows the local media files for a comment, with an optional add tile at the end. When adding is
 * allowed, getItemCount reports one extra slot. getItemViewType gives the slot whose index equals
 * the data size the empty-item layout, and onCreateViewHolder inflates that layout itself.
 * onBindViewHolder binds that slot with a null file, which AddMediaViewHolder treats as the add
 * tile.
 */
package com.sytenix.clink2.ui.worklist.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.ui.worklist.view.adapter.vh.AddMediaViewHolder;

import java.io.File;

public class AddMediaAdapter extends SytenixAdapter<File, AddMediaViewHolder> {

    private FileChangedListener listener;

    /**
     * Defaults to true, so a new adapter shows the add tile. Only getItemCount reads this flag,
     * and setAllowAddFile does not notify the list, so a change appears on the next refresh.
     */
    private boolean allowAddFile = true;

    public AddMediaAdapter(FileChangedListener listener) {
        super(R.layout.frg_add_comment_midea_item);
        this.listener = listener;
    }

    public void setAllowAddFile(boolean allowAddFile){
        this.allowAddFile = allowAddFile;
    }

    @Override
    protected AddMediaViewHolder viewHolder(View view) {
        return new AddMediaViewHolder(view, listener);
    }

    @NonNull
    @Override
    public AddMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are layout ids, so this compares against the empty-item layout returned by
        // getItemViewType. Other types are left to the base adapter.
        if (viewType == R.layout.frg_add_comment_midea_empty_item) {
            return viewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AddMediaViewHolder holder, int position) {
        int dataSize = super.getItemCount();
        // Example: with three files, positions 0 to 2 bind files through the base adapter, and
        // position 3 binds null for the add tile.
        if (position == dataSize) {
            holder.update(null, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataSize = super.getItemCount();
        if (position == dataSize) {
            return R.layout.frg_add_comment_midea_empty_item;
        } else {
            return R.layout.frg_add_comment_midea_item;
        }
    }

    @Override
    public int getItemCount() {
        // When adding is off, no position equals the data size, so the add tile is never bound.
        if (allowAddFile) {
            int dataSize = super.getItemCount();
            return dataSize + 1;
        } else {
            return super.getItemCount();
        }
    }
}
