/*
 * Adapter base that tracks one selected item by identity. It passes each holder the selection
 * state and whether its row is first or last.
 */
package com.sytenix.clink2.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

public abstract class SytenixSingleSelectAdapter<T, VH extends SytenixViewHolder<T>> extends SytenixAdapter<T, VH> {

    /**
     * Compared with == in binding, so an equal but different object is not shown as selected.
     */
    private T currentSelect;

    public SytenixSingleSelectAdapter(int layoutId) {
        super(layoutId);
    }

    public T getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(T currentSelect) {
        T temp = this.currentSelect;
        int tempIndex = -1;
        if (temp != null) {
            // The old row's index is found before the selection changes, so that row can be
            // redrawn as unselected.
            tempIndex = indexOf(this.currentSelect);
        }
        // Passing the current selection again clears it only when cancelSelectedEnable returns
        // true; by default the item stays selected.
        if (this.currentSelect == currentSelect && cancelSelectedEnable()) {
            this.currentSelect = null;
        } else {
            this.currentSelect = currentSelect;
            if (currentSelect != null) {
                notifyItemChanged(this.currentSelect);
            }
        }
        if (tempIndex >= 0) {
            notifyItemChanged(tempIndex);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T t = getItem(position);
        View.OnClickListener listener = getItemClickListener(t);
        if (listener != null) {
            holder.itemView.setOnClickListener(listener);
        }
        holder.update(t, t == currentSelect, position == 0, position == (getItemCount() - 1));
    }

    protected boolean cancelSelectedEnable() {
        return false;
    }

}
