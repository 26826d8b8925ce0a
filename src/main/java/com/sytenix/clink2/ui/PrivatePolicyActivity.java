package com.sytenix.clink2.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

/**
 * Shows the privacy policy text, with a toolbar back button. Opened from the log-in page and from
 * the privacy consent dialog.
 */
public class PrivatePolicyActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_private_policy;
    }

    @Override
    protected void initView() {
        toolbarTitle.setText(R.string.private_policy);
        toolbarBack.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void initData() {

    }
}
