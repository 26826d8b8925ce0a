/*
 * An empty spacer entry placed between groups, typed GROUP_SPACE for the adapter.
 */
package com.sytenix.clink2.list.divide_line;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

/**
 * 组与组之间的空间
 */
public class GroupSpaceBean extends BaseBean{

    public GroupSpaceBean() {
        super(BaseAdapter.TypeDirectory.GROUP_SPACE.name());
    }
}
