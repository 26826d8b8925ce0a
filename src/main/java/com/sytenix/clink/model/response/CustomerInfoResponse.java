package com.sytenix.clink.model.response;

import com.sytenix.clink.model.CustomerInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：客户详情
 */

public class CustomerInfoResponse extends HttpCommonResult<CustomerInfo> {}
