/*
 * RecyclerView adapter base that holds a list of items, one row layout and an optional per-item
 * click listener. Subclasses supply holders through viewHolder. Binding sets or clears the row
 * click and then calls the holder's update. A null list counts as empty, and every mutator sends a
 * notify except insertWithoutRefresh.
 */
package com.sytenix.clink2.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.base.adapter.vm.SytenixViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

//需要全局控制Item的监听事件，请重写getItemClickListener方法
//需要全局控制ViewHolder需要实现抽象的方法viewHolder
public abstract class SytenixAdapter<T, VH extends SytenixViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private ArrayList<T> data;
    protected int layoutId;
    /**
     * Weakly keyed set of holders that currently carry a listener. When a holder is rebound to an
     * item with no listener, its old listener is cleared, and discarded holders can still be
     * collected.
     */
    private final Set<VH> listenedHolders = Collections.newSetFromMap(new WeakHashMap<VH, Boolean>());


    public SytenixAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public SytenixAdapter() {
    }

    public T getItem(int position) {
        if (data != null && position >= 0 && position < getItemCount()) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here without a notify.
     */
    public void setData(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void removeAt(int index) {
        if (index >= 0 && index < getItemCount()) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Out-of-range positions throw from ArrayList.add, and no notify is sent here.
     */
    public void insertWithoutRefresh(int position, T t) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(position, t);
    }

    public void insertHead(T t) {
        insert(0, t);
    }

    public void insert(int position, T t) {
        insertWithoutRefresh(position, t);
        notifyItemInserted(position);
    }

    public int indexOf(T t) {
        if (data != null) {
            return data.indexOf(t);
        } else {
            return -1;
        }
    }

    /**
     * Matches by identity rather than equals, and refreshes only the first row that holds that
     * exact object.
     */
    public void notifyItemChanged(T t) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (t == data.get(i)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void appendData(ArrayList<T> d) {
        if (d == null || d.size() == 0) {
            return;
        }
        if (data == null) {
            // With no list yet, the incoming list is adopted as is and a full refresh is sent.
            setData(d);
        } else {
            // The start index is taken before adding, so 4 existing items plus 2 new ones notify
            // the range 4..5.
            int positionStart = getItemCount();
            int itemCount = d.size();
            data.addAll(d);
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public void appendData(T t) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(t);
        notifyItemInserted(getItemCount() - 1);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T t = getItem(position);
        View.OnClickListener listener = getItemClickListener(t);
        if (listener != null) {
            holder.itemView.setOnClickListener(listener);
            listenedHolders.add(holder);
        } else if (listenedHolders.remove(holder)) {
            holder.itemView.setOnClickListener(null);
        }
        holder.update(t, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    protected abstract VH viewHolder(View view);

    public View.OnClickListener getItemClickListener(T t) {
        return null;
    }

}
