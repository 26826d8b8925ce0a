package com.sytenix.clink.model.response;

import com.sytenix.clink.model.CustomerStageInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：客户流程阶段响应
 */
public class CustomerStageInfoResponse extends HttpCommonResult<CustomerStageInfo> {}
