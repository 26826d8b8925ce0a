/*
 * Pairs a group header value with a list of children for a grouped, collapsible list. The visible,
 * expand and childSingle flags decide how many rows the group takes up, and getShowCount reports
 * that count: one header row when visible, plus the child rows.
 */
package com.sytenix.clink2.base.model.bean;

import java.util.ArrayList;

public class GroupBean<T, V> {

    private Object tag;

    private boolean visible = true;  //   是否显示 true :显示  false：不显示
    private boolean expand = true;  //  是否展开
    private boolean childSingle = false;//是否为只有一个子元素的组

    private T groupBean;
    private ArrayList<V> child;


    public GroupBean(T groupBean, ArrayList<V> child) {
        this.groupBean = groupBean;
        this.child = child;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Example: a visible, expanded group with 3 children gives 4. Hide the header and it gives 3.
     * Collapse it while visible and it gives 1.
     */
    public int getShowCount() {
        return visible ? getChildShowCount() + 1 : getChildShowCount();
    }

    private int getChildShowCount() {
        // A collapsed group adds no child rows. An expanded childSingle group counts exactly 1
        // whatever the list size, and an expanded group with a null list counts 0.
        return expand ? childSingle ? 1 : (child == null ? 0 : child.size()) : 0;
    }

    public T getGroupBean() {
        return groupBean;
    }

    public void setGroupBean(T groupBean) {
        this.groupBean = groupBean;
    }

    public ArrayList<V> getChild() {
        return child;
    }

    public void setChild(ArrayList<V> child) {
        this.child = child;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isChildSingle() {
        return childSingle;
    }

    public void setChildSingle(boolean childSingle) {
        this.childSingle = childSingle;
    }
}
