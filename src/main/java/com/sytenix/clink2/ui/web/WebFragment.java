/*
 * Shows web content in a WebView, loading either a URL or an HTML string taken from the fragment
 * arguments. A custom chrome client reports the page title, load progress and file-input requests.
 * Titles go out as UpdateTitleEvent for the host activity, and progress drives pBar. Image
 * requests open a gallery and return through onActivityResult; file requests open a file picker.
 * Both end by handing a URI or null to webChromeClient.uploadFile. Before that, initData copies
 * the app's session cookies into the WebView cookie store, and the WebView is paused, resumed and
 * destroyed along with the fragment lifecycle.
 */
package com.sytenix.clink2.ui.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.github.gzuliyujiang.filepicker.FilePicker;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.sytenix.clink.model.event.UpdateTitleEvent;
import com.sytenix.clink.tools.image.GlideEngine;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.state.CookieManager;
import com.sytenix.clink2.ui.web.presenter.WebPresenter;
import com.sytenix.clink2.ui.web.view.IWebView;
import com.sytenix.clink2.ui.web.widget.DefaultWebChromeClient;
import com.sytenix.clink2.ui.web.widget.DefaultWebViewClient;
import com.sytenix.clink2.util.DownloadUtil;
import com.sytenix.clink2.util.HtmlUtils;
import com.sytenix.clink2.util.StringUtil;

import java.io.File;
import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

