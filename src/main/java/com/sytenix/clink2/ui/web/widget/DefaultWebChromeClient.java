/*
 * Passes WebView chrome events to two optional callbacks set by the host screen: an
 * OnWebLoadingListener for title, progress and file picking, and an OnBrowserController for
 * full-screen custom views. When a page asks for a file, the WebView's result callback is stored
 * in a field and the listener is asked to open an image or file picker. The host then calls
 * uploadFile with the chosen Uri, or null, to answer the page. destory clears the stored
 * callbacks, and each delegation is skipped while its listener is null.
 */
package com.sytenix.clink2.ui.web.widget;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sytenix.clink2.http.HttpConstants;

public class DefaultWebChromeClient extends WebChromeClient {
    protected OnBrowserController browserController = null;
    protected OnWebLoadingListener listener = null;
    /**
     * Holds the single-Uri callback from the openFileChooser overloads, while uploadFiles holds
     * the Uri-array callback from onShowFileChooser; uploadFile answers whichever is set.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    public void setOnBrowserControlller(OnBrowserController browserController) {
        this.browserController = browserController;
    }

    public void setOnWebLoadingListener(OnWebLoadingListener listener) {
        this.listener = listener;
    }

    public interface OnBrowserController {
        Boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        Boolean onHideCustomView();
    }

    public interface OnWebLoadingListener {
        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);

        void loadImage();

        void loadFile();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            this.listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            this.listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only the app's own pages get what they ask for; pages of other origins are refused.
        String host = request.getOrigin().getHost();
        // Only hosts are compared, so the scheme and port of the requesting origin play no part;
        // an origin without a host is denied.
        if (host != null && (host.equals(Uri.parse(HttpConstants.getWebUrl()).getHost())
                || host.equals(Uri.parse(HttpConstants.getMonitorUrl()).getHost()))) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    /**
     * The three openFileChooser overloads ignore acceptType and capture and pass null parameters,
     * so they always end in loadFile, never loadImage.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        uploadFile = valueCallback;
        openFileChooseProcess(null);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadFile = valueCallback;
        openFileChooseProcess(null);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                String capture) {
        uploadFile = valueCallback;
        openFileChooseProcess(null);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client owns filePathCallback, which must
        // later be answered through uploadFile, with null to cancel.
        uploadFiles = filePathCallback;
        openFileChooseProcess(fileChooserParams);
        return true;
    }

    private void openFileChooseProcess(FileChooserParams fileChooserParams) {
        Log.d("ti-net", "fileChooserParams = " + (fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null));
        if (fileChooserParams != null) {
            String[] types = fileChooserParams.getAcceptTypes();
            // Only the first accept type is examined: for image/png, application/pdf the image
            // picker is chosen, and for application/pdf, image/png it falls through to loadFile.
            // With a null listener the image branch still returns without trying loadFile.
            if (types != null && types.length > 0 && types[0].contains("image/")) {
                if (listener != null) {
                    Log.d("ti-net", "loadImage");
                    listener.loadImage();
                }
                return;
            }
        }
        if (listener != null) {
            Log.d("ti-net", "loadFile");
            listener.loadFile();
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (browserController != null) {
            // The controller is notified before the base handling runs.
            browserController.onShowCustomView(view, callback);
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (browserController != null) {
            browserController.onHideCustomView();
        }
        super.onHideCustomView();
    }

    /**
     * Answers every stored callback: the single-Uri one gets url as is, and the array one gets a
     * one-element array, or null when url is null, which the WebView reads as a cancelled choice.
     */
    public void uploadFile(Uri url) {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(url);
        }
        if (uploadFiles != null) {
            try {
                Uri[] uris = null;
                if (url != null) {
                    uris = new Uri[]{url};
                }
                uploadFiles.onReceiveValue(uris);
            } catch (Exception e) {
                // failures while delivering the chosen file are ignored
            }
        }
    }

    /**
     * Drops both stored callbacks so that a later uploadFile reaches no page.
     */
    public void destory() {
        uploadFile = null;
        uploadFiles = null;
    }
}
