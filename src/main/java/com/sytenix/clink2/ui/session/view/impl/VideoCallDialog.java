/*
 * Two-button dialog: pressing either button tells the listener whether tvListen was chosen, then
 * dismisses the dialog.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseDialogFragment;

public class VideoCallDialog extends BaseDialogFragment {

    private TextView tvRefuse;
    private TextView tvListen;
    private VideoCallListen mVideoCallListen;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tvRefuse reports false and tvListen reports true; without a listener the click still
            // dismisses.
            if (mVideoCallListen != null) {
                mVideoCallListen.callback(v.getId() == R.id.tvListen);
            }
            dismiss();
        }
    };

    /**
     * The listener is held only in this field; an instance made with the empty constructor reports
     * nothing.
     */
    public VideoCallDialog(VideoCallListen listen) {
        mVideoCallListen = listen;
    }

    public VideoCallDialog() {
    }

    @Override
    protected void initView(View rootView) {
        tvRefuse = rootView.findViewById(R.id.tvRefuse);
        tvListen = rootView.findViewById(R.id.tvListen);
        tvRefuse.setOnClickListener(onClickListener);
        tvListen.setOnClickListener(onClickListener);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    protected int layoutId() {
        return R.layout.dlg_video_call;
    }


    public interface VideoCallListen {

        void callback(boolean sure);

    }

}
