/*
 * Marker event implementing BaseEvent; it carries no data, so only its type matters to receivers.
 */
package com.sytenix.clink2.ui.worklist.model.bean.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class AddCommnetEvent implements BaseEvent {

}
