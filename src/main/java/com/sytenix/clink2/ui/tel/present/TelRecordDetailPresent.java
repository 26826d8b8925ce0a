/*
 * Loads one call record's detail through a chain of model requests and turns each reply into rows
 * of list beans for the view. The order is fixed: satisfaction rating, then the record detail,
 * then the agent legs, then the IVR path for inbound calls only. Each step starts inside the
 * previous step's onNext, and the star result is carried down to the last step for the closing
 * rows. Agent and IVR rows go to the view on their own through onAgent and onIvr, while the main
 * row list grows across the steps and is handed over once in onSucess. A failed request or a
 * missing result calls onError and stops the chain, and customer-permission results from a
 * CustomerPermissionPresent are forwarded to the view.
 */
package com.sytenix.clink2.ui.tel.present;

import android.text.TextUtils;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.list.divide_line.GroupSpaceBean;
import com.sytenix.clink2.state.CallPower;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.model.CustomerModel;
import com.sytenix.clink2.ui.tel.bean.IVRPoint;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailAgent;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailBean;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailStar;
import com.sytenix.clink2.ui.tel.model.TelRecordFragmentModel;
import com.sytenix.clink2.ui.tel.view.CustomerPermissionHandle;
import com.sytenix.clink2.ui.tel.view.TelRecordDetailHandle;
import com.sytenix.clink2.ui.tel.view.impl.TelRecordFragment;
import com.sytenix.clink2.util.DateFormat;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class TelRecordDetailPresent extends BasePresenter<TelRecordDetailHandle>
        implements CustomerPermissionHandle {

    /**
     * Encrypted customer number of the last loaded record. It starts as "" and is set in
     * step0HandleDetail only when the plain number is non-empty, so it keeps an older value if a
     * later record has none.
     */
    private String encryptTel = "";
    private final TelRecordFragmentModel model = new TelRecordFragmentModel();
    private final CustomerModel customerModel = new CustomerModel();

    /**
     * Built in the constructor with this presenter as its handler, so its results come back
     * through onCustomerAvailable, onCustomerExists and onCustomerExistsError.
     */
    private CustomerPermissionPresent customerPermissionPresent;
    public TelRecordDetailPresent(TelRecordDetailHandle view) {
        super(view);
        customerPermissionPresent = new CustomerPermissionPresent(this);
    }

    public String getEncryptTel() {
        return encryptTel;
    }

    /**
     * mainUniqueId keys the star, detail and agent requests, and uniqueId is used only for the IVR
     * request. The detail request is not sent until the star request has answered, and a star
     * failure ends the load with onError.
     */
    public void loadTelRecordDetail(final String mainUniqueId, final String uniqueId){
        loadTelRecordDetailStar(mainUniqueId, new Observer<HttpCommonResult<TelRecordDetailStar>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.onError();
            }

            @Override
            public void onNext(HttpCommonResult<TelRecordDetailStar> starResult) {
                model.loadTelRecordDetail(mainUniqueId, new Observer<HttpCommonResult<TelRecordDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                    }

                    @Override
                    public void onNext(HttpCommonResult<TelRecordDetailBean> detailResult) {
                        // A null envelope ends in onError. If the envelope's getResult() is null,
                        // step0HandleDetail builds no rows and also ends in onError.
                        if (detailResult == null) {
                            mView.onError();
                            return;
                        }
                        step0HandleDetail(detailResult, mainUniqueId, uniqueId, starResult);
                    }
                });
            }
        });
    }

    private void step0HandleDetail(HttpCommonResult<TelRecordDetailBean> detailResult,
                                   final String mainUniqueId, final String uniqueId,
                                   HttpCommonResult<TelRecordDetailStar> starResult){
        TelRecordDetailBean detailBean = detailResult.getResult();
        if (detailBean == null) {
            mView.onError();
            return;
        }
        // The main row list is captured by the agent callback and passed through each later step,
        // which appends its own rows before onSucess delivers the whole list.
        final ArrayList<BaseBean> detailDatas = new ArrayList<>();
        if (detailBean != null) {
            // Starts the customer availability check at once. Its answer arrives separately
            // through onCustomerAvailable, without waiting for the rest of the chain.
            customerPermissionPresent.checkCustomerAvailable(detailBean.getCustomerNumberEncrypt());
            CommonItemBean dataTelBean = new CommonItemBean();
            dataTelBean.tag = "客户电话";
            dataTelBean.content = detailBean.getCustomerNumber();
            if (!TextUtils.isEmpty(detailBean.getCustomerNumber())) {
                User user = User.get();
                encryptTel = detailBean.getCustomerNumberEncrypt();
                // The phone row becomes clickable, shows an icon and carries the encrypted number
                // under "telEncrypt" only when a user is present and call power is not CLOSE.
                // Otherwise it is shown as plain text.
                if (user != null && user.getCallPower() != CallPower.CLOSE) {
                    dataTelBean.event = BaseBean.Event.ITEM_CLICK;
                    dataTelBean.hasIcon = true;
                    dataTelBean.iconResId = com.sytenix.clink2.R.drawable.ic_tel;
                    dataTelBean.isEdit = true;
                    dataTelBean.dataMap.put("telEncrypt",
                            detailBean.getCustomerNumberEncrypt());
                }
            }
            // isFirst on this first row and isEnd on the hang-up row mark the bounds of the first
            // group.
            dataTelBean.isFirst = true;
            detailDatas.add(dataTelBean);

            CommonItemBean commonItemBean = new CommonItemBean();
            commonItemBean.tag = "呼叫类型";
            // The call-type row and the number-label row both depend on isCallIn. Any type other
            // than "cdrIb", null included, gets the outbound labels.
            commonItemBean.content = isCallIn(
                    detailBean.getType()) ? "呼入" : "呼出";
            detailDatas.add(commonItemBean);

            commonItemBean = new CommonItemBean();
            commonItemBean.tag = isCallIn(
                    detailBean.getType()) ? "热线号码" : "外显号码";
            commonItemBean.content = detailBean.getHotline();
            detailDatas.add(commonItemBean);

            commonItemBean = new CommonItemBean();
            commonItemBean.tag = "接听状态";
            // The status text comes from TelRecordFragment's static lookup, read under the
            // "incomingDesc" key and cast to String.
            commonItemBean.content = (String) TelRecordFragment
                    .getIncomingTelDescByStatus(detailBean.getStatus()).get("incomingDesc");
            detailDatas.add(commonItemBean);

            commonItemBean = new CommonItemBean();
            commonItemBean.tag = "开始时间";
            // The start time is scaled by 1000 before formatting, and the 1000L literal makes the
            // product a long.
            commonItemBean.content = DateFormat.dateFromat3(
                    detailBean.getStartTime() * 1000L);
            detailDatas.add(commonItemBean);

            commonItemBean = new CommonItemBean();
            commonItemBean.tag = "接通时间";
            int billoek = detailBean.getBridgeDuration();
            // Ring time is the total minus the bridged duration, and the answer time is the start
            // plus the ring time. Example: start 1000, total 30 and bridge 20 give a ring time of
            // 10 and an answer time of 1010 before scaling. A bridge duration of 0 shows a dash
            // instead.
            int ringDuration = detailBean.getTotalDuration() - detailBean.getBridgeDuration();
            commonItemBean.content = billoek == 0 ? "——" :
                    DateFormat.dateFromat3((detailBean.getStartTime() + ringDuration) * 1000L);
            detailDatas.add(commonItemBean);

            commonItemBean = new CommonItemBean();
            commonItemBean.tag = "通话时长";
            commonItemBean.content = DateFormat.timeFormat(
                    detailBean.getBridgeDuration());
            detailDatas.add(commonItemBean);

            commonItemBean = new CommonItemBean();
            commonItemBean.tag = "总时长";
            commonItemBean.content = DateFormat.timeFormat(
                    detailBean.getTotalDuration());
            detailDatas.add(commonItemBean);

            commonItemBean = new CommonItemBean();
            commonItemBean.tag = "客户挂机";
            commonItemBean.content = detailBean.isCustomerHangup() ? "是" : "否";
            commonItemBean.isEnd = true;
            detailDatas.add(commonItemBean);


            // Agent legs are fetched only after the main rows are built, and they also use
            // mainUniqueId.
            loadTelRecordDetailAgent(mainUniqueId,
                    new Observer<HttpCommonResult<HttpPageResult<ArrayList<TelRecordDetailAgent>>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onError();
                        }

                        @Override
                        public void onNext(HttpCommonResult<HttpPageResult<ArrayList<TelRecordDetailAgent>>> detailResult1) {
                                step1HandleAgent(detailDatas, detailResult1, detailBean, uniqueId, starResult);
                        }
                    });
        }
    }

    private void step1HandleAgent(ArrayList<BaseBean> detailDatas,
                                  HttpCommonResult<HttpPageResult<ArrayList<TelRecordDetailAgent>>> detailResult1,
                                  TelRecordDetailBean detailBean, String uniqueId,
                                  HttpCommonResult<TelRecordDetailStar> starResult){
        // A null page result ends the load with onError before any agent rows reach the view.
        HttpPageResult<ArrayList<TelRecordDetailAgent>> pageResult = detailResult1.getResult();
        if (pageResult == null) {
            mView.onError();
            return;
        }
        ArrayList<BaseBean> detailDatas1 = new ArrayList<>();
        ArrayList<TelRecordDetailAgent> detailBeans = pageResult.getData();
        // Each agent leg adds eleven rows in a fixed order. A null data list sends an empty list
        // to onAgent, and the chain still goes on.
        if (detailBeans != null) {
            for (TelRecordDetailAgent item : detailBeans) {
                CommonItemBean commonItemBean = new CommonItemBean();
                commonItemBean.tag = "座席电话";
                commonItemBean.content = item.getClientNumber();
                commonItemBean.isEnd = true;
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "座席姓名";
                commonItemBean.isEnd = true;
                commonItemBean.content = item.getClientName();
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "座席工号";
                commonItemBean.isEnd = true;
                commonItemBean.content = item.getCno();
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "开始时间";
                commonItemBean.content = DateFormat.dateFromat3(
                        item.getStartTime() * 1000L);
                commonItemBean.isEnd = true;
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "接通时间";
                int billoek = detailBean.getBridgeDuration();
                int ringDuration = detailBean.getTotalDuration() - detailBean.getBridgeDuration();
                commonItemBean.content = billoek == 0 ? "——" :
                        DateFormat.dateFromat3((detailBean.getStartTime() + ringDuration) * 1000L);
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "结束时间";
                commonItemBean.content = DateFormat.dateFromat3(
                        item.getEndTime() * 1000L);
                commonItemBean.isEnd = true;
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "通话时长";
                commonItemBean.content = DateFormat.
                        timeFormat(item.getBridgeDuration());
                commonItemBean.isEnd = true;
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "呼叫类型";
                commonItemBean.content = item.getCallType();
                commonItemBean.isEnd = true;
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "呼叫结果";
                commonItemBean.content = item.getStatus();
                commonItemBean.isEnd = true;
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "呼叫情况";
                commonItemBean.content = item.getSipCause();
                commonItemBean.isEnd = true;
                detailDatas1.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "主叫记忆";
                commonItemBean.content = item.getRemember();
                detailDatas1.add(commonItemBean);
            }
        }
        // Agent rows are delivered before the IVR step, so the view may already hold them when a
        // later IVR failure calls onError.
        mView.onAgent(detailDatas1);

        // Inbound calls wait for the IVR path before finishing, while outbound calls add the
        // closing rows and finish at once. Each path that succeeds calls onSucess once.
        if (isCallIn(detailBean.getType())) {
            loadTelRecordDetailIVR(uniqueId, new Observer<HttpCommonResult<HttpPageResult<ArrayList<IVRPoint>>>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    mView.onError();
                }

                @Override
                public void onNext(HttpCommonResult<HttpPageResult<ArrayList<IVRPoint>>> detailResult2) {
                    step2HandleIVR(detailDatas, detailResult2, detailBean, starResult);
                }
            });

        } else {
            createEndBeans(detailDatas, starResult);
            mView.onSucess(detailBean, detailDatas);
        }
    }

    /**
     * Only the exact type "cdrIb" counts as inbound. Calling equals on the literal makes a null
     * type read as outbound rather than throw.
     */
    private boolean isCallIn(String type) {
        return "cdrIb".equals(type);
    }

    private void step2HandleIVR(ArrayList<BaseBean> detailDatas,
                                HttpCommonResult<HttpPageResult<ArrayList<IVRPoint>>> detailResult2,
                                TelRecordDetailBean detailBean,
                                HttpCommonResult<TelRecordDetailStar> starResult){
        // A null page result ends with onError, so neither the IVR rows nor the main list reach
        // the view.
        HttpPageResult<ArrayList<IVRPoint>> pageResult1 = detailResult2.getResult();
        if (pageResult1 == null) {
            mView.onError();
            return;
        }
        String routerName = null;
        ArrayList<BaseBean> detailDatas2 = new ArrayList<>();
        ArrayList<IVRPoint> ivrs = pageResult1.getData();
        if (ivrs != null) {
            for (IVRPoint item : ivrs) {
                // routerName takes the first non-null router name among the IVR points. For
                // example, points returning null, "A" and "B" give "A". With no points it stays
                // null, and the route row is shown with no content.
                if (routerName == null) {
                    routerName = item.getRouterName();
                }
                CommonItemBean commonItemBean = new CommonItemBean();
                commonItemBean.tag = "节点名称";
                commonItemBean.content = item.getPathName();
                commonItemBean.isEnd = true;
                detailDatas2.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "节点类型";
                commonItemBean.isEnd = true;
                commonItemBean.content = item.getAction();
                detailDatas2.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "开始时间";
                commonItemBean.content = DateFormat.
                        dateFromat3(item.getStartTime() * 1000L);
                commonItemBean.isEnd = true;
                detailDatas2.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "结束时间";
                commonItemBean.content = DateFormat.
                        dateFromat3(item.getEndTime() * 1000L);
                commonItemBean.isEnd = true;
                detailDatas2.add(commonItemBean);

                commonItemBean = new CommonItemBean();
                commonItemBean.tag = "数据";
                // The data row gets content only when a key press is recorded. Otherwise the row
                // is still added empty, so every point yields five rows.
                if (!TextUtils.isEmpty(item.getPressKey())) {
                    commonItemBean.content = String.format("按键：%s",
                            item.getPressKey());
                }
                detailDatas2.add(commonItemBean);
            }
        }
        // IVR rows go to the view before the main list is finished.
        mView.onIvr(detailDatas2);

        // A spacer bean opens a new group. The route name, the IVR name and an openable, clickable
        // node row are appended only on this inbound path.
        detailDatas.add(new GroupSpaceBean());
        CommonItemBean commonItemBean = new CommonItemBean();
        commonItemBean.tag = "路由名称";
        commonItemBean.content = routerName;
        commonItemBean.isFirst = true;
        detailDatas.add(commonItemBean);

        commonItemBean = new CommonItemBean();
        commonItemBean.tag = "IVR名称";
        commonItemBean.content = detailBean.getIvrName();
        detailDatas.add(commonItemBean);

        commonItemBean = new CommonItemBean();
        commonItemBean.event = BaseBean.Event.ITEM_CLICK;
        commonItemBean.isEdit = true;
        commonItemBean.tag = "IVR节点";
        commonItemBean.isOpenable = true;
        detailDatas.add(commonItemBean);

        createEndBeans(detailDatas, starResult);
        mView.onSucess(detailBean, detailDatas);
    }

    /**
     * Appended last on both success paths: a spacer, then a clickable, openable row marked first,
     * then a satisfaction row marked end.
     */
    private void createEndBeans(ArrayList<BaseBean> detailDatas,
                                HttpCommonResult<TelRecordDetailStar> starResult){
        detailDatas.add(new GroupSpaceBean());
        CommonItemBean commonItemBean = new CommonItemBean();
        commonItemBean.event = BaseBean.Event.ITEM_CLICK;
        commonItemBean.isEdit = true;
        commonItemBean.tag = "呼叫座席";
        commonItemBean.isOpenable = true;
        commonItemBean.isFirst = true;
        detailDatas.add(commonItemBean);

        commonItemBean = new CommonItemBean();
        commonItemBean.tag = "满意度";
        // The satisfaction row shows the star result's keys as a string. With no result, its
        // content is left unset.
        TelRecordDetailStar tels = starResult.getResult();
        if (tels != null) {
            commonItemBean.content = String.valueOf(tels.getKeys());
        }
        commonItemBean.isEnd = true;
        detailDatas.add(commonItemBean);
    }

    /**
     * These three wrappers only forward to the model. loadTelRecordDetailStar is called with
     * mainUniqueId.
     */
    private void loadTelRecordDetailIVR(String uniqueId,
                                        Observer<HttpCommonResult<HttpPageResult<ArrayList<IVRPoint>>>> observer){
        model.loadTelRecordDetailIVR(uniqueId, observer);
    }

    private void loadTelRecordDetailStar(String uniqueId,
                                         Observer<HttpCommonResult<TelRecordDetailStar>> observer){
        model.loadTelRecordDetailStar(uniqueId, observer);
    }

    private void loadTelRecordDetailAgent(String uniqueId,
                                          Observer<HttpCommonResult<HttpPageResult<ArrayList<TelRecordDetailAgent>>>> observer){
        model.loadTelRecordDetailAgent(uniqueId, observer);
    }

    /**
     * Passes the same number as both arguments of the permission presenter's lookup. Results
     * return through onCustomerExists or onCustomerExistsError.
     */
    public void queryCustomerExists(String tel){
        customerPermissionPresent.queryCustomerExists(tel, tel);
    }

    /**
     * Forwards the result of checkCustomerAvailable to the view unchanged.
     */
    @Override
    public void onCustomerAvailable(boolean available, boolean isEncodeExit,
                                    QueryCustomerExitResult existItem) {
        mView.onCustomerAvailable(available, isEncodeExit, existItem);
    }

    @Override
    public void onCustomerExists(List<CustomerItemBean> list) {
        mView.onCustomerExists(list);
    }

    @Override
    public void onCustomerExistsError() {
        mView.onCustomerExistsError();
    }
}
