/*
 * Presenter between a work-order task screen and WorkOrderModel/ApiService. It loads the task form
 * from one of three sources: a next-form request, a scan result's start form, or the last
 * submitted form. It also sends close, finish, transfer, concat and add-node actions, and calls
 * the matching view method only when the reply message is "OK". Drafts go two ways: saveWorkOrder
 * uploads each field's files in parallel and then posts the form content, while the local cache
 * writes field values and a "first handle" record into the WORK_ORDER_CACHE_INFO store and later
 * restores them into form beans, expanding sub-forms and re-running calculations. The cache keys,
 * getAddNodeConfig and addNodes read orderId, taskId and taskKey, so updateWorkOrderIdAndTaskId
 * and updateWorkOrderTaskKey must be called before them.
 */
package com.sytenix.clink2.ui.worklist.present;

import android.os.Environment;
import android.text.TextUtils;

import com.sytenix.clink.ApiService;
import com.sytenix.clink.model.UploadFileInfo;
import com.sytenix.clink.model.request.FileUploadRequest;
import com.sytenix.clink.model.request.WorkOrderContactRequest;
import com.sytenix.clink.model.request.WorkOrderSaveRequest;
import com.sytenix.clink.model.response.FileUploadResponse;
import com.sytenix.clink.model.search.SearchInputValue;
import com.sytenix.clink.model.search.SearchValue;
import com.sytenix.clink.model.search.file.AttachInfo;
import com.sytenix.clink.model.search.file.FileValue;
import com.sytenix.clink.model.search.file.IFileInfo;
import com.sytenix.clink.model.search.file.LocalFileInfo;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.list.calc.CalcBean;
import com.sytenix.clink2.list.multi.MultiBean;
import com.sytenix.clink2.list.select_time.SelectTimeBean;
import com.sytenix.clink2.list.sign.SignBean;
import com.sytenix.clink2.list.sub.FormSubFieldBean;
import com.sytenix.clink2.list.workorder.task.TaskItemBean;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.worklist.model.WorkOrderDetailApiServer;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeConfigResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAddNodeResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderNextFormResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.model.bean.form.FormViewType;
import com.sytenix.clink2.ui.worklist.view.WorkOrderTaskHandle;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.MatchUtil;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class WorkOrderTaskPresenter extends BasePresenter<WorkOrderTaskHandle> {

    /**
     * Name of the SPUtils store holding cached field values, handle info and handle time for every
     * order; entries inside it are told apart by the keys from getCacheKey and its two suffixed
     * variants.
     */
    private static final String WORK_ORDER_CACHE_INFO = "work_order_cache";
    private WorkOrderModel model;
    /**
     * Set only through updateWorkOrderIdAndTaskId and stays 0 until then; used by
     * getAddNodeConfig, addNodes and every cache key, independent of the orderId parameters passed
     * to other methods.
     */
    private int orderId;

    /**
     * Stays -1 until getNextForm, getLastForm or getForm loads a form; a null next-form result
     * leaves the previous id in place.
     */
    private int formId = -1;
    private String formName;
    /**
     * Set only by updateWorkOrderTaskKey and sent with both add-node requests, so it must be set
     * before calling them.
     */
    private String taskKey;

    private ApiService service;

    /**
     * Field list and start values kept by onForm so getEditForm can rebuild the same form with
     * editing switched on; getLastForm does not update them.
     */
    private List<WorkOrderNextFormResult.FormFieldsBean> formFieldsBeans;
    private WorkOrderScanResult.StartFormBean formValue;
    private String taskId;

    /**
     * Copied into the handle-info record only while the stored first call time is still 0.
     */
    public long firstCallTime = 0;
    /**
     * Copied into the handle record as customer number only when non-empty and the record has no
     * customer number yet.
     */
    public String callNumber = "";

    /**
     * Stored as the first response type only while the record's value is still -1, so later
     * changes to this field do not overwrite the first one saved.
     */
    public int handleType = 1;

    /**
     * Creates its own WorkOrderModel and an ApiService proxy from the shared HttpRequest; the
     * service is used only for the file uploads in saveWorkOrder.
     */
    public WorkOrderTaskPresenter(WorkOrderTaskHandle mView) {
        super(mView);
        model = new WorkOrderModel();
        service = HttpRequest.getInstance().createAction(ApiService.class);
    }

    public int getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    /**
     * Re-renders from the fields and values held by the last onForm call; does nothing until
     * getNextForm or getForm has delivered a form.
     */
    public void getEditForm(boolean isEdit) {
        if(formFieldsBeans != null) {
            mView.onData(FormUtil.parseTaskForm(formFieldsBeans, formValue, isEdit));
        }
    }

    public void getNextForm(int orderId, String taskId) {
        model.getNextForm(orderId, taskId, new Observer<WorkOrderNextFormResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any request failure is reported with an empty message string.
                mView.error("");
            }

            @Override
            public void onNext(WorkOrderNextFormResult workOrderNextFormResult) {
                // A null result still produces an empty form, so the view always gets onData;
                // formId and formName keep whatever they held before.
                if(workOrderNextFormResult == null) {
                    onForm(new ArrayList<WorkOrderNextFormResult.FormFieldsBean>(), null);
                } else {
                    formId = workOrderNextFormResult.getId();
                    formName = workOrderNextFormResult.getName();
                    onForm(workOrderNextFormResult.getFormFields(), null);
                }
            }
        });
    }

    /**
     * Takes the last entry of the forms list as the form to show; a null or empty list leaves both
     * the view and formId untouched.
     */
    public void getLastForm(WorkOrderScanResult result) {
        ArrayList<WorkOrderScanResult.FormBean> forms = result.getForms();
        if(forms != null && forms.size() > 0) {
            WorkOrderScanResult.FormBean formBean = forms.get(forms.size() - 1 );
            formId = formBean.getFormId();
            formName = formBean.getFormName();

            // Rendered with the single-argument parseTaskForm and not through onForm, so
            // getEditForm keeps using the earlier cached fields.
            mView.onData(FormUtil.parseTaskForm(formBean.getFields()));
        }
    }

    /**
     * Builds the start form: the chain emits the model's fields on the io scheduler, collects them
     * into one list, and delivers it on the main thread to onForm together with the start-form
     * values. onError is empty, so on failure the view receives nothing.
     */
    public void getForm(final WorkOrderScanResult result) {
        final WorkOrderScanResult.StartFormModelBean model = result.getStartFormModel();
        formId = model.getId();
        formName = model.getName();

        //开启一个RxJava链式操作
        Observable.from(model.getFormFields())
                .subscribeOn(Schedulers.io())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WorkOrderNextFormResult.FormFieldsBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<WorkOrderNextFormResult.FormFieldsBean> formFieldsBeans) {
                        onForm(formFieldsBeans, result.getStartForm());
                    }
                });
    }

    /**
     * Caches the fields and values for getEditForm, then renders them with editing off.
     */
    private void onForm(List<WorkOrderNextFormResult.FormFieldsBean> fields, WorkOrderScanResult.StartFormBean value) {
        formFieldsBeans = fields;
        formValue = value;

        mView.onData(FormUtil.parseTaskForm(fields, value, false));
    }

    /**
     * Only a reply whose message equals "OK" calls onClose; other messages and errors produce no
     * view callback.
     */
    public void close(int orderId, String tid) {
        model.close(orderId, tid, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {
                if("OK".equals(httpCommonResult.getMessage())) {
                    mView.onClose();
                }
            }
        });
    }

    /**
     * Same pattern as close: onFinishOrder only on an "OK" message, silence otherwise.
     */
    public void finishOrder(int orderId, String taskId) {
        model.finishOrder(orderId, taskId, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {
                if("OK".equals(httpCommonResult.getMessage())) {
                    mView.onFinishOrder();
                }
            }
        });
    }

    /**
     * On "OK" the local draft (values, handle info and handle time) is removed before
     * onSubmit(true), so a submitted order does not restore stale input; any other message gives
     * onSubmit(false) and a transport error gives onSubmitError.
     */
    public void updateWorkOrder(int tid, int formId, MultipartBody body) {
        model.updateWorkOrder(tid, formId, body, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.onSubmitError();
            }

            @Override
            public void onNext(HttpCommonResult result) {
                if("OK".equals(result.getMessage())) {
                    removeCacheValues();
                    mView.onSubmit(true);
                } else {
                    mView.onSubmit(false);
                }
            }
        });
    }

    /**
     * With no file map, or only empty lists in it, the content is saved straight away with no file
     * info. Otherwise one upload runs per field key that has files, and mKeyList and mList grow
     * together so zip argument i belongs to key i. Example: mapFile {a:[p1], b:[], c:[p2,p3]}
     * gives keys [a,c] and two uploads; args[0] maps to a, args[1] to c, and b is skipped.
     */
    public void saveWorkOrder(final int orderId, final FormUtil.CreateTaskCommitBean mCreateTaskCommitBean) {
        if(mCreateTaskCommitBean.mapFile == null || mCreateTaskCommitBean.mapFile.size() <= 0) {
            save(orderId, mCreateTaskCommitBean.content, null);
        } else {
            final List<Observable<FileUploadResponse>> mList = new ArrayList<>();
            final List<String> mKeyList = new ArrayList<>();

            for(Map.Entry<String, List<String>> entry : mCreateTaskCommitBean.mapFile.entrySet()) {

                if(entry.getValue() != null && entry.getValue().size() > 0) {
                    mKeyList.add(entry.getKey());

                    FileUploadRequest request = new FileUploadRequest(entry.getValue());
                    Observable<FileUploadResponse> observable = request(service.uploadFile(request.getRequestBody()));
                    mList.add(observable);
                }
            }

            if(mKeyList.size() == 0) {
                save(orderId, mCreateTaskCommitBean.content, null);
            } else {
                // zip emits only after every upload has emitted; a response that is not successful
                // simply leaves its key out of the map, so save still runs with the remaining
                // fields.
                Observable.zip(mList, new FuncN<Map<String, ArrayList<UploadFileInfo>>>() {
                    @Override
                    public Map<String, ArrayList<UploadFileInfo>> call(Object... args) {
                        Map<String, ArrayList<UploadFileInfo>> mMap = new HashMap<>();
                        if(args != null && args.length > 0) {
                            for(int i = 0; i < args.length; i++) {
                                Object o = args[i];
                                if(o instanceof FileUploadResponse) {
                                    FileUploadResponse mResponse = (FileUploadResponse)o;
                                    if(mResponse.isSusccess()) {
                                        // Relies on getResult returning an ArrayList of
                                        // UploadFileInfo, matching the map's value type.
                                        mMap.put(mKeyList.get(i), (ArrayList<UploadFileInfo>) mResponse.getResult());
                                    }
                                }
                            }
                        }
                        return mMap;
                    }
                }).subscribe(new BaseObserver<Map<String, ArrayList<UploadFileInfo>>>() {
                    @Override
                    public void success(Map<String, ArrayList<UploadFileInfo>> mData) {
                        save(orderId, mCreateTaskCommitBean.content, mData);
                    }

                    @Override
                    public void error(Throwable e) {
                        // If any upload fails, onSave is called without saving, the same callback
                        // the save request fires when it finishes, so the view gets it on both
                        // paths.
                        mView.onSave();
                    }
                });
            }
        }
    }

    /**
     * sign is the field key to uploaded files map from saveWorkOrder, or null when nothing was
     * uploaded. onSave fires on completion and on error; the success toast appears only when the
     * result reports success.
     */
    private void save(int orderId, JSONObject content, Map<String, ArrayList<UploadFileInfo>> sign) {
        WorkOrderSaveRequest request = new WorkOrderSaveRequest(content, sign);
        model.saveWorkOrder(orderId, request.getRequestBody(), new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {
                mView.onSave();
            }

            @Override
            public void onError(Throwable e) {
                mView.onSave();
            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {
                if(httpCommonResult.isSusccess()) {
                    ToastUtils.showShortToast(App.getInstance(), App.getInstance().getString(R.string.cache_success));
                }
            }
        });
    }

    /**
     * Only an "OK" message calls onConcat; errors are ignored.
     */
    public void concat(int orderId, String taskId, List<Integer> targetTasks) {
        model.concat(orderId, taskId, targetTasks, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {
                if("OK".equals(httpCommonResult.getMessage())) {
                    mView.onConcat();
                }
            }
        });
    }

    /**
     * Transfers the task to the given user and group; only an "OK" message calls onGive.
     */
    public void give(int orderId, String taskId, int giveUserId, int giveGroupId) {
        model.give(orderId, taskId, giveUserId, giveGroupId, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {
                if("OK".equals(httpCommonResult.getMessage())) {
                    mView.onGive();
                }
            }
        });
    }

    /**
     * Reads the orderId and taskKey fields rather than parameters; a non-OK message and a
     * transport error both end in onGetAddNodeConfigError.
     */
    public void getAddNodeConfig() {
        model.getAddNodeConfig(orderId, taskKey, new Observer<HttpCommonResult<WorkOrderAddNodeConfigResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.onGetAddNodeConfigError();
            }

            @Override
            public void onNext(HttpCommonResult<WorkOrderAddNodeConfigResult> result) {
                if("OK".equals(result.getMessage())) {
                    mView.onGetAddNodeConfig(result.getResult());
                } else {
                    mView.onGetAddNodeConfigError();
                }
            }
        });
    }

    /**
     * Uses the same orderId and taskKey fields as getAddNodeConfig; only "OK" results reach the
     * view, and failures give no callback.
     */
    public void addNodes(int positionType, int type, int flowId, int groupId, String module) {
        model.addNodes(orderId, taskKey, positionType, type, flowId, groupId, module, new Observer<HttpCommonResult<WorkOrderAddNodeResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<WorkOrderAddNodeResult> result) {
                if("OK".equals(result.getMessage())) {
                    mView.onAddNodeResult(result.getResult());
                }
            }
        });
    }

    /**
     * Downloads the attachment URL and maps the body to its byte stream. doOnNext writes the
     * stream under the sytenix/attach folder of external storage, replacing any file of the same
     * name. Any exception there is rethrown as a RuntimeException so it ends the chain as an
     * error. onCompleted tells the view, and errors give no callback.
     */
    public void downloadFile(final AttachBean.AttachInfo info) {
        Observable<InputStream> observable = HttpRequest.getInstance().createAction(WorkOrderDetailApiServer.class)
                .download(info.getUrl()).map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                }).doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        //子线程中下载文件
                        try {
                            //下载到手机SD卡目录下
                            File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + File.separator + "sytenix" + File.separator + "attach");
                            if(!filePath.exists()) {
                                filePath.mkdirs();
                            }

                            File file = new File(filePath, info.getFileName());
                            // The trailing separator makes the prefix test exact: with base
                            // "/s/sytenix/attach/", name "../a.txt" resolves to "/s/sytenix/a.txt"
                            // and is rejected, and a sibling folder such as "attach2" cannot pass
                            // either.
                            String basePath = filePath.getCanonicalPath() + File.separator;
                            if (!file.getCanonicalPath().startsWith(basePath)) {
                                throw new IllegalArgumentException("Invalid attachment file name");
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            FileUtils.saveFile(inputStream, file.getPath());

                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });

        HttpRequest.getInstance().changeThread(observable, new Observer<InputStream>() {
            @Override
            public void onCompleted() {
                //通知UI
                mView.onDownloadSuccess(info);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(InputStream inputStream) {

            }
        });
    }

    /**
     * Puts the start form first, then the later forms, and walks this list from the end, keeping
     * at most the two newest entries in newest-first order. Example: start S and forms [F1,F2,F3]
     * give [S,F1,F2,F3], then items [F3,F2]. isEnd marks the newest item, and a null scan result
     * sends nothing to the view.
     */
    public void handleHistory(WorkOrderScanResult scanResult) {
        if(scanResult == null) {
            return;
        }

        WorkOrderScanResult.StartFormBean startForm = scanResult.getStartForm();
        ArrayList<WorkOrderScanResult.FormBean> forms = scanResult.getForms();
        ArrayList<BaseBean> items = new ArrayList<>();

        ArrayList<Object> historys = new ArrayList<>();
        if(startForm != null) {
            historys.add(startForm);
        }
        if(forms != null) {
            historys.addAll(forms);
        }

        for(int i = historys.size() - 1; i >= 0; i--) {
            WorkOrderScanResult.FormBean formBean = (WorkOrderScanResult.FormBean) historys.get(i);
            TaskItemBean bean = new TaskItemBean();
            bean.setTaskName(formBean.getTaskName());
            bean.setHandlerName(formBean.getOperator());
            bean.setList(formBean.getFields());
            bean.isShowExpand = true;

            items.add(bean);
            if(items.size() >= 2) {
                break;
            }
        }

        if(items.size() > 0) {
            items.get(0).isEnd = true;
        }

        mView.historyNode(items);
    }

    /**
     * Sets the ids used by getCacheKey, so every cache read and write depends on this call coming
     * first.
     */
    public void updateWorkOrderIdAndTaskId(int mOrderId, String mTaskId) {
        taskId = mTaskId;
        orderId = mOrderId;
    }

    public void updateWorkOrderTaskKey(String mTaskKey) {
        taskKey = mTaskKey;
    }

    /**
     * Returns false at the first failing field and true otherwise, including when datas is empty
     * or result is null. MultiBean is checked before isMobile, so a multi bean is always judged by
     * its toString. Mobile values are de-duplicated first; a required empty one fails, and a
     * non-empty one must pass isAllMobile even when not required. Sign and attachment fields fail
     * only when required and empty.
     */
    public boolean canSaveWorkOrderInfoInLocal(WorkOrderScanResult result, List<BaseBean> datas) {
        boolean canSave = true;

        if(datas != null && datas.size() != 0 && result != null){
            for(BaseBean baseBean : datas) {
                String value = null;
                if(baseBean instanceof MultiBean) {
                    value = baseBean.toString();
                } else if(baseBean.isMobile) {
                    value = baseBean.content;
                    value = MatchUtil.handleDistinct(value);
                    if(baseBean.required && TextUtils.isEmpty(value)) {
                        return false;
                    }
                    if(!TextUtils.isEmpty(value) && !MatchUtil.isAllMobile(value)) {
                        return false;
                    }
                    continue;
                } else if(baseBean instanceof SignBean) {
                    SignBean signBean = (SignBean) baseBean;
                    if(baseBean.required && !signBean.hasSign()) {
                        return false;
                    }
                    continue;
                } else if(baseBean instanceof AttachBean) {
                    AttachBean attachBean = (AttachBean) baseBean;
                    List<Object> attachs = attachBean.getAttachs();
                    if(attachBean.required && (attachs == null || attachs.size() == 0)) {
                        return false;
                    }
                    continue;
                } else {
                    value = baseBean.content;
                }
                if(baseBean.required && TextUtils.isEmpty(value)) {
                    return false;
                }
            }
        }

        return canSave;
    }

    /**
     * Turns each bean into a SearchValue under the same key scheme restore uses: sub-order beans
     * join groupId, groupName and netFieldId, the others use netFieldId alone. Signatures and
     * attachments become FileValue entries; every other bean becomes a SearchInputValue typed
     * text_single, whatever its widget. The view is told true in both branches, even when nothing
     * was written.
     */
    public void saveWorkOrderInfoInLocal(WorkOrderScanResult result, List<BaseBean> datas) {
        if(datas != null && datas.size() != 0 && result != null){
            ArrayList<SearchValue> values = new ArrayList<>();
            for(BaseBean baseBean : datas) {
                String key = baseBean.isSubOrder() ?
                        (baseBean.groupId + baseBean.groupName  + baseBean.netFieldId ) : String.valueOf(baseBean.netFieldId);

                String value = null;
                if(baseBean instanceof MultiBean) {
                    value = baseBean.toString();
                } else if(baseBean.isMobile) {
                    value = baseBean.content;
                    value = MatchUtil.handleDistinct(value);
                } else if(baseBean instanceof SignBean){
                    SignBean signBean = (SignBean) baseBean;
                    FileValue fileValue = new FileValue(baseBean.tag, false, key,
                            baseBean.netFieldId, FormViewType.sign.type, null);
                    // A newly drawn signature is stored as a local path; otherwise the signatures
                    // already online are stored as remote file entries.
                    if(signBean.hasNewSign()) {
                        fileValue.addFile(signBean.getSignPath());
                    } else {
                        ArrayList<AttachBean.AttachInfo> infos = signBean.getAllOnlineSignInfo();
                        if(infos != null && infos.size() > 0) {
                            for(AttachBean.AttachInfo info : infos) {
                                fileValue.addFile(new AttachInfo(info.getFileName(), info.getUrl(), info.getKey()));
                            }
                        }
                    }
                    values.add(fileValue);
                    continue;
                } else if(baseBean instanceof AttachBean) {
                    AttachBean attachBean = (AttachBean) baseBean;
                    FileValue fileValue = new FileValue(baseBean.tag, false, key,
                            baseBean.netFieldId, FormViewType.attacth.type, null);
                    List<Object> attachs = attachBean.getAttachs();
                    if(attachs != null && attachs.size() > 0) {
                        // Attachment entries come in two forms: AttachInfo objects are stored as
                        // remote files by name, URL and key, and plain Strings as local paths;
                        // other object types are dropped.
                        for(Object object : attachs) {
                            if(object instanceof AttachBean.AttachInfo) {
                                AttachBean.AttachInfo info = (AttachBean.AttachInfo)object;
                                fileValue.addFile(new AttachInfo(info.getFileName(), info.getUrl(), info.getKey()));

                            } else if(object instanceof String) {
                                fileValue.addFile((String)object);
                            }
                        }
                    }
                    values.add(fileValue);
                    continue;
                } else {
                    value = baseBean.content;
                }
                values.add(new SearchInputValue(baseBean.tag, false, key,
                        baseBean.netFieldId, FormViewType.text_single.type, value));
            }

            // Values are written before the handle record, and the record step also stamps the
            // handle-time key used by getCacheTime.
            cacheValues(getCacheKey(), values);
            saveHandleInfo();
            mView.workOrderCacheResult(true, null);
        } else {
            mView.workOrderCacheResult(true, null);
        }
    }

    /**
     * Merges into the stored record rather than replacing it: each "first" field is filled only
     * while still unset (0, or -1 for response type), so the first save wins. Example: a save with
     * handleType 1 followed by one with handleType 2 keeps 1. The handle-time key, however, is
     * refreshed on every call.
     */
    private void saveHandleInfo() {
        WorkOrderContactRequest request = loadHandleInfo();
        if(request == null) {
            request = new WorkOrderContactRequest();
        }

        if(request.getFirstHandleSaveTime() == 0) {
            request.setFirstHandleSaveTime(System.currentTimeMillis());
        }
        if(request.getFirstResponseType() == -1) {
            request.setFirstResponseType(handleType);
        }
        if(request.getFirstCallTime() == 0) {
            request.setFirstCallTime(firstCallTime);
        }
        if(!TextUtils.isEmpty(callNumber) && TextUtils.isEmpty(request.getCustomerNumber())) {
            request.setCustomerNumber(callNumber);
        }
        String result = GsonUtils.beanToString(request);
        SPUtils.getInstance(WORK_ORDER_CACHE_INFO).put(getCacheHandleKey(), result);
        SPUtils.getInstance(WORK_ORDER_CACHE_INFO).put(getCacheHandleTimeKey(), System.currentTimeMillis());
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * With reLoad true, the merge-and-write runs first so the returned record includes the current
     * call fields; with false, it only reads and may return null.
     */
    public WorkOrderContactRequest handleInfo(boolean reLoad) {
        if(reLoad) {
            saveHandleInfo();
        }

        return loadHandleInfo();
    }

    /**
     * Returns null when the key is missing or holds an empty string; otherwise it returns what
     * GsonUtils parses.
     */
    private WorkOrderContactRequest loadHandleInfo(){
        WorkOrderContactRequest request = null;
        String key = getCacheHandleKey();

        if(SPUtils.getInstance(WORK_ORDER_CACHE_INFO).contains(key)) {
            String result = SPUtils.getInstance(WORK_ORDER_CACHE_INFO).getString(key);
            if(!TextUtils.isEmpty(result)) {
                request = GsonUtils.stringToBean(result,
                        WorkOrderContactRequest.class);
            }
        }
        return request;
    }

    /**
     * Depth-first search returning the first match. A top-level field's key is just its id; a
     * nested field's key is its parent's id and value followed by its own id. Only the direct
     * parent is included, never deeper ancestors. Returns null when nothing matches.
     */
    private WorkOrderScanResult.FieldsBean getValueByKey(List<WorkOrderScanResult.FieldsBean> fields,
            WorkOrderScanResult.FieldsBean parentField, String key) {

        WorkOrderScanResult.FieldsBean value = null;
        if(fields != null && fields.size() > 0) {
            for(WorkOrderScanResult.FieldsBean bean : fields) {
                String actualKey = "";
                if(parentField != null) {
                    actualKey += "" + parentField.getId() + parentField.getValue();
                }
                actualKey += bean.getId();

                if(TextUtils.equals(actualKey, key)) {
                    return bean;
                }
                if(bean.getChildren() != null && bean.getChildren().size() > 0) {
                    value = getValueByKey(bean.getChildren(), bean, key);
                    if(value != null) {
                        return value;
                    }
                }
            }
        }

        return value;
    }

    /**
     * For each sub-form bean whose server value is non-empty, marks the first option with that
     * text and inserts the fields for that choice right after it. The loop re-reads size on each
     * pass, so inserted beans are visited too and nested sub-forms expand. Example: [A, B] where A
     * chooses "x" becomes [A, x1, x2, B], and i=1 then visits x1.
     */
    private void handleOnlineSubOrder(WorkOrderScanResult.FormBean formBean, List<BaseBean> baseBeans) {
        if(baseBeans != null && baseBeans.size() != 0 && formBean != null
                && formBean.getFields() != null && formBean.getFields().size() != 0) {
            for(int i = 0; i < baseBeans.size(); i ++) {
                BaseBean baseBean = baseBeans.get(i);
                String key = baseBean.isSubOrder() ?
                        (baseBean.groupId + baseBean.groupName + baseBean.netFieldId ) : String.valueOf(baseBean.netFieldId);
                if(baseBean instanceof FormSubFieldBean) {
                    FormSubFieldBean sub = (FormSubFieldBean) baseBean;
                    WorkOrderScanResult.FieldsBean value = getValueByKey(formBean.getFields(), null, key);
                    if(value != null && !TextUtils.isEmpty(value.getValue())) {
                        if(sub.items != null && sub.items.size() > 0) {
                            for(BaseBean.Selectable selectable : sub.items) {
                                if(TextUtils.equals(selectable.text, value.getValue())) {
                                    selectable.isSelected = true;
                                    break;
                                }
                            }
                        }

                        List<BaseBean> datas = sub.getSubFields(value.getValue());
                        if(datas != null && datas.size() > 0) {
                            baseBeans.addAll(i+1, datas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the beans from the given form's server field values, not from the local store.
     * Sub-forms are expanded first so their children receive values in the same loop, and beans
     * with no matching field keep their content.
     */
    public void restoreOnlineWorkOrderInfoFromLocal(WorkOrderScanResult.FormBean formBean,
            List<BaseBean> datas) {
        if(datas != null && datas.size() != 0) {
            handleOnlineSubOrder(formBean, datas);

            for(BaseBean baseBean : datas) {
                String key = baseBean.isSubOrder() ?
                        (baseBean.groupId + baseBean.groupName + baseBean.netFieldId ) : String.valueOf(baseBean.netFieldId);

                WorkOrderScanResult.FieldsBean value = getValueByKey(formBean.getFields(), null, key);
                if(value == null) {
                    continue;
                }

                if(baseBean instanceof SelectTimeBean) {
                    baseBean.content = value.getValue();

                    SelectTimeBean timeBean = (SelectTimeBean)baseBean;
                    // The pattern follows time_type: date_time uses date and time, date uses date
                    // only, anything else time only, for example "08:30:00". A parse failure
                    // leaves start unchanged while content still holds the text.
                    SimpleDateFormat format;
                    if(timeBean.time_type ==  FormViewType.date_time.type) {
                        format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    } else if(timeBean.time_type == FormViewType.date.type) {
                        format = new SimpleDateFormat("yyyy/MM/dd");
                    } else {
                        format = new SimpleDateFormat("HH:mm:ss");
                    }

                    try {
                        timeBean.start = format.parse(baseBean.content).getTime();
                    } catch (Exception e) {
                    }
                } else if(baseBean instanceof FormSubFieldBean) {
                    FormSubFieldBean sub = (FormSubFieldBean) baseBean;
                    sub.content = value.getValue();
                } else if(baseBean instanceof SignBean) {
                    SignBean signBean = (SignBean) baseBean;
                    signBean.content = value.getValue();
                    // Only the signature content is set; unlike the other branches, the loop skips
                    // straight to the next bean.
                    continue;
                } else if(baseBean instanceof MultiBean) {
                    MultiBean multiBean = (MultiBean) baseBean;
                    if(!TextUtils.isEmpty(value.getValue())) {
                        // The comma-separated value is a path down the levels: each text selects
                        // its index at the current level, then moves into that child. Example:
                        // "A,B" selects A at the top and B among A's children. It stops at the
                        // first text not found.
                        for(String itemText : value.getValue().split(",")) {
                            int index = multiBean.getSelectedByText(itemText);
                            if(index == -1){
                                break;
                            }
                            multiBean.setSelected(index);
                            multiBean = multiBean.get(index);
                        }
                    }
                } else {
                    // Dialog choices mark every option whose text equals any comma-separated
                    // value; content gets the raw value in both branches.
                    if(baseBean.event == BaseBean.Event.DIALOG_MULTI || baseBean.event == BaseBean.Event.DIALOG_SINGLE) {
                        //当为勾选框时
                        if(!TextUtils.isEmpty(value.getValue())) {
                            String[] split = value.getValue().split(",");
                            for(String text : split) {
                                if(baseBean.items != null) {
                                    for(BaseBean.Selectable selectable : baseBean.items) {
                                        if(TextUtils.equals(text, selectable.text)) {
                                            selectable.isSelected = true;
                                        }
                                    }
                                }
                            }
                        }
                        baseBean.content = value.getValue();
                    } else {
                        baseBean.content = value.getValue();
                    }
                }
            }

            // Calculations run only after every value is in place, so calculated fields see the
            // restored inputs.
            handleCalc(datas);
        }
    }

    /**
     * Each calculated bean recomputes against the list it sits in, and the cast assumes every
     * isCalc bean is a CalcBean. Recursing into a sub-form passes only that sub-form's fields.
     * Sub-fields already inserted into the outer list are visited at that level as well.
     */
    private void handleCalc(List<BaseBean> datas) {
        if(datas != null && datas.size() != 0) {
            for(BaseBean baseBean : datas) {
                if(baseBean.isCalc) {
                    ((CalcBean)baseBean).calc(datas);
                }
                if(baseBean instanceof FormSubFieldBean) {
                    FormSubFieldBean sub = (FormSubFieldBean) baseBean;
                    handleCalc(sub.getSubFields());
                }
            }
        }
    }

    /**
     * Same expansion as handleOnlineSubOrder, but the chosen text comes from a cached
     * SearchInputValue; a FileValue stored under the key is ignored.
     */
    private void handleSubOrder(ArrayList<SearchValue> values, List<BaseBean> baseBeans) {
        if(baseBeans != null && baseBeans.size() != 0) {
            for(int i = 0; i < baseBeans.size(); i ++) {
                BaseBean baseBean = baseBeans.get(i);
                String key = baseBean.isSubOrder() ?
                        (baseBean.groupId + baseBean.groupName + baseBean.netFieldId ) : String.valueOf(baseBean.netFieldId);
                if(baseBean instanceof FormSubFieldBean) {
                    FormSubFieldBean sub = (FormSubFieldBean) baseBean;
                    SearchValue v = getValueByKey(values, key);
                    if(v instanceof SearchInputValue) {
                        SearchInputValue value = (SearchInputValue) v;
                        if(!TextUtils.isEmpty(value.getValue())) {
                            if(sub.items != null && sub.items.size() > 0) {
                                for(BaseBean.Selectable selectable : sub.items) {
                                    if(TextUtils.equals(selectable.text, value.getValue())) {
                                        selectable.isSelected = true;
                                        break;
                                    }
                                }
                            }

                            List<BaseBean> datas = sub.getSubFields(value.getValue());
                            if(datas != null && datas.size() > 0) {
                                baseBeans.addAll(i + 1, datas);
                            }
                        }
                    }
                }
            }
        }
    }

    //重填数据
    public void restoreWorkOrderInfoFromLocal(List<BaseBean> datas) {
        // Reads the cache once, expands sub-forms, then restores by bean type, checked in order:
        // sign, time, attachment, sub-form, multi, then the rest. When the cache is empty, only
        // handleCalc runs. A value whose class does not match the bean type is skipped.
        if(datas != null && datas.size() != 0) {
            ArrayList<SearchValue> values = getCacheValues();
            handleSubOrder(values , datas);
            if(values != null && values.size() > 0) {
                for(BaseBean baseBean : datas) {
                    String key = baseBean.isSubOrder() ?
                            (baseBean.groupId + baseBean.groupName + baseBean.netFieldId ) : String.valueOf(baseBean.netFieldId);
                    SearchValue value = getValueByKey(values, key);
                    if(value == null) {
                        continue;
                    }
                    if(baseBean instanceof SignBean) {
                        if(value instanceof FileValue) {
                            FileValue fileValue = (FileValue)value;
                            if(fileValue.hasFiles()) {
                                if(fileValue.hasLocalFiles()) {
                                    // Only the first local file is used, and only if it still
                                    // exists as a regular file; remote signatures are not restored
                                    // here.
                                    LocalFileInfo info = (LocalFileInfo) fileValue.getLocalFileList().get(0);

                                    File file = new File(info.getPath());
                                    if(file.exists() && file.isFile()) {
                                        SignBean signBean = (SignBean) baseBean;
                                        signBean.setSignPath(info.getPath());
                                    }
                                } else if(fileValue.hasRemoteFiles()) {

                                }
                            }
                        }
                        continue;
                    }

                    if(baseBean instanceof SelectTimeBean) {
                        if(value instanceof SearchInputValue) {
                            baseBean.content = ((SearchInputValue) value).getValue();

                            SelectTimeBean timeBean = (SelectTimeBean)baseBean;
                            SimpleDateFormat format;
                            if(timeBean.time_type ==  FormViewType.date_time.type) {
                                format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            } else if(timeBean.time_type == FormViewType.date.type) {
                                format = new SimpleDateFormat("yyyy/MM/dd");
                            } else {
                                format = new SimpleDateFormat("HH:mm:ss");
                            }

                            try {
                                timeBean.start = format.parse(baseBean.content).getTime();
                            } catch (Exception e) {
                            }
                        }
                        continue;
                    }

                    if(baseBean instanceof AttachBean) {
                        AttachBean attachBean = (AttachBean) baseBean;
                        if(value instanceof FileValue) {
                            FileValue fileValue = (FileValue) value;
                            if(fileValue.hasFiles()) {
                                // The value list is cast unchecked to IFileInfo entries. Local
                                // files missing from disk are dropped, and remote ones are
                                // re-added by name, URL and key.
                                for(IFileInfo info : (ArrayList<IFileInfo>) (ArrayList) fileValue.getValue()) {
                                    if(info instanceof LocalFileInfo) {
                                        LocalFileInfo localFileInfo = (LocalFileInfo)info;

                                        File file = new File(localFileInfo.getPath());
                                        if(file.exists() && file.isFile()) {
                                            attachBean.addAttach(localFileInfo.getPath());
                                        }
                                    } else if(info instanceof AttachInfo) {
                                        AttachInfo attachInfo = (AttachInfo) info;
                                        attachBean.addAttach(attachInfo.getFileName(), attachInfo.getUrl(), attachInfo.getKey());
                                    }
                                }
                            }
                        }
                        continue;
                    }

                    if(baseBean instanceof FormSubFieldBean) {
                        if(value instanceof SearchInputValue) {
                            SearchInputValue values1 = (SearchInputValue) value;

                            FormSubFieldBean formSubFieldBean = (FormSubFieldBean)baseBean;
                            formSubFieldBean.content = values1.getValue();
                        }
                        continue;
                    }

                    if(baseBean instanceof MultiBean) {
                        if(value instanceof SearchInputValue) {
                            SearchInputValue inputValue = (SearchInputValue) value;
                            MultiBean multiBean = (MultiBean) baseBean;
                            if(!TextUtils.isEmpty(inputValue.getValue())) {
                                for(String itemText : inputValue.getValue().split(",")) {
                                    int index = multiBean.getSelectedByText(itemText);
                                    if(index == -1){
                                        break;
                                    }
                                    multiBean.setSelected(index);
                                    multiBean = multiBean.get(index);
                                }
                            }
                        }
                        continue;
                    }

                    if(value instanceof SearchInputValue) {
                        SearchInputValue inputValue = (SearchInputValue) value;
                        if(baseBean.event == BaseBean.Event.DIALOG_MULTI || baseBean.event == BaseBean.Event.DIALOG_SINGLE) {
                            //当为勾选框时
                            if(!TextUtils.isEmpty(inputValue.getValue())) {
                                String[] split = inputValue.getValue().split(",");
                                for(String text : split) {
                                    if(baseBean.items != null) {
                                        for(BaseBean.Selectable selectable : baseBean.items) {
                                            if(TextUtils.equals(text, selectable.text)) {
                                                selectable.isSelected = true;
                                            }
                                        }
                                    }
                                }
                            }
                            baseBean.content = inputValue.getValue();
                        } else {
                            baseBean.content = inputValue.getValue();
                        }
                    }
                }
            }
            handleCalc(datas);
        }
    }

    /**
     * Linear search returning the first entry with an equal key, or null.
     */
    private SearchValue getValueByKey(ArrayList<SearchValue> datas, String key) {
        if(datas != null && datas.size() > 0) {
            for(SearchValue s : datas) {
                if(TextUtils.equals(key, s.getKey())) {
                    return s;
                }
            }
        }
        return null;
    }


    /**
     * An empty or null list writes nothing, so any earlier cache under the key stays in place;
     * otherwise each value's toJson is stored as one JSON array string.
     */
    private void cacheValues(String key, ArrayList<SearchValue> values) {
        if(values == null || values.size() == 0) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for(SearchValue value : values) {
            jsonArray.put(value.toJson());
        }
        SPUtils.getInstance(WORK_ORDER_CACHE_INFO).put(key, jsonArray.toString());
    }

    /**
     * Clears the values, the handle record and its time for the current user, task and order.
     */
    public void removeCacheValues() {
        SPUtils.getInstance(WORK_ORDER_CACHE_INFO).remove(getCacheKey());
        SPUtils.getInstance(WORK_ORDER_CACHE_INFO).remove(getCacheHandleKey());
        SPUtils.getInstance(WORK_ORDER_CACHE_INFO).remove(getCacheHandleTimeKey());
    }

    /**
     * Each entry is parsed once as a plain SearchValue to read its type, then parsed again into a
     * FileValue for sign and attacth types, or a SearchInputValue otherwise. Malformed JSON stops
     * parsing and returns the entries read so far.
     */
    public ArrayList<SearchValue> getCacheValues() {
        ArrayList<SearchValue> datas = new ArrayList<>();
        String result = SPUtils.getInstance(WORK_ORDER_CACHE_INFO).getString(getCacheKey());

        if(TextUtils.isEmpty(result)) {
            return datas;
        }

        try {
            JSONArray jsonArray = new JSONArray(result);

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SearchValue parseValue = new SearchValue();
                parseValue.fromJson(jsonObject);

                SearchValue v;

                if(parseValue.getType() == FormViewType.sign.type ||
                        parseValue.getType() == FormViewType.attacth.type) {
                    v = new FileValue();
                } else {
                    v = new SearchInputValue();
                }
                v.fromJson(jsonObject);
                datas.add(v);
            }
        } catch (JSONException e) {
        }
        return datas;
    }

    private String getCacheKey() {
        // Joins user id, taskId and orderId with no separator. Example: user 7, task "t1", order
        // 42 gives "7t142". Before the ids are set, taskId is null and adds "null".
        return User.get().getUserId() + taskId + orderId;
    }

    private String getCacheHandleKey() {
        return getCacheKey() + "_info";
    }

    private String getCacheHandleTimeKey() {
        return getCacheKey() + "_info_time";
    }

    /**
     * Returns 0 when no handle time has been stored for the current key.
     */
    public long getCacheTime() {
        long time = 0;

        if(SPUtils.getInstance(WORK_ORDER_CACHE_INFO).contains(getCacheHandleTimeKey())) {
            time = SPUtils.getInstance(WORK_ORDER_CACHE_INFO).getLong(getCacheHandleTimeKey());
        }
        return time;
    }
}
