/*
 * Hosts a WebFragment under a toolbar and passes the launching intent's extras to it as the
 * fragment's arguments. The toolbar title follows the page title through EventBus: the fragment
 * posts UpdateTitleEvent and this activity sets it on the toolbar. Toolbar back navigation first
 * tries to step back in the web history and finishes the activity only when there is none. The
 * class also exposes static head and tail HTML strings for wrapping body markup into a full page.
 */
package com.sytenix.clink2.ui.web;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.sytenix.clink.model.event.UpdateTitleEvent;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.widget.toolbar.CustomToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends BaseActivity {
  @BindView(R.id.toolBar)
  CustomToolbar toolbar;
  private WebFragment fragment;
  public static final String TITLE = "title";
  @Override
  protected int getLayoutId(Bundle savedInstanceState) {
    return R.layout.aty_web;
  }

  @Override
  protected void initView() {
    // A missing or empty title extra leaves the toolbar's own title until the page reports one.
    final String stringExtra = getIntent().getStringExtra(TITLE);
    if (!TextUtils.isEmpty(stringExtra)){
      toolbar.setTitle(stringExtra);
    }
    toolbar.setNavigationClickListener(v -> {
      // The fragment can still be null if the toolbar is tapped before the lookup below runs, so
      // the activity simply closes.
      if (fragment == null) {
        finish();
        return;
      }
      if (!fragment.goBack()) {
        finish();
      }
    });

    // Looking the fragment up by tag first avoids adding a second copy when the activity is
    // recreated and the fragment manager has restored the old one.
    fragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.CONTENT);
    if (fragment == null) {
      fragment = new WebFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.activity_fragment_container, fragment, WebFragment.CONTENT)
        .commit();
    }
  }

  @Override
  protected void initData() {

  }

  /**
   * Receives titles posted by WebFragment's chrome client; MAIN thread mode lets it touch the
   * toolbar from any posting thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateTitle(UpdateTitleEvent event) {
    toolbar.setTitle(event.getTitle());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering here pairs with unregistering in onDestroy, so the bus drops its reference to
    // this activity when the activity is destroyed.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }


  /**
   * The string ends by opening body, so it forms a complete document only with body markup and
   * h5_container_end after it; its style stretches every img to full width.
   */
  public static final String h5_container = "<!DOCTYPE html>\n" +
      "<html>\n" +
      "\n" +
      "<head>\n" +
      "  <meta charset=\"utf-8\">\n" +
      "  <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=device-width,viewport-fit=cover\">\n" +
      "  <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n" +
      "  <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" +
      "  <meta-data android:name=\"android.max_aspect\" android:value=\"ratio_float\" />\n" +
      "  <title>h5-mobile</title>\n" +
      "  <style type=\"text/css\">\n" +
      "   img{\n" +
      "      width: 100% !important;\n" +
      "   }\n" +
      "  </style>\n" +
      "</head>\n" +
      "\n" +
      "\n" +
      "\n" +
      "<body>\n";
  public static final String h5_container_end ="</body>\n" +
      "\n" +
      "</html>";
}
