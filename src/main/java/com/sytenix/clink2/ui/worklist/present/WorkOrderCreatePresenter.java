/*
 * Builds the rows of the work-order creation form and loads the lookup data that form needs,
 * handing each result to the WorkOrderCreateHandle view through callbacks such as onData,
 * onWorkflow, agentList and queueList. createWordOrder first fetches the server's field
 * configuration for form type TYPE_CREATE and passes each optional row through initBeanStatus,
 * which copies the server label and required flag, decides visibility and fills the priority
 * choices. getInitData builds a shorter fixed list without any request. Submission goes through
 * commitCreate, and the loaders for agents, queues, departments, roles and the gray flag each
 * report only responses that say they succeeded.
 */
package com.sytenix.clink2.ui.worklist.present;

import android.text.TextUtils;

import com.sytenix.clink.model.response.AgentListResponse;
import com.sytenix.clink.model.response.GrayRamResponse;
import com.sytenix.clink.model.response.OrgInfoListResponse;
import com.sytenix.clink.model.response.QueueListResponse;
import com.sytenix.clink.model.response.RoleInfoListResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.DialogViewUtil;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.divide_line.GroupSpaceBean;
import com.sytenix.clink2.list.grid.GridItemBean;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.common.model.FormFieldModel;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.worklist.model.WorkOrderApiServer;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderDetailResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.view.WorkOrderCreateHandle;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.MIMEUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;

public class WorkOrderCreatePresenter extends SytenixPresenter<WorkOrderCreateHandle> {

    /**
     * Form type passed to getFormFieldForOrder so the server returns the field configuration for
     * the create form.
     */
    public static final int TYPE_CREATE = 5;
    /**
     * Used for the workflow, agent and queue lookups, the form rebuild and the final submission.
     */
    private WorkOrderModel model = new WorkOrderModel();
    /**
     * Supplies the per-field configuration (key, name, required, clientHidden, property) that
     * initBeanStatus applies to the rows.
     */
    private FormFieldModel mFormFieldModel = new FormFieldModel();

    public WorkOrderCreatePresenter(WorkOrderCreateHandle view) {
        super(view);
    }

    /**
     * One constant per form row: text is the default label, event tells the list which kind of
     * input or dialog the row opens, and netKey is the key matched against
     * FormFieldResult.getKey(); an empty netKey means the row has no server field to match.
     */
    public enum Type {
        theme("工单主题", BaseBean.Event.INPUT, "topic"),
        customerName("客户名称或电话", BaseBean.Event.INPUT, ""),
        customerId("客户ID", BaseBean.Event.INPUT, "customerId"),
        linkCustomer("关联客户", BaseBean.Event.DIALOG_NET_SINGLE, ""),
        linkWorkOrder("关联工单", BaseBean.Event.DIALOG_NET_MULTI, "relateTicketId"),
        focus("关注人", BaseBean.Event.DIALOG_NET_MULTI,"focus"),
        handler("处理人", BaseBean.Event.DIALOG_SCROLL_SELECT,"handlerType"),
        status("工单状态", BaseBean.Event.DIALOG_SINGLE,"stateSelected"),
        staffGroup("员工组", BaseBean.Event.DIALOG_HIERARCHY, ""),
        staff("员工", BaseBean.Event.DIALOG_HIERARCHY, ""),
        org("部门", BaseBean.Event.DIALOG_HIERARCHY, ""),
        role("角色", BaseBean.Event.DIALOG_HIERARCHY, ""),
        workflow("工单模板", BaseBean.Event.DIALOG_NET_SINGLE, ""),
        level("优先级", BaseBean.Event.DIALOG_SINGLE,"level"),
        tags("标签", BaseBean.Event.DIALOG_NET_MULTI,"tags"),
        time("创建时间", BaseBean.Event.DIALOG_DATE, "");

        public String text;
        public BaseBean.Event event;

        public String netKey;

        Type(String text, BaseBean.Event event, String netKey) {
            this.text = text;
            this.event = event;
            this.netKey = netKey;
        }

