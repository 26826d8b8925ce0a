package com.sytenix.clink.model.response;

import com.sytenix.clink.model.NoticeInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Describe：消息通知响应
 */
public class NoticeInfoResponse extends HttpCommonResult<NoticeInfo> {}
