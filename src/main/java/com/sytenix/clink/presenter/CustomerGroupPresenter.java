/*
 * Fetches the customer group list on each call and hands it to the view, using null to signal
 * failure.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.GroupInfo;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

import java.util.ArrayList;

public class CustomerGroupPresenter extends SytenixPresenter<CustomerGroupPresenter.CustomerGroupView> {

    public CustomerGroupPresenter(CustomerGroupView baseView) {
        super(baseView);
    }

    /**
     * 分组列表
     */
    public void customerGroups() {
        // Both an unsuccessful response and a network error pass null, so the view cannot tell
        // them apart; a successful response passes its result unchanged.
        request(service.customerGroups(), new BaseObserver<HttpCommonResult<ArrayList<GroupInfo>>>() {
            @Override
            public void success(HttpCommonResult<ArrayList<GroupInfo>> arrayListHttpCommonResult) {
                if (arrayListHttpCommonResult.isSusccess()) {
                    mView.groupList(arrayListHttpCommonResult.getResult());
                } else {
                    mView.groupList(null);
                }
            }

            @Override
            public void error(Throwable e) {
                mView.groupList(null);
            }
        });
    }

    /**
     * Single callback; null means the list could not be loaded.
     */
    public interface CustomerGroupView extends BaseView {
        /**
         * 显示分组列表
         *
         * @param groups ArrayList
         */
        void groupList(ArrayList<GroupInfo> groups);
    }
}
