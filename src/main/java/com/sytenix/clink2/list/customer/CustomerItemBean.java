/*
 * Carries the data of one customer row: id, name, share type code and share text, last contact
 * time and tags. The constructor passes the name of BaseAdapter.TypeDirectory.CUSTOMER to BaseBean
 * as this bean's type.
 */
package com.sytenix.clink2.list.customer;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

/**
 * 显示一个用户的信息
 */
public class CustomerItemBean extends BaseBean{

    /**
     * 客户id
     */
    public int id;
    /**
     * 客户名称
     */
    public String name;
    /**
     * 客户共享类型
     */
    public Integer shareType;
    /**
     * 共享
     */
    public String share;
    /**
     * 最近联系时间
     */
    public long lastTime;

    /**
     * 客户标签
     */
    public String tags;

    public CustomerItemBean() {
        super(BaseAdapter.TypeDirectory.CUSTOMER.name());
    }
}
