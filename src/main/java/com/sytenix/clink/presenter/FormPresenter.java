/*
 * Fetches option lists (agents, queues, organizations, roles, workflows and work-order tags) and
 * hands each one back to the view along with the form container and form bean that asked for it,
 * so the view knows which field the list belongs to. Each loader sends one request through the
 * inherited request helper. On success it casts the response result to a raw ArrayList and passes
 * it to the matching IFormView callback. The view is called only on success, because every error
 * handler is empty.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink.model.response.AgentListResponse;
import com.sytenix.clink.model.response.OrgInfoListResponse;
import com.sytenix.clink.model.response.QueueListResponse;
import com.sytenix.clink.model.response.RoleInfoListResponse;
import com.sytenix.clink.model.response.WorkOrderTagsResponse;
import com.sytenix.clink.model.response.WorkflowListResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.form.model.FormBean;
import com.sytenix.form.view.FormContainer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The type parameter lets a subclass demand a wider view interface built on IFormView, as
 * OrderSearchPresenter does, while keeping all of these loaders.
 */
public class FormPresenter<T extends FormPresenter.IFormView> extends SytenixPresenter<T> {
    public FormPresenter(T view) {
        super(view);
    }

    /**
     * formView and formBean are captured by the observer so the result goes back to the same field
     * that started the request, even when several loads overlap.
     */
    public void getAllAgent(final FormContainer formView, final FormBean formBean) {
        request(service.getAllAgent(), new BaseObserver<AgentListResponse>() {
            @Override
            public void success(AgentListResponse response) {
                // The raw cast fits the result to agentList's typed parameter without copying it;
                // a result whose runtime class is not an ArrayList would throw ClassCastException
                // here.
                mView.agentList(formView, formBean, (ArrayList) response.getResult());
            }

            // Nothing reaches the view on failure, so a field waiting for this list gets no
            // callback.
            @Override
            public void error(Throwable e) {

            }
        });
    }


    public void getAllQueue(final FormContainer formView, final FormBean formBean) {
        request(service.getAllQueue(), new BaseObserver<QueueListResponse>() {
            @Override
            public void success(QueueListResponse response) {
                mView.queueList(formView, formBean, (ArrayList) response.getResult());
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    public void getAllOrg(final FormContainer formView, final FormBean formBean) {
        request(service.orgList(), new BaseObserver<OrgInfoListResponse>() {
            @Override
            public void success(OrgInfoListResponse response) {
                mView.orgList(formView, formBean, (ArrayList) response.getResult());
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    public void getAllRole(final FormContainer formView, final FormBean formBean) {
        request(service.roleList(), new BaseObserver<RoleInfoListResponse>() {
            @Override
            public void success(RoleInfoListResponse response) {
                mView.roleList(formView, formBean, (ArrayList) response.getResult());
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * 获取所有工作流
     */
    public void getAllWorklist(final FormContainer formView, final FormBean formBean) {
        // The constant 1 is sent on every workflow request; the loader exposes no way to change
        // it.
        request(service.getAllWorkflow(1), new BaseObserver<WorkflowListResponse>() {
            @Override
            public void success(WorkflowListResponse response) {
                mView.workflowList(formView, formBean, (ArrayList) response.getResult());
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * 获取工单标签
     */
    public void getWorkTags(final FormContainer formView, final FormBean formBean) {
        // The map stays empty, so the tag request carries no extra arguments.
        HashMap<String, Object> args = new HashMap<>();
        request(service.getWorkOrderTags(args), new BaseObserver<WorkOrderTagsResponse>() {
            @Override
            public void success(WorkOrderTagsResponse response) {
                mView.workOrderTagList(formView, formBean, (ArrayList) response.getResult());
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * Every callback gets back the container and bean given to its loader, plus one list type, so
     * one view can serve many form fields at once.
     */
    public interface IFormView extends BaseView {
        void orgList(FormContainer listener, FormBean bean, ArrayList<OrgInfo> list);

        void roleList(FormContainer listener, FormBean bean, ArrayList<RoleInfo> list);

        void agentList(FormContainer listener, FormBean bean, ArrayList<WorkOrderAgentResult> list);

        void queueList(FormContainer listener, FormBean bean, ArrayList<WorkOrderQueueResult> list);

        void workflowList(FormContainer listener, FormBean bean, ArrayList<WorkOrderWorkflowResult> list);

        void workOrderTagList(FormContainer listener, FormBean bean, ArrayList<WorkOrderTagResult> list);
    }
}
