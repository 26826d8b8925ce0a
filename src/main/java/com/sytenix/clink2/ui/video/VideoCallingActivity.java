/*
 * Hosts the video call screen in a single fragment, keeping the screen on and full screen without
 * a title bar for the life of the activity. Back presses go to the fragment's hangup rather than
 * closing the activity directly.
 */
package com.sytenix.clink2.ui.video;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class VideoCallingActivity extends BaseActivity {
    private VideoCallingFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before any content is set, so these window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }
    @Override
    protected void initView() {
        // After recreation the fragment manager already holds the tagged fragment, so it is reused
        // instead of adding a second one; only a newly created fragment gets the intent extras as
        // its arguments.
        fragment = (VideoCallingFragment) getSupportFragmentManager().findFragmentByTag("content");
        if (fragment == null) {
            fragment = new VideoCallingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_container, fragment, "content").commit();
        }
    }
    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity here; if no fragment exists,
        // back does nothing.
        if (fragment != null) {
            fragment.hangup();
        }
    }
}
