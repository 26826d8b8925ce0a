/*
 * Carries one comment: its text in content, the name shown from tag, an avatar address, a
 * timestamp and an optional list of attachment records.
 */
package com.sytenix.clink2.list.comment;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;

import java.util.ArrayList;

public class CommentBean extends BaseBean {
    public String icon;
    public ArrayList<AttachBean.AttachInfo> attachInfos;
    public long time;

    /**
     * attachInfos may be null. Both null and empty count as no attachments.
     */
    public boolean hasAttachInfo() {
        return attachInfos != null && attachInfos.size() > 0;
    }

    /**
     * Returns null when there are no attachments or the index is out of range.
     */
    public AttachBean.AttachInfo getAttach(int index) {
        if (hasAttachInfo() && index >= 0 && index < attachInfos.size()) {
            return attachInfos.get(index);
        }
        return null;
    }

    public CommentBean() {
        super(BaseAdapter.TypeDirectory.COMMENT.name());
    }

}
