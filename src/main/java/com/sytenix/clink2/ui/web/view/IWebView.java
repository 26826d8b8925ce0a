/*
 * View contract for the web screen, adding nothing to BaseView.
 */
package com.sytenix.clink2.ui.web.view;

import com.sytenix.clink2.base.BaseView;

public interface IWebView extends BaseView {
}
