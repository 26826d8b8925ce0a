/*
 * Sets up the About screen. The toolbar shows the about title, and its back button acts like the
 * system back key. It then reads the installed package's version name from the package manager and
 * puts it into the about_version format string.
 */
package com.sytenix.clink2.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;

/**
 * Shows the app's name and version, with a toolbar back button.
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.tv_about_version)
    TextView tvVersion;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        toolbarTitle.setText(R.string.about);
        toolbarBack.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void initData() {
        // Starts empty, so if the lookup throws, the version line still shows the format string
        // with a blank version.
        String versionName = "";
        try {
            // The app looks up its own package name, with flags 0, because only versionName is
            // needed.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        tvVersion.setText(getString(R.string.about_version, versionName));
    }
}
