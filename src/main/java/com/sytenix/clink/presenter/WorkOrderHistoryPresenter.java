/*
 * Loads a work order's contact history and the details of a customer for the view. loadHistory
 * reads the public orderId field, so callers must set it first. History always reaches the view,
 * with null on failure. Customer details reach the view only on a successful response.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.ContactInfo;
import com.sytenix.clink.model.CustomerInfo;
import com.sytenix.clink.model.response.ContactHistoryResponse;
import com.sytenix.clink.model.response.CustomerInfoResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;

import java.util.ArrayList;

public class WorkOrderHistoryPresenter extends SytenixPresenter<WorkOrderHistoryPresenter.WorkOrderHistoryView> {

    /**
     * Must be assigned before loadHistory is called, since it is read when the request is built.
     */
    public int orderId;

    public WorkOrderHistoryPresenter(WorkOrderHistoryView view) {
        super(view);
    }

    /**
     * 联系历史
     */
    public void loadHistory() {
        request(service.getContactHistory(orderId), new BaseObserver<ContactHistoryResponse>() {
            @Override
            public void success(ContactHistoryResponse response) {
                // Unlike getCustomerInfo, this does not check isSusccess and forwards whatever
                // result the response carries.
                mView.contactHistory((ArrayList<ContactInfo>) response.getResult());
            }

            @Override
            public void error(Throwable throwable) {
                mView.contactHistory(null);
            }
        });
    }

    public void getCustomerInfo(int id) {
        request(service.getCustomerDetail(id), new BaseObserver<CustomerInfoResponse>() {
            @Override
            public void success(CustomerInfoResponse response) {
                if (response.isSusccess()) {
                    mView.customerInfo(response.getResult());
                } else {
                    // error does nothing here, so a rejected response leaves the view unchanged.
                    error(null);
                }
            }

            @Override
            public void error(Throwable throwable) {

            }
        });
    }

    public interface WorkOrderHistoryView extends BaseView {
        default void contactHistory(ArrayList<ContactInfo> result) {

        }

        default void customerInfo(CustomerInfo result) {

        }
    }
}
