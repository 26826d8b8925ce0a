/*
 * Gives the work-order create screen the shared single-fragment layout and one
 * WorkOrderCreateFragment in its container.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

/**
 * Hosts WorkOrderCreateFragment, which reads its extras (such as TYPE_USER_NAME) from this
 * activity's intent.
 */
public class WorkOrderCreateActivity extends BaseActivity {
    @Override
    protected void initView() {
        // A recreated activity gets its tagged fragment back from the fragment manager, so adding
        // only when none exists keeps a single copy.
        if (getSupportFragmentManager().findFragmentByTag("content") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_container, new WorkOrderCreateFragment(), "content").commit();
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
