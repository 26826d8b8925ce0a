/*
 * Hosts CustomerReturnVisitEditFragment in a plain container layout; the fragment does all the
 * work, and this activity loads no data of its own.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class CustomerReturnVisitEditActivity extends BaseActivity {


    @Override
    protected int getLayoutId(Bundle savedInstance) {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initView() {
        // The "content" tag lookup lets a recreated activity keep the fragment the manager
        // restored instead of adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag("content") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_fragment_container, new CustomerReturnVisitEditFragment(), "content")
                    .commit();
        }
    }

    @Override
    protected void initData() {
    }
}
