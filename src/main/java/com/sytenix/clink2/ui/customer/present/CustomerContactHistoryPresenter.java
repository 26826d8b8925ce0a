/*
 * Loads one page of contact history for a call through CustomerModel and forwards it to the view,
 * or reports error with an empty message.
 */
package com.sytenix.clink2.ui.customer.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;

import java.util.List;

import rx.Observer;

/**
 * 查询更多联系记录的presenter
 */

public class CustomerContactHistoryPresenter extends BasePresenter<CustomerHandle> {
    private CustomerModel model = new CustomerModel();

    public CustomerContactHistoryPresenter(CustomerHandle view) {
        super(view);
    }

    public void getData(String callId, int type, long lastContactRecordId) {
        // Page size is fixed at 20 records; the caller's type and lastContactRecordId are passed
        // through unchanged.
        int limit = 20;

        model.getContactHistory(callId, limit, type, lastContactRecordId, new Observer<List<BaseBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every failure ends in the same empty error, with no separate permission case.
                mView.error("");
            }

            @Override
            public void onNext(List<BaseBean> data) {
                mView.onData(data);
            }
        });
    }
}
