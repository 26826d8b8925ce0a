/*
 * Multi2Bean is a node in a tree of choices. Each node holds an ordered list of child nodes, and
 * `selected` points at one child, so following `selected` from the root gives a chain of choices
 * one level at a time. toString walks that chain and joins the chosen children's tags with commas.
 * For nodes whose event is DIALOG_NET_MULTI, the several chosen entries live in selectables, not
 * in the single index. entrys is shared with the view holder, which uses it to map display rows
 * back to nodes.
 */
package com.sytenix.clink2.list.multi_2;

import android.text.TextUtils;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Multi2Bean extends BaseBean {

    public boolean showChildTag = true;
    /**
     * Index into elements of the chosen child, or -1 for no choice; -1 is what ends a selection
     * chain in toString and in the view holder's walks.
     */
    private int selected = -1;

    private int shareId = -100;
    private boolean multiSelected = false;
    private ArrayList<Selectable> selectables = new ArrayList<>();

    private ArrayList<Multi2Bean> elements;
    public BaseBean mayChange;
    /**
     * Maps each display row bean built for this tree back to the node it came from; the view
     * holder clears and refills it on every rebuild.
     */
    public Map<BaseBean, Multi2Bean> entrys = new HashMap<>();

    public Multi2Bean() {
        super(BaseAdapter.TypeDirectory.MULTI2.name());
        this.elements = new ArrayList<>();
    }

    public ArrayList<Multi2Bean> getElements() {
        return elements;
    }

    public void add(Multi2Bean param) {
        this.elements.add(param);
    }

    public Multi2Bean get(int index) {
        return this.elements.get(index);
    }

    public void clear() {
        this.elements.clear();
    }

    public int size() {
        return this.elements.size();
    }


    /**
     * Linear scan returning the first child whose tag matches; TextUtils.equals also counts two
     * nulls as equal. Returns -1 when no child matches or the list is empty.
     */
    public int getSelectedByText(String text) {
        for (int i = 0; i < this.elements.size(); i++) {
            Multi2Bean element = this.elements.get(i);
            if (TextUtils.equals(element.tag, text)) {
                return i;
            }
        }

        return -1;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        getValue(sb, this);
        return sb.toString();
    }

    /**
     * Appends the chosen child's tag, then recurses into that child until it reaches a node with
     * selected == -1. Example: root selected 1 picks child "B", "B" selected 0 picks "B1", and
     * "B1" selected -1, giving "B,B1".
     */
    private void getValue(StringBuilder sb, Multi2Bean multiBean) {
        int selected = multiBean.getSelected();
        if (selected != -1) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            // selected is not bounds-checked by setSelected, so an index at or past size() throws
            // here.
            Multi2Bean selectBean = multiBean.get(selected);
            sb.append(selectBean.tag);
            getValue(sb, selectBean);
        }
    }

    /**
     * Replaces the children in place, and null leaves the list empty. selected is reset to -1 when
     * it would point past the new list.
     */
    public void updateElements(List<Multi2Bean> multi2Beans) {
        this.elements.clear();

        if (multi2Beans != null) {
            this.elements.addAll(multi2Beans);
        }
        if (this.selected >= this.elements.size()) {
            this.selected = -1;
        }
    }


    /**
     * The result depends on event alone; the value stored by setMultiSelected does not enter into
     * it.
     */
    public boolean isMultiSelected() {
        return this.event == BaseBean.Event.DIALOG_NET_MULTI;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public void setMultiSelected(boolean multiSelected) {
        this.multiSelected = multiSelected;
    }

    public ArrayList<Selectable> getSelectables() {
        return selectables;
    }

    public void setSelectables(ArrayList<Selectable> selectables) {
        this.selectables = selectables;
    }
}
