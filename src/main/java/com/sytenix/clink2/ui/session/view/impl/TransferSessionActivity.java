/*
 * Hosts the session transfer screen. It titles the toolbar and attaches a TransferSessionFragment,
 * passing the launching intent's extras as the fragment's arguments so the fragment can read the
 * main unique id from them.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.os.Bundle;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

/**
 *  转接会话
 */
public class TransferSessionActivity extends BaseActivity {
    private TransferSessionFragment fragment;
    @BindView(R.id.toolBar)CustomToolbar toolbar;

    @Override
    protected void initView() {
        toolbar.setTitle(getString(R.string.session_transfer));
        // After recreation the fragment manager already holds the "content" fragment, so adding
        // another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentByTag("content") != null) return;
        fragment = new TransferSessionFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_fragment_container, fragment, "content")
                .commit();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.aty_task_info;
    }

    @Override
    protected void initData() {

    }
}
