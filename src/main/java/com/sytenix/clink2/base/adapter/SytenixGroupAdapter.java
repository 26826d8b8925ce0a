/*
 * Adapter that flattens a list of groups into rows: each group takes getShowCount rows, with its
 * header first and then its visible children. initGroupPosition records the flat index of every
 * header. Every lookup from a flat position back to a group, child or header uses that table, so
 * the table is rebuilt whenever groups change or a group is expanded. On a GridLayoutManager,
 * header rows span the whole row.
 */
package com.sytenix.clink2.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SytenixGroupAdapter<T, F> extends RecyclerView.Adapter<BaseGroupViewHolder<T, F>> {

    protected ArrayList<GroupBean<T, F>> groupBeans = null;

    /**
     * Flat index of each group's header, in group order. For show counts 3, 1 and 4 it holds 0, 3
     * and 4, and the adapter has 8 rows.
     */
    private ArrayList<Integer> mGroupPositions = null;

    /**
     * The same header indexes keyed by group, used by expand to find where a group starts.
     */
    private HashMap<GroupBean<T, F>, Integer> mapLocation;

    public ArrayList<GroupBean<T, F>> getGroupBeans() {
        return groupBeans;
    }

    public void updateGroups(ArrayList<GroupBean<T, F>> groupBeans) {
        this.groupBeans = groupBeans;
        if (groupBeans != null) {
            mGroupPositions = new ArrayList<>(groupBeans.size());
            mapLocation = new HashMap<>(groupBeans.size());
            initGroupPosition();
        }
        notifyDataSetChanged();
    }

    public boolean appendGroups(ArrayList<GroupBean<T, F>> groupBeans) {
        if (groupBeans == null || groupBeans.size() == 0) {
            return false;
        }
        if (this.groupBeans == null) {
            updateGroups(groupBeans);
        } else {
            // The new groups are added to the existing list in place; then all positions are
            // recomputed and a full refresh is sent.
            this.groupBeans.addAll(groupBeans);
            updateGroups(this.groupBeans);
        }
        return true;

    }

    private void initGroupPosition() {
        mGroupPositions.clear();
        mapLocation.clear();
        if (groupBeans == null) {
            return;
        }

        int sum = 0;
        for (int i = 0; i < groupBeans.size(); i++) {
            if (i == 0) {
                sum = 0;
            } else {
                sum += groupBeans.get(i - 1).getShowCount();
            }
            mGroupPositions.add(sum);
            mapLocation.put(groupBeans.get(i), sum);
        }
    }

    /**
     * 根据position获取在第几组
     *
     * @param position position
     * @return groupNo
     */
    public int getGroupPosition(int position) {
        // Scans from the last header down and returns the first one whose index is at or before
        // position. With headers at 0, 3 and 4, position 5 gives group 2; negative positions give
        // -1.
        for (int i = mGroupPositions.size() - 1; i >= 0; i--) {
            if (position >= mGroupPositions.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public int getGroupPosition(GroupBean<T, F> bean) {
        return mapLocation.containsKey(bean) ? mapLocation.get(bean) : 0;
    }


    /**
     * 根据position获取组数据
     *
     * @param position position
     * @return GroupBean
     */
    public GroupBean<T, F> getGroup(int position) {
        int groupPosition = getGroupPosition(position);
        if (groupBeans == null || groupPosition < 0 || groupPosition >= groupBeans.size()) {
            throw new IndexOutOfBoundsException("[GroupAdapter] position " + position + " is out of group size");
        }
        return groupBeans.get(groupPosition);
    }

    /**
     * 根据position获取组下item的位置
     *
     * @param position position
     * @return childPosition
     */
    public int getChildPosition(int position) {
        int groupPosition = getGroupPosition(position);
        // The -1 skips the header row. Position 5 in group 2, whose header is at 4, is child 0; on
        // a header row this gives -1.
        return position - mGroupPositions.get(groupPosition) - 1;
    }

    public F getChild(int position) {
        GroupBean<T, F> bean = getGroup(position);
        return bean.getChild().get(getChildPosition(position));
    }

    public boolean isGroup(int position) {
        return mGroupPositions.contains(position);
    }

    private static final int TYPE_GROUP = 500000;

    @Override
    public int getItemViewType(int position) {
        // Only TYPE_GROUP rows are treated as headers for the full-span layout.
        return isGroup(position) ? TYPE_GROUP : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (groupBeans != null) {
            for (GroupBean<T, F> g : groupBeans) {
                count += g.getShowCount();
            }
        }
        return count;
    }

    /**
     * 用于解决GridManager的group占满整行需求
     *
     * @param viewType viewType
     * @return fullSpan
     */
    public boolean isFullSpanType(int viewType) {
        return viewType == TYPE_GROUP;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager is read once at attach time, so only a grid set before this adapter
        // gets the lookup. The lookup asks the RecyclerView's current adapter for each row's type.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RecyclerView.Adapter realAdapter = recyclerView.getAdapter();
                    if (realAdapter != null && isFullSpanType(realAdapter.getItemViewType(position))) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    public void expand(GroupBean<T, F> bean) {
        int position = getGroupPosition(bean);
        int prevSize = bean.getShowCount();
        // Counts are taken before and after the toggle, so the notify covers the rows that
        // appeared or vanished.
        bean.setExpand(!bean.isExpand());
        int afterSize = bean.getShowCount();
        initGroupPosition();

        if (prevSize > afterSize) {
            // Changed rows start just after the header. Collapsing a group from 4 shown rows to 1
            // removes 3 rows below the header.
            notifyItemRangeRemoved(position + 1, prevSize - 1);
        } else {
            notifyItemRangeInserted(position + 1, afterSize - 1);
        }
    }

    public void expand(T bean) {
        if (groupBeans != null) {
            for (GroupBean<T, F> b : groupBeans) {
                // Matches the group's own bean by identity and toggles only the first match.
                if (bean == b.getGroupBean()) {
                    expand(b);
                    return;
                }
            }
        }
    }

}
