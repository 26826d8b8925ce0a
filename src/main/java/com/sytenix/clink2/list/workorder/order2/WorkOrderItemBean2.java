/*
 * Second work-order row bean; it shares all fields with WorkOrderBaseItemBean and differs only by
 * the WORK_ORDER2 type name.
 */
package com.sytenix.clink2.list.workorder.order2;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.workorder.WorkOrderBaseItemBean;

public class WorkOrderItemBean2 extends WorkOrderBaseItemBean {
    public WorkOrderItemBean2() {
        super(BaseAdapter.TypeDirectory.WORK_ORDER2.name());
    }
}
