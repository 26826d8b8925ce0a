/*
 * Shows one company notice: sets the toolbar title, then places a NoticeInfoFragment in the
 * fragment container of the web layout, passing it the launching intent's extras unchanged as its
 * arguments.
 */
package com.sytenix.clink.view.aty;

import android.os.Bundle;

import butterknife.BindView;

import com.sytenix.clink.view.fragment.NoticeInfoFragment;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

/**
 * 公告的内容
 */
public class NoticeInfoAty extends BaseActivity {
    public static final String NOTICE_INFO = "noticeInfo";

    @BindView(R.id.toolBar) CustomToolbar toolbar;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        toolbar.setTitle(getString(R.string.enterprise_notice));
        // After recreation the fragment manager restores the tagged fragment itself, so returning
        // here avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentByTag("content") != null) return;
        NoticeInfoFragment fragment = new NoticeInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_fragment_container, fragment, "content")
                .commit();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return com.sytenix.clink2.R.layout.aty_web;
    }
}
