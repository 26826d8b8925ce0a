/*
 * Asks WorkOrderModel to fetch a work order by id and channel name, and calls onData on the view
 * when the response status is 200. mTag marks the latest request: each observer keeps the
 * timestamp of its own call and drops its response once a newer getWorkOrder call has replaced
 * mTag. Errors are ignored.
 */
package com.sytenix.clink2.ui.worklist.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.view.WorkOrderGetHandle;

import rx.Observer;

public class WorkOrderGetPresenter extends BasePresenter<WorkOrderGetHandle> {

    private long mTag;


    private WorkOrderModel model;

    public WorkOrderGetPresenter(WorkOrderGetHandle handle) {
        super(handle);
        model = new WorkOrderModel();
    }

    public void getWorkOrder(int id, String channelName) {
        mTag = System.currentTimeMillis();
        model.getWorkOrder(id, channelName, new Observer<HttpCommonResult>() {
            private long tag = mTag;

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult result) {
                if (mTag != tag) {
                    return;
                }

                if (result.getStatus() == 200) {
                    mView.onData();
                }
            }
        });
    }
}
