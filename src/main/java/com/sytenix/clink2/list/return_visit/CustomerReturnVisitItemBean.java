/*
 * Data for one customer return-visit row, created under the CUSTOMER_RETURN_VISIT type name.
 * result carries the record whose id the holder sends when it opens the editor.
 */
package com.sytenix.clink2.list.return_visit;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;

public class CustomerReturnVisitItemBean extends BaseBean {
    public CustomerReturnVisitResult.Status status;

    public CustomerReturnVisitResult result;

    public String name;
    public long callbackTime;
    public String callbackAgent;

    public CustomerReturnVisitItemBean() {
        super(BaseAdapter.TypeDirectory.CUSTOMER_RETURN_VISIT.name());
    }

}
