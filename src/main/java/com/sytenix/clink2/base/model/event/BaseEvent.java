package com.sytenix.clink2.base.model.event;

/**
 * @description 事件基类
 */
public interface BaseEvent {
}
