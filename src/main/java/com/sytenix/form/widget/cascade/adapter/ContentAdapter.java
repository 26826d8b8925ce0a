/*
 * Lists the child options of one cascade level and tracks which are selected. Clicks in a
 * ContentViewHolder go through notifySelect, which updates selectedData and reports to the
 * listener. With type 1 at most one item stays selected; with other values selections accumulate.
 * setData resets the selection, and setSelect replaces it without calling the listener. Lookups
 * use indexOf and contains, so they depend on the items' equals.
 */
package com.sytenix.form.widget.cascade.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.form.R;
import com.sytenix.form.widget.cascade.adapter.vh.ContentViewHolder;
import com.sytenix.form.widget.cascade.model.CascadeData;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

    private CascadeData parent;
    private ArrayList<CascadeData> data;
    /**
     * Cleared on every setData and setSelect, so it only holds items from the current list.
     */
    private ArrayList<CascadeData> selectedData = new ArrayList<>();
    private OnContentCascadeSelectListener listener;
    private int type;
    private int style;

    public ContentAdapter(int type, int style, OnContentCascadeSelectListener listener) {
        this.type = type;
        this.style = style;
        this.listener = listener;
    }

    /**
     * Takes effect on the next notifySelect; no rows are refreshed here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setStyle(int style) {
        this.style = style;
        notifyDataSetChanged();
    }

    public void setParent(CascadeData parent) {
        this.parent = parent;
    }

    public CascadeData getParent() {
        return parent;
    }

    public void setData(ArrayList<CascadeData> data) {
        this.selectedData.clear();
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<CascadeData> getSelectedData() {
        return selectedData;
    }

    /**
     * Only the new item's row is rebound, and rows of earlier selections are left as drawn.
     */
    public void setSelect(CascadeData selected) {
        this.selectedData.clear();
        this.selectedData.add(selected);
        if (data != null) {
            int index = data.indexOf(selected);
            if (index > -1) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * With apply false the selection changes without a callback. Picking an item already in
     * selectedData leaves the state as it is but still reports it when apply is true.
     */
    public void notifySelect(CascadeData selected, boolean apply) {
        if (selected == null) return;
        if (selectedData.contains(selected)) {
            if (listener != null && apply) {
                listener.onSelect(selected, true);
            }
            return;
        }

        if (type == 1) {
            // 单选模式下先清除之前的选中项
            if (selectedData.size() > 0) {
                // Walks backwards so remove(i) never shifts indexes still to visit, and rebinds
                // each removed item's row to hide its mark.
                for (int i = selectedData.size() - 1; i >= 0; i--) {
                    CascadeData remove = selectedData.get(i);
                    selectedData.remove(i);
                    int index = data.indexOf(remove);
                    if (index > -1) {
                        notifyItemChanged(index);
                    }
                }
            }
        }
        // There is no rebind for the new item because the clicked holder shows its own mark.
        selectedData.add(selected);
        if (listener != null && apply) {
            listener.onSelect(selected, true);
        }
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Style 1 uses the start-item layout, and the layout is fixed when a holder is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                style == 1 ? R.layout.view_cascade_start_item : R.layout.view_cascade_item
                , parent, false);
        return new ContentViewHolder(view, new ContentViewHolder.OnContentSelectListener() {
            @Override
            public void onSelect(CascadeData selected) {
                notifySelect(selected, true);
            }
        });
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        CascadeData cascadeData = data.get(position);
        holder.update(cascadeData, selectedData.contains(cascadeData));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface OnContentCascadeSelectListener {
        void onSelect(CascadeData cascadeData, boolean isSelected);
    }
}
