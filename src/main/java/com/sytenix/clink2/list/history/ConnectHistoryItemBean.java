/*
 * Holds one connection-history record for a list row: start and end times as longs, agent, cno,
 * state and source, with the CONNECT_HISTORY list type.
 */
package com.sytenix.clink2.list.history;

import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

public class ConnectHistoryItemBean extends BaseBean {
    public long startTime;
    public long endTime;
    public String agent;
    public String cno;
    public String state;
    public Source source;

    public ConnectHistoryItemBean() {
        super(BaseAdapter.TypeDirectory.CONNECT_HISTORY.name());
    }
}
