/*
 * Receives a broadcast and stores its small-program flag, main unique id and room id in instance
 * fields. A static helper separately shows a video call dialog over the newest activity the app
 * tracks.
 */
package com.sytenix.clink2.ui.video.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.sytenix.clink2.App;
import com.sytenix.clink2.ui.session.view.impl.VideoCallDialog;

import java.util.List;

public class VideoBroadcastReceiver extends BroadcastReceiver {
  public static final String SMALL_PROGRAM = "small_program";
  private boolean isSmallProgram = false;
  private int roomId = 0;
  private String mMainUniqueId = "";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Missing extras fall back to false and 0, but getStringExtra gives null for a missing id,
    // which replaces the empty-string default.
    isSmallProgram = intent.getBooleanExtra(SMALL_PROGRAM, false);
    mMainUniqueId = intent.getStringExtra("mMainUniqueId");
    roomId = intent.getIntExtra("TRTC_ROOM_ID", 0);
  }
  /**
   * Shows a visitor's video request over the screen in front; with no screen open it is dropped.
   */
  public static void showDialog(VideoCallDialog.VideoCallListen listen) {
    List<Activity> activityList = App.getInstance().getActivities();
    if (activityList.size() == 0) {
      return;
    }
    // The last entry of the app's activity list is taken as the screen in front.
    Activity activity = activityList.get(activityList.size() - 1);
    // The dialog needs a support fragment manager, so the front activity must be an
    // AppCompatActivity; any other Activity type makes this cast throw ClassCastException.
    AppCompatActivity appCompatActivity = ((AppCompatActivity) activity);
    new VideoCallDialog(listen)
      .show(appCompatActivity.getSupportFragmentManager());
  }
}
