/*
 * Hosts the dial keypad: a plain container activity whose layout holds one fragment slot, which is
 * filled with CallKeyboardFragment.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class CallKeyboardActivity extends BaseActivity {


    @Override
    protected void initView() {
        // The tag check stops a second fragment from being added when the activity is recreated
        // and the system has already restored the first one.
        if (getSupportFragmentManager().findFragmentByTag("content") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment_container, new CallKeyboardFragment(), "content")
                    .commit();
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
