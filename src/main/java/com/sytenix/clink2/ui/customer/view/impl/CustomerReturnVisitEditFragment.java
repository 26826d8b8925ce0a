/*
 * Shows either a customer callback plan or a business record, depending on which intent extras the
 * activity carries. Loading goes through the presenter, which reports back through onAgenda and
 * onData to fill the shared list. The done, delay and cancel buttons open dialogs that build a
 * JSON body and hand it to the presenter. Its callbacks show a toast and set RESULT_OK, and
 * onComplete also finishes the activity. The plan loaded in onAgenda is kept in result and read
 * later by the dialogs, while commitList and id are filled by onData and read when the record is
 * saved.
 */
package com.sytenix.clink2.ui.customer.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenix.clink.model.request.CommitOrderRequest;
import com.sytenix.clink.presenter.CustomerBusinessPresenter;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.common.FormUtil;
import com.sytenix.clink2.ui.customer.model.bean.CustomerReturnVisitResult;
import com.sytenix.clink2.ui.customer.present.CustomerReturnVisitEditPresenter;
import com.sytenix.clink2.ui.customer.view.CustomerReturnVisitEditHandle;
import com.sytenix.clink2.ui.tel.present.TelDecryptPresent;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.DateFormat;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.custom.CustomInputDialogFragment;
import com.sytenix.clink2.widget.dialog.custom.CustomSelectTimeDialogFragment;
import com.sytenix.clink2.widget.dialog.custom.CustomSingleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerReturnVisitEditFragment extends CommonListFragment<CustomerReturnVisitEditPresenter> implements CustomerReturnVisitEditHandle, CustomerBusinessPresenter.CustomerBusinessView {
    @Override
    protected void getNetData(BaseBean id, long value) {

    }

    /**
     * Intent extra keys; for each one, -1 is read as "extra absent", so that id value is never
     * requested.
     */
    public static final String KEY_GET_PLAN = "KEY_GET_PLAN";
    public static final String KEY_GET_TYPE = "key_get_type";
    public static final String KEY_GET_ID = "key_get_id";

    @BindView(R.id.fragment_customer_return_visit_edit_buttons)
    View buttons;
    @BindView(R.id.fragment_customer_return_visit_edit_done)
    Button done;
    @BindView(R.id.fragment_customer_return_visit_edit_delay)
    Button delay;
    @BindView(R.id.fragment_customer_return_visit_edit_cancel)
    Button cancel;

    /**
     * Index into the plan's phone list chosen in the callback dialog; -1 means nothing is chosen,
     * and it is reset to -1 after every confirm.
     */
    private int selectIndex = -1;
    /**
     * Set only by onAgenda, so it stays null until the plan loads; every action checks for that
     * before using it.
     */
    private CustomerReturnVisitResult result;

    /**
     * Both lists are handed to the presenter on each record load, and selectedhandlerIds also goes
     * into the commit JSON on save.
     */
    private List<SearchResult> mShowResults = new ArrayList<>();
    private List<Integer> selectedhandlerIds = new ArrayList<>();
    /**
     * In record mode, holds the visible beans followed by the hidden ones from the last onData;
     * this whole set is submitted on save.
     */
    private List<BaseBean> commitList = new ArrayList<>();

    /**
     * Content of the bean tagged "id", which onData takes out of the displayed list; it is sent
     * along with the multi-business commit.
     */
    private String id;

    @Override
    protected void initView() {
        super.initView();
        // A record id in the intent switches to record mode. The toolbar text then acts as an
        // edit/save toggle.
        int getId = getActivityIntent().getIntExtra(KEY_GET_ID, -1);

        if (getId != -1) {
            mToolbar.setTitle("业务记录");
            mText.setVisibility(View.VISIBLE);
            boolean isCanUpdate = UserPermissionManager.getManager().getUserPermission().getCrm().getBusiness().isUpdate();
            boolean isEditable = UserPermissionManager.getManager().isBusinessEditable();
            // Primary colour only when the user has both update permission and business edit
            // rights; onData may recolour it for the record's creator.
            mText.setTextColor(ContextCompat.getColor(requireContext(), isCanUpdate && isEditable ? R.color.colorPrimary : R.color.hintColor));
            mText.setText("编辑");
        } else {
            mToolbar.setTitle("回访计划");
        }
        // Stays hidden until updateButtons sees a ready or timeout status.
        buttons.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getActivityIntent();

        if (intent != null) {
            // Creates a presenter bound to this fragment, which receives all of the load and
            // action callbacks below.
            mPresenter = new CustomerReturnVisitEditPresenter(this);
            // Each extra triggers its own request. For example, a plan id leads to getAgenda,
            // which later calls onAgenda.
            int planId = intent.getIntExtra(KEY_GET_PLAN, -1);
            int type = intent.getIntExtra(KEY_GET_TYPE, -1);
            int id = intent.getIntExtra(KEY_GET_ID, -1);
            if (planId != -1) {
                mPresenter.getAgenda(planId);
            }
            if (type != -1) {
                mPresenter.getReadstatus(type);
            }

            // The first record load is read-only (edit flag false); the edit toggle reloads with
            // true.
            if (id != -1) {
                ((CustomerReturnVisitEditPresenter) mPresenter).getData(id, false, mShowResults, selectedhandlerIds);
            }
        }

        // Selected state mirrors each agenda permission; clicks check the same flags again before
        // acting.
        done.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isCallback());
        delay.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isDelay());
        cancel.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isCancel());
    }

    /**
     * Cancel and done statuses hide the action buttons, while ready and timeout show them. An
     * unknown code (getByCode gives null) or any other status leaves the visibility as it was.
     */
    private void updateButtons(CustomerReturnVisitResult result) {
        CustomerReturnVisitResult.Status status = CustomerReturnVisitResult.Status.getByCode(result.getStatus());
        if (status != null) {
            switch (status) {
                case cancel:
                case done:
                    buttons.setVisibility(View.GONE);
                    break;
                case ready:
                case timeout:
                    buttons.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_customer_return_visit_edit;
    }

    /**
     * Keeps the plan for the dialogs, sets the buttons from its status, then asks the presenter to
     * build the list from it.
     */
    @Override
    public void onAgenda(CustomerReturnVisitResult result) {
        this.result = result;
        updateButtons(result);
        mPresenter.getData(result);
    }


    @Override
    public void error(String error) {
    }

    /**
     * Both completion callbacks close the loading view, report RESULT_OK so the caller can
     * refresh, and close the activity.
     */
    @Override
    public void onComplete(int code, String message) {
        dismissLoading();
        setActivityResult(Activity.RESULT_OK);
        finishActivity();
    }

    @Override
    public void onComplete() {
        dismissLoading();
        setActivityResult(Activity.RESULT_OK);
        finishActivity();
    }

    @Override
    public void closeLoading() {
        dismissLoading();
    }

    /**
     * A single handler serves every bound view, and taps rejected by the fast-click check are
     * dropped before any dispatch.
     */
    @OnClick({R.id.fragment_customer_return_visit_edit_done, R.id.fragment_customer_return_visit_edit_delay, R.id.fragment_customer_return_visit_edit_cancel, R.id.fragment_customer_return_visit_edit_buttons, R.id.activity_common_list_text})
    public void onViewClicked(View view) {
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            // Clicks on the button container itself do nothing.
            case R.id.fragment_customer_return_visit_edit_buttons:
                break;
            case R.id.activity_common_list_text:
                // The first tap needs update permission and either creator status (the user id
                // matches the presenter's creator value) or business edit rights. It then switches
                // the label to save and reloads the record as editable.
                if (mText.getText().equals("编辑")) {
                    boolean isCanUpdate = UserPermissionManager.getManager().getUserPermission().getCrm().getBusiness().isUpdate();
                    boolean isCreator = TextUtils.equals(String.valueOf(User.get().getUserId()), mPresenter.getCreatorCno());
                    boolean canEdit = UserPermissionManager.getManager().isBusinessEditable();
                    if (isCanUpdate && (isCreator || canEdit)) {
                        mText.setText("保存");
                        ((CustomerReturnVisitEditPresenter) mPresenter).getData(getActivityIntent().getIntExtra(KEY_GET_ID, -1), true, mShowResults, selectedhandlerIds);
                    } else {
                        toast(R.string.has_no_permission, (Boolean) true);
                    }
                } else if (mText.getText().equals("保存")) {
                    // fileMap goes into createCommit empty and then into the request with the
                    // JSON. A null object means the form was refused, so no request or loading
                    // view is started.
                    Map<String, List<String>> fileMap = new HashMap<>();
                    JSONObject object = FormUtil.createCommit(null, null, -2, customerId + "", commitList, selectedhandlerIds, mSourceCode, fileMap, true);
                    if (object == null) {
                        return;
                    }
                    showLoading();
                    // Success arrives in onComplete, which finishes the activity.
                    mPresenter.commitMultiBusiness(new CommitOrderRequest(object, fileMap).getRequestBody(), id);
                }
                break;
            case R.id.fragment_customer_return_visit_edit_done:
                // Each action re-checks its agenda permission at click time and shows a
                // no-permission toast if it is missing.
                if (UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isCallback()) {
                    done();
                } else {
                    toast(R.string.has_no_permission, (Boolean) true);
                }
                break;
            case R.id.fragment_customer_return_visit_edit_delay:
                if (UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isDelay()) {
                    delay();
                } else {
                    toast(R.string.has_no_permission, (Boolean) true);
                }
                break;
            case R.id.fragment_customer_return_visit_edit_cancel:
                if (UserPermissionManager.getManager().getUserPermission().getCrm().getAgenda().isCancel()) {
                    cancel();
                } else {
                    toast(R.string.has_no_permission, (Boolean) true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a time picker preset to the plan's current callback time. Confirm sends id, the new
     * time and the remind value, then closes the dialog.
     */
    private void delay() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        CustomSelectTimeDialogFragment delayDialog = new CustomSelectTimeDialogFragment();
        delayDialog.setTitle("延时回访");
        // Without a loaded plan the dialog is never shown, because there is no time to preset.
        if (result == null) {
            return;
        }
        delayDialog.setTime(DateFormat.fromFormat(result.getCallbackTime()));
        delayDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        delayDialog.setOnLeftClickListener(view -> {
            JSONObject object = new JSONObject();
            int remind = delayDialog.getRemind();
            // -1 from the dialog marks an invalid remind value, so nothing is sent and the dialog
            // stays open.
            if (remind == -1) {
                ToastUtils.showShortToast(getContext(), "输入的数值无效");
                return;
            }
            // Checked again here because the listener runs later than the check made before
            // showing.
            if (result == null) {
                return;
            }
            try {
                object.put("id", result.getId());
                // The dialog time is in milliseconds and is sent in seconds; for example, 90000
                // becomes 90.
                object.put("callbackTime", delayDialog.getTime() / 1000);
                object.put("callbackRemindTime", remind);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            returnVisitDelay(object, result.getId());
            delayDialog.dismiss();
        });
        delayDialog.setOnRightClickListener(view -> delayDialog.dismiss());
        delayDialog.show(fragmentManager, "delay");
    }

    private void returnVisitDelay(JSONObject delay, int id) {
        this.mPresenter.returnVisitDelay(delay, id);
    }

    /**
     * Asks for a required reason and sends id, the cancel status code and the trimmed reason. A
     * live counter tracks the length of the typed text.
     */
    private void cancel() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        CustomInputDialogFragment cancel = new CustomInputDialogFragment();
        cancel.setTitle("取消回访");
        cancel.setHint("请填写取消回访原因（必填）");
        cancel.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        cancel.setOnLeftClickListener(view -> {
            JSONObject object = new JSONObject();
            String descText = cancel.getText().trim();
            // A blank or whitespace-only reason keeps the dialog open and shows a toast instead.
            if (TextUtils.isEmpty(descText)) {
                ToastUtils.showShortToast(getContext(), "取消原因不能为空");
                return;
            }
            if (result == null) {
                return;
            }
            try {
                object.put("id", result.getId());
                object.put("status", CustomerReturnVisitResult.Status.cancel.code);
                object.put("cancelReason", descText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            returnVisitCancel(object, result.getId());
            cancel.dismiss();
        });
        cancel.setOnRightClickListener(view -> cancel.dismiss());
        // The counter starts at 0/200, and afterTextChanged rewrites it with the current length
        // after each edit.
        cancel.setTip(String.format("%s/200", 0));
        cancel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                cancel.setTip(String.format("%s/200", s.length()));
            }
        });
        cancel.show(fragmentManager, "cancel");
    }

    private void returnVisitCancel(JSONObject cancel, int id) {
        this.mPresenter.returnVisitCancel(cancel, id);
    }

    /**
     * Needs a loaded plan with at least one phone number, then offers the numbers as single-choice
     * options with the first one checked.
     */
    private void done() {
        if (result == null) {
            ToastUtils.showShortToast(getContext(), "用户信息异常");
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        List<String> tels = result.getCustomerTel();
        if (tels == null || tels.size() == 0) {
            ToastUtils.showShortToast(getContext(), "该用户没有可用的回访电话");
            return;
        }
        CustomSingleDialogFragment done = new CustomSingleDialogFragment(tels);
        done.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        done.setTitle("选定客户号码进行回呼");
        // The checked id is stored as-is and used later directly as an index into the phone list.
        done.setOnCheckedChangeListener((group, checkedId) -> selectIndex = checkedId);
        done.check(0);
        done.setOnLeftClickListener(view -> {
            // The selection is reset after each confirm, so the next dialog starts from no choice.
            returnVisitCall(selectIndex);
            selectIndex = -1;
            done.dismiss();
        });
        done.setOnRightClickListener(view -> done.dismiss());
        done.show(fragmentManager, "done");
    }

    /**
     * Ignores -1 or an index past the end of the list; for example, with 2 numbers index 2 gives 1
     * < 2 and returns. Online clients are refused with a toast. Otherwise the call is reported to
     * the presenter first, and then the matching encrypted number, if there is one at the same
     * index, is decrypted to open the phone page.
     */
    private void returnVisitCall(int index) {
        if (result == null) {
            return;
        }
        if (index == -1) {
            return;
        }
        List<String> tels = result.getCustomerTel();
        if (tels == null || tels.size() - 1 < index) {
            return;
        }
        final String tel = tels.get(index);

        if (User.get().getClientType() == ClientType.ONLINE) {
            ToastUtils.showShortToast(requireContext(), getString(R.string.no_call_permission));
            return;
        }
        mPresenter.returnVisitCall(result.getId(), tel);

        List<String> encryptedTels = result.getCustomerTelEncrypt();
        if (encryptedTels == null || encryptedTels.size() - 1 < index) {
            return;
        }
        final String encryptedTel = encryptedTels.get(index);
        // The decrypted value s is passed together with the plain and encrypted numbers when the
        // phone page is opened.
        TelDecryptPresent decrypt = new TelDecryptPresent(s -> TelHelper.getInstance().getTelServiceProxy().init(tel, s, encryptedTel, true, false).openTelPage());
        decrypt.decryptTel(encryptedTel);
    }

    /**
     * Marks the plan done locally, so updateButtons hides the actions and the list is rebuilt. It
     * sets RESULT_OK but keeps the screen open.
     */
    @Override
    public void onReturnVisitCall(String tel) {
        ToastUtils.showShortToast(getContext(), "回访成功");
        if (result == null) {
            return;
        }
        result.setStatus(CustomerReturnVisitResult.Status.done.code);
        updateButtons(result);
        mPresenter.getData(result);
        setActivityResult(Activity.RESULT_OK);
    }

    /**
     * Unlike a completed callback, cancel and delay success leave the local status and buttons
     * unchanged.
     */
    @Override
    public void onReturnVisitCancel(String message) {
        ToastUtils.showShortToast(getContext(), "取消回访成功");
        if (result == null) {
            return;
        }
        setActivityResult(Activity.RESULT_OK);
    }

    @Override
    public void onReturnVisitDelay(long time) {
        ToastUtils.showShortToast(getContext(), "延时成功");
        if (result == null) {
            return;
        }
        setActivityResult(Activity.RESULT_OK);
    }


    /**
     * Acts only while the fragment is attached. If the record is not visible to the user, it shows
     * a toast and closes the activity; otherwise it loads the record read-only.
     */
    @Override
    public void authResult(int id, boolean isVisible) {
        if (isAdded()) {
            if (!isVisible) {
                ToastUtils.showShortToast(requireContext(), getString(R.string.no_view_customer_business));
                requireActivity().finish();
            } else {
                ((CustomerReturnVisitEditPresenter) mPresenter).getData(id, false, mShowResults, selectedhandlerIds);
            }
        }
    }

    /**
     * When the user lacks either edit flag but still has update permission, the toolbar colour
     * depends only on whether the user created the record.
     */
    @Override
    public void onData(List<? extends BaseBean> data) {
        boolean isCanUpdate = UserPermissionManager.getManager().getUserPermission().getCrm().getBusiness().isUpdate();
        boolean isEditable = UserPermissionManager.getManager().isBusinessEditable();
        if (!isCanUpdate || !isEditable) {
            if (UserPermissionManager.getManager().getUserPermission().getCrm().getBusiness().isUpdate()) {
                User user = User.get();
                if (user != null) {
                    mText.setTextColor(ContextCompat.getColor(requireContext(), TextUtils.equals(String.valueOf(user.getUserId()), mPresenter.getCreatorCno()) ? R.color.colorPrimary : R.color.hintColor));
                }
            }
        }

        User user = User.get();
        boolean isLeader = false;
        if (user != null) {
            isLeader = user.isClassLeader();
        }
        int getId = getActivityIntent().getIntExtra(KEY_GET_ID, -1);

        if (getId != -1) {
            // In save mode a class leader gets every bean made editable. The bean tagged "id" is
            // taken out, and i-- makes the loop recheck the element that moved into its slot.
            for (int i = 0; i < data.size(); i++) {
                if (!data.get(i).isEdit && "保存".equals(mText.getText()) && isLeader) {
                    data.get(i).isEdit = true;
                }
                if (data.get(i).tag.equals("id")) {
                    this.id = data.get(i).content;
                    data.remove(i);
                    i--;
                }
            }
        }

        itemBeans.clear();
        itemBeans.addAll(data);

        // Beans with isShow false are left out of the displayed list but kept for submission.
        List<BaseBean> hiddenDatas = new ArrayList<>();
        for (BaseBean bean : itemBeans) {
            if (!bean.isShow) {
                hiddenDatas.add(bean);
            }
        }
        itemBeans.removeAll(hiddenDatas);
        adapter.notifyDataSetChanged();

        // Record mode puts visible beans first, then hidden ones, so the commit includes fields
        // the user never saw.
        if (getId != -1) {
            commitList.clear();
            commitList.addAll(itemBeans);
            commitList.addAll(hiddenDatas);
        }
    }

    @Override
    public void onQueue(List<WorkOrderQueueResult> data) {

    }
}
