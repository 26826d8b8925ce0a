/*
 * A list row model of the SELECT_TAG type that starts with an empty list of tag choices.
 */
package com.sytenix.clink2.list.select_tag;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

import java.util.ArrayList;

public class SelectTagBean extends BaseBean {
    public SelectTagBean(){
        super(BaseAdapter.TypeDirectory.SELECT_TAG.name());
        items = new ArrayList<>();
    }
}
