/*
 * Shows one notice: its title in a TextView and its content as an HTML page inside a child
 * WebFragment. The notice arrives as the Parcelable argument "noticeInfo". Its content is wrapped
 * in a fixed HTML document whose style stretches every image to full width.
 */
package com.sytenix.clink.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.sytenix.clink.model.NoticeInfo;
import com.sytenix.clink.presenter.MessageCenterPresenter;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.ui.web.WebFragment;
import com.sytenix.clink2.util.HtmlUtils;

public class NoticeInfoFragment extends SytenixFragment<MessageCenterPresenter> implements MessageCenterPresenter.MessageCenterView{

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void initView() {
        // The fragment must be created with an arguments Bundle. A missing notice closes the whole
        // hosting activity, not just this screen.
        NoticeInfo noticeInfo = getArguments().getParcelable("noticeInfo");
        if (noticeInfo == null) {
            requireActivity().finish();
            return;
        }
        tvTitle.setText(noticeInfo.getTitle());
        // Returning here also skips building the HTML again, so a restored page keeps the content
        // it already has.
        if (getChildFragmentManager().findFragmentByTag("content") != null) return;
        WebFragment webFragment = new WebFragment();
        Bundle htmlBundle = new Bundle();
        // The notice content goes through HtmlUtils.handleImageStr before it is placed in the
        // body. The viewport meta fits the page to the device width and turns off zoom.
        htmlBundle.putString("content",
                "<!DOCTYPE html>\n<html>\n\n<head>\n  <meta charset=\"utf-8\">\n  <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=device-width,viewport-fit=cover\">\n  <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n  <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n  <meta-data android:name=\"android.max_aspect\" android:value=\"ratio_float\" />\n  <title>h5-mobile</title>\n  <style type=\"text/css\">\n   img{\n      width: 100% !important;\n   }\n  </style>\n</head>\n\n\n\n<body>\n"
                        + HtmlUtils.handleImageStr(noticeInfo.getContent()) + "</body>\n\n</html>");
        webFragment.setArguments(htmlBundle);
        // The WebFragment is added under the tag "content" unless one was already restored.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.activity_fragment_container, webFragment, "content")
                .commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_notice_info;
    }
}
