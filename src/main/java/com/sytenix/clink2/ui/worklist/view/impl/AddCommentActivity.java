/*
 * Hosts AddCommentFragment in the container of aty_add_comment under the tag "content", and passes
 * the launching intent's extras to it unchanged.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.os.Bundle;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class AddCommentActivity extends BaseActivity {
    @BindView(R.id.toolBar)
    CustomToolbar toolbar;

    private AddCommentFragment fragment;

    @Override
    protected void initView() {
        // After a recreation the fragment manager has already restored the fragment under this
        // tag, so adding another one would put two copies in the container.
        fragment = (AddCommentFragment) getSupportFragmentManager().findFragmentByTag("content");
        if (fragment != null) {
            return;
        }
        fragment = new AddCommentFragment();
        // The extras must carry AddCommentFragment.KEY_ID, or the fragment finishes this activity.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_fragment_container, fragment, "content")
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.aty_add_comment;
    }
}
