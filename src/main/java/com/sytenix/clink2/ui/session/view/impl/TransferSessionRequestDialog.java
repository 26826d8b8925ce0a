/*
 * Confirmation dialog for a session transfer. It shows the target label inside the
 * session_request_queue text, takes a memo, and reports the choice to a TransferSessionListener
 * together with the stored main unique id. When isMemoRequest is set, confirming with an empty
 * memo only shows a toast and keeps the dialog open. Cancel reports sure as false along with
 * whatever memo was typed. Every dismissal closes the keyboard for the memo field.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;
import com.sytenix.clink2.util.KeyBoardUtils;
import com.sytenix.clink2.util.ToastUtils;

public class TransferSessionRequestDialog extends BaseDialogFragment {
    private String mMainUniqueId;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvContent;
    private boolean isMemoRequest;
    private String transferInfo;
    private EditText etMemo;

    private TransferSessionRequestDialog.TransferSessionListener listener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The memo is read for both buttons, so cancelling also passes the typed text to the
            // listener.
            String memo = etMemo.getText().toString();
            // Example: with isMemoRequest true and an empty field, tvSure returns here without
            // calling the listener or dismissing. tvCancel is never blocked.
            if (v.getId() == R.id.tvSure && isMemoRequest && TextUtils.isEmpty(memo)) {
                ToastUtils.showShortToast(requireContext(), getString(R.string.session_request_memo));
                return;
            }
            if (listener != null) {
                listener.callback(mMainUniqueId, memo, v.getId() == R.id.tvSure);
            }
            dismiss();
        }
    };

    /**
     * With this constructor the listener is null, so the buttons only dismiss the dialog.
     */
    public TransferSessionRequestDialog() {
    }

    public TransferSessionRequestDialog(String mainUniqueId, String transferInfo, boolean isMemoRequest,
                                        TransferSessionRequestDialog.TransferSessionListener listener) {
        this.listener = listener;
        this.transferInfo = transferInfo;
        this.isMemoRequest = isMemoRequest;
        this.mMainUniqueId = mainUniqueId;
    }

    @Override
    protected void initView(View rootView) {
        tvCancel = rootView.findViewById(R.id.tvCancel);
        tvSure = rootView.findViewById(R.id.tvSure);
        tvContent = rootView.findViewById(R.id.tvContent);
        tvContent.setText(getString(R.string.session_request_queue, transferInfo));
        etMemo = rootView.findViewById(R.id.etMemo);
        tvCancel.setOnClickListener(onClickListener);
        tvSure.setOnClickListener(onClickListener);
    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_transfer_session_request;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing the keyboard in onDismiss covers every way the dialog can be dismissed, not just
        // the two buttons.
        KeyBoardUtils.closeKeybord(etMemo, requireContext());
    }

    public interface TransferSessionListener {

        /**
         * 回调
         * @param sure 点击确定
         */
        void callback(String mainUniqueId, String memo, boolean sure);

    }

}
