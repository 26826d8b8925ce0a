/*
 * Loads option lists for the work-order search view (agents, queues and workflows) and passes each
 * to the view. All three list loaders share mTag: each call overwrites it with its own tag, and a
 * reply is delivered only if mTag still equals that tag. As a result, a newer call to any of the
 * three suppresses the reply to an older one. searchOption requests the search configuration and
 * does not touch mTag.
 */
package com.sytenix.clink2.ui.worklist.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.view.WorkOrderSearchHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.List;

import rx.Observer;

public class WorkOrderSearchPresenter extends BasePresenter<WorkOrderSearchHandle> {
    private WorkOrderModel model = new WorkOrderModel();
    /**
     * Holds the tag of the most recent agent, queue or workflow request; each onNext compares it
     * with its own captured tag.
     */
    private long mTag;

    public WorkOrderSearchPresenter(WorkOrderSearchHandle view) {
        super(view);
    }

    /**
     * The tag of the latest request of any kind is kept, and onNext compares it with tag before
     * delivering agents to the view.
     */
    public void getAllAgentForOrder(final long tag) {
        mTag = tag;
        model.getAllClientForOrder(new Observer<HttpCommonResult<List<WorkOrderAgentResult>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only the agent loader logs failures; queue and workflow errors are ignored.
                LogUtils.e(e.getMessage());

            }

            @Override
            public void onNext(HttpCommonResult<List<WorkOrderAgentResult>> result) {
                // Example: getAllAgentForOrder(1) followed by getAllQueueForOrder(2) leaves mTag
                // at 2, so the agent reply arrives here with tag 1 and is dropped.
                if (mTag != tag) {
                    return;
                }
                mView.onAgent(result.getResult());
            }
        });
    }

    public void getAllQueueForOrder(final long tag) {
        // Overwrites the shared tag, so any pending agent or workflow reply will no longer reach
        // the view.
        mTag = tag;
        model.getAllQueueForOrder(new Observer<HttpCommonResult<List<WorkOrderQueueResult>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<List<WorkOrderQueueResult>> result) {
                if (mTag != tag) {
                    return;
                }
                mView.onQueue(result.getResult());
            }
        });
    }

    public void getAllWorklist(final long tag) {
        // Same shared-tag rule: a later agent or queue call before this reply arrives makes it be
        // dropped.
        mTag = tag;
        model.getAllWorklist(new Observer<HttpCommonResult<List<WorkOrderWorkflowResult>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<List<WorkOrderWorkflowResult>> result) {
                if (mTag != tag) {
                    return;
                }
                mView.onWorklist(result.getResult());
            }
        });
    }

    public void searchOption() {
        model.getSearchConfig(new Observer<HttpCommonResult<List<WorkOrderWorkflowResult>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<List<WorkOrderWorkflowResult>> workflowResult) {

            }
        });
    }
}
