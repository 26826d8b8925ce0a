/*
 * Builds the grouped, expandable task list by combining the task list with the unhandled work
 * orders. The unhandled orders go into one local group placed first, already filled with its
 * children. Each server task becomes a collapsed group whose children are loaded later through
 * getSubTasks. The total child count is posted on EventBus as a TaskCountChangedEvent. The
 * handleOutCall overloads mark one item as handled.
 */
package com.sytenix.clink2.ui.tel.present;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.GroupBean;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.session.model.SessionFragmentApiServer;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;
import com.sytenix.clink2.ui.tel.bean.CallTaskItemBean;
import com.sytenix.clink2.ui.tel.bean.TaskCountChangedEvent;
import com.sytenix.clink2.ui.tel.bean.response.CallTaskItemBeanResponse;
import com.sytenix.clink2.ui.tel.view.impl.ICallTaskView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class CallTaskPresent extends SytenixPresenter<ICallTaskView> {
    private SessionFragmentApiServer action;

    public CallTaskPresent(ICallTaskView mView) {
        super(mView);
        // The task endpoints go through this proxy, while the unhandled-order list comes from the
        // inherited service.
        action = HttpRequest.getInstance().createAction(SessionFragmentApiServer.class);
    }

    public void getTasks() {
        // zip emits only after both requests have produced a value. If either request fails, the
        // combiner does not run, no count event is posted, and the view receives null.
        Observable.zip(request(action.getTasks()),
                request(service.getUnHandledList()),
                (callTaskBeanResponse, unHandledOrders) -> {
                    ArrayList<GroupBean<CallTaskBean, CallTaskItemBean>> result = new ArrayList<>();
                    int childCount = 0;
                    if (unHandledOrders.isSusccess() && unHandledOrders.getResult() != null && unHandledOrders.getResult().size() > 0) {
                        for (CallTaskItemBean child : unHandledOrders.getResult()) {
                            // Every unhandled order is given task status 0 before it is grouped.
                            child.setTaskStatus(0);
                        }
                        CallTaskBean parent = new CallTaskBean();
                        // The local group gets the sentinel id Integer.MIN_VALUE, so a caller can
                        // tell it apart from groups built from the task list.
                        parent.setId(Integer.MIN_VALUE);
                        parent.setStatus(1);
                        parent.setName(App.getInstance().getString(R.string.work_order_todo));
                        parent.setTotal(unHandledOrders.getResult().size());
                        // Unlike the task groups, this group carries its children immediately.
                        GroupBean<CallTaskBean, CallTaskItemBean> item = new GroupBean<>(parent, unHandledOrders.getResult());
                        item.setExpand(false);
                        result.add(item);
                        // Example: 3 unhandled orders plus two tasks with totals of 5 and 2 give a
                        // childCount of 3 + 5 + 2 = 10.
                        childCount += parent.getTotal();
                    }
                    if (callTaskBeanResponse.isSusccess() && callTaskBeanResponse.getTasks() != null && callTaskBeanResponse.getTasks().size() > 0) {
                        if (callTaskBeanResponse.getTasks() != null) {
                            for (CallTaskBean item : callTaskBeanResponse.getTasks()) {
                                childCount += item.getTotal();
                                // Children start as null and are filled in when the view asks
                                // getSubTasks for this task's id.
                                GroupBean<CallTaskBean, CallTaskItemBean> subItem = new GroupBean<>(item, null);
                                subItem.setExpand(false);
                                result.add(subItem);
                            }
                        }
                    }
                    // The count is posted before the view receives the list. It is posted even
                    // when both sources are empty or unsuccessful, in which case it is 0.
                    EventBus.getDefault().post(new TaskCountChangedEvent(childCount));
                    return result;
                }).subscribe(new BaseObserver<ArrayList<GroupBean<CallTaskBean, CallTaskItemBean>>>() {
            @Override
            public void success(ArrayList<GroupBean<CallTaskBean, CallTaskItemBean>> result) {
                mView.tasks(result);
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
                // Passing null after the toast lets the view end its loading state.
                mView.tasks(null);
            }
        });
    }

    /**
     * taskId is passed back so the view can attach the children to the right group. The boolean
     * tells it whether the load succeeded.
     */
    public void getSubTasks(final int taskId) {
        request(action.getTasksById(taskId), new BaseObserver<CallTaskItemBeanResponse>() {
            @Override
            public void success(CallTaskItemBeanResponse result) {
                if (result.isSusccess()) {
                    mView.subTasks(taskId, result.getTasks(), true);
                } else {
                    mView.toast(result.getMessage(), true);
                    mView.subTasks(taskId, null, false);
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
                mView.subTasks(taskId, null, false);
            }
        });
    }

    public void handleOutCall(final CallTaskItemBean child) {
        // The second argument is always 1. A non-success result is sent into error(), so the
        // server's message is shown as a toast.
        request(action.handleOutCall(child.getId(), 1), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult result) {
                if (result.isSusccess()) {
                    mView.handleOutCallResult(child);
                } else {
                    error(new RuntimeException(result.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
            }
        });
    }

    /**
     * Same request as the overload above, but the view receives null instead of the item.
     */
    public void handleOutCall(int id) {
        request(action.handleOutCall(id, 1), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult result) {
                if (result.isSusccess()) {
                    mView.handleOutCallResult(null);
                } else {
                    error(new RuntimeException(result.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
            }
        });
    }
}
