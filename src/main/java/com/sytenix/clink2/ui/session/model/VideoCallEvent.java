/*
 * Empty marker event with no data; its type alone is the signal.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class VideoCallEvent implements BaseEvent{
}
