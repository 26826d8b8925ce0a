/*
 * Shows the trail of chosen cascade levels as tabs and tracks which one is current. setData and
 * appendData make the last non-leaf node current. setCurrentCascadeData rebinds the old and new
 * tabs before telling the listener, so the caller can show that level's children. A trailing leaf
 * is stored but not counted as a tab. Row lookup uses equals through indexOf, while the current
 * tab is matched by reference.
 */
package com.sytenix.form.widget.cascade.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.form.R;
import com.sytenix.form.widget.cascade.adapter.vh.TitleViewHolder;
import com.sytenix.form.widget.cascade.model.CascadeData;

import java.util.ArrayList;

public class TitleAdapter extends RecyclerView.Adapter<TitleViewHolder> {

    private ArrayList<CascadeData> data;
    private CascadeData currentCascadeData = null;

    private OnTitleSelectChanged onTitleSelectChanged;

    public TitleAdapter(OnTitleSelectChanged onTitleSelectChanged) {
        this.onTitleSelectChanged = onTitleSelectChanged;
    }

    public CascadeData getCurrentCascadeData() {
        return currentCascadeData;
    }

    /**
     * The old row is refreshed before the field changes, so it redraws as unselected; null is
     * accepted and refreshes nothing.
     */
    public void setCurrentCascadeData(CascadeData currentCascadeData) {
        notifyItemChanged(this.currentCascadeData);
        this.currentCascadeData = currentCascadeData;
        notifyItemChanged(currentCascadeData);
        if (onTitleSelectChanged != null) {
            onTitleSelectChanged.onSelect(this.currentCascadeData);
        }
    }

    private void notifyItemChanged(CascadeData cascadeData) {
        if (cascadeData != null && data != null) {
            int index = data.indexOf(cascadeData);
            if (index > -1) {
                notifyItemChanged(index);
            }
        }
    }

    public ArrayList<CascadeData> getData() {
        return data;
    }

    public void setData(ArrayList<CascadeData> data) {
        this.data = data;
        // Scans from the end, so for [A, B, leaf C] B becomes current.
        if (data != null && data.size() > 0) {
            for (int i = data.size() - 1; i >= 0; i--) {
                CascadeData temp = data.get(i);
                if (!temp.isLeaf()) {
                    setCurrentCascadeData(temp);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void appendData(CascadeData cascadeData) {
        if (data == null) {
            data = new ArrayList<CascadeData>();
        }
        data.add(cascadeData);
        // An appended leaf gets no insert notice, since getItemCount hides a trailing leaf.
        if (!cascadeData.isLeaf()) {
            setCurrentCascadeData(cascadeData);
            notifyItemInserted(data.size() - 1);
        }
    }

    /**
     * True when the node is already in the trail.
     */
    public boolean checkAppend(CascadeData cascadeData){
        return data != null && data.indexOf(cascadeData) > -1;
    }


    /**
     * Keeps the items up to and including the given node, and data must be non-null. For example,
     * with five items and the node at index 1, oldSize is 4, indexes 4, 3 and 2 are removed, and
     * the range notified starts at 2 with count 3.
     */
    public void removeLast(CascadeData cascadeData){
        int index = data.indexOf(cascadeData);
        if(index > -1){
            int oldSize = data.size()-1;
            for(int i = data.size() -1  ;i>index;i--){
                data.remove(i);
            }
            notifyItemRangeRemoved(index+1,oldSize - index);
        }

    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cascade_title, parent, false);
        return new TitleViewHolder(view, new OnTitleSelectChanged() {
            @Override
            public void onSelect(CascadeData cascadeData) {
                // Tapping the current tab does nothing.
                if (cascadeData != currentCascadeData) {
                    setCurrentCascadeData(cascadeData);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        CascadeData cascadeData = data.get(position);
        holder.update(cascadeData, cascadeData == currentCascadeData);
    }

    @Override
    public int getItemCount() {
        // For example, [A, B, leaf C] gives 2.
        return data != null && data.size() > 0 ? (data.get(data.size() - 1).isLeaf() ? data.size() - 1 : data.size()) : 0;
    }

    public interface OnTitleSelectChanged {
        void onSelect(CascadeData cascadeData);
    }

}
