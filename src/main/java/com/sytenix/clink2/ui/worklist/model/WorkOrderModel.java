/*
 * Builds the network requests behind the work-order screens and turns some responses into list
 * items for the UI. Most methods get an API proxy from httpRequest.createAction, build a query
 * map, a JSON body or a multipart form, and pass the Observable and the caller's observer to
 * httpRequest.changeThread, sometimes with a mapper that reshapes the response. getWorkOrderList
 * expands each returned order into zero or more list beans, depending on the tab title and the
 * current user's task assignments. getForm and commitCreate share the form field: getForm stores
 * the fetched form definition and appends its editable items, and commitCreate later validates
 * those items, adds the stored form's id and name, and submits everything with any local files.
 * Both also read the static WorkOrderCreateFragment.workOrderBean as the selected template.
 */
package com.sytenix.clink2.ui.worklist.model;

import android.text.TextUtils;

import com.sytenix.clink.model.WorkOrderHandleType;
import com.sytenix.clink2.App;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.base.model.BaseModel;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.DialogViewUtil;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.divide_line.GroupSpaceBean;
import com.sytenix.clink2.list.grid.GridItemBean;
import com.sytenix.clink2.list.multi.MultiBean;
import com.sytenix.clink2.list.multi_2.Multi2Bean;
import com.sytenix.clink2.list.sign.SignBean;
import com.sytenix.clink2.list.sub.FormSubFieldBean;
import com.sytenix.clink2.list.work_order.WorkOrderValueBean;
import com.sytenix.clink2.list.workorder.WorkOrderBaseItemBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.common.model.bean.TagBean;
import com.sytenix.clink2.ui.mine.model.MineModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeConfigResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderFormResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderNextFormResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;
import com.sytenix.clink2.ui.worklist.present.WorkOrderCreatePresenter;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderCreateFragment;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderFragment;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.MIMEUtils;
import com.sytenix.clink2.util.MatchUtil;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.WorkOrderHandleTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;

/**
 * The only state is the form field. Every public method returns nothing and reports through the
 * observer it is given.
 */
public class WorkOrderModel extends BaseModel {

    /**
     * Form definition from the latest getForm response, or null until one arrives. commitCreate
     * adds formId and formName to the submitted form only when this is set, so a commitCreate
     * before getForm completes sends a form without them.
     */
    private WorkOrderFormResult form;

    public WorkOrderModel() {
    }

