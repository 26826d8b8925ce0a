/*
 * View callbacks for customer lookups: availability with existence and deletion flags plus the raw
 * result, the matching customers, or a failed existence query.
 */
package com.sytenix.clink2.ui.tel.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;

import java.util.List;

public interface CustomerPermissionHandle extends ViewHandle {

    void onCustomerAvailable(boolean exist, boolean deleted, QueryCustomerExitResult queryCustomerExitResult);

    void onCustomerExists(List<CustomerItemBean> bean);

    void onCustomerExistsError();
}
