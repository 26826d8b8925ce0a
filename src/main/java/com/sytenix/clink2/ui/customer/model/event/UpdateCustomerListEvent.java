package com.sytenix.clink2.ui.customer.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

/**
 * 客户相关的EventBus消息传递
 */

public class UpdateCustomerListEvent implements BaseEvent {
    // 更新客户列表事件
}
