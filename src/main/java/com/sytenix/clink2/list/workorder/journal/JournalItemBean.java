/*
 * Plain data for one journal row, tagged at construction with the WORK_ORDER_JOURNAL name from
 * BaseAdapter.TypeDirectory; its string fields start null and time starts at 0.
 */
package com.sytenix.clink2.list.workorder.journal;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

public class JournalItemBean extends BaseBean {
    public String icon;
    public String name;
    public String topic;
    public String remark;
    public long time;

    public JournalItemBean() {
        super(BaseAdapter.TypeDirectory.WORK_ORDER_JOURNAL.name());
    }
}
