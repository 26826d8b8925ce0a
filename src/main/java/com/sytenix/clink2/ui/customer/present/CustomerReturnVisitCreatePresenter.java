/*
 * Drives the form for creating a customer return visit. getData builds a fixed list of form rows
 * and hands it to the view, preselecting the current user as the visitor when their client type is
 * ALL or CALL. getAllAgentForCRM loads candidate agents for the visitor picker and keeps only the
 * answer to the latest request. commit sends the filled rows to CustomerModel and reports either
 * onComplete or error. hasSelectVisitor is the shared state that getData sets when it preselects.
 */
package com.sytenix.clink2.ui.customer.present;

import android.text.TextUtils;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.view.CustomerReturnVisitCreateHandle;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CustomerReturnVisitCreatePresenter extends BasePresenter<CustomerReturnVisitCreateHandle> {
    /**
     * Public flag that the view reads. Only getData sets it to true, when it preselects the user,
     * and nothing in this class resets it to false.
     */
    public boolean hasSelectVisitor = false;
    private CustomerModel model = new CustomerModel();
    /**
     * Tag of the most recent agent request; responses that carry an older tag are dropped.
     */
    private long mLatestAgentTime;

    public CustomerReturnVisitCreatePresenter(CustomerReturnVisitCreateHandle view) {
        super(view);
    }

    public void getData(String customerName, int customerId) {
        List<BaseBean> beans = new ArrayList<>();

        final CommonItemBean customerBean = new CommonItemBean();
        customerBean.tag = "客户名称";
        customerBean.content = customerName;
        customerBean.netKey = "customerId";
        // This first row is read-only. netFieldId carries the customer id under the customerId
        // key, so the id can be submitted with the form.
        customerBean.netFieldId = customerId;
        customerBean.event = BaseBean.Event.INPUT;
        customerBean.isEdit = false;
        customerBean.isFirst = true;
        beans.add(customerBean);

        final CommonItemBean title = new CommonItemBean();
        title.tag = "任务名称";
        title.event = BaseBean.Event.INPUT;
        title.required = true;
        title.netKey = "name";
        title.isEdit = true;
        beans.add(title);

        final CommonItemBean handlerId = new CommonItemBean();
        handlerId.tag = "回访员工";
        handlerId.event = BaseBean.Event.DIALOG_NET_SINGLE;
        handlerId.required = true;
        handlerId.netKey = "clientId";
        handlerId.isEdit = true;
        User user = StateManager.getInstance().getUser();
        // A null user or any other client type leaves content and netFieldId unset, so the row
        // starts without a visitor selected.
        if (user != null && (user.getClientType() == ClientType.ALL || user.getClientType() == ClientType.CALL)) {// 如果是呼叫员工，则默认为自己
            handlerId.content = String.format("%s(%s)", user.getUserName(), user.getCno());
            handlerId.netFieldId = user.getUserId();
            hasSelectVisitor = true;
        }
        beans.add(handlerId);

        CommonItemBean visitDateTime = new CommonItemBean();
        visitDateTime.tag = "回访时间";
        visitDateTime.event = BaseBean.Event.DIALOG_DATE;
        visitDateTime.required = true;
        visitDateTime.netKey = "callbackTime";
        visitDateTime.isEdit = true;
        beans.add(visitDateTime);

        CommonItemBean remindTime = new CommonItemBean();
        remindTime.tag = "提前提醒时间";
        remindTime.isInt = true;
        // Accepts integer input only, which cannot start with zero; the hint shows the unit,
        // minutes.
        remindTime.isNotStartWithZero = true;
        remindTime.hint = "分钟";
        remindTime.event = BaseBean.Event.INPUT;
        remindTime.required = true;
        remindTime.netKey = "callbackRemindTime";
        remindTime.isEdit = true;
        beans.add(remindTime);

        final CommonItemBean remark = new CommonItemBean();
        remark.tag = "备注";
        remark.event = BaseBean.Event.INPUT;
        remark.isEdit = true;
        remark.netKey = "remark";
        remark.isEnd = true;
        beans.add(remark);

        mView.onData(beans);
    }

    public void getAllAgentForCRM(final long time) {
        WorkOrderModel model = new WorkOrderModel();
        mLatestAgentTime = time;
        Observer<HttpCommonResult<List<WorkOrderAgentResult>>> observer = new Observer<HttpCommonResult<List<WorkOrderAgentResult>>>() {
            // Captures this request's time so that onNext can compare it with the shared
            // mLatestAgentTime. Example: requests at 100 and then 200 set mLatestAgentTime to 200;
            // if the reply to the 100 request arrives last, its tag 100 differs and the reply is
            // ignored.
            private final long mTag = time;

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the view gets no callback.
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onNext(HttpCommonResult<List<WorkOrderAgentResult>> data) {
                if (mTag != mLatestAgentTime) return;

                List<WorkOrderAgentResult> agents = new ArrayList<>();
                if (data.getResult() != null)
                    for (WorkOrderAgentResult agent : data.getResult()) {
                        // Agents with an empty or null cno are filtered out; a null result gives
                        // an empty list to onAgent.
                        if (!TextUtils.isEmpty(agent.getCno()))
                            agents.add(agent);
                    }
                mView.onAgent(agents);
            }
        };

        // Asks for both the ALL and CALL client types as one comma-joined string of their codes.
        String clientType = ClientType.ALL.code + "," + ClientType.CALL.code;
        model.getAllClientForCRM(observer, clientType);
    }

    /**
     * The view hears onComplete only after a response arrives. A failed submit reaches the view
     * as error.
     */
    public void commit(List<BaseBean> beans, List<Integer> ids, int customerId) {
        model.commitCustomerReturnVisit(beans, ids, customerId, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(HttpCommonResult responseResult) {
                mView.onComplete();
            }
        });
    }
}
