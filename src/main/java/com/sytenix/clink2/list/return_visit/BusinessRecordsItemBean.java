/*
 * Plain data for one business record row, created under the BUSINESSRECORDS type name that is
 * passed to BaseBean.
 */
package com.sytenix.clink2.list.return_visit;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

public class BusinessRecordsItemBean extends BaseBean {
    public String topic;
    public String creator;
    public String createTime;
    public int id;
    public int source;
    public String firstField;
    public String secondField;


    public BusinessRecordsItemBean() {
        super(BaseAdapter.TypeDirectory.BUSINESSRECORDS.name());
    }
}
