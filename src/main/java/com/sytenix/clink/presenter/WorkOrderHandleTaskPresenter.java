/*
 * Loads the candidate list for assigning a work order to a handler, choosing the request by
 * handler type. setWorkOrderHandleType records the type and immediately starts exactly one of four
 * fetches: agents, queues, organizations or roles. Each fetch passes the server list to the
 * matching view callback, but only when the response reports success. Failed requests are dropped
 * silently. The view interface gives every callback an empty default, so a view only overrides the
 * list it shows.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink.model.response.AgentListResponse;
import com.sytenix.clink.model.response.OrgInfoListResponse;
import com.sytenix.clink.model.response.QueueListResponse;
import com.sytenix.clink.model.response.RoleInfoListResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.ArrayList;

public class WorkOrderHandleTaskPresenter extends SytenixPresenter<WorkOrderHandleTaskPresenter.WorkOrderTaskView> {

    /**
     * Stored for later reference; the switch below uses the argument directly.
     */
    private WorkOrderHandleType workOrderHandleType;

    public void setWorkOrderHandleType(WorkOrderHandleType workOrderHandleType) {
        this.workOrderHandleType = workOrderHandleType;
        // Calling this again starts a new fetch each time. A constant without a case sends no
        // request, and a null argument throws NullPointerException from the switch.
        switch (workOrderHandleType) {
            case STAFF:
                agentList();
                break;
            case STAFF_GROUP:
                queueList();
                break;
            case ORG:
                orgList();
                break;
            case ROLE:
                roleList();
                break;
        }
    }

    public WorkOrderHandleTaskPresenter(WorkOrderTaskView view) {
        super(view);
    }

    public void agentList() {
        request(service.getAllAgent(), new BaseObserver<AgentListResponse>() {
            @Override
            public void success(AgentListResponse response) {
                if (response.isSusccess()) {
                    // The cast assumes the service returns its list as an ArrayList.
                    mView.agentList((ArrayList<WorkOrderAgentResult>) response.getResult());
                }
            }

            @Override
            public void error(Throwable throwable) {

            }
        });
    }

    public void queueList() {
        request(service.getAllQueue(), new BaseObserver<QueueListResponse>() {
            @Override
            public void success(QueueListResponse response) {
                if (response.isSusccess()) {
                    mView.queueList((ArrayList<WorkOrderQueueResult>) response.getResult());
                }
            }

            @Override
            public void error(Throwable throwable) {

            }
        });
    }

    public void orgList() {
        request(service.orgList(), new BaseObserver<OrgInfoListResponse>() {
            @Override
            public void success(OrgInfoListResponse response) {
                if (response.isSusccess()) {
                    mView.orgList((ArrayList<OrgInfo>) response.getResult());
                }
            }

            @Override
            public void error(Throwable throwable) {

            }
        });
    }

    public void roleList() {
        request(service.roleList(), new BaseObserver<RoleInfoListResponse>() {
            @Override
            public void success(RoleInfoListResponse response) {
                if (response.isSusccess()) {
                    mView.roleList((ArrayList<RoleInfo>) response.getResult());
                }
            }

            @Override
            public void error(Throwable throwable) {

            }
        });
    }

    /**
     * All four callbacks default to no-ops, so a view that shows one kind of list ignores the
     * others.
     */
    public interface WorkOrderTaskView extends BaseView {
        default void agentList(ArrayList<WorkOrderAgentResult> result) {

        }

        default void queueList(ArrayList<WorkOrderQueueResult> result) {

        }

        default void orgList(ArrayList<OrgInfo> result) {

        }

        default void roleList(ArrayList<RoleInfo> result) {

        }
    }
}
