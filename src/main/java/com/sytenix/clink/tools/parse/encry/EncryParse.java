package com.sytenix.clink.tools.parse.encry;

import com.sytenix.clink.tools.parse.IValueParse;

/**
 * 存在加密字段， 需要将原字段删除， 并将新加密的字段放入
 */
public interface EncryParse extends IValueParse {

    /**
     * 加密字段
     * 用于读取原字段值
     */
    String[] getEncryFields();

    /**
     * 加密后数据所放入的密码字段
     */
    String[] getEncryFieldsPassword();

    /**
     * 是否可提交至其他字段
     */
    boolean isAllowOneValue();

    /**
     * 替换原有字段的值 （有些接口为非加密字段， 修改了一个字段， 应当同时清除其他字段的值）
     *
     * @param index 第几个字段 （只针对非加密字段有效， 加密字段就是原封不动放回原值）
     */
    boolean removeEncryByIndex(int index);

    /**
     * Tells whether the field is encrypted, which decides how removeEncryByIndex treats the index.
     */
    boolean isEncryField();

}
