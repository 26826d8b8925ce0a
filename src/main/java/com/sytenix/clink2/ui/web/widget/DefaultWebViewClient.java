/*
 * Turns WebView load results into two callbacks on an optional OnWebFinishListener. Main-frame
 * load errors go to showError as they happen. onPageFinished then reports success or failure from
 * an integer error code kept as a view tag under R.id.web_view_error_code, and resets that tag to
 * 0 for the next load. SSL errors cancel the load.
 */
package com.sytenix.clink2.ui.web.widget;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenix.clink2.R;

public class DefaultWebViewClient extends WebViewClient {
    private OnWebFinishListener finishListener = null;

    public void setOnWebFinishListener(OnWebFinishListener listener) {
        this.finishListener = listener;
    }

    public interface OnWebFinishListener {
        void onFinish(Boolean success, int errorCode);

        void showError(int errorCode, String description);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (finishListener != null) {
            Object errorTag = view.getTag(R.id.web_view_error_code);
            int errorCode = 0;
            if (errorTag != null) {
                // The tag must hold an Integer, since the unboxing cast fails on any other type; a
                // missing tag or 0 counts as success.
                errorCode = (int) errorTag;
            }
            if (errorCode == 0) {
                finishListener.onFinish(true, errorCode);
            } else {
                finishListener.onFinish(false, errorCode);
            }
            // The reset happens only when a listener is set; without one, an earlier code stays on
            // the view.
            view.setTag(R.id.web_view_error_code, 0);
        }
    }

    private void showError(int errorCode, CharSequence description) {
        if (finishListener != null) {
            finishListener.showError(errorCode, description != null ? description.toString() : "");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On M and later the request-based overload reports errors, so returning here avoids a
        // second report for the same failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        showError(errorCode, description);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of images, scripts and other subresources are ignored, so only the main
        // document is reported.
        if (request == null || !request.isForMainFrame()) {
            return;
        }
        showError(error != null ? error.getErrorCode() : 0, error != null ? error.getDescription() : "");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (handler != null) {
            handler.cancel();
        }
    }
}
