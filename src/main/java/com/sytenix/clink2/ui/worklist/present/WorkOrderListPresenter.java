/*
 * Passes the work-order list filters straight to WorkOrderModel and forwards the resulting rows to
 * the view. getWorkOrderList adds the fixed value 20 as the first argument. It then hands on the
 * page, keyword, numeric filters, the label, customer and creator strings, the selected workflow,
 * queue and agent, the from string, the time range and the item class cls, all in the same order.
 * A successful response reaches onData as a list of BaseBean, while any error calls error with an
 * empty string, so the view gets no details of the failure. Unlike WorkOrderGetPresenter, it does
 * not discard responses from earlier calls.
 */
package com.sytenix.clink2.ui.worklist.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.workorder.WorkOrderBaseItemBean;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.view.WorkOrderListHandle;

import java.util.List;

import rx.Observer;

public class WorkOrderListPresenter extends BasePresenter<WorkOrderListHandle> {

    private WorkOrderModel model;

    public WorkOrderListPresenter(WorkOrderListHandle handle) {
        super(handle);
        model = new WorkOrderModel();
    }

    public void getWorkOrderList(int page, String keyword, int type, int status,
                                 int level, int source, int timeout, String labels,
                                 String customer, String creator,
                                 WorkOrderWorkflowResult workflow,
                                 WorkOrderQueueResult queue,
                                 WorkOrderAgentResult agent,
                                 String from,
                                 long beginTime, long endTime,
                                 Class<? extends WorkOrderBaseItemBean> cls) {
        model.getWorkOrderList(20, page, keyword, type, status, level, source,
                timeout, labels, customer, creator, workflow, queue, agent, from,
                beginTime, endTime, cls, new Observer<List<BaseBean>>() {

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
