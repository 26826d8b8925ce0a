package com.sytenix.clink.model;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;

/**
 * 客户分组（筛选分组）
 * id : 分组ID
 * name : 分组名称
 */
public class GroupInfo {
    /**
     * Id of the "all customers" group. CustomerSubPresenter reads Integer.MIN_VALUE as no group, so
     * that page lists every customer and sends no groupSearchSettingId.
     */
    public static final int ALL_CUSTOMER_ID = Integer.MIN_VALUE;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The "全部客户" group put in front of the server's groups.
     */
    public static GroupInfo allCustomer() {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.id = ALL_CUSTOMER_ID;
        groupInfo.name = App.getInstance().getString(R.string.customer_group_all);
        return groupInfo;
    }
}
