/*
 * Shows and hides a LoadingDialog as a child of one fragment. Every show or dismiss request is
 * sent as a message to a Handler on the main looper, so the dialog is only touched on the main
 * thread. Messages are ignored while the fragment is not added. dispose closes the dialog, drops
 * any queued messages and clears the handler, so later show and dismiss calls do nothing.
 */
package com.sytenix.clink2.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.sytenix.clink2.base.LoadingDialog;

public class LoadingHelper {

    /**
     * Message codes that the handler checks in msg.what to choose between showing and hiding.
     */
    private final static int SHOW_LOADING = 100;

    private final static int HIDE_LOADING = 101;
    private Handler mHandler = null;
    private LoadingDialog loadingDialog;
    private Fragment fragment;
    /**
     * Only used when the dialog is first created, so later changes would not affect a dialog that
     * already exists.
     */
    private boolean showBg = true;

    public LoadingHelper(Fragment fragment) {
        this(fragment, true);
    }


    public LoadingHelper(Fragment fragment, boolean showBg) {
        this.fragment = fragment;
        this.showBg = showBg;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message that arrives after the fragment was detached is dropped, so no dialog
                // is opened or closed on a fragment that is gone.
                if (LoadingHelper.this.fragment != null && !LoadingHelper.this.fragment.isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case SHOW_LOADING: {
                        // A show request with a null message displays an empty string.
                        String message = msg.obj != null ? msg.obj.toString() : "";
                        showLoading(message);
                    }
                    break;
                    case HIDE_LOADING: {
                        dismissLoading();
                    }
                    break;
                }

            }
        };
    }


    /**
     * Repeated calls reuse one dialog and only update its message, because showLoading creates the
     * dialog once and shows it only when it is not already added.
     */
    public void show(String message) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = SHOW_LOADING;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    public void dismiss() {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = HIDE_LOADING;
        mHandler.sendMessage(msg);
    }


    private void showLoading(String message) {
        if (fragment.isAdded()) {
            // The dialog is created lazily on the first show and kept for later calls until
            // dispose clears it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(showBg);
            }
            loadingDialog.setMessage(message);
            // This check stops the same dialog fragment from being shown a second time while it is
            // still added.
            if (!loadingDialog.isAdded()) {
                loadingDialog.show(fragment.getChildFragmentManager());
            }
        }
    }

    private void dismissLoading() {
        try {
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignore) { //ac销毁后，不能再操作fragment
        }
    }


    /**
     * The dialog is dismissed first and then queued messages are removed, so a pending show cannot
     * reopen it; once mHandler is null, show and dismiss return at once.
     */
    public void dispose() {
        dismissLoading();
        if (mHandler != null) {
            mHandler.removeMessages(SHOW_LOADING);
            mHandler.removeMessages(HIDE_LOADING);
        }
        loadingDialog = null;
        mHandler = null;
    }


}
