/*
 * Empty marker event with no fields; its type alone is the signal.
 */
package com.sytenix.clink2.ui.session.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class InvestigationEvent implements BaseEvent {
}
