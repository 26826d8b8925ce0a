/*
 * Empty BaseEvent with no data; its class alone identifies it.
 */
package com.sytenix.clink.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class SendFileEvent implements BaseEvent {
}