    /**
     * Integer filters use -1 to mean "not set" and the start/end timestamps use 0; only filters
     * that carry a value are sent. The title picks a tab mode that overrides some filters and also
     * decides which task entries of each order become list items.
     */
    public void getWorkOrderList(int limit, int offset, String title, int id, int customerId, int level,
                                 int timeOut, int handleStatus, String tag, String customerName, String customerNumber,
                                 WorkOrderWorkflowResult workflow, WorkOrderQueueResult queue,
                                 WorkOrderAgentResult agent, String topic, long start, long end,
                                 Class<? extends WorkOrderBaseItemBean> beanClazz,
                                 Observer<List<BaseBean>> observer) {
        // Query parameters for the list call; limit and offset are always present for paging,
        // everything else only when given.
        HashMap<String, Object> param = new HashMap<>();
        param.put("limit", limit);
        param.put("offset", offset);
        if (!TextUtils.isEmpty(topic)) {
            param.put("topic", topic);
        }
        if (!TextUtils.isEmpty(customerName)) {
            param.put("customerNameOrTel", customerName);
        }
        if (!TextUtils.isEmpty(customerNumber)) {
            param.put("customerNumber", customerNumber);
        }
        // Timestamps are formatted with DateFormat.dateFromat4 before sending; 0 leaves that bound
        // open.
        if (start != 0) {
            param.put("startTime", DateFormat.dateFromat4(start));
        }
        if (end != 0) {
            param.put("endTime", DateFormat.dateFromat4(end));
        }
        if (workflow != null) {
            param.put("workflowId", workflow.getId());
        }
        if (id != -1) {
            param.put("id", id);
        }
        if (level != -1) {
            param.put("level", level);
        }
        if (customerId != -1) {
            param.put("customerId", customerId);
        }
        if (!TextUtils.isEmpty(tag)) {
            param.put("tag", tag);
        }
        if (handleStatus != -1) {
            // Set from the argument here, but the claim and to-do branches below write their own
            // handleStatus to the same key and replace this value.
            param.put("handleStatus", handleStatus);
        }
        if (timeOut != -1) {
            param.put("timeOut", timeOut);
        }
        // The user may be null; every later use of it checks for null first.
        User user = StateManager.getInstance().getUser();
        // The claim tab asks for orders the user can claim, and forces the available handle
        // status.
        if (WorkOrderFragment.TITLE_TOGET.equals(title)) {
            param.put("needMeClaim", 1);
            param.put("handleStatus", WorkOrderBaseItemBean.HandleStatus.available.code);
        } else if (WorkOrderFragment.TITLE_TODO.equals(title)) {
            // The to-do tab limits results to staff-handled tasks in processing. handlerId is
            // added only for a user with a non-zero id; otherwise the query has no handlerId.
            param.put("handlerType", WorkOrderHandleType.STAFF.getType());
            param.put("handleStatus", WorkOrderBaseItemBean.HandleStatus.processing.code);
            if (user != null && user.getUserId() != 0) {
                param.put("handlerId", user.getUserId());
            }
        } else {
            // On other tabs a queue selects a staff-group handler and an agent selects a staff
            // handler. Choosing both shows a toast and adds neither handler filter, but the
            // request is still sent.
            if (queue != null && agent != null) {
                ToastUtils.showShortToast(App.getInstance(), "员工组与员工不能同时选择");
            } else if (queue != null) {
                param.put("handlerType", WorkOrderHandleType.STAFF_GROUP.getType());
                param.put("handlerId", queue.getId());
            } else if (agent != null) {
                param.put("handlerType", WorkOrderHandleType.STAFF.getType());
                param.put("handlerId", agent.getId());
            }
        }
        // changeThread gets the list call, the observer and a mapper lambda; the list the lambda
        // returns is what the observer receives.
        httpRequest.changeThread(httpRequest.createAction(WorkOrderApiServer.class)
                        .getWorkOrderList(param),
                observer,
                incomingData -> {
                    List<BaseBean> list = new ArrayList<>();
                    // Relies on getResult() and its data list being non-null; an empty data list
                    // gives an empty bean list.
                    List<WorkOrderResult> lists = incomingData.getResult().getData();
                    // dataSize counts orders in the response, not beans built. One order can give
                    // none or several beans, so each bean carries this raw count in
                    // requestDataSize rather than the final list size.
                    int dataSize = lists.size();
                    for (WorkOrderResult result : lists) {
                        try {
                            List<WorkOrderResult.StatusBean> status = result.getStatus();
                            // An order with no task status entries becomes exactly one item with
                            // hasTask false and no task fields.
                            if (status == null) {
                                WorkOrderBaseItemBean bean = getCommonWorkOrderListBean(title, beanClazz, result);
                                bean.hasTask = false;
                                bean.requestDataSize = dataSize;
                                list.add(bean);
                                continue;
                            }
                            // Status entries are read from last to first, so one order's items
                            // appear in reverse order of its status list. Each surviving entry
                            // becomes its own item: an order with two visible tasks shows twice.
                            for (int i = status.size() - 1; i >= 0; i--) {
                                WorkOrderResult.StatusBean bean = status.get(i);
                                // 到我待领 去掉别人的，已到我待办
                                if (WorkOrderFragment.TITLE_TOGET.equals(title) || WorkOrderFragment.TITLE_TODO.equals(title)) {
                                    // On the claim and to-do tabs, entries whose handler type and
                                    // id do not belong to the current user are dropped. With a
                                    // null user, nothing is dropped at this step.
                                    if (user != null && !user.isHandle(bean.getHandlerType(), bean.getHandlerId())) {
                                        continue;
                                    }
                                }
                                // A fresh bean for each status entry, so items for the same order
                                // never share task fields.
                                WorkOrderBaseItemBean itemBean = getCommonWorkOrderListBean(title, beanClazz,
                                        result);
                                itemBean.handleStatus = WorkOrderBaseItemBean.HandleStatus
                                        .getByCode(bean.getHandleStatus());
                                // The claim tab skips entries already in processing, and the to-do
                                // tab skips entries still available. For example, on the claim tab
                                // an order with one available and one processing entry for this
                                // user yields one item.
                                if (WorkOrderFragment.TITLE_TOGET.equals(title) &&
                                        itemBean.handleStatus == WorkOrderBaseItemBean.HandleStatus.processing) {
                                    continue;
                                }
                                if (WorkOrderFragment.TITLE_TODO.equals(title) &&
                                        itemBean.handleStatus == WorkOrderBaseItemBean.HandleStatus.available) {
                                    continue;
                                }
                                // Task fields come from this status entry rather than from the
                                // order.
                                itemBean.hasTask = true;
                                itemBean.taskId = bean.getTaskId();
                                itemBean.taskName = bean.getTaskName();
                                itemBean.handler = bean.getHandlerName();
                                itemBean.requestDataSize = dataSize;
                                list.add(itemBean);
                            }
                        } catch (IllegalAccessException | InstantiationException e) {
                            // A reflection failure while building a bean skips the rest of that
                            // order's status entries only; the other orders are still processed.
                            e.printStackTrace();
                        }
                    }
                    // Items keep the order of the server's data list, with each order's items
                    // grouped together.
                    return list;
                });
    }

    /**
     * Creates a bean of the requested subclass by reflection, so beanClazz needs an accessible
     * no-argument constructor, then fills the fields that every list item shares with data from
     * the order.
     */
    private WorkOrderBaseItemBean getCommonWorkOrderListBean(String title, Class<? extends WorkOrderBaseItemBean> beanClazz,
                                                             WorkOrderResult result) throws
            IllegalAccessException, InstantiationException {
        WorkOrderBaseItemBean bean = beanClazz.newInstance();
        bean.title = title;
        bean.id = result.getId();
        bean.topic = result.getTopic();
        bean.workOrderType = result.getWorkflowName();
        bean.customer = result.getCustomerName();
        // An unknown level code maps to null and leaves bean.level at its default.
        WorkOrderDetailResult.Level level = WorkOrderDetailResult.Level.getByCode(result.getLevel());
        if (level != null) {
            bean.level = level.text;
        }
        bean.time = DateFormat.fromFormat(result.getCreateTime());
        // timeout is true only when the server value is exactly 1; 0, 2 or any other value reads
        // as false.
        bean.timeout = 1 == result.getTimeout();
        return bean;
    }

