package com.sytenix.clink2.ui.customer.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class CustomerSearchActivity extends BaseActivity {

    @Override
    protected void initView() {
        // Puts the search fragment into the shared container layout under the tag "content", unless
        // it is already there. This activity does nothing else.
        if (getSupportFragmentManager().findFragmentByTag("content") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_container, new CustomerSearchFragment(), "content").commit();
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
