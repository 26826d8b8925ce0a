/*
 * Builds the rows of a work-order detail screen and sends edits of state, tags, focus and level
 * back through WorkOrderModel. getInfo first asks FormFieldModel for the form-field configuration,
 * and only inside that callback turns the WorkOrderScanResult into an ordered list of BaseBean
 * rows, which it hands to the view through onData. The configuration decides whether the level,
 * tag and focus rows appear, and it supplies their labels, required flags and level choices; every
 * other row is always added. Each update method makes one model call and reports its outcome
 * through mView, which is inherited from BasePresenter.
 */
package com.sytenix.clink2.ui.worklist.present;

import android.text.TextUtils;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.grid.GridItemBean;
import com.sytenix.clink2.list.workorder.WorkOrderBaseItemBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.model.FormFieldModel;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.common.model.bean.TagBean;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.view.WorkOrderDetailHandle;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class WorkOrderDetailPresenter extends BasePresenter<WorkOrderDetailHandle> {

    /**
     * Both models are created once in the constructor and reused by every request this presenter
     * makes.
     */
    private WorkOrderModel model;

    private FormFieldModel mFormFieldModel;

    public WorkOrderDetailPresenter(WorkOrderDetailHandle handle) {
        super(handle);
        model = new WorkOrderModel();
        mFormFieldModel = new FormFieldModel();
    }

    /**
     * currentTaskId picks which entry of result.getStatus() describes the caller's own task, and
     * that entry drives the status row, whether it can be edited, and the handler row. onNext
     * dereferences result directly, so result must not be null when the configuration call
     * returns.
     */
    public void getInfo(final String currentTaskId,
                        final WorkOrderScanResult result) {

        // Rows for level, tag and focus are controlled by the form-field configuration. The whole
        // list is therefore built inside onNext. If the configuration cannot be loaded, onError
        // builds it without those rows.
        mFormFieldModel.getFormFieldForOrder(5, new Observer<List<FormFieldResult>>() {
            // Finds the first configured field whose key equals netKey. It copies that field's
            // name into bean.tag, sets required when the field's required value is 1, and returns
            // true only when clientHidden is 0. With a null or empty list, or no matching key, it
            // returns false, and the caller leaves the row out. For the level key it also fills
            // the row's choices.
            private boolean initBeanStatus(List<FormFieldResult> formFields,
                                           String netKey,
                                           BaseBean bean) {
                boolean show = false;
                if (formFields != null && formFields.size() > 0) {
                    for (FormFieldResult resultBean : formFields) {
                        if (TextUtils.equals(resultBean.getKey(), netKey)) {
                            bean.tag = resultBean.getName();
                            bean.required = resultBean.getRequired() == 1;
                            show = resultBean.getClientHidden() == 0;

                            if (TextUtils.equals(resultBean.getKey(),
                                    WorkOrderCreatePresenter.Type.level.netKey) && bean instanceof CommonItemBean) {
                                CommonItemBean levelBean = (CommonItemBean) bean;

                                ArrayList<WorkOrderCreatePresenter.LevelProperty> levelProperties = null;
                                // The field's property string is parsed as a JSON list of
                                // LevelProperty name/value pairs; an empty string is not parsed at
                                // all.
                                if (!TextUtils.isEmpty(resultBean.getProperty())) {
                                    levelProperties = GsonUtils.stringToList(resultBean.getProperty(),
                                            WorkOrderCreatePresenter.LevelProperty.class);
                                }
                                // When parsing was skipped or produced null, the choices fall back
                                // to every WorkOrderDetailResult.Level constant, with its text as
                                // the name and its code as the value.
                                if (levelProperties == null) {
                                    levelProperties = new ArrayList<>();
                                    for (WorkOrderDetailResult.Level level
                                            : WorkOrderDetailResult.Level.values()) {
                                        WorkOrderCreatePresenter.LevelProperty levelProperty
                                                = new WorkOrderCreatePresenter.LevelProperty();
                                        levelProperty.name = level.text;
                                        levelProperty.value = level.code;
                                        levelProperties.add(levelProperty);
                                    }
                                }
                                if (levelProperties != null) {
                                    for (WorkOrderCreatePresenter.LevelProperty levelProperty : levelProperties) {
                                        // Only configured values that getByCode maps to a known
                                        // Level become choices, and unknown values are dropped.
                                        // The choice whose code equals the order's level is
                                        // preselected. Its configured name also replaces the
                                        // Level.text that onNext put in content, so a configured
                                        // label wins over the default text.
                                        WorkOrderDetailResult.Level level
                                                = WorkOrderDetailResult.Level.getByCode(levelProperty.value);
                                        if (level != null) {
                                            if (result != null) {
                                                if (level.code == result.getLevel()) {
                                                    levelBean.content = levelProperty.name;
                                                }
                                            }
                                            BaseBean.Selectable selectable
                                                    = new BaseBean.Selectable(levelProperty.name,
                                                    result != null && level.code == result.getLevel());
                                            selectable.id = levelProperty.value;
                                            levelBean.items.add(selectable);
                                        }
                                    }
                                }
                            }

                            // Only the first field with a matching key is used.
                            break;
                        }
                    }
                }

                return show;
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onNext(null);
            }

            @Override
            public void onNext(List<FormFieldResult> formFields) {
                // The level, tag and focus rows can be edited only while the order is not
                // finished; the status row follows its own rules below.
                final boolean editable = !result.isFinished();

                ArrayList<BaseBean> beans = new ArrayList<BaseBean>();

                //工单编号
                CommonItemBean no = new CommonItemBean();
                no.tag = "工单编号";
                no.content = String.valueOf(result.getId());
                no.event = BaseBean.Event.INPUT;
                // isFirst marks the top row of the list, and isEnd on the creation-time row marks
                // the last one.
                no.isFirst = true;
                beans.add(no);

                //状态
                CommonItemBean status = new CommonItemBean();
                status.event = BaseBean.Event.INPUT;
                status.tag = WorkOrderCreatePresenter.Type.status.text;
                // Handle-type workflows may let the current handler change the state, while other
                // types only display a status. In both branches the close time is checked before
                // the end time, so an order that has both shows as closed.
                if (WorkOrderDetailResult.WorkflowType.handle.code == result.getType()) {
                    //已完成/已关闭
                    if (result.getCloseTime() != null) {
                        status.content = WorkOrderBaseItemBean.HandleStatus.close.text;
                        status.contentColor = WorkOrderBaseItemBean.HandleStatus.close.textColor;
                    } else if (result.getEndTime() != null) {
                        status.content = WorkOrderBaseItemBean.HandleStatus.finish.text;
                        status.contentColor = WorkOrderBaseItemBean.HandleStatus.finish.textColor;
                    } else {
                        // While the order is open the row shows the state chosen on it, and it
                        // becomes a status-selection row only when the order lists states to pick
                        // from.
                        String currentStatus = result.getStateSelected();
                        status.content = currentStatus;
                        List<String> states = result.getState();
                        if (states != null && states.size() > 0) {
                            // The event and netKey are set as soon as states exist, even when the
                            // checks below leave the row without choices.
                            status.event = WorkOrderCreatePresenter.Type.status.event;
                            status.netKey = WorkOrderCreatePresenter.Type.status.netKey;

                            List<WorkOrderScanResult.StatusBean> taskStatuses = result.getStatus();
                            if (taskStatuses == null) {
                                taskStatuses = new ArrayList<>();
                            }


                            // The first status entry whose taskId equals currentTaskId is used;
                            // without a match the row gets no choices.
                            WorkOrderScanResult.StatusBean workOrderStatus = null;
                            for (WorkOrderScanResult.StatusBean idStatus : taskStatuses) {
                                if (TextUtils.equals(currentTaskId, idStatus.getTaskId())) {
                                    workOrderStatus = idStatus;
                                    break;
                                }
                            }

                            if (workOrderStatus != null) {
                                // Choices also require audit to be 1 and a signed-in user from
                                // StateManager who is this entry's handler, matched by handler
                                // type and id. With no user, nothing further changes.
                                if (result.getEndTime() == null && result.getCloseTime() == null
                                        && workOrderStatus.getAudit() == 1) {
                                    User user = StateManager.getInstance().getUser();
                                    if (user != null) {
                                        if (user.isHandle(workOrderStatus.getHandlerType(),
                                                workOrderStatus.getHandlerId())) {
                                            WorkOrderBaseItemBean.HandleStatus handleStatus
                                                    = WorkOrderBaseItemBean.HandleStatus.getByCode(
                                                    workOrderStatus.getHandleStatus());
                                            if (handleStatus != null) {
                                                // Available, timeout and processing tasks get one
                                                // choice per state, preselected where it equals the
                                                // current state; for example, states A and B with B
                                                // current give A unchecked and B checked. A finished
                                                // task shows the finish text and color instead. Any
                                                // other status leaves the row as set above.
                                                switch (handleStatus) {
                                                    case available:
                                                    case timeout:
                                                    case processing:
                                                        status.isEdit = true;
                                                        for (String stateStatus : states) {
                                                            status.items.add(
                                                                    new BaseBean.Selectable(stateStatus,
                                                                            TextUtils.equals(
                                                                                    currentStatus, stateStatus)));
                                                        }
                                                        break;
                                                    case finish:
                                                        status.content = WorkOrderBaseItemBean.HandleStatus.finish.text;
                                                        status.contentColor = WorkOrderBaseItemBean.HandleStatus.finish.textColor;
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (result.getCloseTime() != null) {
                        status.content = WorkOrderBaseItemBean.HandleStatus.close.text;
                        status.contentColor = WorkOrderBaseItemBean.HandleStatus.close.textColor;
                    } else if (result.getEndTime() != null) {
                        status.content = WorkOrderBaseItemBean.HandleStatus.finish.text;
                        status.contentColor = WorkOrderBaseItemBean.HandleStatus.finish.textColor;
                    } else {
                        List<WorkOrderScanResult.StatusBean> statusBeen = result.getStatus();
                        if (statusBeen != null) {
                            // This loop does not stop at the first match, so if several entries
                            // share currentTaskId, later available or processing entries overwrite
                            // earlier ones. Other statuses leave content as it was.
                            for (WorkOrderScanResult.StatusBean statusBean : statusBeen) {
                                if (TextUtils.equals(currentTaskId, statusBean.getTaskId())) {
                                    WorkOrderBaseItemBean.HandleStatus handleStatusStatus
                                            = WorkOrderBaseItemBean.HandleStatus.getByCode(statusBean.getHandleStatus());
                                    if (handleStatusStatus != null) {
                                        //状态(未响应，已响应，已完成，已超时)
                                        switch (handleStatusStatus) {
                                            case available:
                                            case processing:
                                                status.content = handleStatusStatus.text;
                                                status.contentColor = handleStatusStatus.textColor;
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                beans.add(status);

                //优先级
                CommonItemBean levelBean = new CommonItemBean();
                levelBean.keyTag = "优先级";
                // The level row starts with the text of the Level whose code equals the order's
                // level. An unknown code leaves content unset, although initBeanStatus can still
                // fill it from a matching configured choice.
                WorkOrderDetailResult.Level level = WorkOrderDetailResult.Level.getByCode(result.getLevel());
                if (level != null) {
                    levelBean.content = level.text;
                }
                levelBean.event = BaseBean.Event.DIALOG_SINGLE;
                levelBean.isEdit = editable;
                // The row is added only when the configuration lists the level field and does not
                // hide it.
                if (initBeanStatus(formFields, WorkOrderCreatePresenter.Type.level.netKey, levelBean)) {
                    beans.add(levelBean);
                }

                //标签
                GridItemBean tags = new GridItemBean();
                tags.event = BaseBean.Event.DIALOG_NET_MULTI;
                tags.isEdit = editable;
                tags.keyTag = "标签";
                // Each tag on the order becomes a grid item carrying its name and color; a null
                // tag list leaves the grid empty.
                List<TagBean> datas = result.getTags();
                if (datas != null) {
                    for (TagBean data : datas) {
                        GridItemBean.TagItem item = new GridItemBean.TagItem();
                        item.name = data.getName();
                        item.colorCode = data.getColor();
                        tags.getTagItems().add(item);
                    }
                }
                // The configuration key for this row is the literal "tag" rather than a value from
                // WorkOrderCreatePresenter.Type.
                if (initBeanStatus(formFields, "tag", tags)) {
                    beans.add(tags);
                }

                //客户名称
                CommonItemBean userBean = new CommonItemBean();
                userBean.tag = "客户名称";
                userBean.content = result.getCustomerName();
                userBean.event = BaseBean.Event.ITEM_CLICK;
                // The customer row is editable only when the order carries a positive customer id;
                // otherwise it just shows the name.
                if (result.getCustomerId() > 0) {
                    userBean.isEdit = true;
                }
                beans.add(userBean);

                //渠道
                CommonItemBean channel = new CommonItemBean();
                channel.tag = "渠道";
                // An unknown source code leaves the channel row empty.
                Source source = Source.getByCode(result.getSource());
                if (source != null) {
                    channel.content = source.text;
                }
                channel.event = BaseBean.Event.INPUT;
                beans.add(channel);

                //受理人
                CommonItemBean agent = new CommonItemBean();
                agent.tag = "受理人";
                // The handler name comes from the first status entry for currentTaskId. With no
                // match, content is set to null; with no status list, it is left untouched.
                List<WorkOrderScanResult.StatusBean> statusList = result.getStatus();

                if (statusList != null) {
                    String handlerName = null;
                    for (WorkOrderScanResult.StatusBean statuxBean : statusList) {
                        if (TextUtils.equals(currentTaskId, statuxBean.getTaskId())) {
                            handlerName = statuxBean.getHandlerName();
                            break;
                        }
                    }
                    agent.content = handlerName;
                }
                agent.event = BaseBean.Event.INPUT;
                beans.add(agent);

                //创建人
                CommonItemBean creator = new CommonItemBean();
                creator.tag = "创建人";
                creator.content = result.getCreatorName();
                creator.event = BaseBean.Event.INPUT;
                beans.add(creator);

                //关注人
                CommonItemBean creatorName = new CommonItemBean();
                creatorName.keyTag = "关注人";
                List<WorkOrderScanResult.FocusBean> focusBeen = result.getFocus();
                ArrayList<BaseBean.Selectable> items = new ArrayList<>();
                if (focusBeen != null) {
                    StringBuilder focusNameBuilder = new StringBuilder();
                    // Follower names are joined with slashes for display, so names A and B give
                    // A/B. Each follower also becomes a choice that starts selected and carries
                    // the follower's id, so the current followers begin checked.
                    for (int i = 0; i < focusBeen.size(); i++) {
                        WorkOrderScanResult.FocusBean bean = focusBeen.get(i);
                        if (i != 0) {
                            focusNameBuilder.append("/");
                        }
                        focusNameBuilder.append(bean.getName());
                        BaseBean.Selectable selectable
                                = new BaseBean.Selectable(bean.getName(), true);
                        selectable.id = bean.getId();
                        items.add(selectable);
                    }
                    creatorName.items = items;
                    creatorName.content = focusNameBuilder.toString();
                }
                creatorName.clickEvent = 21;
                creatorName.event = BaseBean.Event.DIALOG_NET_MULTI;
                creatorName.isEdit = editable;
                if (initBeanStatus(formFields, WorkOrderCreatePresenter.Type.focus.netKey, creatorName)) {
                    beans.add(creatorName);
                }

                //到期时间
                CommonItemBean dueTime = new CommonItemBean();
                dueTime.tag = "到期时间";
                // The creation time is parsed once here and used as the base for the due time.
                long createTime = DateFormat.fromFormat(
                        result.getCreateTime());

                if (result.getTimeoutUnit() != null &&
                        result.getTimeoutValue() != null) {
                    // The due time is the creation time plus timeoutUnit times timeoutValue.
                    // Casting the first factor to long makes the multiplication long arithmetic,
                    // so large factors cannot overflow int. For example, a unit of 60000 and a
                    // value of 30 add 1800000 to the parsed time. If either value is missing, the
                    // row shows a dash instead.
                    dueTime.content = DateFormat.dateFromat3(createTime +
                            (long) result.getTimeoutUnit().intValue() * result.getTimeoutValue().intValue());
                } else {
                    dueTime.content = "-";
                }
                dueTime.event = BaseBean.Event.INPUT;
                // The timeout color applies only while the order is neither closed nor ended and
                // its timeout flag is 1.
                if (result.getCloseTime() == null && result.getEndTime() == null
                        && result.getTimeout() == 1) {
                    dueTime.contentColor
                            = WorkOrderBaseItemBean.HandleStatus.timeout.textColor;
                }
                beans.add(dueTime);

                //创建时间
                CommonItemBean createTimeBean = new CommonItemBean();
                createTimeBean.tag = "创建时间";
                createTimeBean.content = DateFormat.dateFromat3(DateFormat.fromFormat(result.getCreateTime()));
                createTimeBean.event = BaseBean.Event.INPUT;
                createTimeBean.isEnd = true;
                beans.add(createTimeBean);

                // The view receives the rows only after the configuration call ends in onNext or
                // onError, so nothing is shown before then.
                mView.onData(beans);
            }
        });

    }

    /**
     * updateState passes the server response to onState; a failed request is ignored, and the view
     * gets no callback for it.
     */
    public void updateState(final WorkOrderScanResult result, String newState) {
        model.updateState(result, newState, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {
                mView.onState(httpCommonResult);
            }
        });
    }

    /**
     * The tag, focus and level updates share one pattern: onError reports false and onNext reports
     * the response's success flag. The view therefore gets a boolean whether the request fails or
     * returns.
     */
    public void updateTags(WorkOrderScanResult result, ArrayList<TagBean> tags) {
        model.updateTags(result, tags, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.updateTagsResult(false);
            }

            @Override
            public void onNext(HttpCommonResult result) {
                mView.updateTagsResult(result.isSusccess());
            }
        });
    }

    /**
     * ids are handed to the model unchanged, and the outcome arrives through updateFocusResult.
     */
    public void updateFocus(WorkOrderScanResult result, ArrayList<Integer> ids) {
        model.updateFocus(result, ids, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.updateFocusResult(false);
            }

            @Override
            public void onNext(HttpCommonResult result) {
                mView.updateFocusResult(result.isSusccess());
            }
        });
    }

    /**
     * code is handed to the model unchanged, and the outcome arrives through updateLevelResult.
     */
    public void updateLevel(WorkOrderScanResult result, int code) {
        model.updateLevel(result, code, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.updateLevelResult(false);
            }

            @Override
            public void onNext(HttpCommonResult result) {
                mView.updateLevelResult(result.isSusccess());
            }
        });
    }
}
