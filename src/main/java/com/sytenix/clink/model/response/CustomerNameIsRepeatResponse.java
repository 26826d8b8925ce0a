package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：客户名称是否重复，result 为 true 表示已有同名客户
 */
public class CustomerNameIsRepeatResponse extends HttpCommonResult<Boolean> {

    /**
     * A missing result counts as not repeated.
     */
    public boolean isRepeat() {
        return getResult() != null && getResult();
    }
}
