/*
 * Centered loading dialog with an optional message line. setMessage may be called before or after
 * the view exists, because attachMessage does nothing until initView has found the TextView and
 * then applies the stored message. An empty message hides the text. The constructor flag chooses
 * between a theme with a background and one without.
 */
package com.sytenix.clink2.base;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;

public class LoadingDialog extends BaseDialogFragment {

    private boolean showBg = true;
    private String message = "";

    private TextView tvLoading;

    public LoadingDialog() {
    }

    public LoadingDialog(boolean showBg) {
        this.showBg = showBg;
    }

    public void setMessage(String message) {
        this.message = message;
        attachMessage();
    }

    @Override
    protected void initView(View root) {
        tvLoading =(TextView)root.findViewById(R.id.tvLoading);
        attachMessage();
    }

    private void attachMessage() {
        if (tvLoading == null) return;
        if (TextUtils.isEmpty(message)) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setText(message);
            tvLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.center;
    }

    @Override
    protected int getDialogTheme() {
        // showBg defaults to true, so the no-argument constructor uses the themed background.
        if (showBg) {
            return R.style.CustomLoadingBottomSheetDialogTheme;
        } else {
            return R.style.CustomLoadingBottomSheetDialogThemeWithoutBg;
        }
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_loading;
    }
}
