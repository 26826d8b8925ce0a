/*
 * Backs a RecyclerView list of selectable text rows drawn from a BaseBean's items, and tracks the
 * chosen row indices in sets. The constructor seeds two sets with the indices of items already
 * marked selected. source keeps that starting state, while change follows each tap. A row tap
 * flips the holder's look and updates change. In single mode it also clears the earlier choice,
 * and then it reports the position to the registered listener.
 */
package com.sytenix.clink2.widget.dialog.select;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.grid.GridItemBean;

import java.util.HashSet;
import java.util.Iterator;

public class SelectDialogAdapter extends RecyclerView.Adapter<SelectDialogHolder> {

    /**
     * Indices currently selected. getChange returns this live set, so callers also see later taps.
     */
    private HashSet<Integer> change = new HashSet<>();
    /**
     * Indices selected at construction or by the last resetPostion call. Taps never touch this
     * set, so comparing it with change shows what the user altered.
     */
    private HashSet<Integer> source = new HashSet<>();

    private BaseBean baseBean;
    private boolean isSingle;

    public SelectDialogAdapter(BaseBean baseBean, boolean isSingle) {
        this.baseBean = baseBean;
        this.isSingle = isSingle;
        if (baseBean.items != null) {
            for (int i = 0; i < baseBean.items.size(); i++) {
                if (baseBean.items.get(i).isSelected) {
                    change.add(i);
                    source.add(i);
                }
            }
        }
    }

    @Override
    public SelectDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout id from getItemViewType. Hidden items get the empty
        // layout and all others get the list layout.
        if (viewType == R.layout.item_dialog_empty) {
            return new SelectDialogHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, null, false));
        } else {
            return new SelectDialogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_list, null, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return baseBean.items.get(position).isVisible ? R.layout.item_dialog_list : R.layout.item_dialog_empty;
    }

    @Override
    public void onBindViewHolder(SelectDialogHolder holder, int position) {
        if (holder == null) {
            return;
        }
        BaseBean.Selectable item = baseBean.items.get(position);
        holder.text.setText(item.text);
        holder.setSelected(change.contains(position));
        // The lambda keeps the position it was bound with, and that index is what goes into change
        // and to the listener.
        holder.text.setOnClickListener(v -> {
            if (!holder.isSelected()) {
                holder.setSelected(true);
                if (isSingle) {
                    // Single mode drops the first index the set's iterator yields and rebinds that
                    // row so it shows as unselected. For example, with change {2}, tapping row 5
                    // clears row 2 and leaves change {5}.
                    int previous = -1;
                    Iterator<Integer> iterator = change.iterator();
                    if (iterator.hasNext()) {
                        previous = iterator.next();
                    }
                    if (previous != -1) {
                        change.remove(previous);
                        notifyItemChanged(previous);
                    }
                }
                change.add(position);
            } else {
                // 单选且不可取消时，不允许取消当前选中项
                if (isSingle && !baseBean.isCancelable) {
                    return;
                }
                holder.setSelected(false);
                change.remove(position);
            }
            // Reached on both select and deselect, but not when a single, non-cancelable selection
            // is tapped again.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        // The tip colour comes from a TagItem's getColor applied to this item's colorCode.
        // Otherwise the drawables are cleared, so a recycled holder drops a tip set for an earlier
        // row.
        if (item.hasColorTip) {
            GridItemBean.TagItem tagItem = new GridItemBean.TagItem();
            tagItem.colorCode = item.colorCode;
            holder.setColorTip(tagItem.getColor());
        } else {
            holder.text.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        return baseBean.items == null ? 0 : baseBean.items.size();
    }

    public HashSet<Integer> getChange() {
        return change;
    }

    public HashSet<Integer> getSource() {
        return source;
    }

    /**
     * Replaces both sets with the given indices, or empties both for null. It does not notify, so
     * the caller must rebind the list itself, as SelectIVRFragment.reset does.
     */
    public void resetPostion(HashSet<Integer> position) {
        change.clear();
        source.clear();
        if (position != null) {
            for (Integer i : position) {
                change.add(i);
                source.add(i);
            }
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
