/*
 * Lets code on any thread drive one progress dialog by posting messages to a Handler bound to the
 * main looper, so the dialog is built, shown and dismissed only on the main thread. The dialog is
 * not cancelable, so only a dismiss message hides it. A show while it is already showing, or a
 * dismiss while it is hidden, does nothing.
 */
package com.example.commondialoglibrary.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import com.sytenix.clink2.R;

/**
 * Shows and hides a progress dialog on the main thread: message 1 shows it, message 2 dismisses
 * it. The dialog is made on the first show and kept for later ones.
 */
public class ProgressDialogHandler extends Handler {
    /**
     * Values of Message.what that handleMessage reads; any other value goes to Handler's default
     * handling.
     */
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private Context context;
    private Dialog progressDialog;

    public ProgressDialogHandler(Context context) {
        // The handler is bound to the main looper whichever thread constructs it.
        super(Looper.getMainLooper());
        this.context = context;
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.CommonDialogStyle);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.common_progress_dialog);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // A dismiss that arrives before any show finds no dialog and does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                showProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
