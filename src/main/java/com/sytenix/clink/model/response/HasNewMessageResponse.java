package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：是否有新消息
 */
public class HasNewMessageResponse extends HttpCommonResult<Boolean> {}