    /**
     * Fetches one order's detail and unwraps HttpCommonResult, so the observer receives the inner
     * WorkOrderScanResult.
     */
    public void getDetail(int id, Observer<WorkOrderScanResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult<WorkOrderScanResult>> http = api.getDetail(id);
        httpRequest.changeThread(http, observer, HttpCommonResult::getResult);
    }

    /**
     * Variant that passes msg to getAllAgentForCRM; the overload below calls it with no argument.
     * Observers of these lookup calls receive the whole HttpCommonResult wrapper, not just the
     * list.
     */
    public void getAllClientForCRM(Observer<HttpCommonResult<List<WorkOrderAgentResult>>> observer, String msg) {
        WorkOrderAgentApiServer api = httpRequest.createAction(WorkOrderAgentApiServer.class);
        Observable<HttpCommonResult<List<WorkOrderAgentResult>>> http = api.getAllAgentForCRM(msg);
        httpRequest.changeThread(http, observer);
    }

    public void getAllClientForCRM(Observer<HttpCommonResult<List<WorkOrderAgentResult>>> observer) {
        WorkOrderAgentApiServer api = httpRequest.createAction(WorkOrderAgentApiServer.class);
        Observable<HttpCommonResult<List<WorkOrderAgentResult>>> http = api.getAllAgentForCRM();
        httpRequest.changeThread(http, observer);
    }

    /**
     * Same agent lookup, against the order endpoint instead of the CRM one.
     */
    public void getAllClientForOrder(Observer<HttpCommonResult<List<WorkOrderAgentResult>>> observer) {
        WorkOrderAgentApiServer api = httpRequest.createAction(WorkOrderAgentApiServer.class);
        Observable<HttpCommonResult<List<WorkOrderAgentResult>>> http = api.getAllAgentForOrder();
        httpRequest.changeThread(http, observer);
    }

    /**
     * Queue lookups follow the same pattern as the agent ones: a CRM variant and an order variant,
     * each passing the wrapper through unchanged.
     */
    public void getAllQueueForCRM(Observer<HttpCommonResult<List<WorkOrderQueueResult>>> observer) {
        WorkOrderQueueApiServer api = httpRequest.createAction(WorkOrderQueueApiServer.class);
        Observable<HttpCommonResult<List<WorkOrderQueueResult>>> http = api.getAllQueueForCRM();
        httpRequest.changeThread(http, observer);
    }

    public void getAllQueueForOrder(Observer<HttpCommonResult<List<WorkOrderQueueResult>>> observer) {
        WorkOrderQueueApiServer api = httpRequest.createAction(WorkOrderQueueApiServer.class);
        Observable<HttpCommonResult<List<WorkOrderQueueResult>>> http = api.getAllQueueForOder();
        httpRequest.changeThread(http, observer);
    }

    /**
     * Passes the constant 1 to getAllWorkflow; the observer gets the wrapped workflow list.
     */
    public void getAllWorklist(Observer<HttpCommonResult<List<WorkOrderWorkflowResult>>> observer) {
        WorkOrderWorkflowApiServer api = httpRequest.createAction(WorkOrderWorkflowApiServer.class);
        Observable<HttpCommonResult<List<WorkOrderWorkflowResult>>> http = api.getAllWorkflow(1);
        httpRequest.changeThread(http, observer);
    }

    /**
     * The search configuration comes back in the same wrapped workflow-list shape.
     */
    public void getSearchConfig(Observer<HttpCommonResult<List<WorkOrderWorkflowResult>>> observer) {
        WorkOrderWorkflowApiServer api = httpRequest.createAction(WorkOrderWorkflowApiServer.class);
        Observable<HttpCommonResult<List<WorkOrderWorkflowResult>>> http = api.getSearchConfig();
        httpRequest.changeThread(http, observer);
    }

