package com.sytenix.clink2.ui.worklist.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class WorkOrderScanActivity extends BaseActivity {
    @Override
    protected void initView() {
        // Adds a new scan fragment under the tag "content" unless one was already restored. The
        // commit is asynchronous, so the fragment is not attached yet when this returns.
        if (getSupportFragmentManager().findFragmentByTag("content") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_container, new WorkOrderScanFragment(), "content").commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }
}
