package com.sytenix.clink.view;

import android.os.Bundle;

import com.sytenix.clink.view.fragment.OrderSearchFragment;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class OrderSearchActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Puts OrderSearchFragment into the container of the shared single-fragment layout under
        // the tag "content", unless one was already restored.
        if (getSupportFragmentManager().findFragmentByTag("content") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment_container, new OrderSearchFragment(), "content")
                    .commit();
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_fragment;
    }
}
