/*
 * Activity whose only job is to host CustomerReturnVisitCreateFragment in its fragment container
 * under the tag "content".
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class CustomerReturnVisitCreateActivity extends BaseActivity {
    @Override
    protected void initView() {
        // After the activity is recreated, the fragment manager restores the earlier fragment, so
        // the tag lookup stops a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag("content") == null)
            getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_container, new CustomerReturnVisitCreateFragment(), "content").commit();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initData() {

    }
}
