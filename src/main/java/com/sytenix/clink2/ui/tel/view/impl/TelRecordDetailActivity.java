/*
 * Screen that shows one call record in a TelRecordDetailFragment placed in a single container.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.os.Bundle;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class TelRecordDetailActivity extends BaseActivity {

    /**
     * Public key names; nothing in this class reads them.
     */
    public static final String KEY_UNIQUE_ID = "KEY_UNIQUE_ID";
    public static final String KEY_MAIN_UNIQUE_ID = "KEY_MAIN_UNIQUE_ID";
    public static final String KEY_SOURCE = "KEY_SOURCE";


    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initView() {
        // When the activity is recreated, the fragment manager brings back the tagged fragment, so
        // adding it again would stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag("content") != null) {
            return;
        }
        TelRecordDetailFragment fragment = new TelRecordDetailFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment_container, fragment, "content").commit();
    }
}
