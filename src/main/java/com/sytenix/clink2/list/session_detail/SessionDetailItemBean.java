/*
 * Holds one row of the session detail list: a label, its value, the shared drawable, and flags for
 * the title row and for first or last position, which pick the row's background.
 */
package com.sytenix.clink2.list.session_detail;

import android.graphics.drawable.Drawable;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

public class SessionDetailItemBean extends BaseBean {
    public boolean isFirst = false;
    public boolean isLast = false;
    public Drawable imageUrl;
    //标签
    public String tag;
    //内容
    public String content;
    //是否是title
    public boolean isTitle;

    public SessionDetailItemBean(Drawable imageUrl,String tag,String content,boolean isTitle){
        // Title rows and entry rows alike use the SESSION_DETAIL type name.
        super(BaseAdapter.TypeDirectory.SESSION_DETAIL.name());
        this.imageUrl = imageUrl;
        this.tag = tag;
        this.content = content;
        this.isTitle = isTitle;
    }
}
