/*
 * Hosts a VideoFragment in a single container and passes the activity's intent extras straight
 * through as the fragment's arguments.
 */
package com.sytenix.clink2.ui.image.view.aty;

import android.content.Intent;
import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.ui.image.present.ImagePresent;
import com.sytenix.clink2.ui.image.view.ImageHandle;
import com.sytenix.clink2.ui.image.view.fragment.VideoFragment;

public class VideoActivity extends BaseActivity<ImagePresent> implements ImageHandle {

    @Override
    protected void initView() {
        // After a recreation such as rotation, the fragment manager restores the fragment tagged
        // content, so adding a new one here would stack a second player on top of it.
        if (getSupportFragmentManager().findFragmentByTag("content") != null) return;
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_fragment_container, fragment, "content")
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        // The layout must contain activity_fragment_container, because initView adds the fragment
        // to that view.
        return R.layout.activity_fragment;
    }

}
