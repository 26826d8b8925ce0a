/*
 * Base screen for activities that hold a presenter of type T. onCreate sets the system size
 * values, applies the status-bar text mode and background color read from the saved state,
 * inflates the subclass layout, binds views with ButterKnife, and then calls initView and initData
 * in that order. One LoadingDialog is created on first use and shown or dismissed through
 * showLoading and dismissLoading. onPause always dismisses it.
 */
package com.sytenix.clink2.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.sytenix.clink2.util.ResourceUtil;
import com.sytenix.clink2.util.ThemeUtil;

public abstract class BaseActivity<T extends BasePresenter<? extends ViewHandle>> extends AppCompatActivity {
    protected T mPresenter;
    private LoadingDialog loadingDialog;
    /**
     * These are saved-state keys read in onCreate. Text mode defaults to true (black text).
     * BG_COLOR is read only when HAS_BG_COLOR is stored as true; otherwise the color passed on is
     * 0.
     */
    protected final static String BG_TEXT_MODE = "theme_text_color_mode";
    protected final static String BG_COLOR = "theme_background_color";
    protected final static String HAS_BG_COLOR = "has_theme_background_color";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ResourceUtil.initSystemSize(getResources());
        boolean isBlackTextColor = true;
        int backgroundColor = 0;
        if (savedInstanceState != null) {
            isBlackTextColor = savedInstanceState.getBoolean(BG_TEXT_MODE, true);
            if (savedInstanceState.getBoolean(HAS_BG_COLOR, false)) {
                backgroundColor = savedInstanceState.getInt(BG_COLOR);
            }
        }
        ThemeUtil.statusBarLightMode(this, isBlackTextColor, backgroundColor);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(savedInstanceState));

        // Binding runs after setContentView has inflated the layout, so initView and initData can
        // use the bound fields.
        ButterKnife.bind(this);
        // 初始化控件
        initView();
        // 初始化数据
        initData();
    }


    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected abstract void initView();

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }

        // The isAdded check stops the same dialog fragment being shown twice when showLoading is
        // called again while it is up.
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager());
        }
    }

    public void dismissLoading() {
        // Any exception from dismiss is caught and ignored, so callers such as onPause never see
        // it.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
    }

    protected abstract void initData();

}