public class WebFragment extends SytenixFragment<WebPresenter> implements IWebView {
  public static final String HTTP = "http://";
  public static final String HTTPS = "https://";
  public static final String URL = "url";
  public static final String CONTENT = "content";
  private static final String text_html = "text/html; charset=UTF-8";
  private static final String UTF_8 = "utf-8";
  @BindView(R.id.webView)
  WebView webView;
  @BindView(R.id.pBar)
  ProgressBar pBar;
  private DefaultWebChromeClient webChromeClient;
  private static final int REQUEST_ALL = 1001;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed result first sends null to the chrome client, and the request-code
    // branches below still run afterwards.
    if (resultCode != Activity.RESULT_OK) {
      webChromeClient.uploadFile(null);
    }
    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
      final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
      if (selectList != null && selectList.size() > 0) {
        // Each selected item's path becomes a file URI for uploadFile; loadImage sets
        // maxSelectNum(1), so there is normally a single item, and an empty or missing selection
        // sends null.
        for (LocalMedia media : selectList) {
          String path = media.getPath();
          File file = new File(path);
          Uri uri = Uri.fromFile(file);
          webChromeClient.uploadFile(uri);
        }
      } else {
        webChromeClient.uploadFile(null);
      }
    } else if (requestCode == REQUEST_ALL) {
      Uri uri = null;
      // Data is null when the chooser returns no intent, and then null is uploaded.
      if (data != null) {
        uri = data.getData();
      }
      webChromeClient.uploadFile(uri);
    }
  }

  @Override
  protected void initView() {
    // The client must exist before the WebView gets it below, because every upload path in this
    // class calls it.
    webChromeClient = new DefaultWebChromeClient();
    webChromeClient.setOnWebLoadingListener(new DefaultWebChromeClient.OnWebLoadingListener() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        EventBus.getDefault().post(new UpdateTitleEvent(title));
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The bar is shown again when a new load starts after an earlier one hid it; for example,
        // progress 40 shows the bar at 40, and reaching 100 hides it.
        if (pBar.getVisibility() == View.GONE)
          pBar.setVisibility(View.VISIBLE);
        pBar.setProgress(newProgress);
        if (pBar.getProgress() == 100) {
          pBar.setVisibility(View.GONE);
        }
      }

      @Override
      public void loadImage() {
        // Opens the gallery for a single image with a camera entry, and with crop, preview and
        // zoom animation off; the pick comes back in onActivityResult under CHOOSE_REQUEST.
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(WebFragment.this)
          .openGallery(PictureMimeType.ofImage());
        pictureSelectionModel.imageEngine(GlideEngine.createGlideEngine());
        pictureSelectionModel
          .selectionMode(PictureConfig.MULTIPLE)
          .maxSelectNum(1)
          .previewImage(false)
          .previewVideo(false)
          .enablePreviewAudio(false)
          .isCamera(true)
          .isZoomAnim(false)
          .enableCrop(false)
          .withAspectRatio(1, 1)
          .circleDimmedLayer(false)
          .showCropFrame(false)
          .showCropGrid(false)
          .rotateEnabled(false)
          .scaleEnabled(false)
          .forResult(PictureConfig.CHOOSE_REQUEST);
      }

      @Override
      public void loadFile() {
        // A fast repeat tap answers the pending file request with null instead of opening a second
        // picker.
        if(DoubleUtils.isFastDoubleClick()){
          webChromeClient.uploadFile(null);
          return;
        }
        // Without storage read permission, the pending request is answered with null so the page's
        // file input is released, and then the permission is requested.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
          webChromeClient.uploadFile(null);
          shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
          requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
            1664);
        } else {
          FilePicker picker = new FilePicker(requireActivity());
          picker.setInitDir(1, Environment.getExternalStorageDirectory());
          // Both cancelling and picking a null file send null, so the pending request is answered
          // on each of these exits as well as on a real pick.
          picker.setOnCancelListener(dialog -> {
            webChromeClient.uploadFile(null);
          });
          picker.setOnFilePickedListener(file -> {
            if (file == null) {
              webChromeClient.uploadFile(null);
            } else {
              Uri uri = Uri.fromFile(file);
              webChromeClient.uploadFile(uri);
            }

          });
          picker.show();
        }
      }
    });
    webView.setWebChromeClient(webChromeClient);

    DefaultWebViewClient defaultWebViewClient = new DefaultWebViewClient();
    defaultWebViewClient.setOnWebFinishListener(new DefaultWebViewClient.OnWebFinishListener() {
      @Override
      public void onFinish(Boolean isRedirect, int code) {
        pBar.setVisibility(View.GONE);
      }

      @Override
      public void showError(int error, String description) {
        pBar.setVisibility(View.GONE);
      }
    });
    webView.setWebViewClient(defaultWebViewClient);
    // Each download shows a toast and then hands the URL, content disposition and MIME type to
    // DownloadUtil, starting with its permission check.
    webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
      toast(getString(R.string.file_is_start_downing), true);

      DownloadUtil downloadUtil = new DownloadUtil(requireActivity(), url, contentDisposition, mimetype);
      downloadUtil.checkPermission();
    });

    // Arguments must be non-null. URL wins when both keys are present, and with neither key the
    // host activity is closed because there is nothing to show.
    if (getArguments().containsKey(URL)) {
      loadUrl(getArguments().getString(URL));
    } else if (getArguments().containsKey(CONTENT)) {
      // The content is plain HTML text, so it is loaded without percent-decoding.
      webView.loadDataWithBaseURL(null, getArguments().getString(CONTENT), text_html, UTF_8, null);
    } else {
      requireActivity().finish();
    }

  }

  @Override
  public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return R.layout.frg_web;
  }

  @Override
  public void initData() {
    setCookies();
  }

  /**
   * Copies the app's stored cookies and the session id into the WebView cookie store for the
   * current environment's base URL. Requests from the WebView to that URL then carry the app
   * session. Each cookie is written only as name=value, so its domain, path and expiry are not
   * carried over.
   */
  public void setCookies() {
    List<Cookie> cookies = CookieManager.getInstance().getCookie();
    CookieSyncManager.createInstance(getContext());
    android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    // The third-party cookie setting only exists from Lollipop on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    if (cookies != null && cookies.size() > 0) {
      for (final Cookie cookie : cookies) {
        cookieManager.setCookie(HtmlUtils
          .getCurrentEnv().baseUrl, cookie.name() + "=" + cookie
          .value());
      }
    }
    // The session id is added only when non-empty; a stored value abc gives the cookie string
    // TSESSIONID=abc.
    if (StringUtil.isNotEmpty(CookieManager.getInstance().getTSessionId())) {
      cookieManager.setCookie(HtmlUtils
          .getCurrentEnv().baseUrl, "TSESSIONID=" +
        CookieManager.getInstance().getTSessionId());
    }
    // flush persists cookies on Lollipop and later, while CookieSyncManager.sync below serves
    // older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      cookieManager.flush();
    }
    CookieSyncManager.getInstance().sync();
  }


  public void loadUrl(String url) {
    webView.loadUrl(url);
  }

  protected void reload() {
    webView.reload();
  }

  /**
   * Returns true when it used the back step to go back in history; false tells WebActivity to
   * finish.
   */
  public boolean goBack() {
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    } else return false;
  }

  public void onResume() {
    super.onResume();
    // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
    if (Build.VERSION.SDK_INT >= 11) {
      webView.onResume();
      webView.resumeTimers();
    }
  }

  public void onPause() {
    // The WebView is paused before super.onPause, the reverse of the order in onResume.
    if (Build.VERSION.SDK_INT >= 11) {
      webView.onPause();
      webView.pauseTimers();
    }

    super.onPause();
  }

  @Override
  public void onDestroy() {
    // The WebView is removed from its parent and cleared of child views before destroy, and all of
    // this runs before super.onDestroy.
    if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
      ViewGroup parent = (ViewGroup) webView.getParent();
      parent.removeView(webView);
    }
    webView.removeAllViews();
    webView.destroy();
    super.onDestroy();
  }

}
