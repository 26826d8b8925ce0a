package com.sytenix.clink2.ui.image.view.aty;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.ui.image.present.ImagePresent;
import com.sytenix.clink2.ui.image.view.ImageHandle;
import com.sytenix.clink2.ui.image.view.fragment.ImageFragment;

/**
 * Hosts a single ImageFragment in a plain container. The fragment pages through the images.
 */
public class ImageActivity extends BaseActivity<ImagePresent> implements ImageHandle {

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentByTag("content") != null) return;
        ImageFragment fragment = new ImageFragment();
        // The launching intent's extras are passed through, so callers put the "images" list and
        // the "index" to open at in them.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_fragment_container, fragment, "content")
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }

}
