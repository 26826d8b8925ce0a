/*
 * Lists order-search form fields in collapsible groups, with a header row per group and a row per
 * FormBean child whose layout is chosen by bean class. Clicking a header that is not expanded
 * collapses every group, expands that one, rebuilds the list and tells the OnExpandedChanged
 * listener, so only one group is open at a time. reset(FormBean) clears one field and refreshes
 * only its row, while reset() clears all fields and redraws everything.
 */
package com.sytenix.clink.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytenix.clink.view.adapter.vh.OrderSearchChildViewHolder;
import com.sytenix.clink.view.adapter.vh.OrderSearchParentViewHolder;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.adapter.SytenixGroupAdapter;
import com.sytenix.clink2.base.adapter.vm.BaseGroupViewHolder;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.form.FormItemEvent;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.model.ColorSelectBean;
import com.sytenix.form.model.DateTimeBean;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.model.InputBean;
import com.sytenix.form.model.SelectBean;
import com.sytenix.form.model.TagBean;

import java.util.ArrayList;

public class OrderGroupSearchAdapter extends SytenixGroupAdapter<String, FormBean> {

    private OnExpandedChanged mOnExpandedChanged;
    private FormItemEvent formItemEvent;

    public interface OnExpandedChanged {
        void onChanged();
    }

    public OrderGroupSearchAdapter(FormItemEvent formItemEvent, OnExpandedChanged onExpandedChanged) {
        this.formItemEvent = formItemEvent;
        this.mOnExpandedChanged = onExpandedChanged;
    }

    /**
     * Finds the bean by identity, resets it and refreshes only its row. Positions count one row
     * per header plus one per child of an expanded group. For example, with expanded groups A(2)
     * and B(3), B's second child is at 5. Children of collapsed groups occupy no row.
     */
    public void reset(FormBean formBean) {
        ArrayList<GroupBean<String, FormBean>> data = getGroupBeans();
        if (data == null || data.size() <= 0) {
            return;
        }

        // Starts at -1 so the first header lands at 0.
        int position = -1;
        int foundPosition = -1;
        for (GroupBean<String, FormBean> groupBean : data) {
            position++;
            // A group without children still counts its header row before being skipped.
            if (groupBean.getChild() == null || groupBean.getChild().size() <= 0) {
                continue;
            }

            for (int i = 0; i < groupBean.getChild().size(); i++) {
                // Only expanded groups add child rows, so in a collapsed group position stays on
                // the header and the bean is reset without a row refresh.
                if (groupBean.isExpand()) {
                    position++;
                }
                FormBean formBean1 = groupBean.getChild().get(i);
                // Compares by identity, so only this exact bean is reset even if another equals
                // it.
                if (formBean == formBean1) {
                    formBean1.reset();
                    if (groupBean.isExpand()) {
                        notifyItemChanged(position);
                    }
                    foundPosition = position;
                    break;
                }
            }

            if (foundPosition > -1) {
                break;
            }
        }

    }

    public void reset() {
        ArrayList<GroupBean<String, FormBean>> data = getGroupBeans();
        if (data != null && data.size() > 0) {
            for (GroupBean<String, FormBean> groupBean : data) {
                if (groupBean.getChild() == null || groupBean.getChild().size() <= 0) {
                    continue;
                }

                // Clears every child, including those of collapsed groups.
                for (FormBean formBean : groupBean.getChild()) {
                    formBean.reset();
                }
            }
        }

        // All rows are refreshed, since any visible child may have changed.
        notifyDataSetChanged();
    }

    @Override
    public BaseGroupViewHolder<String, FormBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        if (viewType == R.layout.frg_order_search_parent_item) {
            return new OrderSearchParentViewHolder(contentView, new OrderSearchParentViewHolder.OnExpandedChanged() {
                @Override
                public void onChanged(GroupBean<String, FormBean> tag) {
                    // A group reported as already expanded goes to the base expand; otherwise the
                    // exclusive expansion below runs.
                    if (tag.isExpand()) {
                        expand(tag);
                    } else {
                        if (getGroupBeans() != null) {
                            for (GroupBean<String, FormBean> groupBean : getGroupBeans()) {
                                groupBean.setExpand(false);
                            }
                        }

                        tag.setExpand(true);
                        // The list is rebuilt from the groups because row positions shift when
                        // groups open or close.
                        updateGroups(getGroupBeans());

                        if (mOnExpandedChanged != null) {
                            mOnExpandedChanged.onChanged();
                        }
                    }
                }
            });
        } else {
            return new OrderSearchChildViewHolder(contentView, formItemEvent);
        }
    }

    @Override
    public void onBindViewHolder(BaseGroupViewHolder<String, FormBean> holder, int position) {
        // Header rows bind only their group; child rows get group and child.
        if (holder instanceof OrderSearchParentViewHolder) {
            ((OrderSearchParentViewHolder) holder).update(getGroup(position), null);
        } else {
            holder.update(getGroup(position), getChild(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isGroup(position)) {
            return R.layout.frg_order_search_parent_item;
        } else {
            FormBean formBean = getChild(position);
            // The base type is kept for bean classes not listed below, and it is then inflated as
            // a layout id too.
            int viewType = super.getItemViewType(position);
            if (formBean instanceof InputBean) {
                viewType = R.layout.frg_order_search_input;
            } else if (formBean instanceof ColorSelectBean) {
                viewType = R.layout.frg_order_search_color_select;
            } else if (formBean instanceof SelectBean) {
                viewType = R.layout.frg_order_search_select;
            } else if (formBean instanceof CascadeBean) {
                viewType = R.layout.frg_order_search_cascade;
            } else if (formBean instanceof DateTimeBean) {
                viewType = R.layout.frg_order_search_datetime;
            } else if (formBean instanceof TagBean) {
                viewType = R.layout.frg_order_search_tag;
            }
            return viewType;
        }
    }

}
