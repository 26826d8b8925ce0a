/*
 * Event object describing a visitor's video being ready. It holds an enterprise id, room id, main
 * unique id, visitor id and a small-program flag, all set in the constructor and read through
 * getters.
 */
package com.sytenix.clink2.ui.video.bean.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class VisitorVideoReadyEvent implements BaseEvent {
  public int getEnterpriseId() {
    return enterpriseId;
  }

  private int enterpriseId;
  private int roomId;
  private String mainUniqueId;

  public String getVisitorId() {
    return visitorId;
  }

  private String visitorId;

  public boolean isSmallProgram() {
    return isSmallProgram;
  }

  /**
   * The false initializer is always overwritten, since the only constructor assigns this flag.
   */
  private boolean isSmallProgram = false;

  public int getRoomId() {
    return roomId;
  }

  public String getMainUniqueId() {
    return mainUniqueId;
  }
  public VisitorVideoReadyEvent(boolean isSmallProgram, int enterpriseId, int roomId, String mainUniqueId, String visitorId) {
    this.isSmallProgram = isSmallProgram;
    this.enterpriseId = enterpriseId;
    this.roomId = roomId;
    this.mainUniqueId = mainUniqueId;
    this.visitorId = visitorId;
  }
}
