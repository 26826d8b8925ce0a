/*
 * Hosts a WorkOrderTaskHistoryFragment in the activity_fragment container layout; the fragment
 * reads the form list and start form from this activity's intent under the two keys below.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class WorkOrderTaskHistoryActivity extends BaseActivity {

    public final static String KEY_LIST = "KEY_LIST";
    public final static String KEY_START_FORM = "KEY_START_FORM";

    @Override
    protected void initView() {
        // On recreation the fragment manager restores the tagged fragment, so a new one is added
        // only when none exists.
        if (getSupportFragmentManager().findFragmentByTag("content") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment_container, new WorkOrderTaskHistoryFragment(), "content").commit();
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initData() {

    }
}
