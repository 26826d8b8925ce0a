/*
 * Models a tree of options in which each node selects at most one child by index, so the chain of
 * selected indices from the root spells a path of tags. setResult walks a comma-separated tag
 * string down the tree and records the matching index at each level. getResult and toString
 * rebuild that string from the stored selections. The selections live on the nodes, so a node's
 * children must not change while it holds an index.
 */
package com.sytenix.clink2.list.multi;

import android.text.TextUtils;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiBean extends BaseBean {

    public boolean showChildTag = true;
    public int anyLevelSelection;

    /**
     * An anyLevelSelection of zero allows only a last-level choice; any other value allows a
     * choice at any level.
     */
    public boolean limitLastLevel() {
        if (anyLevelSelection == 0) {
            return true;
        }
        return false;
    }

    /**
     * -1 means nothing is selected at this node; any other value is an index into elements.
     */
    private int selected = -1;
    private ArrayList<MultiBean> elements = new ArrayList<>();

    /**
     * Filled by MultiViewHolder, which maps each row bean it builds back to the node that row
     * shows.
     */
    public Map<BaseBean, MultiBean> entrys = new HashMap<>();
    public BaseBean mayChange;

    public MultiBean() {
        super(BaseAdapter.TypeDirectory.MULTI.name());
    }


    public void add(MultiBean element) {
        elements.add(element);
    }

    public MultiBean get(int selected) {
        return elements.get(selected);
    }

    public void clear() {
        elements.clear();
    }

    public int size() {
        return elements.size();
    }

    public int getSelectedByText(String result) {
        int selection = -1;
        for (int index = 0; index < elements.size(); index++) {
            if (TextUtils.equals(elements.get(index).tag, result)) {
                selection = index;
                break;
            }
        }
        return selection;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public ArrayList<MultiBean> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        getValue(result, this);
        return result.toString();
    }

    /**
     * Recurses down the selected chain, putting a comma before every tag except the first.
     */
    private void getValue(StringBuilder sb, MultiBean bean) {
        int selection = bean.getSelected();
        if (selection != -1) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            MultiBean element = bean.get(selection);
            sb.append(element.tag);
            getValue(sb, element);
        }
    }

    public void updateElements(List<MultiBean> elements) {
        this.elements.clear();
        if (elements != null) {
            this.elements.addAll(elements);
        }
    }

    /**
     * For "A,B", the root selects its child tagged A, then that child selects its child tagged B.
     * A name with no match stops the walk and leaves deeper levels unselected. A null result only
     * clears the selections.
     */
    public void setResult(String result) {
        resetSelected();
        if (result != null) {
            String[] names = result.split(",");
            MultiBean bean = this;
            for (String name : names) {
                int selection = bean.getSelectedByText(name);
                if (selection == -1) {
                    break;
                }
                bean.setSelected(selection);
                bean = bean.get(selection);
            }
        }
    }

    /**
     * The next child is read before its index is cleared, because that index is what locates it.
     */
    private void resetSelected() {
        MultiBean bean = this;
        while (bean.getSelected() != -1) {
            MultiBean tmpBean = bean.elements.get(bean.getSelected());
            bean.setSelected(-1);
            bean = tmpBean;
        }
    }

    /**
     * Gives the same string as toString, built in a loop: a comma follows a tag only when that
     * child has its own selection.
     */
    public String getResult() {
        StringBuilder result = new StringBuilder();
        MultiBean tmp = this;
        while (tmp.getSelected() != -1) {
            tmp = tmp.getElements().get(tmp.getSelected());
            result.append(tmp.tag);
            if (tmp.getSelected() != -1) {
                result.append(",");
            }
        }
        return result.toString();
    }
}
