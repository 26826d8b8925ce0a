/*
 * Node contract for cascade pickers: display title, root and leaf flags, children, sameness test
 * and keyword filter.
 */
package com.sytenix.form.widget.cascade.model;

import java.util.ArrayList;

public interface CascadeData<T> {
    String getShowTitle();

    boolean isRoot();

    ArrayList<T> getChildren();

    boolean isSame(CascadeData cascadeData);

    boolean isLeaf();

    boolean doFilter(String keyword);

}
