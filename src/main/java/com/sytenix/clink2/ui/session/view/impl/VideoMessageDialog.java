/*
 * Bottom-anchored dialog that asks for a mobile number beneath a template text and hands the
 * number to a VideoMessageListener. Both the close icon and the send button hide the keyboard
 * first. Send with an empty field shows a hint toast and keeps the dialog open; otherwise it calls
 * onSend and dismisses. The template can be set before or after the view exists.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.util.KeyBoardUtils;
import com.sytenix.clink2.util.ToastUtils;

public class VideoMessageDialog extends BaseDialogFragment {

    private ImageView ivClose;
    private Button btnSend;
    private EditText etMobile;
    private TextView tvTip;

    private String template;

    private VideoMessageListener listener;

    private View.OnClickListener onClickListener = view -> {
        KeyBoardUtils.closeKeybord(etMobile, getContext());
        if (view.getId() == R.id.btnSend) {
            // With no listener, send does nothing at all, not even dismiss, so only the close icon
            // leaves the dialog.
            if (listener != null) {
                String mobile = etMobile.getText().toString();
                // Only an empty string is rejected. The text is not trimmed or checked as a
                // number, so "  " reaches onSend.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShortToast(getContext(), getString(R.string.video_message_mobile_tip));
                } else {
                    listener.onSend(mobile);
                    dismiss();
                }
            }
        } else {
            dismiss();
        }
    };

    public VideoMessageDialog() {
    }

    public VideoMessageDialog(VideoMessageListener listener, String template) {
        this.listener = listener;
        this.template = template;
    }

    /**
     * Before initView the value is only stored, and initView applies it. After that, tvTip is
     * updated directly.
     */
    public void setTemplate(String template) {
        this.template = template;
        if (tvTip != null) {
            tvTip.setText(template);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom sheet theme is set in onCreate, before the dialog is built, so it applies to
        // the dialog's window.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    protected void initView(View rootView) {
        ivClose = rootView.findViewById(R.id.ivClose);
        btnSend = rootView.findViewById(R.id.btnSend);
        etMobile = rootView.findViewById(R.id.etMobile);
        tvTip = rootView.findViewById(R.id.tvTip);
        tvTip.setText(template);
        ivClose.setOnClickListener(onClickListener);
        btnSend.setOnClickListener(onClickListener);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    protected DialogLocation location() {
        return DialogLocation.bottom;
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_video_message;
    }


    public interface VideoMessageListener {

        void onSend(String mobile);

    }

}
