/*
 * Shows a grouped list of contact trends: each group header is a time heading, each child a call
 * or online entry, and a group tagged with a ContactTrendTime is drawn as a "view more" row
 * instead of a heading. getItemViewType returns layout ids, which onCreateViewHolder inflates
 * directly and maps to holders, and onBindViewHolder feeds each holder its group and, for entries,
 * its child. appendGroups removes a trailing "more" group before the next page is added.
 */
package com.sytenix.clink.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytenix.clink.model.ContactTrendInfo;
import com.sytenix.clink.model.ContactTrendReferenceInfo;
import com.sytenix.clink.model.ContactTrendType;
import com.sytenix.clink.presenter.ContactTrendPresenter;
import com.sytenix.clink.view.adapter.vh.ContactTrendCallViewHolder;
import com.sytenix.clink.view.adapter.vh.ContactTrendMoreViewHolder;
import com.sytenix.clink.view.adapter.vh.ContactTrendOnlineViewHolder;
import com.sytenix.clink.view.adapter.vh.ContactTrendTimeViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixGroupAdapter;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;

import java.util.ArrayList;

public class ContactTrendAdapter extends SytenixGroupAdapter<String, ContactTrendInfo> {

    private OnContactTrendClickListener mOnContactTrendClickListener;
    private ContactTrendPresenter presenter;

    public ContactTrendAdapter(OnContactTrendClickListener onContactTrendClickListener,
                               ContactTrendPresenter presenter) {
        this.mOnContactTrendClickListener = onContactTrendClickListener;
        this.presenter = presenter;
    }

    public interface OnContactTrendClickListener {
        void onContactTrendClick(ContactTrendInfo contactTrendInfo);

        void onContactTrendReferenceClick(ContactTrendReferenceInfo contactTrendReferenceInfo);

        void onMore(ContactTrendPresenter.ContactTrendTime contactTrendTime);
    }

    @Override
    public BaseGroupViewHolder<String, ContactTrendInfo> onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate
                (viewType, parent, false);
        // viewType is a layout id from getItemViewType; any layout other than time, call or more
        // gets the online holder.
        if (viewType == R.layout.frg_contact_trend_time) {
            return new ContactTrendTimeViewHolder(contentView);
        } else if (viewType == R.layout.frg_contact_trend_call) {
            return new ContactTrendCallViewHolder(contentView, mOnContactTrendClickListener,
                    presenter);
        } else if (viewType == R.layout.frg_contact_trend_more) {
            return new ContactTrendMoreViewHolder(contentView, mOnContactTrendClickListener);
        } else {
            return new ContactTrendOnlineViewHolder(contentView, mOnContactTrendClickListener,
                    presenter);
        }
    }

    @Override
    public boolean appendGroups(ArrayList<GroupBean<String, ContactTrendInfo>> groupBeans) {
        // 查看更多
        boolean isMoreRemove = false;
        // A trailing group tagged with ContactTrendTime is the "more" row of the previous page; it
        // is removed so the next page follows the real entries.
        if (this.groupBeans != null && this.groupBeans.size() > 0) {
            GroupBean<String, ContactTrendInfo> lastGroup = this.groupBeans.get(this.groupBeans
                    .size() - 1);
            if (lastGroup.getTag() != null && lastGroup.getTag() instanceof
                    ContactTrendPresenter.ContactTrendTime) {
                this.groupBeans.remove(this.groupBeans.size() - 1);
                isMoreRemove = true;
            }
        }

        // When nothing is shown and the new page is only a "more" group, it is not added, so the
        // list never consists of a lone "more" row.
        if ((this.groupBeans == null || (this.groupBeans != null && this.groupBeans.size() == 0)) && groupBeans !=
                null && groupBeans.size() == 1) {
            GroupBean<String, ContactTrendInfo> newGroup = groupBeans.get(0);
            if (newGroup.getTag() != null && newGroup.getTag() instanceof
                    ContactTrendPresenter.ContactTrendTime) {
                return true;
            }
        }

        boolean isAppend = super.appendGroups(groupBeans);

        // If the base appended nothing but the "more" row was removed, updateGroups redraws the
        // list so that row disappears; the method returns true in every case.
        if (!isAppend && isMoreRemove) {
            updateGroups(this.groupBeans);
        }

        return true;
    }

    @Override
    public void onBindViewHolder(BaseGroupViewHolder<String, ContactTrendInfo> holder,
                                 int position) {
        // Header rows (time and more) get no child; entry rows get both group and child.
        if (holder instanceof ContactTrendTimeViewHolder) {
            ((ContactTrendTimeViewHolder) holder).update(getGroup(position), null);
        } else if (holder instanceof ContactTrendCallViewHolder) {
            ((ContactTrendCallViewHolder) holder).update(getGroup(position), getChild(position));
        } else if (holder instanceof ContactTrendOnlineViewHolder) {
            ((ContactTrendOnlineViewHolder) holder).update(getGroup(position), getChild(position));
        } else if (holder instanceof ContactTrendMoreViewHolder) {
            ((ContactTrendMoreViewHolder) holder).update(getGroup(position), null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isGroup(position)) {
            // 查看更多
            GroupBean<String, ContactTrendInfo> group = getGroup(position);
            // A ContactTrendTime tag marks the "view more" group; any other group is a time
            // heading.
            if (group.getTag() != null && group.getTag() instanceof ContactTrendPresenter.ContactTrendTime) {
                return R.layout.frg_contact_trend_more;
            } else {
                return R.layout.frg_contact_trend_time;
            }
        } else {
            ContactTrendInfo child = getChild(position);
            // Only call entries have their own layout; every other type uses the online layout.
            switch (child.getContactTrendType()) {
                case call:
                    return R.layout.frg_contact_trend_call;
                default:
                    return R.layout.frg_contact_trend_online;
            }
        }
    }
}