    /**
     * Sends taskId as a JSON body next to the order id. If the put throws JSONException, an empty
     * JSON object is sent instead.
     */
    public void getWorkOrder(int id, String taskId, Observer<HttpCommonResult> observer) {
        MediaType JSON = MineModel.JSON;
        JSONObject json = new JSONObject();
        try {
            json.put("taskId", taskId);
        } catch (JSONException ignored) {
        }
        WorkOrderGetApiServer api = httpRequest.createAction(WorkOrderGetApiServer.class);
        // Uses the JSON media type shared from MineModel; the other JSON bodies in this class
        // parse their own.
        RequestBody body = RequestBody.create(JSON, json.toString());
        Observable<HttpCommonResult> http = api.getWorkOrder(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Validates the creation items in list order and, only if all pass, posts a multipart request
     * with a JSON "model" part and one part for each local file. When validation fails it shows a
     * toast, calls observer.onCompleted() and returns, so the observer sees completion with no
     * result and no request is made.
     */
    public void commitCreate(List<BaseBean> list, List<Integer> ids,
                             DialogViewUtil dialogViewUtil, int source, Observer<HttpCommonResult> observer) {
        // msg doubles as the validation result: null means valid, and any message blocks
        // submission.
        String msg = null;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Local file paths to upload, keyed by multipart part name: the field id, or group id +
        // group name + field id for sub-order fields.
        Map<String, List<String>> uploadFileList = new HashMap<>();
        // Maps a sub-form field id to the children array already placed in that field's JSON.
        Map<Integer, JSONArray> subRelativeBean = new HashMap<>();
        // Sub-order fields grouped by groupId, kept out of the top-level fields array.
        Map<Integer, ArrayList<JSONObject>> groupOrder = new HashMap<>();
        JSONObject model = new JSONObject();
        JSONObject form = new JSONObject();
        JSONArray fields = new JSONArray();
        // Template chosen on the create screen, read from static state. Without it no item is
        // examined and only the template message is shown.
        WorkOrderValueBean workOrderBean = WorkOrderCreateFragment.workOrderBean;
        if (workOrderBean == null) {
            msg = "请选择工单模板";
        } else {
            try {
                // A placeholder theme is set first so the key exists even if the list has no theme
                // item; a theme item later overwrites it.
                model.put(WorkOrderCreatePresenter.Type.theme.netKey, "无");
                model.put("workflowId", workOrderBean.getId());
                model.put("type", workOrderBean.type);
                JSONArray jsArray = new JSONArray();
                for (String s : workOrderBean.state) {
                    jsArray.put(s);
                }
                model.put("state", jsArray);
                // A source of -1 means unspecified and falls back to Source.hand.code.
                if (source == -1) {
                    source = Source.hand.code;
                }
                model.put("source", source);
                if (this.form != null) {
                    form.put("formId", this.form.getId());
                    form.put("formName", this.form.getName());
                }
                // Reads selections from the dialog helper: every id under key 3 goes into
                // relateTicketId, and only the first id under key 4 becomes customerId.
                if (dialogViewUtil != null) {
                    List<Integer> list3 = dialogViewUtil.getSelected(3);
                    if (list3 != null) {
                        JSONArray jsArray1 = new JSONArray();
                        for (Integer i: list3) {
                            jsArray1.put(i);
                        }
                        model.put("relateTicketId", jsArray1);
                    }
                    List<Integer> list4 = dialogViewUtil.getSelected(4);
                    if(list4 != null && list4.size() > 0){
                        model.put("customerId", list4.get(0));
                    }
                }
                User user = StateManager.getInstance().getUser();
                if(user != null){
                    // operator has the form "(userName)cno"; for example, userName agent and cno
                    // 2001 give "(agent)2001".
                    form.put("operator", String.format("(%s)%s", user.getUserName(), user.getCno()));
                }
            } catch (JSONException ignored) {
            }
            // listTemp points to the caller's list, so the left trim below also changes the
            // caller's beans.
            List<BaseBean> listTemp = list;
            // Each item is routed by its netKey. A break keeps the first blocking message and ends
            // the scan; items with an unmatched netKey are ignored.
            for (int i = 0; i < listTemp.size(); i++) {
                try {
                    // A JSONException inside one item is swallowed and the loop goes on with the
                    // next item.
                    BaseBean baseBean = listTemp.get(i);
                    // Only input-type common items are left-trimmed before the checks, so content
                    // of only spaces becomes empty and fails a required check.
                    if (baseBean instanceof CommonItemBean &&
                            ((CommonItemBean) baseBean).event == BaseBean.Event.INPUT) {
                        baseBean.content = StringUtil.trimLeft(baseBean.content);
                    }
                    // Calculated fields skip all value extraction, so they are sent with this
                    // empty default.
                    String paramValue = "";
                    if (WorkOrderCreatePresenter.Type.theme.netKey.equals(baseBean.netKey)) {
                        if (baseBean.required && TextUtils.isEmpty(baseBean.content)) {
                            msg = baseBean.tag + "不能为空";
                            break;
                        }
                        // An empty optional theme is sent as the same placeholder used above.
                        if (TextUtils.isEmpty(baseBean.content)) {
                            model.put(baseBean.netKey, "无");
                        } else {
                            model.put(baseBean.netKey, baseBean.content);
                        }
                    } else if (WorkOrderCreatePresenter.Type.level.netKey.equals(baseBean.netKey)) {
                        // Level uses the id of the first selected option; -1 means nothing is
                        // selected.
                        int level = -1;
                        if (baseBean.items != null) {
                            for (BaseBean.Selectable item : baseBean.items) {
                                if (item.isSelected) {
                                    level = item.id;
                                    break;
                                }
                            }
                        }
                        if (level != -1) {
                            model.put(baseBean.netKey, level);
                        } else {
                            // A missing required level records a message without break. Later
                            // items are still processed and a later failing item can replace the
                            // message; submission is blocked either way.
                            if (baseBean.required) {
                                msg = baseBean.tag + "不能为空";
                            }
                        }
                    } else if ("field".equals(baseBean.netKey)) {
                        // Dynamic form field: its id, type code and label are sent along with its
                        // value.
                        JSONObject field = new JSONObject();
                        field.put("id", baseBean.netFieldId);
                        field.put("type", baseBean.netViewTypeCode);
                        field.put("name", baseBean.tag);
                        // Date, date-time and time fields send their time_type in place of the
                        // view type code.
                        if(baseBean.time_type == FormViewType.date_time.type ||
                                baseBean.time_type == FormViewType.date.type ||
                                baseBean.time_type == FormViewType.time.type){
                            field.put("type", baseBean.time_type);
                        }

                        if (!baseBean.isCalc) {
                            // Sub-form value is the raw content. Its children array is stored both
                            // in the field JSON and in subRelativeBean, so anything added later
                            // through that map appears in this field.
                            if (baseBean instanceof FormSubFieldBean) {
                                paramValue = baseBean.content;
                                JSONArray children = new JSONArray();
                                field.put("children", children);
                                subRelativeBean.put(baseBean.netFieldId, children);
                            } else if (baseBean instanceof MultiBean) {
                                // A MultiBean's value is its toString() form.
                                paramValue = baseBean.toString();
                            } else if (baseBean.isMobile) {
                                // Phone values are normalised by MatchUtil.handleDistinct. They
                                // must be non-empty when required and must pass
                                // MatchUtil.isAllMobile whenever non-empty.
                                paramValue = MatchUtil.handleDistinct(baseBean.content);
                                if (baseBean.required && TextUtils.isEmpty(paramValue)) {
                                    msg = baseBean.tag + "不能为空";
                                    break;
                                }
                                if (!TextUtils.isEmpty(paramValue) && !MatchUtil.isAllMobile(paramValue)) {
                                    msg = baseBean.tag + "输入不正确，请重新输入";
                                    break;
                                }
                            } else if (baseBean instanceof SignBean) {
                                SignBean signBean = (SignBean) baseBean;
                                // The required check for a signature uses hasSign, not the value,
                                // which is why the generic required check below leaves signatures
                                // out.
                                if (baseBean.required && !signBean.hasSign()) {
                                    msg = signBean.tag + "不能为空";
                                    break;
                                }
                                // A new signature is uploaded as a file and its value stays "";
                                // otherwise the keys of existing online signatures are sent.
                                if (signBean.hasNewSign()) {
                                    List<String> file = new ArrayList<>();
                                    file.add(signBean.getSignPath());
                                    if (signBean.isSubOrder()) {
                                        // The sub-order key joins groupId, groupName and
                                        // netFieldId as text; for example, 2, "g" and 15 give
                                        // "2g15".
                                        uploadFileList.put(baseBean.groupId + baseBean.groupName +
                                                baseBean.netFieldId, file);
                                    } else {
                                        uploadFileList.put(String.valueOf(baseBean.netFieldId), file);
                                    }
                                } else {
                                    ArrayList<AttachBean.AttachInfo> attachInfos = signBean.getAllOnlineSignInfo();
                                    if (attachInfos != null && attachInfos.size() > 0) {
                                        StringBuilder builder1 = new StringBuilder();
                                        for (int j = 0; j < attachInfos.size(); j++) {
                                            AttachBean.AttachInfo info = attachInfos.get(j);
                                            if (j == 0) {
                                                builder1.append(info.getKey());
                                            } else {
                                                builder1.append(",").append(info.getKey());
                                            }
                                        }
                                        // Keys are joined with commas; for example, keys k1 and k2
                                        // give "k1,k2".
                                        paramValue = builder1.toString();
                                    } else {
                                        // A null value makes field.put("value", null) below remove
                                        // the value key, as org.json does, so the field goes out
                                        // without a value.
                                        paramValue = null;
                                    }
                                }
                            } else if (baseBean instanceof AttachBean) {
                                AttachBean attachBean = (AttachBean) baseBean;
                                // A required attachment is checked against getAttachs, not against
                                // the key string built next.
                                if (attachBean.required) {
                                    List<Object> files = attachBean.getAttachs();
                                    if (files == null || files.size() == 0) {
                                        msg = attachBean.tag + "不能为空";
                                        break;
                                    }
                                }
                                // Already uploaded attachments add their keys joined with commas;
                                // with none, the value stays "".
                                ArrayList<AttachBean.AttachInfo> attachInfos = attachBean.getAttachInfos();
                                if (attachInfos != null && attachInfos.size() != 0) {
                                    StringBuilder attach = new StringBuilder();
                                    for (int j = 0; j < attachInfos.size(); j++) {
                                        AttachBean.AttachInfo info = attachInfos.get(j);
                                        if (j == 0) {
                                            attach.append(info.getKey());
                                        } else {
                                            attach.append(",").append(info.getKey());
                                        }
                                    }
                                    paramValue = attach.toString();
                                }
                                // Local attachments are registered for upload under the field's
                                // part name whenever the field is not calculated, using the same
                                // key scheme as signatures.
                                if (attachBean.isSubOrder()) {
                                    uploadFileList.put(baseBean.groupId + baseBean.groupName +
                                            baseBean.netFieldId, attachBean.getLocalAttachInfos());
                                } else {
                                    uploadFileList.put(String.valueOf(baseBean.netFieldId), attachBean.getLocalAttachInfos());
                                }
                            } else {
                                paramValue = baseBean.content;
                            }
                        }
                        field.put("value", paramValue);
                        // Generic required check for every other field kind, run after the value
                        // is known.
                        if (baseBean.required && TextUtils.isEmpty((paramValue)) &&
                                !(baseBean instanceof AttachBean) && !(baseBean instanceof SignBean)) {
                            msg = baseBean.tag + "不能为空";
                            break;
                        }
                        // Sub-order fields are grouped by groupId for FormUtil.handlerSubOrder;
                        // all others go straight into the top-level fields array.
                        if (baseBean.isSubOrder()) {
                            if (!groupOrder.containsKey(baseBean.groupId)) {
                                groupOrder.put(baseBean.groupId, new ArrayList<>());
                            }
                            groupOrder.get(baseBean.groupId).add(field);
                        } else {
                            fields.put(field);
                        }
                    } else if (WorkOrderCreatePresenter.Type.handler.netKey.equals(baseBean.netKey)) {
                        // Only a Multi2Bean handler item is read; getSelected returning -1 means
                        // no handler type was picked.
                        if (baseBean instanceof Multi2Bean) {
                            Multi2Bean m2Bean = (Multi2Bean) baseBean;
                            if (m2Bean.getSelected() == -1) {
                                msg = m2Bean.tag + "未填写完整";
                                break;
                            }
                            Multi2Bean m2Bean1 = m2Bean.get(m2Bean.getSelected());
                            // The selected child's tag is compared with each WorkOrderHandleType's
                            // toString(), the same text getForm uses as child labels; the matching
                            // type's code becomes the handler type.
                            for (WorkOrderHandleType type : WorkOrderHandleType.values()) {
                                if (type.toString().equals(m2Bean1.tag)) {
                                    model.put(baseBean.netKey, type.getType());
                                    // Only the first id in ids is sent as handlerId.
                                    if(ids != null && ids.size() > 0){
                                        model.put("handlerId", ids.get(0));
                                    }
                                    if(m2Bean.required) {
                                        // A required handler without a non-zero handlerId records
                                        // a message. The break below leaves only the type loop, so
                                        // the item scan continues.
                                        if(!model.has("handlerId") ||
                                                model.getInt("handlerId") == 0) {
                                            msg = m2Bean.tag + "未填写完整";
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                    } else if (WorkOrderCreatePresenter.Type.status.netKey.equals(baseBean.netKey)) {
                        // Status content is stored even when empty; a required empty status then
                        // stops the scan.
                        model.put(baseBean.netKey, baseBean.content);
                        if(baseBean.required && TextUtils.isEmpty(baseBean.content)){
                            msg = baseBean.tag + "不能为空";
                            break;
                        }
                    } else if (WorkOrderCreatePresenter.Type.focus.netKey.equals(baseBean.netKey)) {
                        // Focus sends the ids of all selected options, and relies on items being
                        // non-null.
                        JSONArray jsArray = new JSONArray();
                        for (BaseBean.Selectable item : baseBean.items) {
                            if (item.isSelected) {
                                jsArray.put(item.id);
                            }
                        }
                        if (jsArray.length() == 0 && baseBean.required) {
                            msg = baseBean.tag + "不能为空";
                            break;
                        }
                        model.put(baseBean.netKey, jsArray);
                    }else if(WorkOrderCreatePresenter.Type.tags.netKey.equals(baseBean.netKey)){
                        // The tags item is cast to GridItemBean; each tag sends its name and
                        // colour code.
                        GridItemBean moreTagBean = (GridItemBean) baseBean;
                        JSONArray jsArray= new JSONArray();
                        for (GridItemBean.TagItem item: moreTagBean.getTagItems()) {
                            JSONObject js = new JSONObject();
                            js.put("name", item.name);
                            js.put("color", item.colorCode);
                            jsArray.put(js);
                        }
                        if(jsArray.length() == 0 && baseBean.required){
                            msg = baseBean.tag + "不能为空";
                            break;
                        }
                        // Tags are stored under the fixed key "tags" rather than the item's
                        // netKey.
                        model.put("tags" , jsArray);
                    }
                } catch (JSONException e) {
                }
            }
        }
        // On a validation failure: toast the message, complete the observer without a value, send
        // nothing.
        if (msg != null) {
            ToastUtils.showShortToast(App.getInstance(), msg);
            observer.onCompleted();
            return;
        }
        // Runs after every item has been seen, with both the children arrays and the grouped
        // sub-order fields.
        FormUtil.handlerSubOrder(subRelativeBean, groupOrder);
        try {
            // fields and form are attached last so that they include everything the loop added.
            form.put("fields", fields);
            model.put("form", form);
        } catch (JSONException ignored) {

        }
        // The whole model travels as one multipart text part named "model".
        builder.addFormDataPart("model", model.toString());
        if (uploadFileList.size() > 0) {
            for (String key : uploadFileList.keySet()) {
                List<String> list1 = uploadFileList.get(key);
                // Each stored path becomes a file part named by its key. Paths that do not exist
                // or are not regular files are skipped, and the content type comes from MIMEUtils
                // by file name.
                for (String uri : list1) {
                    File file = new File(uri);
                    if (file.exists() && file.isFile()) {
                        builder.addFormDataPart(key, file.getName(),
                                RequestBody.create(MediaType.parse(MIMEUtils.getMIMEType(file.getName())),
                                        file));
                    }
                }
            }
        }
        MultipartBody body = builder.build();
        WorkOrderCreateApiServer api = httpRequest.createAction(WorkOrderCreateApiServer.class);
        Observable<HttpCommonResult> http = api.submitCreate(body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Appends the template's form items to the caller's list in place and emits that same list.
     * The list must already hold at least one item, because the mapper first clears isEnd on the
     * current last item.
     */
    public void getForm(List<BaseBean> list, int id, Observer<List<BaseBean>> observer) {
        WorkOrderFormApiServer apiServer = httpRequest.createAction(WorkOrderFormApiServer.class);
        Observable<HttpCommonResult<WorkOrderFormResult>> form = apiServer
                .getFrom(id);
        httpRequest.changeThread(form, observer, incomingData -> {
            list.get(list.size() - 1).isEnd = false;
            // A GroupSpaceBean separates the existing items from the form items.
            list.add(new GroupSpaceBean());
            WorkOrderFormResult result = incomingData.getResult();
            // Stored for commitCreate, which reads the form id and name from it; a null result
            // clears any earlier form.
            this.form = result;
            if (result != null) {
                // FormUtil.parseForm turns the field definitions into list beans.
                list.addAll(FormUtil.parseForm(result.getFields(), null,
                        true, null, null));
            }
            // Handle-type templates also get a required handler chooser and a required status
            // chooser, the two items commitCreate reads through the handler and status netKeys.
            if (WorkOrderCreateFragment.workOrderBean != null &&
                            WorkOrderCreateFragment.workOrderBean.type == WorkOrderDetailResult.WorkflowType.handle.code) {
                Multi2Bean node1 = new Multi2Bean();
                node1.tag = WorkOrderCreatePresenter.Type.handler.text;
                node1.event = WorkOrderCreatePresenter.Type.handler.event;
                node1.netKey = WorkOrderCreatePresenter.Type.handler.netKey;
                node1.required = true;
                node1.isEdit = true;
                // One child for each available handle type, labelled with the type's toString() so
                // commitCreate can map the choice back. Types without a case keep their default
                // event.
                for (WorkOrderHandleType type : WorkOrderHandleTypeUtils.getAvailableHandleType()) {
                    Multi2Bean node2 = new Multi2Bean();
                    node2.isShow = true;
                    node2.tag = type.toString();
                    node2.isEdit = true;
                    switch (type) {
                        case STAFF:
                            node2.event = WorkOrderCreatePresenter.Type.staff.event;
                            break;
                        case STAFF_GROUP:
                            node2.event = WorkOrderCreatePresenter.Type.staffGroup.event;
                            break;
                        case ORG:
                            node2.event = WorkOrderCreatePresenter.Type.org.event;
                            break;
                        case ROLE:
                            node2.event = WorkOrderCreatePresenter.Type.role.event;
                            break;
                        default:
                            break;
                    }
                    node1.add(node2);
                }
                list.add(node1);

                CommonItemBean node3 = new CommonItemBean();
                node3.tag = WorkOrderCreatePresenter.Type.status.text;
                node3.event = WorkOrderCreatePresenter.Type.status.event;
                node3.netKey = WorkOrderCreatePresenter.Type.status.netKey;
                node3.required = true;
                node3.isEdit = true;
                // Status options come from the template's states, none of them preselected.
                for(String state : WorkOrderCreateFragment.workOrderBean.state){
                    node3.items.add(new BaseBean.Selectable(state, false));
                }
                list.add(node3);
            }
            // The final item, whatever it is, is marked as the end of the list.
            if (list.size() > 0) {
                list.get(list.size() - 1).isEnd = true;
            }
            return list;
        });
    }

    /**
     * Posts a comment as JSON with content and operator; the caller supplies the operator.
     */
    public void submitComment(int id, String comment, String operator, Observer<HttpCommonResult> observer) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            json.put("content", comment);
            json.put("operator", operator);
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult> http = api.submitComment(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Unwraps the response, so the observer receives the next form itself.
     */
    public void getNextForm(int id, String taskId, Observer<WorkOrderNextFormResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult<WorkOrderNextFormResult>> http = api.getNextForm(id, taskId);
        httpRequest.changeThread(http, observer, HttpCommonResult::getResult);
    }

    /**
     * Closes an order. operator is the user's cno, and content is added only for a non-empty msg;
     * with no user the body is an empty JSON object.
     */
    public void close(int id, String msg, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            User user = StateManager.getInstance().getUser();
            if (user != null) {
                json.put("operator", user.getCno());
                if (!TextUtils.isEmpty(msg)) {
                    json.put("content", msg);
                }
            }
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        Observable<HttpCommonResult> http = api.close(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Same body shape as close, sent to the finish endpoint.
     */
    public void finishOrder(int id, String msg, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            User user = StateManager.getInstance().getUser();
            if (user != null) {
                json.put("operator", user.getCno());
                if (!TextUtils.isEmpty(msg)) {
                    json.put("content", msg);
                }
            }
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        Observable<HttpCommonResult> http = api.finishOrder(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * The workflow type picks the handle endpoint for handle-type workflows and the auto endpoint
     * for all others; the body is sent as given.
     */
    public void updateWorkOrder(int id, int workflowType, MultipartBody body, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult> http;
        if (WorkOrderDetailResult.WorkflowType.handle.code == workflowType) {
            http = api.updateWorkOrderHandle(id, body);
        } else {
            http = api.updateWorkOrderAuto(id, body);
        }
        httpRequest.changeThread(http, observer);
    }

    /**
     * Always uses the handle save endpoint, whatever the workflow type.
     */
    public void saveWorkOrder(int id, RequestBody body, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest.createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult> http = api.saveWorkOrderHandle(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Wraps jsonObject as a single multipart "model" part, then picks the endpoint the same way as
     * the overload above.
     */
    public void updateWorkOrder(int id, int workflowType, JSONObject jsonObject, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("model", jsonObject.toString());
        MultipartBody body = builder.build();
        Observable<HttpCommonResult> http;
        if (WorkOrderDetailResult.WorkflowType.handle.code == workflowType) {
            http = api.updateWorkOrderHandle(id, body);
        } else {
            http = api.updateWorkOrderAuto(id, body);
        }
        httpRequest.changeThread(http, observer);
    }

    /**
     * orderIds must be non-null because it is iterated; the ids become relateTicketId. operator
     * and content follow the same rules as in close.
     */
    public void concat(int id, String msg, List<Integer> orderIds, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Integer integer : orderIds) {
                jsonArray.put(integer);
            }
            json.put("relateTicketId", jsonArray);
            User user = StateManager.getInstance().getUser();
            if (user != null) {
                json.put("operator", user.getCno());
                if (!TextUtils.isEmpty(msg)) {
                    json.put("content", msg);
                }
            }
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        Observable<HttpCommonResult> http = api.concat(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Reassigns a task to the given handler type and id; operator is added only when a user
     * exists.
     */
    public void give(int id, String taskId, int handlerType, int handlerId, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            json.put("taskId", taskId);
            json.put("handlerType", handlerType);
            json.put("handlerId", handlerId);
            User user = StateManager.getInstance().getUser();
            if (user != null) {
                json.put("operator", user.getCno());
            }
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        Observable<HttpCommonResult> http = api.give(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Passes false as the first argument to changeThread, unlike the other calls; the observer
     * gets the wrapper.
     */
    public void getAddNodeConfig(int id, String taskId, Observer<HttpCommonResult<WorkOrderAddNodeConfigResult>> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult<WorkOrderAddNodeConfigResult>> http = api.getAddNodeConfig(id, taskId);
        httpRequest.changeThread(false, http, observer);
    }

    /**
     * The task id is sent under taskKey, type under autoAssign and position under addNodePosition.
     */
    public void addNodes(int id, String taskId, int position, int type, int handlerType, int handlerId, String content,
                         Observer<HttpCommonResult<WorkOrderAddNodeResult>> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            json.put("addNodePosition", position);
            json.put("autoAssign", type);
            json.put("handlerType", handlerType);
            json.put("handlerId", handlerId);
            json.put("content", content);
            json.put("taskKey", taskId);
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        Observable<HttpCommonResult<WorkOrderAddNodeResult>> http = api.addNode(id, body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * The new state goes to the API as a separate argument, not as a JSON body; data must be
     * non-null for its id.
     */
    public void updateState(WorkOrderScanResult data, String state, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult> http = api.updateState(data.getId(), state);
        httpRequest.changeThread(http, observer);
    }

    /**
     * A null tag list sends an empty tags array.
     */
    public void updateTags(WorkOrderScanResult data, ArrayList<TagBean> tags, Observer<HttpCommonResult> observer) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (tags != null) {
                for (TagBean tag : tags) {
                    JSONObject o = new JSONObject();
                    o.put("name", tag.getName());
                    o.put("color", tag.getColor());
                    array.put(o);
                }
            }
            json.put("tags", array);
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult> http = api.updateTags(data.getId(), body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * A null or empty focus list both send an empty focus array.
     */
    public void updateFocus(WorkOrderScanResult data, ArrayList<Integer> focus, Observer<HttpCommonResult> observer) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (focus != null && focus.size() > 0) {
                for (Integer integer : focus) {
                    array.put(integer);
                }
            }
            json.put("focus", array);
        } catch (JSONException ignored) {
        }
        RequestBody body = RequestBody.create(JSON, json.toString());
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult> http = api.updateFocus(data.getId(), body);
        httpRequest.changeThread(http, observer);
    }

    /**
     * Like updateState, the level is passed directly with the order id taken from data.
     */
    public void updateLevel(WorkOrderScanResult data, int level, Observer<HttpCommonResult> observer) {
        WorkOrderDetailApiServer api = httpRequest
                .createAction(WorkOrderDetailApiServer.class);
        Observable<HttpCommonResult> http = api.updateLevel(data.getId(), level);
        httpRequest.changeThread(http, observer);
    }

}
