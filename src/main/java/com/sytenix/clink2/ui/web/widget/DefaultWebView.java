/*
 * A WebView subclass that applies one fixed configuration in every constructor and can preload
 * cookies for a page's host. init turns on JavaScript, DOM and database storage, app cache,
 * geolocation, file access and pinch zoom, and appends the app's package name to the user agent.
 * setCookies reduces a URL to its host with getHost and writes each given cookie string under that
 * host through CookieManager.
 */
package com.sytenix.clink2.ui.web.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultWebView extends WebView {

    public DefaultWebView(Context context) {
        super(context);
        init();
    }

    public DefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DefaultWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private static final String BLANK_URL = "about:blank";

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT < 18) {
            settings.setSavePassword(false);
        }
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // The marker and package name are appended directly after the stock user agent string, so
        // pages see the app's package name in every request.
        settings.setUserAgentString(settings.getUserAgentString() + "plant/native_android packageName/" + getContext().getApplicationContext().getPackageName());
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        // The cap is 1024 * 1024 * 8 = 8,388,608 bytes, stored under the app's cache directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Text zoom is fixed at 100 percent, and older releases use the equivalent NORMAL text
            // size.
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, as the
            // WebView decides, instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        isVerticalScrollBarEnabled();
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    private DefaultWebViewClient initWebViewClient() {
        return new DefaultWebViewClient();
    }

    private DefaultWebChromeClient initWebChromeClient() {
        return new DefaultWebChromeClient();
    }

    private String getHost(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) {
            return "";
        }
        String reg = "(?<=//|)((-|\\w)+\\.)+\\w+";
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(loadUrl);
        if (mat.find()) {
            return mat.group();
        }
        return "";
    }

    /**
     * Returns at once when getHost finds no host. Each list entry goes unchanged to
     * CookieManager.setCookie under the host; with no entries the call still syncs.
     */
    public void setCookies(String loadUrl, String... list) {
        String url = getHost(loadUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // createInstance must run before CookieSyncManager.getInstance below, which throws if no
        // instance exists.
        CookieSyncManager.createInstance(getContext());
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setAcceptThirdPartyCookies(this, true);
        }
        for (String cookie : list) {
            manager.setCookie(url, cookie);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // flush persists the cookies on Lollipop and later; the sync call after it covers
            // older releases.
            manager.flush();
        }
        CookieSyncManager.getInstance().sync();
    }


}
