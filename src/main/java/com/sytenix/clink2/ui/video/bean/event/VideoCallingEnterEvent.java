/*
 * Event object carrying a room id, a user id and a main unique id, all set in the constructor;
 * only the room id can be read back, through getRoomId.
 */
package com.sytenix.clink2.ui.video.bean.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class VideoCallingEnterEvent implements BaseEvent {

  public int getRoomId() {
    return roomId;
  }

  private int roomId;
  private int userId;
  private String mMainUniqueId;

  public VideoCallingEnterEvent(int roomId, int userId, String mMainUniqueId) {

    this.roomId = roomId;
    this.userId = userId;
    this.mMainUniqueId = mMainUniqueId;
  }
}
