/*
 * Presenter tied to a web chat view, with no requests or view callbacks of its own yet.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;

public class WebChatPresenter extends SytenixPresenter<WebChatPresenter.WebChatView> {
    public WebChatPresenter(WebChatView view) {
        super(view);
    }

    public interface WebChatView extends BaseView {

    }
}
