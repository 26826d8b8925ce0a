package com.sytenix.clink2.ui.tel.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

/**
 * The call page started by TelService. It hosts GateWayFragment in the shared single-fragment
 * layout; the fragment reads the call from this activity's intent.
 */
public class GateWayActivity extends BaseActivity {
    private GateWayFragment fragment;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initView() {
        fragment = (GateWayFragment) getSupportFragmentManager().findFragmentByTag("content");
        if (fragment == null) {
            fragment = new GateWayFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_container, fragment, "content").commit();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Back leaves the call page the way its leave button does, with the fragment's cleanup. Before
     * the fragment exists, back is ignored.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }
}
