/*
 * Renders grouped session details as one flat list in which each group contributes a title row
 * followed by its child rows. getItemViewType returns a layout id, and onCreateViewHolder inflates
 * that layout and uses it to choose a title or item holder. onBindViewHolder gives item rows flags
 * marking the first and last child of their group.
 */
package com.sytenix.clink.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.sytenix.clink.model.SessionDetailInfo;
import com.sytenix.clink.view.adapter.vh.SessionDetailItemViewHolder;
import com.sytenix.clink.view.adapter.vh.SessionDetailTitleViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixGroupAdapter;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

public class SessionDetailAdapter extends SytenixGroupAdapter<String, SessionDetailInfo> {

    @Override
    public BaseGroupViewHolder<String, SessionDetailInfo> onCreateViewHolder(
        ViewGroup parent, @LayoutRes int viewType) {
        // The view type is itself the layout resource, so no separate mapping from type to layout
        // is needed.
        View view = LayoutInflater
            .from(parent.getContext())
            .inflate(viewType, parent, false);
        if (viewType == R.layout.frg_session_detail_title) {
            return new SessionDetailTitleViewHolder(view);
        }
        return new SessionDetailItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseGroupViewHolder<String, SessionDetailInfo> holder, int position) {
        GroupBean<String, SessionDetailInfo> groupBean = getGroup(position);
        if (holder instanceof SessionDetailTitleViewHolder) {
            ((SessionDetailTitleViewHolder) holder).update(groupBean, null);
        } else if (holder instanceof SessionDetailItemViewHolder) {
            SessionDetailItemViewHolder itemViewHolder = (SessionDetailItemViewHolder) holder;
            // Index of this row within its own group's children, used to find the edge rows.
            int itemPosition = getChildPosition(position);
            boolean isTopItem = itemPosition == 0;
            // A group whose child list is null never yields a bottom row; with three children,
            // index 0 is the top row and index 2 the bottom.
            boolean isBottomItem = groupBean.getChild() != null && itemPosition == groupBean.getChild().size() - 1;
            itemViewHolder.update(groupBean, getChild(position), isTopItem, isBottomItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Group positions get the title layout and every other position gets the item layout.
        if (isGroup(position)) {
            return R.layout.frg_session_detail_title;
        }
        return R.layout.frg_session_detail_item;
    }
}
