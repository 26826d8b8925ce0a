/*
 * Data for one notice row, created under the NOTICEMESSAGE type name.
 */
package com.sytenix.clink2.list.return_visit;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;

public class NoticeItemBean extends BaseBean {
    public boolean isMessageUnRead() {
        return readStatus == 0;
    }


    public int id;
    public int noticeType;
    public String title;
    public String content;
    public long createTime;
    /**
     * 0 means unread, as isMessageUnRead checks; any other value counts as read.
     */
    public int readStatus;
    public int relateBusinessId;
    public CustomerReturnVisitResult result;

    public NoticeItemBean() {
        super(BaseAdapter.TypeDirectory.NOTICEMESSAGE.name());
    }
}
