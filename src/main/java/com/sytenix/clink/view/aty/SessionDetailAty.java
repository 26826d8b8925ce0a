/*
 * Hosts a SessionDetailFragment in the generic fragment-container layout, passing the launching
 * intent's extras through as the fragment's arguments; the activity itself loads no data.
 */
package com.sytenix.clink.view.aty;

import android.os.Bundle;

import com.sytenix.clink.view.fragment.SessionDetailFragment;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class SessionDetailAty extends BaseActivity {
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // A fragment tagged content already exists after recreation, so adding another would
        // duplicate it.
        if (getSupportFragmentManager().findFragmentByTag("content") != null) return;
        SessionDetailFragment fragment = new SessionDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_fragment_container, fragment, "content")
                .commit();
    }

}
