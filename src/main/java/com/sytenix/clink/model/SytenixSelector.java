/*
 * Option entry for a selection list. It holds a name to show, an optional code to store and a
 * selected flag kept as an int. parse and format turn it into and from JSON through GsonUtils, and
 * copy duplicates all three fields. Equality and hashing use the name and the code but not the
 * selected flag, so an option keeps its identity in lists and sets while it is toggled.
 */
package com.sytenix.clink.model;

import android.text.TextUtils;

import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.form.model.SelectBean;

import java.util.Objects;

public class SytenixSelector implements SelectBean.Selector {
    /**
     * isSelected compares against this value exactly, so any stored number other than 1 reads as
     * not selected.
     */
    private static final int SELECTED = 1;//选中
    private static final int UNSELECTED = 0;//未选中

    private String name;
    private int selected;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSelected(boolean selected) {
        setSelected(selected ? SELECTED : UNSELECTED);
    }

    public boolean isSelected() {
        return selected == SELECTED;
    }

    @Override
    public String getShowContent() {
        return getName();
    }

    @Override
    public String getValueContent() {
        // Falls back to the name when the code is null or empty. Example: name "A" with code ""
        // yields "A", and with code "7" yields "7".
        return TextUtils.isEmpty(code) ? name : code;
    }

    @Override
    public boolean filterKeywords(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            return true;
        }
        if (this.name == null) {
            return false;
        }
        // Unlike the cascade filter, this match is case-sensitive.
        return name.contains(keywords);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SytenixSelector that = (SytenixSelector) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, code);
    }

    @Override
    public String parse() {
        return GsonUtils.beanToString(this);
    }

    @Override
    public void format(String content) {
        if (!TextUtils.isEmpty(content)) {
            SytenixSelector selector = GsonUtils.stringToBean(content, SytenixSelector.class);
            // A null result from GsonUtils leaves the current fields untouched. A parsed object
            // overwrites all three fields, including with nulls for absent keys.
            if (selector != null) {
                this.code = selector.getCode();
                this.name = selector.getName();
                this.selected = selector.getSelected();
            }
        }
    }

    @Override
    public SelectBean.Selector copy() {
        SytenixSelector copy = new SytenixSelector();
        copy.setSelected(getSelected());
        copy.setCode(getCode());
        copy.setName(getName());
        return copy;
    }
}
