package com.sytenix.clink2.ui.session.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;

/**
 * @Desc 引用消息
 */
public class RepliedMessage implements IBaseRequest{

}
