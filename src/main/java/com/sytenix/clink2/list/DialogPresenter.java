package com.sytenix.clink2.list;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderLinkResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;
import com.sytenix.clink2.util.LogUtils;

import java.util.List;

import rx.Observer;

/**
 * Loads the lists DialogViewUtil shows in its network dialogs (linked work orders, customers,
 * work-order tags and agents) and hands each page to the view through onData. Errors are only
 * logged, so the dialog keeps what it already shows.
 */
public class DialogPresenter extends BasePresenter<DialogHandle> {

    private DialogModel model = new DialogModel();
    private WorkOrderModel workOrderModel = new WorkOrderModel();

    public DialogPresenter(DialogHandle view) {
        super(view);
    }

    /**
     * One page of work orders found by id or topic, for linking.
     */
    public void getWorkOrderList(int offset, long curTime, String keyword) {
        model.getWorkOrderList(offset, curTime, keyword, new ResultObserver<List<WorkOrderLinkResult>>() {
            @Override
            public void onNext(List<WorkOrderLinkResult> results) {
                deliver(results);
            }
        });
    }

    /**
     * One page of customers found by name or phone number.
     */
    public void getCustomerList(int offset, long time, String keyword) {
        model.getCustomerList(offset, time, keyword, new ResultObserver<List<SearchResult>>() {
            @Override
            public void onNext(List<SearchResult> results) {
                deliver(results);
            }
        });
    }

    public void getWorkOrderTags() {
        model.getWorkOrderTags(new ResultObserver<List<WorkOrderTagResult>>() {
            @Override
            public void onNext(List<WorkOrderTagResult> results) {
                deliver(results);
            }
        });
    }

    /**
     * All agents of the customer module (GET /api/crm/client/all).
     */
    public void getAllAgentForCRM() {
        workOrderModel.getAllClientForCRM(new ResultObserver<HttpCommonResult<List<WorkOrderAgentResult>>>() {
            @Override
            public void onNext(HttpCommonResult<List<WorkOrderAgentResult>> result) {
                deliver(result.getResult());
            }
        });
    }

    /**
     * All agents of the work-order module (GET /api/ticket/client/all).
     */
    public void getAllAgentForOrder() {
        workOrderModel.getAllClientForOrder(new ResultObserver<HttpCommonResult<List<WorkOrderAgentResult>>>() {
            @Override
            public void onNext(HttpCommonResult<List<WorkOrderAgentResult>> result) {
                deliver(result.getResult());
            }
        });
    }

    /**
     * A null list is not passed on, since the view adds every result to its lists.
     */
    private void deliver(List<? extends SearchResult> results) {
        if (results != null) {
            mView.onData(results);
        }
    }

    private abstract static class ResultObserver<T> implements Observer<T> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            LogUtils.e(e.getMessage());
        }
    }
}
