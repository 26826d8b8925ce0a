/*
 * Shows, edits, creates or records business for a customer as a form list, with behaviour switched
 * on mType (0 shows an existing customer, 1 edits, 2 creates, 3 records business). refresh asks
 * the presenter for the work-order queues, and onQueue stores them and requests the customer
 * detail, whose beans reach onData to be filtered, reordered and copied into commitList. In mode 0
 * a header shows the name, the phone numbers, a call button and a stage badge;
 * CustomerStagePresenter callbacks fill the badge and also decide whether the stage can be edited.
 * In the other modes the toolbar text button commits the form: edit and create first run a phone
 * check and then post JSON from finishedCheckTels, mode 3 posts at once, and onComplete returns
 * the result to the host activity. Chosen queues are kept in selectedhandlerIds, and mShowResults
 * is a filtered view of mResults that the selection dialogs share.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.sytenix.clink.model.CustomerPhaseInfo;
import com.sytenix.clink.model.CustomerStageInfo;
import com.sytenix.clink.model.StageStatus;
import com.sytenix.clink.model.StageType;
import com.sytenix.clink.model.event.CustomerHasChangedEvent;
import com.sytenix.clink.model.request.CommitOrderRequest;
import com.sytenix.clink.presenter.CustomerStagePresenter;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink.view.dialog.CallDialog;
import com.sytenix.clink.view.dialog.EditStageDialog;
import com.sytenix.clink.view.dialog.SureDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.common.CommonItemBean;
import com.sytenix.clink2.list.multi_2.Multi2Bean;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.customer.model.bean.CustomerDetailResult;
import com.sytenix.clink2.ui.customer.model.event.NotifyUserNameEvent;
import com.sytenix.clink2.ui.customer.present.CustomerScanPresenter;
import com.sytenix.clink2.ui.customer.view.CustomerScanHandle;
import com.sytenix.clink2.ui.tel.present.TelDecryptPresent;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.clink2.widget.dialog.select.SelectNetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerScanFragment extends CommonListFragment<CustomerScanPresenter> implements CustomerScanHandle, View.OnClickListener, CustomerStagePresenter.CustomerStageView {
    /**
     * Request code for the edit screen opened from tvEdit; onActivityResult reacts only to an OK
     * result carrying this code.
     */
    private static final int REQUEST_CODE_EDIT = 10088;
    /**
     * Loads and updates the phase and stage and runs the name uniqueness check; it is created in
     * initData before the context check, so refresh and the stage callbacks can use it.
     */
    private CustomerStagePresenter mCustomerStagePresenter;
    /**
     * Full queue list from the last onQueue; mShowResults is rebuilt from it when the dialog
     * filter changes or the dialog is dismissed.
     */
    private List<? extends SearchResult> mResults;
    /**
     * Bean last passed to getNetData; updateSelected rebuilds its dialog list only when it is a
     * CommonItemBean.
     */
    private BaseBean baseBean;
    /**
     * Every bean sent on commit: the shown rows plus the hidden ones, rebuilt on each onData.
     */
    private List<BaseBean> commitList = new ArrayList<>();
    private BaseBean nameBean = null;
    /**
     * Last JSON built for a commit; onComplete reads the customer name back out of it.
     */
    private JSONObject data = null;
    /**
     * Queue results the selection dialog currently lists; dialog positions are indices into this
     * list, so it must match what the dialog shows whenever positions are read.
     */
    private List<SearchResult> mShowResults = new ArrayList<>();
    /**
     * Ids of the chosen queues; they are passed to the presenter and to FormUtil on commit and
     * mark the selections in the dialog.
     */
    private List<Integer> selectedhandlerIds = new ArrayList<>();
    /**
     * Content of the "客户归属" row at the last selection; a change clears the chosen queue ids.
     */
    private String handlerSelectedTag = "";
    /**
     * Last stage info from customerStageInfo; onData uses it to fill the phase reason row in view
     * mode.
     */
    private CustomerStageInfo info;

    @BindView(R.id.viewCustomer)
    ConstraintLayout viewCustomer;
    @BindView(R.id.viewName)
    LinearLayout viewName;
    @BindView(R.id.viewController)
    View viewController;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.viewBottomLine)
    View viewBottomLine;
    @BindView(R.id.viewTopLine)
    View viewTopLine;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.tvCall)
    TextView tvCall;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvStage)
    TextView tvStage;
    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.scrollBar)
    NestedScrollView scrollBar;

    @Override
    protected void initView() {
        // The adapter is built on the shared itemBeans list, so onData edits that list in place
        // and then notifies the adapter.
        adapter = new BaseAdapter(itemBeans, this);
        mRecyclerView.setAdapter(adapter);
        setAdapter(adapter);

        // setDefaultFocusHighlightEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scrollBar.setDefaultFocusHighlightEnabled(false);
        }
        // Children get the first chance at focus, but the scroll view can hold focus itself;
        // touching it requests focus for it, and returning false still lets the touch scroll.
        scrollBar.setDescendantFocusability(NestedScrollView.FOCUS_AFTER_DESCENDANTS);
        scrollBar.setFocusable(true);
        scrollBar.setFocusableInTouchMode(true);
        scrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        // The selected state mirrors the customer update permission; the click handler set in
        // loadCustomerInfo checks the same permission again.
        tvEdit.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isUpdate());
    }

    @Override
    public void initData() {
        super.initData();
        mCustomerStagePresenter = new CustomerStagePresenter(this);
        // Without a context no presenter is made, and refresh then returns at once because
        // mPresenter stays null.
        if (getContext() == null) {
            return;
        }
        mPresenter = new CustomerScanPresenter(this);
        // Starts the load chain: queues first, then the customer detail once onQueue receives
        // them.
        refresh();
    }

    @Override
    protected void hideToolbar() {
        // Besides hiding the toolbar, this reveals the customer header and its divider lines,
        // which only mode 0 calls for.
        super.hideToolbar();
        viewCustomer.setVisibility(View.VISIBLE);
        viewController.setVisibility(View.VISIBLE);
        viewBottomLine.setVisibility(View.VISIBLE);
        viewTopLine.setVisibility(View.VISIBLE);
    }

    protected void refresh() {
        if (mPresenter == null) {
            return;
        }
        // Every mode starts with the queue list, because the detail request made in onQueue needs
        // it; only mode 0 also loads the phase list, the phase display setting and this customer's
        // phase and reason for the header badge.
        switch (mType) {
            case 0: {
                hideToolbar();
                showLoading();
                mPresenter.getAllQueue();
                mCustomerStagePresenter.customerPhaseList();
                mCustomerStagePresenter.getCustomerPhaseDisplaySetting();
                mCustomerStagePresenter.getPhaseAndReasonById(mId);
                break;
            }
            case 1: {
                // The title means "edit customer"; mText is the toolbar text button, and its click
                // reaches onClick and commits the form.
                mToolbar.setTitle("编辑客户");
                mText.setVisibility(View.VISIBLE);
                mText.setOnClickListener(this);
                showLoading();
                mPresenter.getAllQueue();
                break;
            }
            case 2: {
                // The title means "add customer", for create mode.
                mToolbar.setTitle("新增客户");
                mText.setVisibility(View.VISIBLE);
                mText.setOnClickListener(this);
                showLoading();
                mPresenter.getAllQueue();
                break;
            }
            case 3: {
                mToolbar.setTitle(getResources().getString(R.string.business_records));
                mText.setVisibility(View.VISIBLE);
                mText.setOnClickListener(this);
                showLoading();
                mPresenter.getAllQueue();
                break;
            }
        }
    }

    @Override
    public void closeLoading() {
        dismissLoading();
    }

    /**
     * Edit checks the phones against mId, while create passes null because no customer exists yet;
     * finishedCheckTels then builds and posts the JSON for these two modes, and mode 3 skips the
     * check.
     */
    private void commitResult() {
        if (mType == 1) {
            ((CustomerScanPresenter) mPresenter).checkTel(commitList, mId);
        } else if (mType == 3) {
            HashMap<String, List<String>> option = new HashMap<>();
            // Business records use -2 as the id argument and the customer id as text; the same
            // option map goes into createCommit and then into the request, and a null result stops
            // the commit before the loading indicator shows.
            data = FormUtil.createCommit(callId, mainUniqueId, -2, customerId + "", commitList, selectedhandlerIds, contactType, option,false);
            if (data == null) return;
            showLoading();
            mPresenter.commitMultiBusiness(new CommitOrderRequest(data,option).getRequestBody());
        } else {
            ((CustomerScanPresenter) mPresenter).checkTel(commitList, null);
        }
    }

    @Override
    public void finishedCheckTels() {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Edit posts to commitEdit with the customer id; create passes -1 and the visitor id to
        // commitCreate. data is kept so that onComplete can read the name back.
        if (mType == 1) {
            data = FormUtil.createCommit(null, null, mId, null, commitList, selectedhandlerIds, mSourceCode);
            if (data == null) return;
            RequestBody body = RequestBody.create(mediaType, data.toString());
            mPresenter.commitEdit(mId, body);
        } else {
            data = FormUtil.createCommit(null, null, -1, mVisitorId, commitList, selectedhandlerIds, mSourceCode);
            if (data == null) return;
            RequestBody body = RequestBody.create(mediaType, data.toString());
            mPresenter.commitCreate(body);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // An OK result from the edit screen is passed on as this screen's result, and the page
        // reloads to show the edited values.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            setActivityResult(Activity.RESULT_OK, data);
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadCustomerInfo() {

        // The listener is set on every load in every mode and checks the permission at click time;
        // the edit screen gets mode 1, the current name (empty when no detail is loaded) and the
        // customer id.
        tvEdit.setOnClickListener(v -> {
            if (UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isUpdate()){
                Intent intent = new Intent(requireContext(), CustomerScanActivity.class);
                intent.putExtra("mType", 1);
                intent.putExtra("TYPE_USER_NAME", ((CustomerScanPresenter) mPresenter).getCustomerInfo() != null ? ((CustomerScanPresenter) mPresenter).getCustomerInfo().getName() : "");
                intent.putExtra("TYPE_USER_ID", mId);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            }else {
                toast(R.string.has_no_permission,true);
            }
        });

        // The rest fills the mode-0 header and needs loaded customer detail.
        if (mType != 0 || mPresenter.getCustomerInfo() == null) {
            return;
        }

        String name = mPresenter.getCustomerInfo().getName();
        // The name is hidden when empty; the avatar shows its first character, for example "Alice"
        // gives "A", or a placeholder string when there is no name.
        if (TextUtils.isEmpty(name)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
        }
        tvName.setText(name);
        tvName.getPaint().setFakeBoldText(true);
        if (!TextUtils.isEmpty(name)) {
            tvHeader.setText(name.substring(0, 1));
        } else {
            tvHeader.setText(R.string.word_no);
        }
        // Numbers are joined by single spaces, for example ["123","456"] gives "123 456"; with no
        // numbers the empty-phone text is used instead.
        StringBuilder sb = new StringBuilder();
        if (null != mPresenter.getCustomerInfo().getTel() && mPresenter.getCustomerInfo().getTel().length > 0) {
            for (int i = 0; i < mPresenter.getCustomerInfo().getTel().length; i++) {
                String tel = mPresenter.getCustomerInfo().getTel()[i];
                if (i > 0) {
                    sb.append(" ");
                }
                sb.append(tel);
            }
        }
        String s;
        if (sb.length() == 0) {
            s = getString(R.string.customer_phone_empty);
        } else {
            s = getString(R.string.customer_phone, sb.toString());
        }
        // The expand arrow appears only when the full text is wider than tvPhone's current
        // measured width.
        if (Layout.getDesiredWidth(s, tvPhone.getPaint()) > tvPhone.getMeasuredWidth()) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        // Toggles between one line with the arrow at 0 degrees and unlimited lines with the arrow
        // turned 180 degrees.
        ivMore.setOnClickListener(v -> {
            float rotation;
            if (tvPhone.getMaxLines() == 1) {
                rotation = 180;
                tvPhone.setMaxLines(Integer.MAX_VALUE);
            } else {
                rotation = 0;
                tvPhone.setMaxLines(1);
            }
            ivMore.setRotation(rotation);
        });
        tvPhone.setText(s);

        // Online clients cannot call. A call needs plain and encrypted number arrays of equal
        // length, so each index pairs a shown number with its encrypted form; one number dials
        // directly, and several open CallDialog to pick one.
        tvCall.setOnClickListener(v -> {
            if (User.get().getClientType() == ClientType.ONLINE) {
                ToastUtils.showShortToast(requireContext(), getString(R.string.no_call_permission));
                return;
            }
            if (mPresenter.getCustomerInfo() != null
                    && mPresenter.getCustomerInfo().getTel() != null
                    && mPresenter.getCustomerInfo().getTelEncrypt() != null
                    && mPresenter.getCustomerInfo().getTel().length == mPresenter.getCustomerInfo().getTelEncrypt().length) {
                if (mPresenter.getCustomerInfo().getTel().length == 1) {
                    call(mPresenter.getCustomerInfo().getTel()[0], mPresenter.getCustomerInfo().getTelEncrypt()[0]);
                } else {
                    CallDialog callDialog = new CallDialog(mPresenter.getCustomerInfo(), this::call);
                    callDialog.show(getChildFragmentManager());
                }
            }
        });

        // The call button is enabled only when at least one number exists.
        if (null != mPresenter.getCustomerInfo().getTel() && mPresenter.getCustomerInfo().getTel().length != 0) {
            tvCall.setEnabled(true);
        } else {
            tvCall.setEnabled(false);
        }

        // Splits the header width using the status text currently shown, which may still be empty
        // before stage info arrives; the event then publishes the name with the customer id.
        calcNameAndStatus(mPresenter.getCustomerInfo().getName(), tvStatus.getText().toString());
        EventBus.getDefault().post(new NotifyUserNameEvent(mPresenter.getCustomerInfo().getName(), mId));
    }

    @Override
    public void onData(List<? extends BaseBean> datas) {
        // The header is filled first, from the presenter's detail, before the list is rebuilt.
        loadCustomerInfo();

        // Rebuilds the list in place. Beans collected in itemTempBeans leave the display, but all
        // of them except the phase bean still go into commitList.
        itemBeans.clear();
        itemBeans.addAll(datas);
        List<BaseBean> itemTempBeans = new ArrayList<>();
        Multi2Bean multiBean = null;
        User user = User.get();
        boolean isClassLeader = user != null ? user.isClassLeader() : false;

        BaseBean phaseBean = null;
        boolean isNoData = false;
        for (BaseBean bean : itemBeans) {
            // The phase bean feeds the header badge, so it is hidden from the list and later also
            // left out of commitList.
            if (CustomerScanPresenter.Type.phase.text.equals(bean.tag)) {
                itemTempBeans.add(bean);
                tvStatus.setVisibility(View.VISIBLE);
                phaseBean = bean;
            }

            if (CustomerScanPresenter.Type.name.netKey.equals(bean.customerKey)) {
                bean.allowSpace = true;
            }
            // In mode 0 the phase reason row takes its text from the stage info already received,
            // if any.
            if (CustomerScanPresenter.Type.phaseReason.text.equals(bean.tag) && mType == 0 && info != null) {
                bean.content = info.getPhaseReasonName();
            }
            if (bean.isShareType) {
                if (bean instanceof Multi2Bean) {
                    multiBean = (Multi2Bean) bean;
                }
                /* 查询编辑设置共享类型数据 */
                if (!bean.isSetShareType && (mType == 2 || mType == 1)) {
                    // For a share-type bean not yet set, in edit or create mode, selection starts
                    // at index 0, and setSelected is then called for each item already marked
                    // selected, in list order.
                    if (null != bean.items) {
                        for (int i = 0; i < bean.items.size(); i++) {
                            BaseBean.Selectable value = bean.items.get(i);
                            if (i == 0) {
                                ((Multi2Bean)bean).setSelected(0);
                            }
                            if (value.isSelected) {
                                ((Multi2Bean)bean).setSelected(i);
                            }
                        }
                    }
                }
            }
            if (bean.encryField && 2 == mType) {
                bean.hasChanged = true;
            }
            if (CustomerScanPresenter.Type.name.text.equals(bean.tag)) {
                nameBean = bean;
            }
            // Hidden beans and, in edit and create modes, the assign and recycle rows leave the
            // display but stay in commitList.
            if (!bean.isShow) {
                itemTempBeans.add(bean);
            }

            if (2 == mType || 1 == mType) {
                CustomerScanPresenter.Type type = CustomerScanPresenter.Type.getTypeByText(bean.tag);
                if (type == CustomerScanPresenter.Type.assign ||
                        type == CustomerScanPresenter.Type.recycleCustomer ||
                        type == CustomerScanPresenter.Type.recycleTime) {
                    itemTempBeans.add(bean);
                }
            }

            // Rows without an icon become editable when creating, when recording business, or when
            // a class leader edits; in any other edit isEdit keeps the bean's own value.
            if (((mType == 1 && isClassLeader) || (mType == 2) || (mType == 3)) && !bean.hasIcon) {
                bean.isEdit = true;
            }
        }

        // In mode 0 the name row leads the list and titles the toolbar. In edit and create modes
        // it is taken out, flagged as both first and last, and handed to createDataFromScan. In
        // mode 3 it is removed and not put back.
        if (nameBean != null) {
            if (mType == 0) {
                mName = nameBean.content;
                mToolbar.setTitle(mName);
            }
            itemBeans.remove(nameBean);
            if (mType == 0) {
                this.itemBeans.add(0, nameBean);
            } else {
                nameBean.isFirst = true;
                nameBean.isEnd = true;
            }

        }

        // Preselects a queue under the share-type bean when creating.
        handleQueue();

        // Children of the share-type bean inherit its edit flag, which the loop above may have
        // just set.
        if (multiBean != null && multiBean.size() > 0) {
            for (int i = 0; i < multiBean.size(); i++) {
                Multi2Bean bean = multiBean.get(i);
                if (bean != null) {
                    bean.isEdit = multiBean.isEdit;
                }
            }
        }


        itemBeans.removeAll(itemTempBeans);
        // Edit and create modes reshape the remaining rows through createDataFromScan, with the
        // name bean passed separately.
        if (2 == mType || 1 == mType) {
            List<BaseBean> beans = CustomerScanPresenter.createDataFromScan(itemBeans, nameBean);
            itemBeans.clear();
            itemBeans.addAll(beans);
        }
        if (phaseBean != null) {
            itemTempBeans.remove(phaseBean);
        }
        // commitList holds the shown rows plus the hidden ones, without the phase bean.
        commitList.clear();
        commitList.addAll(itemBeans);
        commitList.addAll(itemTempBeans);
        // The first and last rows are flagged isFirst and isEnd for the adapter.
        if (itemBeans.size() > 0) {
            itemBeans.get(0).isFirst = true;
            itemBeans.get(itemBeans.size() - 1).isEnd = true;
        }
        adapter.notifyDataSetChanged();
        dismissLoading();
        // isNoData starts false, so the empty state shows only when no row remains.
        isNoData = itemBeans.size() == 0 ? true : isNoData;
        setNoData(isNoData);
    }

    /**
     * In modes other than create it returns while the list exists. Only the first share-type
     * Multi2Bean is examined: if one of its selected items has the staff group code, each child
     * tagged as the staff group gets a queue preselected.
     */
    private void handleQueue() {
        if (this.mType != 2 && itemBeans != null) {
            return;
        }
        for (BaseBean bean : itemBeans) {
            if (bean.isShareType && bean instanceof Multi2Bean) {
                boolean isSelected = false;
                if (bean.items != null) {
                    for (int i = 0; i < bean.items.size(); i++) {
                        BaseBean.Selectable value = bean.items.get(i);
                        if (value.isSelected && value.id == CustomerDetailResult.ShareType.staff_group.code) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                if (isSelected) {
                    ArrayList<Multi2Bean> elements = ((Multi2Bean) bean).getElements();
                    if (elements != null) {
                        for (Multi2Bean multi2Bean : elements) {
                            if (CustomerDetailResult.ShareType.staff_group.text.equals(multi2Bean.tag)) {
                                updateQueue(multi2Bean);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Adds one child per work-order queue in mShowResults, labelled "name(qno)" and carrying the
     * parent's edit flag, then selects the last position whose id is in selectedhandlerIds; for
     * example, shown ids [4,7,9] with selected [7] add three children and select index 1.
     */
    private void updateQueues(Multi2Bean multi2Bean) {
        if (mShowResults == null) {
            return;
        }
        int index;
        index = -1;
        for (int i = 0; i < mShowResults.size(); i++) {
            SearchResult result = mShowResults.get(i);
            Multi2Bean multi2 = new Multi2Bean();
            multi2.isEdit = multi2Bean.isEdit;
            if (result instanceof WorkOrderQueueResult) {
                multi2.tag = String.format("%s(%s)", result.getName(), ((WorkOrderQueueResult) result).getQno());
                multi2Bean.add(multi2);
            }

            if (selectedhandlerIds.contains(result.getId())) {
                index = i;
            }
        }
        if (index != -1) {
            multi2Bean.setSelected(index);
        }
    }

    /**
     * Acts only in create mode when no value is set yet. The first result in mShowResults whose id
     * is one of the user's queues becomes the only selected handler; for example, shown ids
     * [5,8,9] and user queues [9,8] pick 8, because the shown order decides, not the user's order.
     * With no match the ids and children stay untouched.
     */
    private void updateQueue(Multi2Bean multi2Bean) {
        if (mType == 2 && TextUtils.isEmpty(multi2Bean.content)) {
            List<Integer> queue = StateManager.getInstance().getUser().getQueue();
            if (mShowResults != null && queue != null) {
                int index = -1;
                boolean state = false;
                for (int i = 0; i < mShowResults.size(); i++) {
                    SearchResult result = mShowResults.get(i);
                    for (int id : queue) {
                        if (id == result.getId()) {
                            selectedhandlerIds.clear();
                            index = i;
                            selectedhandlerIds.add(id);
                            state = true;
                            break;
                        }
                    }
                    if (state) {
                        break;
                    }
                }
                if (index >= 0) {
                    updateQueues(multi2Bean);
                }
            }
        }
    }

    private void setNoData(boolean isNoData) {
        setNoDataEnable(isNoData);
    }

    @Override
    public void error(String msg) {
        // On an error the host activity is closed, but only while the fragment is attached.
        dismissLoading();
        if (isAdded()) {
            requireActivity().finish();
        }
    }

    @Override
    public void onComplete(int customerId, String customerName) {
        // Marks the customer list for reload and returns the saved customer's id and name to the
        // caller.
        CustomerFragment.isNeedUpdate = true;
        Intent data = new Intent();
        data.putExtra("TYPE_USER_ID", customerId);
        data.putExtra("TYPE_USER_NAME", customerName);
        setActivityResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    @Override
    public void onComplete() {
        // Returns the committed name when the last JSON has the name key; if reading it throws,
        // the exception is printed and the activity finishes without a result set here.
        dismissLoading();
        CustomerFragment.isNeedUpdate = true;
        if (data != null && data.has(CustomerScanPresenter.Type.name.commitNetKey)) {
            try {
                String name = data.getString(CustomerScanPresenter.Type.name.commitNetKey);
                Intent intent = new Intent();
                intent.putExtra("TYPE_USER_NAME", name);
                setActivityResult(Activity.RESULT_OK, intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setActivityResult(Activity.RESULT_OK);
        }
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar text button commits.
        if (v.getId() == R.id.activity_common_list_text) {
            commitResult();
        }
    }

    @Override
    protected void onItemClick(BaseBean baseBean, int position, Bundle bundle) {

    }

    @Override
    protected void getNetData(BaseBean baseBean, long selectedId) {
        // Remembers the bean whose dialog is open, for updateSelected.
        this.baseBean = baseBean;
    }

    @Override
    public void onQueue(List<WorkOrderQueueResult> results) {
        // Keeps the full list and a shown copy, then loads the detail: modes 0 and 1 use mId and
        // differ only in the boolean (false in mode 0); mode 2 passes -1 with the caller's number;
        // mode 3 does the same but with 2 as the first argument.
        mResults = results;
        mShowResults.clear();
        mShowResults.addAll(mResults);
        if (mType == 0) {
            mPresenter.getCustomerDetail(0, mId, false, mShowResults, selectedhandlerIds);
        } else if (1 == mType) {
            mPresenter.getCustomerDetail(0, mId, true, mShowResults, selectedhandlerIds);
        } else if (2 == mType) {
            mPresenter.getCustomerDetail(0, -1, true, mShowResults, selectedhandlerIds, mCustomerNumber, mCustomerNumberEncrypt);
        } else if (3 == mType) {
            mPresenter.getCustomerDetail(2, -1, true, mShowResults, selectedhandlerIds, mCustomerNumber, mCustomerNumberEncrypt);
        }
    }

    @Override
    public void repeatTels(ArrayList<String> tels) {
        // Joins the repeated numbers with commas; nothing is shown when the result is empty.
        String error = StringUtil.buildString(tels, ',');
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShortToast(requireContext(), getString(R.string.repeat_tels, error));
        }
    }

    /**
     * Rebuilds the bean's choices from mShowResults, so dialog position i matches mShowResults
     * index i; chosen ids are marked and their positions restored. Dismissing the dialog returns
     * mShowResults to the full list, which undoes any filter.
     */
    private void updateDialogList(BaseBean baseBean) {
        if (!(mDialog instanceof SelectNetDialog)) {
            return;
        }
        SelectNetDialog netDialog = (SelectNetDialog) mDialog;
        baseBean.items.clear();
        List<Integer> handlerIds = selectedhandlerIds;
        HashSet<Integer> selecteds = new HashSet<>();
        for (int i = 0; i < mShowResults.size(); i++) {
            SearchResult result = mShowResults.get(i);
            String qno = result instanceof WorkOrderQueueResult ? ((WorkOrderQueueResult) result).getQno() : "";
            boolean isSelected = handlerIds.contains(result.getId());
            BaseBean.Selectable selectable = new BaseBean.Selectable(String.format("%s(%s)", result.getName(), qno), isSelected);
            if (isSelected) {
                selecteds.add(i);
            }
            selectable.id = result.getId();
            baseBean.items.add(selectable);
        }
        baseBean.isItemsChange = true;
        netDialog.resetPostion(selecteds);
        netDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mShowResults != null) {
                    mShowResults.clear();
                    if (mResults != null && mResults.size() > 0) {
                        mShowResults.addAll(mResults);
                    }
                }
            }
        });
        netDialog.getAdapter().notifyDataSetChanged();
    }

    /**
     * Results picked in the open dialog across filter changes; cleared whenever a dialog is
     * created.
     */
    private List<SearchResult> saveSelectedSearchResult = new ArrayList<>();

    /**
     * contains relies on SearchResult equality, so a result already saved is not added twice.
     */
    private void addNewSelected(List<SearchResult> selected) {
        if (selected != null && selected.size() > 0) {
            for (SearchResult result : selected) {
                if (!saveSelectedSearchResult.contains(result)) {
                    saveSelectedSearchResult.add(result);
                }
            }
        }
    }

    /**
     * Order matters: changed positions index the current mShowResults, so they are turned into
     * results before that list is refiltered. A null or empty filter restores every result. Saved
     * picks are then found again by reference, so positions follow the new order; for example, a
     * pick A with the filter leaving [C, A] gives position 1.
     */
    private void updateSelected(SelectNetDialog rivalDialog, String filter) {
        if (rivalDialog == null) {
            return;
        }
        List<SearchResult> selected = new ArrayList<>();
        HashSet<Integer> changes = null;
        if (rivalDialog.getAdapter() != null) {
            changes = rivalDialog.getAdapter().getChange();
        }
        if (changes.size() > 0 && mShowResults != null) {
            for (Integer integer : changes) {
                if (integer >= 0 && integer < mShowResults.size()) {
                    selected.add(mShowResults.get(integer));
                }
            }
        }
        addNewSelected(selected);

        /**
         * 筛选出时显示出数据
         */
        mShowResults.clear();
        if (filter == null || "".equals(filter)) {
            mShowResults.addAll(mResults);
        } else {
            for (SearchResult result : mResults) {
                if (result.filterKeywords(filter)) {
                    mShowResults.add(result);
                }
            }
        }

        /**
         * 显示新添加的选中
         */
        HashSet<Integer> selecteds = new HashSet<>();
        if (saveSelectedSearchResult.size() > 0) {
            for (int i = 0; i < mShowResults.size(); i++) {
                SearchResult result = mShowResults.get(i);
                for (SearchResult newSelectedResult : saveSelectedSearchResult) {
                    if (result == newSelectedResult) {
                        selecteds.add(i);
                    }
                }
            }
        }
        if (baseBean instanceof CommonItemBean) {
            updateDialogList(baseBean);
        }
        rivalDialog.resetPostion(selecteds);
    }

    @Override
    protected void onDialogCreate(BaseBean baseBean, final SelectDialog dialog) {
        // For network select dialogs it fills the list and forgets picks from earlier dialogs.
        // Every text change refilters. The before-confirm listener runs updateSelected with no
        // filter, so positions index the full list when onDialogSelected maps them to ids.
        if (dialog instanceof SelectNetDialog) {
            updateDialogList(baseBean);
            saveSelectedSearchResult.clear();
            SelectNetDialog netDialog = (SelectNetDialog) dialog;
            netDialog.setOnBeforeConfirmClickListener(() -> updateSelected((SelectNetDialog) dialog, null));
            netDialog.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSelected((SelectNetDialog) dialog, s.toString());
                }


            });
        }
    }

    @Override
    protected void onDialogSelected(BaseBean baseBean, SelectDialog dialog, HashSet<Integer> selecteds) {
        // For the "客户归属" row, changed content clears the saved queue ids and remembers the new
        // content. For network dialogs the ids are then replaced by those at the chosen positions
        // in mShowResults.
        if ("客户归属".equals(baseBean.tag)) {
            Integer selected = selecteds.iterator().next();
            if (!TextUtils.equals(baseBean.content, handlerSelectedTag)) {
                selectedhandlerIds.clear();
                handlerSelectedTag = baseBean.content;
            }
        }
        if (dialog instanceof SelectNetDialog) {
            List<Integer> handlerIds = selectedhandlerIds;
            handlerIds.clear();
            for (Integer selected : selecteds) {
                handlerIds.add(mShowResults.get(selected).getId());
            }
        }
    }


    /**
     * Marks the customer list for reload and decrypts the encrypted number; the decrypt callback
     * opens the phone page with the shown, decrypted and encrypted numbers.
     */
    private void call(String phone, String enPhone) {
        CustomerFragment.isNeedUpdate = true;
        TelDecryptPresent present = new TelDecryptPresent(tel ->
                TelHelper.getInstance().getTelServiceProxy().init(phone, tel, enPhone, true, false).openTelPage());
        present.decryptTel(enPhone);
    }

    /**
     * Converts dp to pixels using the system display density, rounding by adding 0.5 before
     * truncation; for example, 10dp at density 3.0 gives 30.5, which truncates to 30.
     */
    private int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shares the header row between name and status badge; the status width includes 14dp. If both
     * fit, neither is capped. Otherwise the status share is maxWidth times 0.5084746, about 300 of
     * 590. Name 500 with status 200 caps the name at 390; name 200 with status 450 caps the status
     * at 390; name 400 with status 400 caps the name at about 290 and the status at about 300.
     */
    private void calcNameAndStatus(String name, String status) {
        float maxWidth = viewName.getMeasuredWidth() - dp2px(10);
        TextPaint tvNamePaint = tvName.getPaint();
        float nameWidth = TextUtils.isEmpty(name) ? 0 : Layout.getDesiredWidth(name, tvNamePaint);
        TextPaint tvStatusPaint = tvStatus.getPaint();
        float statusWidth = TextUtils.isEmpty(status) ? 0 : Layout.getDesiredWidth(status, tvStatusPaint) + dp2px(14);
        if (nameWidth + statusWidth <= maxWidth) {
            tvName.setMaxWidth(Integer.MAX_VALUE);
            tvStatus.setMaxWidth(Integer.MAX_VALUE);
        } else {
            float halfStatusWidth = maxWidth * 0.5084746f;
            if (nameWidth > maxWidth - halfStatusWidth && statusWidth <= halfStatusWidth) {
                tvName.setMaxWidth((int) (maxWidth - statusWidth));
                tvStatus.setMaxWidth(Integer.MAX_VALUE);
            } else if (statusWidth > halfStatusWidth && nameWidth <= maxWidth - halfStatusWidth) {
                tvName.setMaxWidth(Integer.MAX_VALUE);
                tvStatus.setMaxWidth((int) (maxWidth - nameWidth));
            } else {
                tvName.setMaxWidth((int) (maxWidth - halfStatusWidth));
                tvStatus.setMaxWidth((int) halfStatusWidth);
            }
        }
    }

    @Override
    public void allowEditPhase(boolean allow) {
        // Each stage callback re-runs updateEditPhase, so the stage button turns on once both
        // phase and stage info exist, whatever order they arrive in.
        updateEditPhase();
    }

    @Override
    public void customerPhaseInfo(CustomerPhaseInfo customerPhaseInfo) {
        updateEditPhase();
    }

    @Override
    public void customerStageInfo(CustomerStageInfo customerStageInfo) {
        // Chooses the badge colour and background: in-progress by default, with separate ones for
        // success and failure. It then stores the info, updates the reason row and re-splits the
        // header width for the new text.
        if (customerStageInfo == null) {
            return;
        }

        updateEditPhase();

        int color = R.color.customer_progress;
        int status = R.drawable.sp_customer_status_progress;
        switch (customerStageInfo.getStageType()) {
            case SUCCESS: {
                status = R.drawable.sp_customer_status_success;
                color = R.color.customer_success;
                break;
            }
            case FAILURE: {
                status = R.drawable.sp_customer_status_failure;
                color = R.color.customer_failure;
                break;
            }
        }

        notifyFailureReason(customerStageInfo, true);
        tvStatus.setTextColor(ContextCompat.getColor(requireContext(), color));
        tvStatus.setBackgroundResource(status);
        tvStatus.setText(customerStageInfo.getPhaseName());

        calcNameAndStatus(tvName.getText().toString(), tvStatus.getText().toString());
    }

    /**
     * Stores the info even when it is null. In mode 0 the reason row shows the reason only for
     * failure stages and is otherwise blank; isRefresh also redraws that row.
     */
    private void notifyFailureReason(CustomerStageInfo info, boolean isRefresh) {
        this.info = info;
        if (info == null) {
            return;
        }
        String phaseReasonName = info.getType() == StageType.FAILURE.getType() ? info.getPhaseReasonName() : "";
        if (mType == 0 && itemBeans != null && itemBeans.size() > 0) {
            for (int i = 0; i < itemBeans.size(); i++) {
                BaseBean bean = itemBeans.get(i);
                if (CustomerScanPresenter.Type.phaseReason.text.equals(bean.tag)) {
                    bean.content = phaseReasonName;
                    if (isRefresh) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * The click listener is replaced on each call. A click is refused when editing is not allowed,
     * or when the current stage is success or failure and cannot be rolled back. In the dialog, a
     * move to success or failure without rollback first needs confirmation, while other choices
     * update at once; the reason id is null when none is chosen.
     */
    private void updateEditPhase() {
        boolean enable = mCustomerStagePresenter.getCustomerPhaseInfo() != null && mCustomerStagePresenter.getCustomerStageInfo() != null ? true : false;
        tvStage.setEnabled(enable);
        tvStage.setOnClickListener(v -> {
            if (!mCustomerStagePresenter.isAllowEditPhase()) {
                ToastUtils.showShortToast(requireContext(), getString(R.string.customer_not_allow_edit));
                return;
            }
            if ((mCustomerStagePresenter.getCustomerStageInfo().getStageType() == StageType.FAILURE ||
                    mCustomerStagePresenter.getCustomerStageInfo().getStageType() == StageType.SUCCESS) &&
                    !mCustomerStagePresenter.getCustomerStageInfo().allowRollBack()) {
                ToastUtils.showShortToast(requireContext(), getString(R.string.customer_not_allow_fllow));
                return;
            }
            EditStageDialog dialog = new EditStageDialog(mCustomerStagePresenter.getCustomerStageInfo(), mCustomerStagePresenter.getCustomerPhaseInfo(), (dialog1, stage, reason) -> {
                if (!mCustomerStagePresenter.getCustomerStageInfo().allowRollBack() && stage instanceof StageStatus) {
                    StageStatus stageStatus = (StageStatus) stage;
                    if (stageStatus.getStageType() == StageType.FAILURE
                            || stageStatus.getStageType() == StageType.SUCCESS) {
                        SureDialog sureDialog = new SureDialog(getString(R.string.customer_stage_update_tip), isSure -> {
                            if (isSure) {
                                dialog1.dismiss();
                                mCustomerStagePresenter.updateCustomerPhase(mId, stage.getId(), reason != null ? reason.getId() : null);
                            }
                        });
                        sureDialog.show(getChildFragmentManager());
                        return;
                    }
                }
                dialog1.dismiss();
                mCustomerStagePresenter.updateCustomerPhase(mId, stage.getId(), reason != null ? reason.getId() : null);
            });
            dialog.show(getChildFragmentManager());
        });
    }

    @Override
    public void updateCustomerPhase(boolean isSuccess) {
        // Ignored while detached; on success it posts the change event, shows a toast and reloads
        // the page, badge included.
        if (!isAdded()) {
            return;
        }
        if (isSuccess) {
            EventBus.getDefault().post(new CustomerHasChangedEvent());
            ToastUtils.showShortToast(requireContext(), getString(R.string.customer_update_success));
            refresh();
        }
    }

    @Override
    public void telsError(List<String> telErrors) {
        // Lists the rejected numbers, joined with commas, in a toast.
        ToastUtils.showShortToast(requireContext(), getString(R.string.tels_error, StringUtil.buildString(telErrors, ',')));
    }

    @Override
    public void onEvent(int eventType, BaseBean bean, int position) {
        // Event 11 checks the name field for uniqueness when it is marked unique, passing a null
        // id for a new customer (mId -1); every other event goes to the base class.
        if (eventType == 11) {
            /**
             * 唯一性检查
             */
            if (CustomerScanPresenter.Type.name.netKey.equals(bean.customerKey)) {
                if (bean.isUnique) {
                    mCustomerStagePresenter.checkCustomerNameRepeat(bean, mId == -1 ? null : mId, bean.content);
                }
            }
        } else {
            super.onEvent(eventType, bean, position);
        }
    }

    @Override
    public void isNameRepeat(BaseBean bean, boolean isRepeat) {
        // Sets or clears an error text that names the field, then refreshes that row.
        if (!isAdded()) {
            return;
        }
        if (isRepeat) {
            bean.uniqueError = requireContext().getString(R.string.unique_error, bean.tag);
        } else {
            bean.uniqueError = null;
        }
        adapter.notifyItemValueChanged(bean);
    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return R.layout.frg_customer_scan;
    }
}
