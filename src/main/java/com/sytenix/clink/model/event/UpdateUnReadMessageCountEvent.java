package com.sytenix.clink.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

// 更新未读消息数量
public class UpdateUnReadMessageCountEvent implements BaseEvent {
}
