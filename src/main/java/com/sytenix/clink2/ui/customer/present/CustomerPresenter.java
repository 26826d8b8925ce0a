/*
 * Requests the home customer list from CustomerModel in pages of 20 and passes each page to the
 * view; any failure reports error with an empty message.
 */
package com.sytenix.clink2.ui.customer.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;

import java.util.List;

import rx.Observer;

/**
 * 首页客户
 */

public class CustomerPresenter extends BasePresenter<CustomerHandle> {
    private CustomerModel model = new CustomerModel();

    public CustomerPresenter(CustomerHandle view) {
        super(view);
    }

    public void getCustomerList(int findType, long lastCreateTime) {
        // The literal 20 is the page size; findType and lastCreateTime pass through unchanged, so
        // each call fetches whatever page those two values select.
        model.getCustomerList(20, findType, lastCreateTime, new Observer<List<CustomerItemBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(List<CustomerItemBean> data) {
                mView.onData(data);
            }
        });
    }
}