        /**
         * Linear search on the default label that returns null when nothing matches. Because
         * initBeanStatus overwrites a bean's tag with the server-supplied name, looking up a row
         * by that tag finds nothing whenever the server name differs from the default text.
         */
        public static Type getTypeByText(String tag){
            for (Type value : Type.values()) {
                if (value.text.equals(tag)) {
                    return value;
                }
            }
            return null;
        }
    }

    public void getAllWorkOrder(long tag) {
    }

    /**
     * Requests the create-form field configuration and, on success, builds the row list in a fixed
     * order: theme, linked customer, linked work orders, priority, followers, tags, a group
     * spacer, then the workflow template. The result goes to the view in a single onData call.
     */
    public void createWordOrder(String customerName) {
        mFormFieldModel.getFormFieldForOrder(TYPE_CREATE, new Observer<List<FormFieldResult>>(){
            @Override
            public void onNext(List<FormFieldResult> formFieldResults) {

                List<BaseBean> datas = new ArrayList<>();

                CommonItemBean themeBean = new CommonItemBean();
                themeBean.tag = Type.theme.text;
                themeBean.event = Type.theme.event;
                themeBean.netKey = Type.theme.netKey;
                themeBean.isEdit = true;
                // Rows gated by initBeanStatus appear only when the server sends a field with the
                // same key and clientHidden 0; if the field is missing, or the list is null or
                // empty, the row is left out.
                if(initBeanStatus(formFieldResults,Type.theme.netKey,themeBean)){
                    datas.add(themeBean);
                }

                // The linked-customer row is added unconditionally and prefilled with the caller's
                // customerName, so it shows even when the field configuration omits it.
                CommonItemBean customerBean = new CommonItemBean();
                customerBean.tag = Type.linkCustomer.text;
                customerBean.event = Type.linkCustomer.event;
                customerBean.netKey = Type.linkCustomer.netKey;
                customerBean.isEdit = true;
                customerBean.content = customerName;
                customerBean.clickEvent = 4;
                datas.add(customerBean);

                // Added unconditionally as well; its netKey relateTicketId is never checked
                // against the field configuration.
                CommonItemBean linkOrderBean = new CommonItemBean();
                linkOrderBean.tag = Type.linkWorkOrder.text;
                linkOrderBean.event = Type.linkWorkOrder.event;
                linkOrderBean.netKey = Type.linkWorkOrder.netKey;
                linkOrderBean.clickEvent = 3;
                linkOrderBean.isEdit = true;
                datas.add(linkOrderBean);

                CommonItemBean levelBean = new CommonItemBean();
                levelBean.tag = Type.level.text;
                levelBean.event = Type.level.event;
                levelBean.netKey = Type.level.netKey;
                levelBean.isEdit = true;
                // Matching on the level key also fills this bean's selectable priority items and,
                // if one is marked default, its content.
                if(initBeanStatus(formFieldResults,Type.level.netKey,levelBean)){
                    datas.add(levelBean);
                }

                CommonItemBean focusBean = new CommonItemBean();
                focusBean.tag = Type.focus.text;
                focusBean.event = Type.focus.event;
                focusBean.clickEvent = 21;
                focusBean.netKey = Type.focus.netKey;
                focusBean.isEdit = true;
                if(initBeanStatus(formFieldResults,Type.focus.netKey,focusBean)){
                    datas.add(focusBean);
                }

                GridItemBean tagsBean = new GridItemBean();
                tagsBean.tag = Type.tags.text;
                tagsBean.event = Type.tags.event;
                tagsBean.netKey = Type.tags.netKey;
                tagsBean.isEdit = true;
                tagsBean.isEnd = true;
                // The lookup uses the key "tag" rather than Type.tags.netKey ("tags"), so
                // visibility and label come from the server field keyed "tag".
                if(initBeanStatus(formFieldResults,"tag",tagsBean)){
                    datas.add(tagsBean);
                }
                // Spacer that ends the first group, so the workflow row below starts a new one;
                // that is why the workflow row is also flagged isFirst.
                datas.add(new GroupSpaceBean());

                // The workflow template row is always added and always required, with an empty
                // netKey so it is never matched against server fields.
                CommonItemBean workflowBean = new CommonItemBean();
                workflowBean.tag = Type.workflow.text;
                workflowBean.event = Type.workflow.event;
                workflowBean.required = true;
                workflowBean.netKey = "";
                workflowBean.isEdit = true;
                workflowBean.isFirst = true;
                datas.add(workflowBean);

                // Always true here because the customer, linked-order and workflow rows are added
                // unconditionally. It marks the first row as the start of the list and the
                // workflow row as its end.
                if(datas.size()>0){
                    datas.get(0).isFirst = true;
                    datas.get(datas.size()-1).isEnd = true;
                }

                mView.onData(datas);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
    /**
     * Builds the same customer, linked-order and workflow rows synchronously, with no request for
     * field configuration, and delivers them at once.
     */
    public void getInitData(String customerName) {
        List<BaseBean> datas = new ArrayList<>();

        CommonItemBean customerBean = new CommonItemBean();
        customerBean.tag = Type.linkCustomer.text;
        customerBean.event = Type.linkCustomer.event;
        customerBean.netKey = Type.linkCustomer.netKey;
        customerBean.isEdit = true;
        customerBean.content = customerName;
        customerBean.clickEvent = 4;
        datas.add(customerBean);

        CommonItemBean linkOrderBean = new CommonItemBean();
        linkOrderBean.tag = Type.linkWorkOrder.text;
        linkOrderBean.event = Type.linkWorkOrder.event;
        linkOrderBean.netKey = Type.linkWorkOrder.netKey;
        linkOrderBean.clickEvent = 3;
        linkOrderBean.isEdit = true;
        datas.add(linkOrderBean);

        CommonItemBean workflowBean = new CommonItemBean();
        workflowBean.tag = Type.workflow.text;
        workflowBean.event = Type.workflow.event;
        workflowBean.required = true;
        workflowBean.netKey = "";
        workflowBean.isEdit = true;
        workflowBean.isFirst = true;
        datas.add(workflowBean);


        // The list always holds three rows at this point, so the customer row becomes isFirst and
        // the workflow row isEnd.
        if(datas.size()>0){
            datas.get(0).isFirst = true;
            datas.get(datas.size()-1).isEnd = true;
        }

        mView.onData(datas);
    }

    /**
     * Scans for the first FormFieldResult whose key equals key and applies it to bean: the label
     * becomes the server name, required is true only when getRequired() is 1, and the return value
     * is true only when getClientHidden() is 0. Returns false for a null or empty list or when no
     * key matches.
     */
    private boolean initBeanStatus(List<FormFieldResult> formFieldResults, String key, BaseBean bean) {

        boolean onDisplay = false;

        if(formFieldResults != null && formFieldResults.size() >0){
            for (FormFieldResult result : formFieldResults) {
                if(TextUtils.equals(result.getKey(),key)){
                    bean.tag = result.getName();
                    bean.required = result.getRequired()==1;
                    onDisplay = result.getClientHidden()==0;

                    // Only the priority field, and only on a CommonItemBean, gets selectable
                    // items; every other field stops after label, required flag and visibility.
                    if(TextUtils.equals(result.getKey(), Type.level.netKey) && bean instanceof CommonItemBean){
                        CommonItemBean statusBean = (CommonItemBean)bean;
                        List<LevelProperty> properties = null;
                        // An empty property string skips parsing, and a parse that yields null
                        // also falls back to the full WorkOrderDetailResult.Level list. In that
                        // fallback each LevelProperty keeps selected 0, so no option is default
                        // and content is left unchanged.
                        if(!TextUtils.isEmpty(result.getProperty())){
                            properties = GsonUtils.stringToList(result.getProperty(),LevelProperty.class);
                        }
                        if(properties == null){
                            properties = new ArrayList<>();
                            WorkOrderDetailResult.Level[] levels = WorkOrderDetailResult.Level.values();
                            for (WorkOrderDetailResult.Level level : levels) {
                                LevelProperty property = new LevelProperty();
                                property.name = level.text;
                                property.value = level.code;
                                properties.add(property);
                            }
                        }
                        if(properties != null){
                            for (LevelProperty property : properties) {
                                // Entries whose value is not a known Level code are dropped. For
                                // example, if the property JSON lists two entries and only one has
                                // a recognised value with selected 1, then exactly one item is
                                // added, it is pre-selected, and its name becomes the row content.
                                if(WorkOrderDetailResult.Level.getByCode(property.value) != null){
                                    if(property.isDefault()){
                                        statusBean.content = property.name;
                                    }
                                    BaseBean.Selectable selectable = new BaseBean.Selectable(property.name,property.isDefault());
                                    selectable.id = property.value;
                                    // Items are appended to the bean's existing list, so each call
                                    // adds to it; createWordOrder passes a fresh bean every time.
                                    statusBean.items.add(selectable);
                                }
                            }
                        }

                    }

                    // Only the first field with a matching key is applied; any later duplicates
                    // are ignored.
                    break;
                }
            }
        }
        return onDisplay;
    }

    /**
     * Fetches every workflow template and passes the raw result list to the view for the template
     * picker.
     */
    public void getWorkList(long tag){
        model.getAllWorklist(new Observer<HttpCommonResult<List<WorkOrderWorkflowResult>>>() {
            // Each loader captures the caller's tag inside its observer alongside the request.
            private final long mTag = tag;
            @Override
            public void onNext(HttpCommonResult<List<WorkOrderWorkflowResult>> result) {
                if(mTag != tag) return;
                mView.onWorkflow(result.getResult());

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Loads agents that can be assigned to the order; failures are only logged.
     */
    public void getAllAgent(long tag){
        model.getAllClientForOrder(new Observer<HttpCommonResult<List<WorkOrderAgentResult>>>(){

            private final long mTag = tag;

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onNext(HttpCommonResult<List<WorkOrderAgentResult>> result) {
                if(mTag != tag) return;

                // Copied into an ArrayList because the view callback takes that type rather than a
                // List.
                ArrayList<WorkOrderAgentResult> sorts = new ArrayList<>(result.getResult());
                mView.agentList(sorts);
            }

            @Override
            public void onCompleted() {
            }

        });
    }

    /**
     * Loads the queues available to the order and hands the view an ArrayList copy of them.
     */
    public void getAllQueue(long tag){
        model.getAllQueueForOrder(new Observer<HttpCommonResult<List<WorkOrderQueueResult>>>(){
            private final long mTag = tag;
            @Override
            public void onNext(HttpCommonResult<List<WorkOrderQueueResult>> result) {
                if(mTag != tag) return;
                ArrayList<WorkOrderQueueResult> sorts = new ArrayList<>(result.getResult());
                mView.queueList(sorts);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Submits the filled-in rows, the selected tag ids, the dialog state and the customer id
     * through WorkOrderModel. The loading indicator is dismissed in onNext, onCompleted and
     * onError, so it closes on every outcome.
     */
    public void commitCreate(List<BaseBean> result, List<Integer> tags, DialogViewUtil dialogViewUtil, int customerId){
        model.commitCreate(result, tags, dialogViewUtil, customerId, new Observer<HttpCommonResult>(){

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {
                mView.dismissLoading();
                // Only a message equal to "OK", ignoring case, counts as success; any other
                // message closes the loading indicator without calling onComplete or error.
                if("OK".equalsIgnoreCase(httpCommonResult.getMessage())){
                    mView.onComplete();
                }
            }

            @Override
            public void onCompleted() {
                mView.dismissLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.e(throwable.getMessage());
                mView.dismissLoading();
                // On failure the throwable's message is logged and then shown through the view.
                mView.error(throwable.getMessage());
            }
        });
    }

    /**
     * Asks the model to rebuild the form from the current rows and customer id; whatever list it
     * emits replaces the view's rows through onData.
     */
    public void getForm(final List<BaseBean> data, final int customerId) {
        model.getForm(data, customerId, new Observer<List<BaseBean>>() {
            @Override
            public void onNext(List<BaseBean> workOrderResults) {
                mView.onData(workOrderResults);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Loads the current user's queues and stores them on the user held by StateManager.
     */
    public void getMyQueue(){
        CustomerModel customerModel = new CustomerModel();
        customerModel.getMyQueue(new Observer<HttpCommonResult<List<WorkOrderQueueResult>>>() {
            @Override
            public void onNext(HttpCommonResult<List<WorkOrderQueueResult>> queueResult) {
                ArrayList<Integer> queue = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                builder.append("[");

                List<WorkOrderQueueResult> result = queueResult.getResult();
                for (int i = 0; i < result.size(); i++) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    WorkOrderQueueResult resultItem = result.get(i);
                    builder.append("{");
                    builder.append("id: ");
                    builder.append(resultItem.getId());
                    builder.append(",name: ");
                    builder.append(resultItem.getName());
                    builder.append(",cno: ");
                    builder.append(resultItem.getQno());
                    builder.append("}");
                    queue.add(resultItem.getId());
                }
                // Both calls run in this order: the first stores the queue ids collected in the
                // loop, the second stores the full queue result list.
                StateManager.getInstance().getUser().setQueue(queue);
                StateManager.getInstance().getUser().setQueue(result);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 上传工单附件
     */
    public void uploadFile(File file) {
        // Does nothing unless the file exists and is a regular file, so null paths and directories
        // are skipped without a request.
        if(file != null && file.exists() && file.isFile()){
            //根据文件的后缀名，获得文件类型
            String fileType = MIMEUtils.getMIMEType(file.getName());
            // The file goes into a multipart part named "file", keeping its original name and
            // using the MIME type derived from its extension. An empty text/plain body is sent as
            // the other part of uploadAttach.
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse(fileType), file));
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "");
            request(HttpRequest.getInstance().createAction(WorkOrderApiServer.class).uploadAttach(requestBody, fileBody),new BaseObserver<HttpCommonResult>(){

                @Override
                public void success(HttpCommonResult httpCommonResult) {

                }

                @Override
                public void error(Throwable e) {

                }
            });
        }
    }

    /**
     * 优先级选项，由表单字段的 property JSON 解析得到
     */
    public static class LevelProperty{
        public String name;
        /**
         * Starts at -1 when the JSON omits value, so such an entry is kept only if Level.getByCode
         * accepts -1.
         */
        public int value = -1;
        /**
         * A value of 1 marks the option as the default; any other value, including the default 0,
         * does not.
         */
        public int selected;

        public boolean isDefault(){
            return selected == 1;
        }
    }

    /**
     * Loads agents through the presenter's service and passes them to the same agentList callback
     * that getAllAgent feeds; the result is handed on only when isSusccess() is true.
     */
    public void agentList(){
        request(service.getAllAgent(), new BaseObserver<AgentListResponse>(){
            @Override
            public void success(AgentListResponse response) {
                if (response.isSusccess()) {
                    mView.agentList((ArrayList) response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    /**
     * Loads queues the same way, feeding the view's queueList callback only on a successful
     * response.
     */
    public void queueList(){
        request(service.getAllQueue(), new BaseObserver<QueueListResponse>(){
            @Override
            public void success(QueueListResponse response) {
                if(response.isSusccess()){
                    mView.queueList((ArrayList) response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    /**
     * Loads departments for the department picker, ignoring responses whose isSusccess() is false.
     */
    public void orgList(){
        request(service.orgList(), new BaseObserver<OrgInfoListResponse>() {
            @Override
            public void success(OrgInfoListResponse response) {
                if(response.isSusccess()){
                    mView.orgList((ArrayList) response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    /**
     * Loads roles for the role picker; failed responses and errors do not reach the view.
     */
    public void roleList(){
        request(service.roleList(), new BaseObserver<RoleInfoListResponse>() {
            @Override
            public void success(RoleInfoListResponse response) {
                if(response.isSusccess()){
                    mView.roleList((ArrayList) response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    public void grayRam(){
        // Unlike the other loaders, it passes HttpConstants.openNewArchitecture() to the
        // BaseObserver constructor; the result reaches the view's grayRam callback only on
        // success.
        request(service.grayRam(), new BaseObserver<GrayRamResponse>(HttpConstants.openNewArchitecture()) {
            @Override
            public void success(GrayRamResponse response) {
                if(response.isSusccess()){
                    mView.grayRam(response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }
}
