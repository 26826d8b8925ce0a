package com.sytenix.clink.model.response;

import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：客户阶段响应
 */
public class CustomerPhaseResponse extends HttpCommonResult<CustomerPhaseInfo> {}
