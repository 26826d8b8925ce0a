/*
 * Builds one fixed-layout dialog and, from the two constructor flags, hides the message view, the
 * input view or both. Both buttons start out just closing the dialog, and setCancelBtn or setOkBtn
 * later replace those listeners. The setters only write to views found in the constructor, so they
 * can be called before show(). onCreate runs on the first show and only widens the window.
 */
package com.example.commondialoglibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenix.clink2.R;

/**
 * The dialog behind ICommonDialog. Which of the message and the input show is fixed by the type
 * the factory was asked for.
 */
class CommonDialog extends Dialog implements ICommonDialog {
    /**
     * Style numbers read by setOkBtnStyleType; 1 and any other unknown number fall back to the
     * plain colour.
     */
    private static final int OK_STYLE_WARNING = 2;
    private static final int OK_STYLE_PRIMARY = 3;

    private TextView tvTitle;
    private TextView tvContent;
    private EditText etContent;
    private TextView tvCancel;
    private TextView tvOk;

    /**
     * The layout is set and its views are found here, not in onCreate, so setters called between
     * the factory and show() already have views to write to.
     */
    CommonDialog(Context context, boolean showContent, boolean showInput) {
        super(context, R.style.CommonDialogStyle);
        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        tvTitle = findViewById(R.id.tvCommonDialogTitle);
        tvContent = findViewById(R.id.tvCommonDialogContent);
        etContent = findViewById(R.id.etCommonDialogContent);
        tvCancel = findViewById(R.id.tvCommonDialogCancel);
        tvOk = findViewById(R.id.tvCommonDialogOk);
        tvContent.setVisibility(showContent ? View.VISIBLE : View.GONE);
        etContent.setVisibility(showInput ? View.VISIBLE : View.GONE);
        // These default listeners stay until setCancelBtn or setOkBtn replace them.
        tvCancel.setOnClickListener(v -> dismiss());
        tvOk.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is set once the window is being created; for example, a 1080-pixel-wide screen
        // gives 864 pixels.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 80 % of the screen width, centred.
            attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void setOkBtnStyleType(int styleType) {
        int color;
        // For example, 3 gives the primary colour, 2 the warning colour, and 1 or 7 the plain
        // colour.
        if (styleType == OK_STYLE_PRIMARY) {
            color = R.color.common_dialog_ok_primary;
        } else if (styleType == OK_STYLE_WARNING) {
            color = R.color.common_dialog_ok_warning;
        } else {
            color = R.color.common_dialog_ok_plain;
        }
        tvOk.setTextColor(getContext().getResources().getColor(color));
    }

    @Override
    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setContentText(String content) {
        tvContent.setText(content);
    }

    @Override
    public void setCancelBtn(String text, View.OnClickListener listener) {
        tvCancel.setText(text);
        // This wrapper replaces the constructor's listener, so a null listener still leaves a
        // working close button.
        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    @Override
    public void setOkBtn(String text, View.OnClickListener listener) {
        tvOk.setText(text);
        // A non-null listener replaces the dismissing default outright, so it must call dismiss
        // itself whenever it wants the dialog closed.
        if (listener != null) {
            tvOk.setOnClickListener(listener);
        } else {
            tvOk.setOnClickListener(v -> dismiss());
        }
    }

    @Override
    public EditText getEditText() {
        return etContent;
    }

    @Override
    public void setContentEd(String content) {
        etContent.setText(content);
        // Null or empty text skips setSelection; "abc" puts the cursor at index 3.
        if (!TextUtils.isEmpty(content)) {
            etContent.setSelection(content.length());
        }
    }
}
