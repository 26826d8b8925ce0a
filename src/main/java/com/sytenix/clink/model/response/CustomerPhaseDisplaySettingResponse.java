/*
 * Reads an Integer result as a switch: only the value 1 counts as open.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：客户阶段开关是否开启
 */

public class CustomerPhaseDisplaySettingResponse extends HttpCommonResult<Integer> {

    /**
     * 是否开启客户阶段区配置
     */
    public boolean isOpen() {
        return getResult().intValue() == 1;
    }
}
