/*
 * Loads a customer form and passes the parsed beans to the CustomerScanHandle view. For a new
 * customer it builds a prefilled JSON object; for an existing one it fills the form from the
 * customer's detail response. In read-only mode, readNameAndTel moves the name and phone fields
 * out of the list into the shared customerInfo field. Before submitting, checkTel checks the phone
 * numbers: it reports duplicates through repeatTels, hands unique fields to a server check, or
 * calls finishedCheckTels directly. The commit methods then post edits, business records or new
 * customers, and the queue list is cached in mResults after its first fetch.
 */
package com.sytenix.clink2.ui.customer.present;

import android.content.Intent;
import android.text.TextUtils;

import com.sytenix.clink.ApiService;
import com.sytenix.clink.model.CustomerInfo;
import com.sytenix.clink.model.response.CheckCustomerTelsResponse;
import com.sytenix.clink.tools.parse.encry.TelEncryInfoParse;
import com.sytenix.clink2.App;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.divide_line.GroupSpaceBean;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.common.model.FormFieldModel;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.model.bean.AddUserResponse;
import com.sytenix.clink2.ui.customer.view.CustomerScanHandle;
import com.sytenix.clink2.ui.worklist.model.WorkOrderModel;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class CustomerScanPresenter extends BasePresenter<CustomerScanHandle> {
    /**
     * Key in the creation JSON under which the encrypted customer number is stored as a
     * one-element array.
     */
    public static final String KEY_TEL_ENCRYPT = "telEncrypt";
    /**
     * Marker put into the creation JSON, always with the value true.
     */
    public static final String KEY_FROM_CREATE = "KEY_FROM_CREATE";
    private CustomerModel model = new CustomerModel();
    /**
     * Null until a non-edit detail load returns a non-empty list. Each such load replaces it with
     * a fresh instance.
     */
    private CustomerInfo customerInfo;
    /**
     * Cache for getAllQueue. It stays null until a fetch returns a non-null result.
     */
    private List<WorkOrderQueueResult> mResults;
    protected ApiService service = HttpRequest.getInstance().createAction(ApiService.class);

    public CustomerScanPresenter(CustomerScanHandle handle) {
        super(handle);
    }

    /**
     * Passes null for both customer numbers, so a creation form (id -1) built through this
     * overload has no phone prefilled.
     */
    public void getCustomerDetail(int fieldType, int id, boolean isEdit, List<? extends SearchResult> results,
                                  List<Integer> selectedHandlerIds) {
        getCustomerDetail(fieldType, id, isEdit, results, selectedHandlerIds, null, null);
    }

    /**
     * Returns only the name and phone captured by readNameAndTel, or null if no read-only load has
     * filled it yet.
     */
    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    /**
     * Moves the system name and phone fields out of the list into {@link #customerInfo}.
     */
    private void readNameAndTel(List<? extends BaseBean> list) {
        // An empty or null list leaves any earlier customerInfo untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        // A new instance on each call, so a name or phone from an earlier load does not carry
        // over.
        customerInfo = new CustomerInfo();
        BaseBean nameBean = null;
        BaseBean telBean = null;
        for (BaseBean bean : list) {
            if (!bean.isSystemField) {
                continue;
            }
            // Matches the bean's tag against Type.text (the display label), not netKey. Tags
            // matching no Type are skipped.
            Type type = Type.getTypeByText(bean.tag);
            if (type == null) {
                continue;
            }
            if (type == Type.name) {
                nameBean = bean;
            }
            if (type == Type.call) {
                telBean = bean;
            }
            // Stops once both fields are found. Until then, a later bean of the same type replaces
            // the earlier one.
            if (nameBean != null && telBean != null) {
                break;
            }
        }
        if (nameBean != null) {
            customerInfo.setName(nameBean.content);
            // Removing the bean means the list later handed to mView.onData no longer has this
            // row.
            list.remove(nameBean);
        }
        if (telBean != null) {
            // The phone is copied only when its parse is a TelEncryInfoParse, but the bean is
            // removed from the list in every case.
            if (telBean.parse instanceof TelEncryInfoParse) {
                TelEncryInfoParse parse = (TelEncryInfoParse) telBean.parse;
                customerInfo.setTel(parse.getEncryTel());
                customerInfo.setTelEncrypt(parse.getEncryTelPassword());
            }
            list.remove(telBean);
        }
    }

    /**
     * Runs two requests in sequence: first the form definition for fieldType, then (unless id is
     * -1) the customer's detail for id. A failure at either stage ends in mView.error("").
     */
    public void getCustomerDetail(int fieldType, final int id, final boolean isEdit,
                                  final List<? extends SearchResult> results,
                                  final List<Integer> selectedHandlerIds, final String customerNumber,
                                  final String customerNumberEncrypt) {
        new FormFieldModel().getFormFieldForCRM(fieldType, new Observer<List<FormFieldResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(final List<FormFieldResult> forms) {
                // id -1 means a new customer is being created
                if (id == -1) {
                    // Example: customerNumber "123" and customerNumberEncrypt "x" give
                    // {"telEncrypt":["x"],"tel":["123"],"KEY_FROM_CREATE":true}. An empty or null
                    // value leaves its key out.
                    JSONObject object = new JSONObject();
                    if (!TextUtils.isEmpty(customerNumberEncrypt)) {
                        JSONArray array = new JSONArray();
                        array.put(customerNumberEncrypt);
                        try {
                            object.put(KEY_TEL_ENCRYPT, array);
                        } catch (JSONException ignored) {
                        }
                    }
                    if (!TextUtils.isEmpty(customerNumber)) {
                        JSONArray array = new JSONArray();
                        array.put(customerNumber);
                        try {
                            object.put(Type.call.netKey, array);
                        } catch (JSONException ignored) {
                        }
                    }
                    try {
                        object.put(KEY_FROM_CREATE, true);
                    } catch (JSONException ignored) {
                    }
                    // isEdit is passed as true, so a creation form is always parsed as editable
                    // regardless of the caller's isEdit.
                    mView.onData(FormUtil.parseForm(forms, object, true, results, selectedHandlerIds));
                } else {
                    model.getCustomerDetail(id, new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.error("");
                        }

                        @Override
                        public void onNext(String s) {
                            try {
                                // The detail body must hold a "result" object; without one the
                                // view gets an error instead of data.
                                JSONObject response = new JSONObject(s);
                                if (response.has("result")) {
                                    JSONObject result = response.getJSONObject("result");
                                    // The visitor_id is put into the host activity's intent as
                                    // TYPE_VISITOR_ID only when the view is a BaseFragment and the
                                    // result has that key.
                                    if (mView instanceof BaseFragment) {
                                        Intent intent = ((BaseFragment) mView).getActivityIntent();
                                        if (result.has("visitor_id")) {
                                            intent.putExtra("TYPE_VISITOR_ID", result.getString("visitor_id"));
                                        }
                                    }
                                    List<BaseBean> list = FormUtil.parseForm(forms, result, isEdit, results,
                                            selectedHandlerIds);
                                    // In read-only mode the name and phone are pulled into
                                    // customerInfo before the view sees the list. In edit mode
                                    // they stay as rows.
                                    if (!isEdit) {
                                        readNameAndTel(list);
                                    }
                                    mView.onData(list);
                                } else {
                                    mView.error("");
                                }
                            } catch (JSONException e) {
                                mView.error("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks only at the first bean whose parse is a TelEncryInfoParse. With no list, no such bean,
     * empty content or a non-editable bean, finished stays true and the view is told at once that
     * checking is done.
     */
    public void checkTel(List<BaseBean> list, Integer customerId) {
        boolean finished = true;
        if (list != null && list.size() > 0) {
            BaseBean telBean = null;
            for (BaseBean bean : list) {
                if (bean.parse instanceof TelEncryInfoParse) {
                    telBean = bean;
                    break;
                }
            }
            if (telBean != null) {
                TelEncryInfoParse parse = (TelEncryInfoParse) telBean.parse;
                if (!TextUtils.isEmpty(telBean.content) && telBean.isEdit) {
                    // String.split drops trailing empty strings, so content "," gives length 0 and
                    // the check is skipped as if finished.
                    String[] tels = telBean.content.split(",");
                    if (tels.length > 0) {
                        // encrypted numbers that are plain digits take part in the duplicate check
                        List<String> plainTels = new ArrayList<>();
                        // Stored numbers of an encrypted field that are all digits join the
                        // duplicate check (unencrypted ones are already in content); entries
                        // with any other character are left out. Example: content "111,222" and
                        // stored {"111"} give allTels ["111","222","111"], so "111" is reported as
                        // repeated.
                        String[] encryTel = parse.getEncryTel();
                        if (parse.isEncryField() && encryTel != null && encryTel.length > 0) {
                            for (String tel : encryTel) {
                                if (!TextUtils.isEmpty(tel) && tel.matches("[0-9]+")) {
                                    plainTels.add(tel);
                                }
                            }
                        }
                        // The combined array holds the typed numbers first, then the stored
                        // digit-only numbers, in that order.
                        String[] allTels = new String[tels.length + plainTels.size()];
                        int index = 0;
                        for (String tel : tels) {
                            allTels[index++] = tel;
                        }
                        for (String tel : plainTels) {
                            allTels[index++] = tel;
                        }
                        ArrayList<String> repeated = StringUtil.checkRepeat(allTels);
                        if (repeated != null && repeated.size() != 0) {
                            mView.repeatTels(repeated);
                            finished = false;
                        } else if (telBean.isUnique) {
                            checkTelsExist(tels, customerId);
                            // finished is cleared because the outcome now arrives asynchronously
                            // from checkTelsExist.
                            finished = false;
                        }
                    }
                }
            }
        }
        if (finished) {
            mView.finishedCheckTels();
        }
    }

    /**
     * Joins the numbers with commas into one request. A successful response with conflicting
     * numbers goes to telsError, and an empty or null list means the check passed. An unsuccessful
     * response only shows the server message and calls neither view method.
     */
    private void checkTelsExist(String[] tels, Integer customerId) {
        if (tels != null && tels.length > 0) {
            request(service.checkCustomerTels(StringUtil.buildString(tels, ','), customerId),
                    new BaseObserver<CheckCustomerTelsResponse>() {
                        @Override
                        public void success(CheckCustomerTelsResponse response) {
                            if (response.isSusccess()) {
                                if (response.getResult() != null && response.getResult().size() > 0) {
                                    mView.telsError(response.getResult());
                                } else {
                                    mView.finishedCheckTels();
                                }
                            } else {
                                ToastUtils.showShortToast(App.getInstance(), response.getMessage());
                            }
                        }

                        @Override
                        public void error(Throwable e) {

                        }
                    });
        } else {
            // No numbers to check counts as passing.
            mView.finishedCheckTels();
        }
    }

    /**
     * Success is judged by the message being "OK" in any letter case. The view's onComplete runs
     * before the success toast, and any other message is shown as the toast.
     */
    public void commitEdit(int id, RequestBody body) {
        model.commitEdit(id, body, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult result) {
                if ("OK".equalsIgnoreCase(result.getMessage())) {
                    mView.onComplete();
                    ToastUtils.showShortToast(App.getInstance(), "修改成功");
                } else {
                    ToastUtils.showShortToast(App.getInstance(), result.getMessage());
                }
            }
        });
    }

    /**
     * closeLoading runs in both onCompleted and onError, so the loading indicator ends whether the
     * request succeeds or fails.
     */
    public void commitBusiness(RequestBody body) {
        model.commitBusiness(body, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {
                mView.closeLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.closeLoading();
            }

            @Override
            public void onNext(HttpCommonResult result) {
                if ("OK".equalsIgnoreCase(result.getMessage())) {
                    mView.onComplete();
                    ToastUtils.showShortToast(App.getInstance(), "添加成功");
                } else {
                    ToastUtils.showShortToast(App.getInstance(), result.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as commitBusiness, posted through commitMultiBusiness for several records in one
     * body.
     */
    public void commitMultiBusiness(RequestBody body) {
        model.commitMultiBusiness(body, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {
                mView.closeLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.closeLoading();
            }

            @Override
            public void onNext(HttpCommonResult result) {
                if ("OK".equalsIgnoreCase(result.getMessage())) {
                    mView.onComplete();
                    ToastUtils.showShortToast(App.getInstance(), "添加成功");
                } else {
                    ToastUtils.showShortToast(App.getInstance(), result.getMessage());
                }
            }
        });
    }

    /**
     * Success comes from isSuccess rather than the message text. The new user's id and name are
     * passed to the view's two-argument onComplete.
     */
    public void commitCreate(RequestBody body) {
        model.commitCreate(body, new Observer<AddUserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Here closeLoading is called only on error.
                mView.closeLoading();
            }

            @Override
            public void onNext(AddUserResponse response) {
                if (response.isSuccess()) {
                    mView.onComplete(response.getUserId(), response.getUserName());
                    ToastUtils.showShortToast(App.getInstance(), "添加成功");
                } else {
                    ToastUtils.showShortToast(App.getInstance(), response.getMessage());
                }
            }
        });
    }

    /**
     * The result is ordered as the header (when non-null), then a GroupSpaceBean spacer, then
     * every bean of list. A header plus 3 beans gives 5 elements; no header gives 4. list must not
     * be null, because addAll throws on null.
     */
    public static List<BaseBean> createDataFromScan(List<BaseBean> list, BaseBean header) {
        ArrayList<BaseBean> data = new ArrayList<>();
        if (header != null) {
            data.add(header);
        }
        data.add(new GroupSpaceBean());
        data.addAll(list);
        return data;
    }

    public void getAllQueue() {
        // Once a non-null queue list has arrived it is reused without a request. A null result
        // leaves mResults null, so the next call fetches again.
        if (mResults == null) {
            new WorkOrderModel().getAllQueueForCRM(new Observer<HttpCommonResult<List<WorkOrderQueueResult>>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    mView.error("");
                }

                @Override
                public void onNext(HttpCommonResult<List<WorkOrderQueueResult>> workOrderQueueResultHttpCommonResult) {
                    mResults = workOrderQueueResultHttpCommonResult.getResult();
                    mView.onQueue(mResults);
                }
            });
        } else {
            mView.onQueue(mResults);
        }
    }

    /**
     * Each constant carries its display label (text, used by getTypeByText to match bean tags),
     * the key read from detail and creation JSON (netKey), a commit key (commitNetKey, empty for
     * some read-only fields) and the BaseBean.Event it uses.
     */
    public enum Type {
        topic("业务主题", "topic", "topic", BaseBean.Event.INPUT),
        name("客户名称", "name", "name", BaseBean.Event.INPUT),
        email("邮箱", "email", "email", BaseBean.Event.INPUT),
        call("电话", "tel", "tel", BaseBean.Event.INPUT),
        remark("备注", "remark", "remark", BaseBean.Event.INPUT),
        lastContactTime("最后一次联系时间", "last_contact_time", "", BaseBean.Event.NONE),

        sex("性别", "sex", "sex", BaseBean.Event.DIALOG_SINGLE),
        address("地址", "address", "address", BaseBean.Event.INPUT),
        shareType("客户归属", "share_type", "shareType", BaseBean.Event.DIALOG_SINGLE),
        source("来源", "source", "source", BaseBean.Event.DIALOG_SINGLE),
        level("等级", "level", "level", BaseBean.Event.DIALOG_SINGLE),
        createTime("创建时间", "create_time", "", BaseBean.Event.NONE),
        updateTime("修改时间", "update_time", "", BaseBean.Event.NONE),
        creator("创建人", "creatorName", "creatorName", BaseBean.Event.NONE),
        promoteSource("推广来源", "promoteSource", "promoteSource", BaseBean.Event.NONE),
        repeatPromoteCount("重复推广次数", "repeatPromoteCount", "repeatPromoteCount", BaseBean.Event.NONE),
        lastRepeatPromoteTime("最近一次重复推广时间", "lastRepeatPromoteTime", "lastRepeatPromoteTime",
                BaseBean.Event.NONE),
        modifier("修改人", "modifierName", "modifierName", BaseBean.Event.NONE),
        assign("分配时间", "assignTime", "assign", BaseBean.Event.NONE),
        ibBridgedNumber("呼入接通次数", "ibBridgedNumber", "ibBridgedNumber", BaseBean.Event.NONE),
        obBridgedNumber("呼出接通次数", "obBridgedNumber", "obBridgedNumber", BaseBean.Event.INPUT),
        obNumber("呼出次数", "obNumber", "obNumber", BaseBean.Event.INPUT),
        ibNumber("呼入次数", "ibNumber", "ibNumber", BaseBean.Event.NONE),
        externalId("外部企业客户ID", "external_id", "externalId", BaseBean.Event.NONE),
        phase("客户阶段", "phase", "phaseId", BaseBean.Event.DIALOG_SINGLE),
        phaseReason("结束跟进原因", "phaseReason", "phaseReasonId", BaseBean.Event.DIALOG_SINGLE),
        UNKNOWN("未--知", "未--知", "未--知", BaseBean.Event.NONE),
        recycleCustomer("是否为回收客户", "retrieve", "retrieve", BaseBean.Event.DIALOG_SINGLE),
        recycleTime("回收时间", "retrieveTime", "retrieve", BaseBean.Event.DIALOG_SINGLE),
        customerLabel("客户标签", "customerLabel", "customerLabel", BaseBean.Event.NONE);

        public String text;
        public String netKey;
        public String commitNetKey;
        public BaseBean.Event event;

        Type(String text, String netKey, String commitNetKey, BaseBean.Event event) {
            this.text = text;
            this.netKey = netKey;
            this.commitNetKey = commitNetKey;
            this.event = event;
        }

        /**
         * A linear scan over values() that returns the first constant whose text equals the
         * argument, or null when none does (including a null argument).
         */
        public static Type getTypeByText(String text) {
            for (Type type : Type.values()) {
                if (type.text.equals(text)) {
                    return type;
                }
            }
            return null;
        }
    }

}
