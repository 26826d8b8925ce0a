package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.List;

/**
 * Describe：检查客户电话是否已存在
 */
public class CheckCustomerTelsResponse extends HttpCommonResult<List<String>> {}
