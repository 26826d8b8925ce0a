/*
 * Describes one row of the common list and stores the hint, line limit and integer-input rules
 * that CommonItemViewHolder reads. The constructor passes the COMMON type name to BaseBean and
 * starts with an empty item list. The static helpers only compare an int against the four TYPE
 * constants.
 */
package com.sytenix.clink2.list.common;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

import java.util.ArrayList;

public class CommonItemBean extends BaseBean {
    public String hint;
    /**
     * Integer.MAX_VALUE means no limit of its own. The view holder treats exactly 1 as a
     * single-line field, and for plain text it caps every other value at three lines.
     */
    public int    maxLines = Integer.MAX_VALUE;// multiline
    public boolean isInt;
    public boolean isNotStartWithZero; //整型 是否不以0开头
    /**
     * Checked only when isInt and isNotStartWithZero are both true, and zero or less means no
     * length cap.
     */
    public int     maxLength; //整型字段最大可以输入的长度

    public static final int TYPE_SCAN      = 0;
    public static final int TYPE_EDIT      = 1;
    public static final int TYPE_CREATE    = 2;
    public static final int TYPE_BUSINESS  = 3;

    public static boolean isScan(int type){
        return type==TYPE_SCAN;
    }

    public static boolean isEdit(int type){
        return type==TYPE_EDIT;
    }

    public static boolean isCreate(int type){
        return type==TYPE_CREATE;
    }

    public static boolean isBusiness(int type){
        return type==TYPE_BUSINESS;
    }

    public CommonItemBean() {
        super(BaseAdapter.TypeDirectory.COMMON.name());
        this.items = new ArrayList<>();
    }
}
