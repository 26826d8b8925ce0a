/*
 * Backs the screen that shows and edits a customer return visit. One getData loads the form field
 * definitions and then the record, maps the record onto those fields with FormUtil, and hands the
 * rows to the view. It also stores creatorCno and puts visitor_id into the host activity's intent.
 * The other getData builds display rows from a CustomerReturnVisitResult, which getAgenda fetches
 * and passes to onAgenda. The commit, call, cancel and delay methods send requests through
 * CustomerModel and report back through view callbacks; after success, cancel and delay also fetch
 * the agenda again.
 */
package com.sytenix.clink2.ui.customer.present;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytenix.clink2.App;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.divide_line.GroupSpaceBean;
import com.sytenix.clink2.list.multi_2.Multi2Bean;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.common.model.FormFieldModel;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.customer.model.bean.BusinessRecord;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;
import com.sytenix.clink2.ui.customer.view.CustomerReturnVisitEditHandle;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class CustomerReturnVisitEditPresenter extends BasePresenter<CustomerReturnVisitEditHandle> {

    private CustomerModel model = new CustomerModel();
    /**
     * Set only by the record-loading getData; it stays null until that load succeeds.
     */
    private String creatorCno;

    /**
     * Returns the creator cno from the last successful record load, or null before there has been
     * one.
     */
    public String getCreatorCno() {
        return creatorCno;
    }

    public CustomerReturnVisitEditPresenter(CustomerReturnVisitEditHandle view) {
        super(view);
    }


    /**
     * 获取工单表单字段
     *
     * @param id      工单id
     * @param isEdit  是否可编辑
     * @param ids     字段id相关
     * @param handler 指定处理人
     */
    public void getData(final int id, final boolean isEdit, final List<? extends SearchResult> ids, final List<Integer> handler) {
        // Two requests run in sequence: field definitions first, then the record, so the record
        // can be mapped onto those fields. A failure of the first request also ends in error on
        // the view.
        new FormFieldModel().getFormFieldForCRM(2, new Observer<List<FormFieldResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(final List<FormFieldResult> formFieldResults) {
                // formFieldResults is final so that this nested observer can still read it when
                // the record arrives.
                model.getFormField(id, new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure of the record request is reported the same way as a failure of
                        // the field request.
                        mView.error("");
                    }

                    @Override
                    public void onNext(String s) {
                        // The raw string is parsed here. FormUtil receives the result object
                        // together with the caller's isEdit, ids and handler, unchanged.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A response with no result object is treated as an error, the same as
                            // JSON that cannot be parsed.
                            if (jsonObject.has("result")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // getString throws JSONException if creatorCno is absent; that
                                // lands in the catch below and reports error.
                                creatorCno = result.getString("creatorCno");

                                // visitor_id is stored on the host activity's intent only when the
                                // view is a BaseFragment and the record has that key; other views
                                // skip this step.
                                if (mView instanceof BaseFragment) {
                                    Intent intent = ((BaseFragment) mView).getActivityIntent();
                                    if (result.has("visitor_id")) {
                                        String visitorId = result.getString("visitor_id");
                                        intent.putExtra("TYPE_VISITOR_ID", visitorId);
                                    }
                                }

                                List<BaseBean> beans = new ArrayList<>();
                                // The empty list created on the line above is replaced at once by
                                // FormUtil's result.
                                beans = FormUtil.parseForm(formFieldResults, result, isEdit, ids, handler);
                                // 解析自定义字段以及 id
                                BusinessRecord returnVisit = new Gson().fromJson(jsonObject.getString("result"), BusinessRecord.class);
                                // Overwrites parsed contents. Any row whose dataMap has the topic
                                // key takes the record's topic, and any row whose tag equals a
                                // customize entry's name takes that entry's value. When names are
                                // duplicated, the last matching entry wins.
                                for (BaseBean baseBean : beans) {
                                    // 自定义字段话题，topic
                                    if (baseBean.dataMap != null && baseBean.dataMap.containsKey(CustomerScanPresenter.Type.topic.netKey))
                                        baseBean.content = returnVisit.topic;
                                    // 自定义字段里面获取相应字段
                                    for (int i = 0; i < returnVisit.customize.size(); i++)
                                        if (baseBean.tag.equals(returnVisit.customize.get(i).name))
                                            baseBean.content = returnVisit.customize.get(i).value;
                                }

                                // 添加id
                                beans.add(new BaseBean("id", returnVisit.id + ""));

                                // The rows reach the view ending with the id bean appended above,
                                // which carries the record id as a string.
                                mView.onData(beans);
                            } else {
                                mView.error("");
                            }
                        } catch (JSONException e) {
                            // A JSONException from any getString or getJSONObject call above ends
                            // here as a single error.
                            mView.error("");
                        }
                    }
                });
            }
        });

    }

    /**
     * 批量修改工单
     *
     * @param body           RequestBody
     * @param searchUrl      SearchUrl
     */
    public void commitMultiBusiness(RequestBody body, String searchUrl) {
        // Success is decided by the response message equalling OK, ignoring case. Any other
        // message is shown as a toast without calling onComplete.
        model.commitMultiBusiness(searchUrl, body, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {
                // Both onCompleted and onError close the loading indicator, so it closes whichever
                // way the request ends.
                mView.closeLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.closeLoading();
            }

            @Override
            public void onNext(HttpCommonResult loginResult) {
                // A failed request never reaches this point, so the view gets neither onComplete
                // nor a toast; only closeLoading runs.
                if ("OK".equalsIgnoreCase(loginResult.getMessage())) {
                    mView.onComplete();
                    ToastUtils.showShortToast(App.getInstance(), "修改成功");
                } else {
                    ToastUtils.showShortToast(App.getInstance(), loginResult.getMessage());
                }
            }
        });
    }

    /**
     * 修改工单
     * CRM - 客户
     *
     * @param body        参数
     * @param searchUrl   搜索url
     */
    public void commitBusiness(RequestBody body, String searchUrl) {
        // Same flow as commitMultiBusiness, but the request goes through model.commitBusiness.
        model.commitBusiness(searchUrl, body, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {
                mView.closeLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.closeLoading();
            }

            @Override
            public void onNext(HttpCommonResult loginResult) {
                if ("OK".equalsIgnoreCase(loginResult.getMessage())) {
                    mView.onComplete();
                    ToastUtils.showShortToast(App.getInstance(), "修改成功");
                } else {
                    ToastUtils.showShortToast(App.getInstance(), loginResult.getMessage());
                }
            }
        });
    }

    /**
     * 更改状态http请求
     */
    public void getReadstatus(int id) {
        // onNext ignores the returned list; only a failure reaches the view, as error.
        model.getReadstatus(id, new Observer<List<BaseBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(List<BaseBean> data) {

            }
        });
    }

    public void getAgenda(final int id) {
        // Fetches one return visit and passes it to onAgenda; returnVisitCancel and
        // returnVisitDelay call this again to refresh after an update.
        final Observer<CustomerReturnVisitResult> observer = new Observer<CustomerReturnVisitResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(CustomerReturnVisitResult data) {
                mView.onAgenda(data);
            }
        };

        model.getAgenda(id, observer);
    }

    /**
     * Builds display rows without any network call: title, customer, phone numbers, visitor, visit
     * time and remark, then an optional status block, then the creator and creation time.
     */
    public void getData(CustomerReturnVisitResult data) {
        List<BaseBean> beans = new ArrayList<>();

        final CommonItemBean title = new CommonItemBean();
        title.tag = "任务名称";
        title.event = BaseBean.Event.INPUT;
        title.content = data.getName();
        title.isFirst = true;
        title.isShow = true;
        beans.add(title);

        CommonItemBean customerName = new CommonItemBean();
        customerName.tag = "客户名称";
        customerName.isShow = true;
        customerName.content = data.getCustomerName();
        customerName.event = BaseBean.Event.INPUT;
        beans.add(customerName);

        Multi2Bean customerTel = new Multi2Bean();
        customerTel.tag = "客户号码";
        customerTel.isShow = true;
        customerTel.isEdit = false;
        customerTel.showChildTag = false;
        // The phone numbers form a chain, not siblings. Each Multi2Bean gets the next number added
        // as its child and selects child 0, and last walks down the chain. Example: numbers A and
        // B give customerTel, then A, then B.
        Multi2Bean last = customerTel;
        List<String> mobiles = data.getCustomerTel();
        if (mobiles != null)
            for (String mobile : mobiles) {
                Multi2Bean temp = new Multi2Bean();
                temp.tag = mobile;
                temp.isShow = true;
                last.add(temp);
                last.setSelected(0);
                last = temp;
            }
        // The deepest node is hidden: B in that example, or customerTel itself when there are no
        // numbers.
        last.isShow = false;
        beans.add(customerTel);

        CommonItemBean handler = new CommonItemBean();
        handler.tag = "回访员工";
        handler.isShow = true;
        handler.event = BaseBean.Event.DIALOG_NET_SINGLE;
        // Shown as name(cno); String.format prints null for a missing part.
        handler.content = String.format("%s(%s)", data.getCallbackClient(), data.getCallbackCno());
        beans.add(handler);

        CommonItemBean visitorTime = new CommonItemBean();
        visitorTime.tag = "回访时间";
        visitorTime.isShow = true;
        visitorTime.event = BaseBean.Event.INPUT;
        // The callback time is shown only when it is non-empty; createTime below is formatted
        // without this check.
        if (!TextUtils.isEmpty(data.getCallbackTime()))
            visitorTime.content = DateFormat.dateFromat3(DateFormat.fromFormat(data.getCallbackTime()));
        beans.add(visitorTime);

        CommonItemBean remark = new CommonItemBean();
        remark.tag = "备注";
        remark.isShow = true;
        remark.event = BaseBean.Event.INPUT;
        remark.isEnd = true;
        remark.content = data.getRemark();
        beans.add(remark);

        // An unknown status code gives null, and then the whole status block, including both
        // spacers, is left out.
        CustomerReturnVisitResult.Status status = CustomerReturnVisitResult.Status.getByCode(data.getStatus());
        if (status != null) {
            // Spacer rows on both sides set the status block apart as its own group.
            GroupSpaceBean groupSpaceBean = new GroupSpaceBean();
            beans.add(groupSpaceBean);

            CommonItemBean returnVisitStatus = new CommonItemBean();
            returnVisitStatus.tag = "回访状态";
            returnVisitStatus.isShow = true;
            returnVisitStatus.event = BaseBean.Event.INPUT;
            returnVisitStatus.content = status.text;
            returnVisitStatus.contentColor = status.textColor;
            returnVisitStatus.isFirst = true;
            // For cancel, isEnd moves to the cancel reason row, so that group ends on the reason
            // instead of the status.
            if (status != CustomerReturnVisitResult.Status.cancel)
                returnVisitStatus.isEnd = true;
            beans.add(returnVisitStatus);

            if (status == CustomerReturnVisitResult.Status.cancel) {
                CommonItemBean cancelReason = new CommonItemBean();
                cancelReason.tag = "取消原因";
                cancelReason.event = BaseBean.Event.INPUT;
                cancelReason.isShow = true;
                cancelReason.content = data.getCancelReason();
                cancelReason.contentColor = status.textColor;
                cancelReason.isEnd = true;
                beans.add(cancelReason);
            }

            groupSpaceBean = new GroupSpaceBean();
            beans.add(groupSpaceBean);
        }

        CommonItemBean createClient = new CommonItemBean();
        createClient.tag = "创建员工";
        createClient.isShow = true;
        createClient.event = BaseBean.Event.INPUT;
        createClient.content = String.format("%s(%s)", data.getCreator(), data.getCreatorCno());
        createClient.isFirst = true;
        beans.add(createClient);

        CommonItemBean createTime = new CommonItemBean();
        createTime.tag = "创建时间";
        createTime.isShow = true;
        createTime.event = BaseBean.Event.INPUT;
        createTime.content = DateFormat.dateFromat3(DateFormat.fromFormat(data.getCreateTime()));
        createTime.isEnd = true;
        beans.add(createTime);

        mView.onData(beans);
    }

    /**
     * 回访拨打
     *
     * @param id     id
     * @param tel    电话号码
     */
    public void returnVisitCall(final int id, final String tel) {
        // The view is told to call tel only after the server accepts the request; errors are
        // ignored.
        model.returnVisitCall(id, tel, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult responseResult) {
                mView.onReturnVisitCall(tel);
            }
        });
    }

    /**
     * 客户取消
     *
     * @param data   json传递
     * @param id     id
     */
    public void returnVisitCancel(final JSONObject data, final int id) {
        // data is the update body sent to returnVisitUpdate, and cancelReason is read back from it
        // after success.
        model.returnVisitUpdate(data, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult responseResult) {
                try {
                    // The agenda refetch starts before the view callback. If cancelReason is
                    // missing, the JSONException is only printed, but the refetch has already been
                    // issued.
                    getAgenda(id);
                    mView.onReturnVisitCancel(data.getString("cancelReason"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 客户延迟回访
     *
     * @param data   json传递
     * @param id     id
     */
    public void returnVisitDelay(final JSONObject data, final int id) {
        // Same flow as returnVisitCancel, with callbackTime read back instead; failures are
        // ignored.
        model.returnVisitUpdate(data, new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult responseResult) {
                try {
                    getAgenda(id);
                    // callbackTime is treated as seconds and converted to milliseconds. Example:
                    // 60 becomes 60000.
                    mView.onReturnVisitDelay(data.getLong("callbackTime") * 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
