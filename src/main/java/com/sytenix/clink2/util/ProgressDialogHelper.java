package com.sytenix.clink2.util;

import com.example.commondialoglibrary.loading.ProgressDialogHandler;

/**
 * Both methods do nothing for a null handler.
 */
public class ProgressDialogHelper {

    // Message 1 asks the handler to show the progress dialog
    public static void show(ProgressDialogHandler dialogHandler) {
        if (dialogHandler != null) {
            // The message is queued, so the dialog changes later on the handler's thread.
            dialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    // Message 2 asks the handler to dismiss the progress dialog
    public static void hide(ProgressDialogHandler dialogHandler) {
        if (dialogHandler != null) {
            dialogHandler.obtainMessage(2).sendToTarget();
        }
    }
}
