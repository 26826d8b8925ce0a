/*
 * Receives each customer page load from the presenter: on success a page with its refresh flag and
 * more-pages flag, on failure the throwable.
 */
package com.sytenix.clink2.ui.customer.view;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.DataTemplate;
import com.sytenix.clink2.ui.customer.model.bean.CustomerResult;

public interface CustomerSubView extends BaseView {

    void customerResult(boolean success, DataTemplate<CustomerResult> list, Throwable throwable);

}
