/*
 * Event object holding one action string, set in the constructor and read through getAction.
 */
package com.sytenix.clink2.ui.video.bean.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class VideoCallingEvent implements BaseEvent {

  public String getAction() {
    return action;
  }

  private String action;

  public VideoCallingEvent(String action) {
    this.action = action;
  }
}
