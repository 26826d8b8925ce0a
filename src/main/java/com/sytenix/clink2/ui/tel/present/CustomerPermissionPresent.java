/*
 * Checks whether the customer behind a phone number or customer id may be shown, and queries the
 * customers that match a number or call. The phone variant runs two stages. A lookup finds the
 * customer id, then a permission check reads its show type. Results go to
 * onCustomerAvailable(available, checked, lookupResult), where checked is true only when the
 * permission check answered.
 */
package com.sytenix.clink2.ui.tel.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.tel.bean.CustomerShowTypeResult;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.tel.view.CustomerPermissionHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.List;

import rx.Observer;

public class CustomerPermissionPresent extends BasePresenter<CustomerPermissionHandle> {
    private final CustomerModel customerModel;

    public CustomerPermissionPresent(CustomerPermissionHandle mView) {
        super(mView);
        customerModel = new CustomerModel();
    }

    /**
     * Outcomes: a null lookup gives (false, false, null). An id of 0 gives (true, false, result)
     * with no permission check. Any other id leads to the nested check.
     */
    public void checkCustomerAvailable(String phone) {
        customerModel.tryScanCustomer(phone, new Observer<QueryCustomerExitResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.onCustomerExistsError();
            }

            @Override
            public void onNext(final QueryCustomerExitResult queryCustomerExitResult) {
                if (queryCustomerExitResult == null) {
                    mView.onCustomerAvailable(false, false, null);
                    return;
                }
                if (queryCustomerExitResult.getId() == 0) {
                    mView.onCustomerAvailable(true, false, queryCustomerExitResult);
                    return;
                }
                customerModel.checkCustomerAvailable(queryCustomerExitResult.getId(), new Observer<CustomerShowTypeResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the permission check fails, the customer is reported as unavailable,
                        // but the lookup result is still passed on.
                        mView.onCustomerAvailable(false, false, queryCustomerExitResult);
                    }

                    @Override
                    public void onNext(CustomerShowTypeResult customerShowTypeResult) {
                        // A null show type result produces no callback at all.
                        if (customerShowTypeResult != null) {
                            // Only a show type of -1 means unavailable. For example, 0 gives true
                            // and -1 gives false.
                            mView.onCustomerAvailable(customerShowTypeResult.getCustomerShowType() != -1, true, queryCustomerExitResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same permission check for a customer id the caller already has, so no lookup result is
     * passed (null).
     */
    public void checkCustomerAvailable(int customerId) {
        customerModel.checkCustomerAvailable(customerId, new Observer<CustomerShowTypeResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.onCustomerAvailable(false, false, null);
            }

            @Override
            public void onNext(CustomerShowTypeResult customerShowTypeResult) {
                if (customerShowTypeResult != null) {
                    mView.onCustomerAvailable(customerShowTypeResult.getCustomerShowType() != -1, true, null);
                }
            }
        });
    }

    /**
     * 查询客户是否存在
     */
    public void queryCustomerExists(String telNumber, String callUuid) {
        // Matches by phone number or by call id. The list goes to the view unchanged.
        customerModel.getCustomerListWithTelOrEncrypt(telNumber, callUuid, new Observer<List<CustomerItemBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The error is logged before the view is told, so the cause is still recorded.
                LogUtils.e(e.getMessage());
                mView.onCustomerExistsError();
            }

            @Override
            public void onNext(List<CustomerItemBean> customers) {
                mView.onCustomerExists(customers);
            }
        });
    }
}
