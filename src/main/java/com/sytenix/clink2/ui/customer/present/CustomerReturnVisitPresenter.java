/*
 * Fetches pages of 20 return visits for one visitor through CustomerModel and forwards each page
 * to the view, or reports error with an empty message.
 */
package com.sytenix.clink2.ui.customer.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;

import java.util.List;

import rx.Observer;

/**
 * 首页客户-回访 客户对应的回访而不是回访员工对应的回访
 */

public class CustomerReturnVisitPresenter extends BasePresenter<CustomerHandle>{
    private CustomerModel model = new CustomerModel();

    public CustomerReturnVisitPresenter(CustomerHandle view) {
        super(view);
    }

    public void getData(int visitorId, int type, long lastCreateTime) {
        // The arguments go in a different order from this method's parameters: visitorId, page
        // size 20, lastCreateTime, then type.
        model.getReturnVisitList(visitorId, 20, lastCreateTime, type, new Observer<List<BaseBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(List<BaseBean> data) {
                mView.onData(data);
            }
        });
    }
}
