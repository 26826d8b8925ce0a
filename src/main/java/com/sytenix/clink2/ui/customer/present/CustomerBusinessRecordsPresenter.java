/*
 * Fetches a visitor's business records through CustomerModel and passes the resulting bean list to
 * the CustomerHandle view. Failures split into two outcomes: a permission refusal calls
 * noPermission, and anything else calls error with an empty message.
 */
package com.sytenix.clink2.ui.customer.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.SytenixResponseException;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;

import java.util.List;

import rx.Observer;

/**
 * 查询业务记录的presenter
 */

public class CustomerBusinessRecordsPresenter extends BasePresenter<CustomerHandle> {
    private CustomerModel model = new CustomerModel();

    public CustomerBusinessRecordsPresenter(CustomerHandle view) {
        super(view);
    }

    public void getData(int visitorId, int type) {
        model.getBusinessRecords(visitorId, type, new Observer<List<BaseBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only a SytenixResponseException whose noPermission() returns true counts as a
                // permission problem; every other throwable, including network failures, falls
                // through to the generic error.
                if (e instanceof SytenixResponseException && ((SytenixResponseException) e).noPermission())
                    mView.noPermission();
                else
                    mView.error("");
            }

            @Override
            public void onNext(List<BaseBean> beans) {
                mView.onData(beans);
            }
        });
    }
}
