package com.sytenix.clink.model.response;

import com.sytenix.clink.model.TicketUserDetail;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：用户详情响应
 */
public class UserDetailResponse extends HttpCommonResult<TicketUserDetail> {}
