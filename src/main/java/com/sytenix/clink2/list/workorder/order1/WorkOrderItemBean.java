/*
 * Work-order row bean whose fields all come from WorkOrderBaseItemBean; the constructor only tags
 * it with the WORK_ORDER type name.
 */
package com.sytenix.clink2.list.workorder.order1;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.workorder.WorkOrderBaseItemBean;

public class WorkOrderItemBean extends WorkOrderBaseItemBean {
    public WorkOrderItemBean() {
        super(BaseAdapter.TypeDirectory.WORK_ORDER.name());
    }
}
