/*
 * Shows notices by putting a NoticeFragment into the layout's fragment container. It also sets the
 * toolbar title and makes the toolbar's back view act as the back button.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

public class NoticeActivity   extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbar_back;

    @Override
    protected void initView() {
        toolbarTitle.setText("通知消息");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds the fragment only while the container is empty. After the activity is recreated,
        // the fragment manager restores the earlier fragment, and adding another would stack a
        // second copy.
        if (fragmentManager.findFragmentById(R.id.activity_fragment_container) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            NoticeFragment mainFragment = new NoticeFragment();
            fragmentTransaction.add(R.id.activity_fragment_container, mainFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void initData() {
        // The back click is wired by hand because the binding class binds only fields for this
        // activity.
        toolbar_back.setOnClickListener(view ->     NoticeActivity.this.onBackPressed());
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_notice;
    }

}
