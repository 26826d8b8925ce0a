/*
 * Presenter for the web screen; it only hands its IWebView to the SytenixPresenter constructor and
 * adds no behaviour.
 */
package com.sytenix.clink2.ui.web.presenter;

import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.ui.web.view.IWebView;

public class WebPresenter extends SytenixPresenter<IWebView> {
    public WebPresenter(IWebView view) {
        super(view);
    }
}
