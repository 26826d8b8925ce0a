/*
 * Shows one comment. It reads a WorkOrderScanResult.CommentsBean from the "comment_info" intent
 * extra and finishes if there is none. It titles the toolbar with the operator's name, then hosts
 * CommentInfoFragment under the tag "content" with the same extras.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.os.Bundle;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

public class CommentInfoActivity extends BaseActivity {
    @BindView(R.id.toolBar)
    CustomToolbar toolbar;

    private CommentInfoFragment fragment;

    @Override
    protected void initView() {
        WorkOrderScanResult.CommentsBean commentsBean = null;
        if (getIntent().hasExtra("comment_info")) {
            commentsBean = getIntent().getParcelableExtra("comment_info");
        }
        if (commentsBean == null) {
            finish();
            return;
        }
        // The title is set on every creation, even when the fragment is restored below, because
        // the toolbar view is new each time.
        toolbar.setTitle(getString(R.string.comment_whose, commentsBean.getOperatorName()));

        // A restored fragment is reused, so a recreation does not stack a second one in the
        // container.
        fragment = (CommentInfoFragment) getSupportFragmentManager().findFragmentByTag("content");
        if (fragment != null) {
            return;
        }
        fragment = new CommentInfoFragment();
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
        // Uses the add-comment layout, which provides the toolBar and activity_fragment_container
        // views this class relies on.
        return R.layout.aty_add_comment;
    }
}
