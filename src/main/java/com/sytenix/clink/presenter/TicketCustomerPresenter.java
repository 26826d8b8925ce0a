/*
 * Keeps the agent's idle/busy work status in sync between the server and the view. workStatus
 * loads the current state into the cached isIdle field. changeWorkStatus asks the server to flip
 * that cached value. The view is told the cached state after every completed update attempt, and
 * is given the unchanged value when the update fails.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.request.UpdateCustomerStatusRequest;
import com.sytenix.clink.model.response.UserDetailResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;

public class TicketCustomerPresenter extends SytenixPresenter<TicketCustomerPresenter.ITicketCustomerView> {
    /**
     * Cached server state that starts as idle until workStatus returns; changeWorkStatus flips
     * whatever is cached here, so two quick calls before a response both request the same target.
     */
    private boolean isIdle = true;

    public TicketCustomerPresenter(ITicketCustomerView view) {
        super(view);
    }

    /**
     * 工作状态
     */
    public void workStatus() {
        // Failures and non-success responses are ignored here, so the cache and the view keep
        // their previous state.
        request(service.workStatus(), new BaseObserver<UserDetailResponse>(HttpConstants.openNewArchitecture()) {

            @Override
            public void success(UserDetailResponse response) {
                if (response.isSusccess()) {
                    isIdle = response.getResult().isIdle();
                    mView.workStatus(isIdle);
                }
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }

    public void changeWorkStatus() {
        updateWorkStatus(!isIdle);
    }

    /**
     * The parameter shadows the field, which is why the field is written through
     * TicketCustomerPresenter.this.
     */
    private void updateWorkStatus(boolean isIdle) {
        // Returns without a request when the target equals the cached state.
        if (this.isIdle == isIdle) {
            // 状态没变化
            return;
        }
        request(service.updateWorkStatus(new UpdateCustomerStatusRequest(isIdle).getRequestBody()), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult result) {
                if (result.isSusccess()) {
                    TicketCustomerPresenter.this.isIdle = isIdle;
                    mView.workStatus(TicketCustomerPresenter.this.isIdle);
                } else {
                    // Routes a rejected update to the same path as a network failure.
                    error(null);
                }
            }

            @Override
            public void error(Throwable throwable) {
                // Re-sends the unchanged cached state so the view can undo any optimistic toggle
                // it showed.
                mView.workStatus(TicketCustomerPresenter.this.isIdle);
            }
        });
    }

    public interface ITicketCustomerView extends BaseView {
        void workStatus(boolean isIdle);
    }
}
