/*
 * Asks the server whether business information is authorized for a given customer and passes the
 * answer to the view.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.response.CustomerBusinessAuthResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;

/**
 * 业务信息
 */
public class CustomerBusinessPresenter extends SytenixPresenter<CustomerBusinessPresenter.CustomerBusinessView> {

    public CustomerBusinessPresenter(CustomerBusinessView mView) {
        super(mView);
    }

    /**
     * The view hears back only on a successful response; an unsuccessful response or a network
     * error produces no callback at all.
     */
    public void checkAuth(int customerId) {
        request(service.checkCustomerBusinessAuth(customerId), new BaseObserver<CustomerBusinessAuthResponse>() {
            @Override
            public void success(CustomerBusinessAuthResponse customerBusinessAuthResponse) {
                if (customerBusinessAuthResponse.isSusccess()) {
                    // The customer id is echoed so the view can match the answer to the customer
                    // it asked about.
                    mView.authResult(customerId, customerBusinessAuthResponse.getResult());
                }
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    public interface CustomerBusinessView extends BaseView {
        /**
         * 是否有业务信息权限
         *
         * @param hasAuth boolean
         */
        void authResult(int customerId, boolean hasAuth);
    }
}
