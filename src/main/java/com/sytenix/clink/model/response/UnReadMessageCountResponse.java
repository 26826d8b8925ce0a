package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：未读消息个数
 */
public class UnReadMessageCountResponse extends HttpCommonResult<Integer> {}
