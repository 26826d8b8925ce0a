/*
 * Dialog that shows a tip text and a memo line with two buttons. Either button tells the listener
 * whether tvListen was the one pressed, then dismisses the dialog. The main unique id passed at
 * construction is only stored and returned by getMainUniqueId.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;

public class TransferSessionDialog extends BaseDialogFragment {

    private TextView tvRefuse;
    private TextView tvListen;
    private TextView tvContent;
    private String memo;
    private String mMainUniqueId;
    private TextView tvMemo;

    /**
     * This field is typed as VideoCallDialog's listener interface, so callers pass a
     * VideoCallDialog.VideoCallListen rather than the nested interface declared below.
     */
    private VideoCallDialog.VideoCallListen mVideoCallListen;
    private String tip;

    public String getMainUniqueId() {
        return mMainUniqueId;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mVideoCallListen != null) {
                mVideoCallListen.callback(v.getId() == R.id.tvListen);
            }
            dismiss();
        }
    };

    /**
     * With this constructor, tip, memo, id and listener all stay null, so the dialog shows no tip
     * and reports clicks to no one.
     */
    public TransferSessionDialog() {
    }

    public TransferSessionDialog(String mainUniqueId, String tip, String memo,
                                 VideoCallDialog.VideoCallListen listen) {
        mVideoCallListen = listen;
        this.tip = tip;
        this.memo = memo;
        this.mMainUniqueId = mainUniqueId;
    }

    @Override
    protected void initView(View rootView) {
        tvRefuse = rootView.findViewById(R.id.tvRefuse);
        tvListen = rootView.findViewById(R.id.tvListen);
        tvContent = rootView.findViewById(R.id.tvContent);
        tvContent.setText(tip);
        tvMemo = rootView.findViewById(R.id.tvMemo);
        // The memo is placed into the transfer_session_memo string resource rather than shown
        // as-is.
        tvMemo.setText(getString(R.string.transfer_session_memo, memo));
        tvRefuse.setOnClickListener(onClickListener);
        tvListen.setOnClickListener(onClickListener);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_transfer_session;
    }


    public interface VideoCallListen {

        void callback(boolean sure);

    }

}
