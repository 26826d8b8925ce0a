/*
 * Runs the in-call screen for one phone conversation. initView reads the call details from the
 * hosting activity's intent and gets the shared TelService proxy from TelHelper. It registers a
 * listener that turns numbered proxy events into visibility and selection changes on the hold,
 * consult, transfer and hangup controls. Taps in onViewClicked go back to the proxy (hold, mute,
 * speaker, DTMF, hangup) or open pickers whose choices end in consult or transfer requests. A
 * CustomerPermissionPresent looks up the dialed number and reports through onCustomerAvailable and
 * onCustomerExists, which drive the customer button and navigation. onResume and onPause bracket
 * the page for the proxy, and finishActivity detaches the listener before closing.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.commondialoglibrary.dialog.CommonDialogFactory;
import com.example.commondialoglibrary.dialog.ICommonDialog;
import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.model.PermissionInfo;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink.view.dialog.PermissionManagerDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.DialogListFragment;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.tel.bean.IVRNodeResult;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.tel.present.CustomerPermissionPresent;
import com.sytenix.clink2.ui.tel.present.TelCallPresent;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.CustomerPermissionHandle;
import com.sytenix.clink2.ui.web.WebActivity;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.util.CommonUtils;
import com.sytenix.clink2.util.KeyBoardUtils;
import com.sytenix.clink2.util.SoundPoolUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.dialog.select.SelectAgentDialogFragment;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.clink2.widget.dialog.select.SelectIVRNodeDialogFragment;
import com.sytenix.clink2.widget.dialog.select.SelectNetDialog;
import com.sytenix.janussdk.plugin.TiPhone;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives the presenter's customer lookup results through CustomerPermissionHandle and runtime
 * permission results through EasyPermissions; any denied permission closes the screen.
 */
public class GateWayFragment extends DialogListFragment<CustomerPermissionPresent> implements CustomerPermissionHandle, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.activity_gate_way_customer_name)
    TextView activity_gate_way_customer_name;
    @BindView(R.id.activity_gate_way_customer_type)
    TextView activity_gate_way_customer_type;
    @BindView(R.id.checkbox_customer)
    TextView checkbox_customer;
    @BindView(R.id.activity_sipgate_way_hold)
    TextView activity_sipgate_way_hold;
    @BindView(R.id.activity_sipgate_way_consult)
    TextView activity_sipgate_way_consult;
    @BindView(R.id.activity_sipgate_way_tv_content)
    TextView tvContent;
    @BindView(R.id.activity_sipgate_way_transfer)
    View activity_sipgate_way_transfer;
    @BindView(R.id.activity_sipgate_way_consult_transfer)
    View activity_sipgate_way_consult_transfer;
    @BindView(R.id.activity_sipgate_way_consult_threeway)
    View activity_sipgate_way_consult_threeway;
    @BindView(R.id.activity_sipgate_way_consult_unconsult)
    View activity_sipgate_way_consult_unconsult;
    @BindView(R.id.activity_gate_way_call_tip)
    View activity_gate_way_call_tip;
    @BindView(R.id.ll_call_btn)
    View ll_call_btn;
    @BindView(R.id.ll_call_action_btn)
    View ll_call_action_btn;
    @BindView(R.id.ll_call_consult_btn)
    View ll_call_consult_btn;
    @BindView(R.id.checkbox_speaker)
    TextView checkbox_speaker;
    @BindView(R.id.checkbox_mute)
    TextView checkbox_mute;
    @BindView(R.id.ll_call_keyboard)
    LinearLayout ll_call_keyboard;
    @BindView(R.id.iv_call_keyboard)
    ImageView iv_call_keyboard;
    @BindView(R.id.bt_num_0)
    TextView btNum0;
    @BindView(R.id.bt_num_1)
    TextView btNum1;
    @BindView(R.id.bt_num_2)
    TextView btNum2;
    @BindView(R.id.bt_num_3)
    TextView btNum3;
    @BindView(R.id.bt_num_4)
    TextView btNum4;
    @BindView(R.id.bt_num_5)
    TextView btNum5;
    @BindView(R.id.bt_num_6)
    TextView btNum6;
    @BindView(R.id.bt_num_7)
    TextView btNum7;
    @BindView(R.id.bt_num_8)
    TextView btNum8;
    @BindView(R.id.bt_num_9)
    TextView btNum9;
    @BindView(R.id.bt_jing)
    TextView btJing;
    @BindView(R.id.bt_xing)
    TextView btXing;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.hangup)
    ImageView hangup;
    @BindView(R.id.tvTaskProcess)
    TextView tvTaskProcess;

    private static final int AUDIO = 100;
    /**
     * Name label shown by onCustomerAvailable when the number matches no existing customer.
     */
    private final static String UNKNOWN_CUSTOMER = "未知客户";

    private Context mContext;
    private TelEventListener telEventListener;
    private TelService.TelServiceProxy telServiceProxy;
    /**
     * Starts from the intent and is overwritten by event 3 when it carries a Boolean; when true,
     * event 3 reveals the action button row.
     */
    private boolean isFirstAgent = false;
    /**
     * The tag strings are both the labels shown in the picker dialogs and the keys that
     * onSelected, onDialogSelected and showPhoneInputDialog switch on, so renaming one changes
     * both the UI text and the dispatch.
     */
    private final String TAG_CONSULT = "咨询";
    private final String TAG_TRANSFER = "转接";
    private final String TAG_CONSULT_AGENT = "咨询座席";
    private final String TAG_TRANSFER_AGENT = "转接座席";
    private final String TAG_CONSULT_TEL = "咨询电话";
    private final String TAG_TRANSFER_TEL = "转接电话";
    private final String TAG_TRANSFER_IVR = "转接ivr";
    /**
     * Collects every DTMF key sent during this fragment's lifetime and is never cleared here, so
     * the number display keeps growing with each key.
     */
    private StringBuffer dtmfInputStr = new StringBuffer();

    /**
     * Empty until initView reads PHONE_NUM; initView closes the screen if it is still empty
     * afterwards.
     */
    private String tel = "";
    /**
     * When non-empty, this is sent to the availability check instead of the plain number and is
     * forwarded with it to customer and task screens.
     */
    private String telEncrypt = "";
    private boolean isOutTask = false;
    private boolean isChecked = false;
    /**
     * Defaults to -1 when the intent has no task id, and the same default applies to
     * outCallTaskId.
     */
    private int outTaskId;

    public static final String IS_OUT_TASK = "is_out_task";
    public static final String OUT_TASK_ID = "out_task_id";

    public static final String OUT_CALL_TASK_ID = "out_call_task_id";
    private int outCallTaskId;
    /**
     * Kept so that handlePermission does not stack a second dialog while one is still visible.
     */
    private PermissionManagerDialog dialog;

    /**
     * Runs on every onResume and builds a permission list: overlay and audio recording always,
     * plus Bluetooth on API 31 and above. While no earlier dialog is visible, each resume shows a
     * fresh dialog. The dialog's result either starts the call through the proxy or closes the
     * screen, so the call is only placed after this dialog reports success.
     */
    private void handlePermission() {
        if (dialog != null && dialog.isVisible()) return;
        ArrayList<PermissionInfo> permissionInfos = new ArrayList<>();
        //悬浮窗权限
        PermissionInfo permissionInfo2 = new PermissionInfo();
        permissionInfo2.setPermission(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
        permissionInfo2.setName(getString(R.string.permission_alter));
        permissionInfo2.setDescription(getString(R.string.permission_alter_desc));
        permissionInfos.add(permissionInfo2);

        PermissionInfo permissionInfo1 = new PermissionInfo();
        permissionInfo1.setPermission(new String[]{Manifest.permission.RECORD_AUDIO});
        permissionInfo1.setName(getString(R.string.permission_audio));
        permissionInfo1.setDescription(getString(R.string.permission_audio_desc));
        permissionInfos.add(permissionInfo1);

        // API 31 is the level where BLUETOOTH_CONNECT and BLUETOOTH_SCAN became runtime
        // permissions, so earlier devices skip this group.
        if (Build.VERSION.SDK_INT >= 31) {
            PermissionInfo permissionInfo = new PermissionInfo();
            permissionInfo.setPermission(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN});
            permissionInfo.setName(getString(R.string.permission_bluetooth));
            permissionInfo.setDescription(getString(R.string.permission_bluetooth_desc));
            permissionInfos.add(permissionInfo);
        }
        dialog = new PermissionManagerDialog(getString(R.string.permission_manage), getString(R.string.request_call_permission_tip), permissionInfos, new PermissionManagerDialog.OnPermissionGrantListener() {
            @Override
            public void onListener(boolean success) {
                if (success) {
                    // The call starts here and nowhere else in this fragment.
                    telServiceProxy.call();
                } else {
                    // A refusal goes through finishActivity, which also unregisters the event
                    // listener.
                    finishActivity();
                }
            }
        });
        dialog.show(getChildFragmentManager());

    }

    /**
     * Builds an intent to the system app-details settings page for this package, where the user
     * can grant permissions by hand. NEW_TASK lets the settings page start as its own task.
     */
    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Any denial, whatever the request code, ends the call screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        finishActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // enterPage and the leavePage call in onPause tell the proxy whether the call page is in
        // the foreground. Both are skipped when no proxy was obtained.
        if (telServiceProxy != null)
            telServiceProxy.enterPage();
        handlePermission();
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.activity_sipgate_way;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (telServiceProxy != null)
            telServiceProxy.leavePage();
    }

    /**
     * Setup order matters. The proxy is fetched first, then the event listener is built and
     * registered, then the intent extras are read, and only after the phone number is confirmed
     * non-empty is the presenter created and the customer lookup started.
     */
    @Override
    public void initView() {
        mContext = getActivity();
        if (mContext == null)
            return;
        telServiceProxy = TelHelper.getInstance().getTelServiceProxy();
        // With no proxy, TelHelper is re-initialised and the host activity is told to finish.
        // Execution still continues below, which is why the listener registration checks for null.
        if (telServiceProxy == null) {
            TelHelper.getInstance().init();
            requireActivity().finish();
        }
        setAdapter(null);
        // msg.what selects the UI change. Codes 5 to 10 expect a TelCallPresent.Result in msg.obj,
        // and codes 0 and 2 expect text. The out and soft-call-out flags decide which codes apply:
        // for example, code 3 is ignored entirely during a soft outbound call, and code 4 acts
        // only on outbound calls that are not soft.
        telEventListener = msg -> {
            User user = User.get();
            switch (msg.what) {
                case 0:
                    // The status text becomes visible for inbound calls and soft outbound calls.
                    // For other outbound calls the visibility is left as it was, but the text is
                    // still updated.
                    if (out && user != null && user.isSoftCallOut()) {
                        tvContent.setVisibility(View.VISIBLE);
                    } else if (!out) {
                        tvContent.setVisibility(View.VISIBLE);
                    }
                    tvContent.setText((CharSequence) msg.obj);
                    break;
                case 1:
                    finishActivity();
                    break;
                case 2:
                    if (out && user != null && !user.isSoftCallOut())
                        activity_gate_way_call_tip.setVisibility(View.GONE);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText((CharSequence) msg.obj);
                    break;
                case 3:
                    if (!out || user == null || !user.isSoftCallOut()) {
                        activity_gate_way_call_tip.setVisibility(View.GONE);
                        tvContent.setVisibility(View.VISIBLE);
                        // A null msg.obj keeps the previous isFirstAgent value, and only a true
                        // value reveals the action buttons; a false value does not hide them.
                        if (msg.obj != null)
                            isFirstAgent = (Boolean) msg.obj;
                        if (isFirstAgent)
                            ll_call_action_btn.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    if (out && user != null && !user.isSoftCallOut()) {
                        activity_gate_way_call_tip.setVisibility(View.VISIBLE);
                        // INVISIBLE, rather than GONE, keeps the status text's space in the layout
                        // while the call tip is shown.
                        tvContent.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    dismissLoading();
                    // Hold state changes only on a successful result, so the hold button reflects
                    // the server's answer rather than the tap itself.
                    if (((TelCallPresent.Result) msg.obj).success) {
                        setHoldSelected(true);
                    }
                    break;
                case 6:
                    dismissLoading();
                    if (((TelCallPresent.Result) msg.obj).success) {
                        setHoldSelected(false);
                    }
                    break;
                case 7:
                    dismissLoading();
                    // Unlike hold, the consult button is set on both outcomes, so a failed consult
                    // request resets it to unselected.
                    if (((TelCallPresent.Result) msg.obj).success) {
                        setConsultSelected(true);
                    } else {
                        setConsultSelected(false);
                    }
                    break;
                case 8:
                    dismissLoading();
                    if (((TelCallPresent.Result) msg.obj).success) {
                        setConsultSelected(false);
                    }
                    break;
                case 9:
                    dismissLoading();
                    // A successful result on code 9 returns from the consult controls to the
                    // normal action row and shows hangup again.
                    if (((TelCallPresent.Result) msg.obj).success) {
                        ll_call_consult_btn.setVisibility(View.GONE);
                        ll_call_action_btn.setVisibility(View.VISIBLE);
                        hangup.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    dismissLoading();
                    if (((TelCallPresent.Result) msg.obj).success) {
                        ll_call_consult_btn.setVisibility(View.GONE);
                    }
                    break;
                // Codes 11 to 13 only end the loading indicator and change no controls.
                case 11:
                case 12:
                case 13:
                    dismissLoading();
                    break;
                // Code 14 has no result check. It switches to the consult row, hides hangup while
                // keeping its space, and resets the consult button.
                case 14:
                    ll_call_action_btn.setVisibility(View.GONE);
                    ll_call_consult_btn.setVisibility(View.VISIBLE);
                    hangup.setVisibility(View.INVISIBLE);
                    setConsultSelected(false);
                    break;
                case 15:
                case 16:
                    hangup.setVisibility(View.VISIBLE);
                    break;
            }
        };
        if (telServiceProxy != null)
            telServiceProxy.addEventListener(telEventListener);

        Intent intent = getActivityIntent();
        // Missing boolean extras default to false and missing ids to -1, so a bare intent yields
        // an inbound, non-task call.
        String showNum = intent.getStringExtra(SHOW_NUM);
        tel = intent.getStringExtra(PHONE_NUM);
        telEncrypt = intent.getStringExtra(TEL_ENCRYPT);
        out = intent.getBooleanExtra(TYPE_IS_OUT, false);
        ishungup = intent.getBooleanExtra(PAGE_ISHUNGUP, false);
        isFirstAgent = intent.getBooleanExtra(IS_FIRST_AGENT, false);
        // When the proxy hands back a saved page state, it overrides the button visibilities and
        // the hold, consult, speaker and mute selections set just above.
        TelService.PageState pageState = intent.getParcelableExtra(PAGE_STATE);
        isOutTask = intent.getBooleanExtra(IS_OUT_TASK, false);
        outTaskId = intent.getIntExtra(OUT_TASK_ID, -1);
        outCallTaskId = intent.getIntExtra(OUT_CALL_TASK_ID, -1);
        tvTaskProcess.setVisibility(isOutTask ? View.VISIBLE : View.GONE);
        User user = User.get();
        // Only soft outbound calls get the mute, speaker and keypad toggle, with the keypad
        // starting hidden. Other calls keep mute and speaker INVISIBLE so the layout does not
        // shift.
        if (out && user != null && user.isSoftCallOut()) {
            activity_gate_way_call_tip.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            //显示静音，扬声器
            checkbox_speaker.setVisibility(View.VISIBLE);
            checkbox_mute.setVisibility(View.VISIBLE);
            iv_call_keyboard.setVisibility(View.VISIBLE);
            ll_call_keyboard.setVisibility(View.GONE);
        } else {
            //隐藏静音，扬声器
            checkbox_speaker.setVisibility(View.INVISIBLE);
            checkbox_mute.setVisibility(View.INVISIBLE);
        }
        if (pageState != null) {
            ll_call_action_btn.setVisibility(pageState.showActions ? View.VISIBLE : View.GONE);
            ll_call_consult_btn.setVisibility(pageState.showConsults ? View.VISIBLE : View.GONE);
            hangup.setVisibility(pageState.showHungup ? View.VISIBLE : View.GONE);
            setHoldSelected(pageState.holdSelected);
            setConsultSelected(pageState.consultSelected);
            checkbox_speaker.setSelected(pageState.isSpeaker);
            checkbox_mute.setSelected(pageState.isMute);
        }

        ll_call_btn.setVisibility(View.VISIBLE);

        // This check runs after the listener is registered; finishActivity removes it again before
        // closing.
        if (TextUtils.isEmpty(tel)) {
            finishActivity();
            return;
        }
        mPresenter = new CustomerPermissionPresent(this);
        // The encrypted number wins whenever present. For example, tel "138…" with a non-empty
        // telEncrypt sends only telEncrypt.
        mPresenter.checkCustomerAvailable(TextUtils.isEmpty(telEncrypt) ? tel : telEncrypt);

        if (TextUtils.isEmpty(showNum)) {
            tvPhoneNum.setText(tel);
        } else {
            tvPhoneNum.setText(showNum);
        }
        // The selected flag is the marker sendDTMF checks to switch the display, once, from the
        // dialed number to the typed digits.
        tvPhoneNum.setSelected(true);
        // Only MLB companies get a usable customer button immediately. Others wait for
        // onCustomerAvailable, which enables it.
        checkbox_customer.setEnabled(CompanyDefine.isMLB());
    }

    /**
     * The selected state written here is what onViewClicked reads to choose between hold and
     * unhold, so it must only change from confirmed results or a restored page state.
     */
    private void setHoldSelected(boolean value) {
        activity_sipgate_way_hold.setSelected(value);
        activity_sipgate_way_hold.setText(value ? "取消保持" : "保持");
    }

    /**
     * onViewClicked reads this selected state to choose between cancelling a consult and opening
     * the consult picker.
     */
    private void setConsultSelected(boolean value) {
        activity_sipgate_way_consult.setSelected(value);
        activity_sipgate_way_consult.setText(value ? "取消咨询" : "咨询");
    }

    @Override
    protected void finishActivity() {
        // The listener is removed before the base close so that proxy events no longer reach views
        // that are being torn down.
        if (telEventListener != null && telServiceProxy != null)
            telServiceProxy.removeEventListener(telEventListener);
        super.finishActivity();
    }

    void onBackPressed() {
        finishActivity();
    }

    /**
     * Only the IVR transfer choice from a SelectNetDialog is handled here. It sends transfer type
     * 3 with an empty payload, unlike the JSON payload that onSelected builds.
     */
    @Override
    protected void onDialogSelected(BaseBean item, SelectDialog dialog, HashSet<Integer> selections) {
        if (dialog instanceof SelectNetDialog) {
            switch (item.tag) {
                case TAG_TRANSFER_IVR:
                    telServiceProxy.transfer(3, "");
                    break;
            }
        }
    }

    /**
     * Acts on the first Selectable marked selected and then returns, so at most one option is
     * dispatched. Agent options open an agent picker that sends type 1 with the agent's cno, phone
     * options open the number dialog that sends type 0, and the IVR option opens a node picker
     * that sends transfer type 3 with a JSON node payload.
     */
    @Override
    protected void onSelected(BaseBean item, int position) {
        super.onSelected(item, position);
        if (item.items == null)
            return;
        for (final BaseBean.Selectable selectable : item.items) {
            if (selectable.isSelected) {
                // The cast relies on mContext being the hosting FragmentActivity, which initView
                // takes from getActivity.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                switch (selectable.text) {
                    case TAG_CONSULT_AGENT:
                    case TAG_TRANSFER_AGENT:
                        SelectAgentDialogFragment selectAgentDialogFragment = new SelectAgentDialogFragment();
                        selectAgentDialogFragment.setOnConfirmClickListener(new SelectAgentDialogFragment.OnConfirmClickListener() {
                            @Override
                            public void onClick(WorkOrderAgentResult result) {
                                if (result == null)
                                    return;
                                // The final selectable is captured so that the picker's callback
                                // still knows whether the agent should be consulted or receive a
                                // transfer.
                                switch (selectable.text) {
                                    case TAG_CONSULT_AGENT:
                                        telServiceProxy.consult(1, result.getCno());
                                        break;
                                    case TAG_TRANSFER_AGENT:
                                        telServiceProxy.transfer(1, result.getCno());
                                        break;
                                }
                            }
                        });
                        selectAgentDialogFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                        // item.tag serves as the fragment manager tag of the shown picker.
                        selectAgentDialogFragment.show(fm, item.tag);
                        break;
                    case TAG_CONSULT_TEL:
                    case TAG_TRANSFER_TEL:
                        showPhoneInputDialog(selectable.text);
                        break;
                    case TAG_TRANSFER_IVR:
                        SelectIVRNodeDialogFragment selectIVRNodeDialogFragment = new SelectIVRNodeDialogFragment();
                        selectIVRNodeDialogFragment.setOnConfirmClickListener(new SelectIVRNodeDialogFragment.OnConfirmClickListener() {
                            @Override
                            public void onClick(IVRNodeResult result) {
                                if (result == null)
                                    return;
                                // The payload has the form {"ivrId": …, "ivrNode": endpoint}. On a
                                // JSONException, the object is sent with whatever keys were added
                                // before the failure.
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("ivrId", result.getIvrId());
                                    obj.put("ivrNode", result.getEndpoint());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (TAG_TRANSFER_IVR.equals(selectable.text))
                                    telServiceProxy.transfer(3, obj.toString());
                            }
                        });
                        selectIVRNodeDialogFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                        selectIVRNodeDialogFragment.show(fm, item.tag);
                        break;
                }
                return;
            }
        }
    }

    /**
     * Builds a number-entry dialog with a phone keypad. On OK, a number that fails
     * CommonUtils.isMobile only shows a toast and leaves the dialog open. A valid number is sent
     * as a type-0 consult or transfer depending on the tag, and then the keyboard and the dialog
     * are closed.
     */
    private void showPhoneInputDialog(String tag) {
        ICommonDialog mCommonDialog = CommonDialogFactory.createDialogByType(mContext, 5);
        mCommonDialog.setOkBtnStyleType(3);
        EditText editText = mCommonDialog.getEditText();
        mCommonDialog.setTitleText("请输入手机号");
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        mCommonDialog.setCancelBtn("取消", null);
        mCommonDialog.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read only when OK is pressed, not while the user types.
                String phoneNum = editText.getText().toString();
                if (!CommonUtils.isMobile(phoneNum)) {
                    ToastUtils.showShortToast(mContext, "请输入正确的手机号");
                    return;
                }
                switch (tag) {
                    case TAG_CONSULT_TEL:
                        telServiceProxy.consult(0, phoneNum);
                        break;
                    case TAG_TRANSFER_TEL:
                        telServiceProxy.transfer(0, phoneNum);
                        break;
                }
                KeyBoardUtils.closeKeybord(editText, mContext);
                mCommonDialog.dismiss();
            }
        });
        mCommonDialog.show();
    }

    /**
     * Dispatches every bound tap by view id.
     */
    @OnClick({R.id.checkbox_customer, R.id.hangup, R.id.activity_sipgate_way_transfer, R.id.activity_sipgate_way_consult, R.id.activity_sipgate_way_hold, R.id.activity_gate_way_leave, R.id.activity_sipgate_way_consult_transfer, R.id.activity_sipgate_way_consult_threeway, R.id.activity_sipgate_way_consult_unconsult, R.id.checkbox_speaker, R.id.checkbox_mute, R.id.bt_num_1, R.id.bt_num_2, R.id.bt_num_3, R.id.bt_num_4, R.id.bt_num_5, R.id.bt_num_6, R.id.bt_num_7, R.id.bt_num_8, R.id.bt_num_9, R.id.bt_num_0, R.id.bt_jing, R.id.bt_xing, R.id.iv_call_keyboard, R.id.tvTaskProcess})
    public void onViewClicked(View view) {
        // This is the toggled value of the tapped view, computed before any change. Mute, speaker
        // and the keypad apply it right away, while hold and consult leave their selection for the
        // proxy events to set.
        boolean selected = !view.isSelected();
        switch (view.getId()) {
            case R.id.activity_gate_way_leave:
                finishActivity();
                break;
            case R.id.activity_sipgate_way_hold:
                // A selected hold button means the call is on hold, so the tap asks for unhold;
                // otherwise it asks for hold with argument 0.
                if (view.isSelected()) {
                    telServiceProxy.unhold();
                } else {
                    telServiceProxy.hold(0);
                }
                break;
            case R.id.checkbox_mute:
                view.setSelected(selected);
                telServiceProxy.setMicrophoneMute(selected);
                break;
            case R.id.checkbox_speaker:
                view.setSelected(selected);
                telServiceProxy.setEnableSpeakerphone(selected);
                break;
            case R.id.hangup:
                telServiceProxy.hangup();
                break;
            case R.id.activity_sipgate_way_consult:
                if (view.isSelected()) {
                    telServiceProxy.cancelConsult();
                } else {
                    // Builds a single-choice dialog request with two options and hands it to
                    // onEvent from the list base. The option texts are the keys that onSelected
                    // switches on.
                    BaseBean baseBean = new BaseBean(BaseAdapter.TypeDirectory.NONE.name());
                    baseBean.tag = TAG_CONSULT;
                    baseBean.event = BaseBean.Event.DIALOG_SINGLE;
                    baseBean.items = new ArrayList<>();
                    baseBean.items.add(new BaseBean.Selectable(TAG_CONSULT_AGENT, false));
                    baseBean.items.add(new BaseBean.Selectable(TAG_CONSULT_TEL, false));
                    onEvent(-1, baseBean, -1);
                }
                break;
            case R.id.activity_sipgate_way_transfer:
                // The transfer picker offers three options: an agent, an IVR node or a phone
                // number.
                BaseBean baseBean = new BaseBean(BaseAdapter.TypeDirectory.NONE.name());
                baseBean.tag = TAG_TRANSFER;
                baseBean.event = BaseBean.Event.DIALOG_SINGLE;
                baseBean.items = new ArrayList<>();
                baseBean.items.add(new BaseBean.Selectable(TAG_TRANSFER_AGENT, false));
                baseBean.items.add(new BaseBean.Selectable(TAG_TRANSFER_IVR, false));
                baseBean.items.add(new BaseBean.Selectable(TAG_TRANSFER_TEL, false));
                onEvent(-1, baseBean, -1);
                break;
            case R.id.activity_sipgate_way_consult_threeway:
                // These three consult follow-ups show a loading indicator that the matching proxy
                // event later clears with dismissLoading.
                showLoading();
                telServiceProxy.consultThreeway();
                break;
            case R.id.activity_sipgate_way_consult_transfer:
                showLoading();
                telServiceProxy.consultTransfer();
                break;
            case R.id.activity_sipgate_way_consult_unconsult:
                showLoading();
                telServiceProxy.unconsult();
                break;
            case R.id.iv_call_keyboard:
                // A selected toggle means the keypad is showing, so the tap restores the call
                // buttons and customer labels. An unselected toggle hides them and shows the
                // keypad.
                if (view.isSelected()) {
                    ll_call_btn.setVisibility(View.VISIBLE);
                    ll_call_keyboard.setVisibility(View.GONE);
                    activity_gate_way_customer_name.setVisibility(View.VISIBLE);
                    activity_gate_way_customer_type.setVisibility(View.VISIBLE);
                } else {
                    ll_call_btn.setVisibility(View.GONE);
                    ll_call_keyboard.setVisibility(View.VISIBLE);
                    activity_gate_way_customer_name.setVisibility(View.GONE);
                    activity_gate_way_customer_type.setVisibility(View.GONE);
                }
                view.setSelected(selected);
                break;
            // Each keypad key goes through sendDTMF, which both sends the tone and updates the
            // display.
            case R.id.bt_num_1:
                sendDTMF("1");
                break;
            case R.id.bt_num_2:
                sendDTMF("2");
                break;
            case R.id.bt_num_3:
                sendDTMF("3");
                break;
            case R.id.bt_num_4:
                sendDTMF("4");
                break;
            case R.id.bt_num_5:
                sendDTMF("5");
                break;
            case R.id.bt_num_6:
                sendDTMF("6");
                break;
            case R.id.bt_num_7:
                sendDTMF("7");
                break;
            case R.id.bt_num_8:
                sendDTMF("8");
                break;
            case R.id.bt_num_9:
                sendDTMF("9");
                break;
            case R.id.bt_num_0:
                sendDTMF("0");
                break;
            case R.id.bt_jing:
                sendDTMF("#");
                break;
            case R.id.bt_xing:
                sendDTMF("*");
                break;
            case R.id.checkbox_customer:
                // For MLB companies the button opens a web page whose query carries the raw number
                // and the enterprise id. A missing user leaves the enterprise id empty, and the
                // number is inserted as-is.
                if (CompanyDefine.isMLB()) {
                    User user = User.get();
                    Intent intent = new Intent(requireContext(), WebActivity.class);
                    intent.putExtra("url", HttpConstants.getWebUrl() + "/vue3/index.html#/mobile/mlbMobile?mobile=" + tel + "&enterpriseId=" + (user != null ? user.getEnterpriseIdNum() : ""));
                    startActivity(intent);
                } else {
                    // For a known customer, the presenter's existence query ends in
                    // onCustomerExists. Without viewing rights, only a toast is shown.
                    if (isUser) {
                        if (customerAvailable) {  //查看客户
                            mPresenter.queryCustomerExists(tel, telEncrypt);
                        } else ToastUtils.showShortToast(mContext, "无权查看");
                    } else {//新建客户
                        // Creating a customer needs the add permission. With it, this screen
                        // closes and the customer screen opens in mode 2, with contact type 11
                        // when ishungup is set and 12 otherwise.
                        if (UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd()) {
                            finishActivity();
                            Intent toUserInfo = new Intent(mContext, CustomerScanActivity.class);
                            toUserInfo.putExtra("mType", 2);
                            toUserInfo.putExtra("TYPE_CUSTOMER_NUMBER", tel);
                            toUserInfo.putExtra("TYPE_CONTACTTYPE", ishungup ? 11 : 12);
                            toUserInfo.putExtra("TYPE_SOURCE_WORK_ORDER", Source.call.code);
                            toUserInfo.putExtra("TYPE_CUSTOMER_NUMBER_ENCRYPT", telEncrypt);
                            toUserInfo.putExtra("TYPE_SOURCE_CUSTOMER", Source.call.code);
                            startActivity(toUserInfo);
                        } else {
                            ToastUtils.showShortToast(mContext, getString(R.string.has_no_permission));
                        }
                    }
                }

                break;
            case R.id.tvTaskProcess:
                // Before onCustomerAvailable has answered, isUser is false, so a tap falls into
                // the last branch. That branch closes the call screen and opens the task screen,
                // allowing a new customer when the user has the new-client permission.
                if (isUser) {
                    if (customerAvailable) {  //查看客户
                        mPresenter.queryCustomerExists(tel, telEncrypt);
                    } else {
                        // A known customer without viewing rights opens the task screen with
                        // add_new_user set to false and keeps the call screen open underneath.
                        Intent intent = new Intent(getContext(), TaskInfoActivity.class);
                        intent.putExtra("task_id", outTaskId);
                        intent.putExtra("out_call_task_id", outCallTaskId);
                        intent.putExtra("add_new_user", false);
                        intent.putExtra("edit_task_info", true);
                        intent.putExtra("call_call", 3);
                        intent.putExtra("TYPE_CUSTOMER_NUMBER", tel);
                        intent.putExtra("fromOutCall", true);
                        intent.putExtra("TYPE_CUSTOMER_NUMBER_ENCRYPT", telEncrypt);
                        getContext().startActivity(intent);
                    }
                } else {
                    finishActivity();
                    Intent intent = new Intent(getContext(), TaskInfoActivity.class);
                    intent.putExtra("task_id", outTaskId);
                    intent.putExtra("out_call_task_id", outCallTaskId);
                    User user = User.get();
                    intent.putExtra("add_new_user", user != null && user.isNewClientPermission());
                    intent.putExtra("edit_task_info", true);
                    intent.putExtra("TYPE_CONTACTTYPE", ishungup ? 11 : 12);
                    intent.putExtra("TYPE_SOURCE_WORK_ORDER", Source.call.code);
                    intent.putExtra("fromOutCall", true);
                    intent.putExtra("call_call", 3);
                    intent.putExtra("TYPE_CUSTOMER_NUMBER", tel);
                    intent.putExtra("TYPE_CUSTOMER_NUMBER_ENCRYPT", telEncrypt);
                    getContext().startActivity(intent);
                }
                break;
            default:
        }
    }

    /**
     * Sends the key tone through TiPhone with the values 1000 and 50, plays the key sound, and
     * appends the key to the digit buffer. The first key clears the selected flag and truncates
     * the display at the start, so the newest digits stay visible. For example, pressing 1 then #
     * shows "1#" in place of the number.
     */
    private void sendDTMF(String keyStr) {
        TiPhone.getInstance().sendDTMF(keyStr, 1000, 50);
        SoundPoolUtil.getInstance(mContext).phoneBtnPressMusic();
        dtmfInputStr.append(keyStr);
        if (tvPhoneNum.isSelected()) {
            tvPhoneNum.setSelected(false);
            tvPhoneNum.setEllipsize(TextUtils.TruncateAt.START);
        }
        tvPhoneNum.setText(dtmfInputStr.toString());
    }


    /**
     * Both flags are set only by onCustomerAvailable and stay false until the lookup answers.
     */
    private boolean customerAvailable;
    private boolean isUser;
    /**
     * Intent extra keys that initView reads; they are package-private so that launchers in the
     * same package can fill them.
     */
    static final String PHONE_NUM = "PHONE_NUM";
    static final String SHOW_NUM = "SHOW_NUM";
    static final String TEL_ENCRYPT = "TEL_ENCRYPT";
    static final String TYPE_IS_OUT = "TYPE_IS_OUT";
    static final String PAGE_STATE = "PAGE_STATE";
    static final String PAGE_ISHUNGUP = "PAGE_ISHUNGUP";
    static final String IS_FIRST_AGENT = "IS_FIRST_AGENT";

    /**
     * out marks an outbound call and decides which listener codes and controls apply. ishungup
     * chooses contact type 11 over 12 when opening customer or task screens.
     */
    private boolean out;
    private boolean ishungup;

    /**
     * Enables the customer button for every company. A known customer shows the name and type
     * label and selects the button. An unknown number shows the placeholder name, hides the type
     * label and selects the button only if the user may add customers.
     */
    @Override
    public void onCustomerAvailable(boolean customerAvailable, boolean isUser, QueryCustomerExitResult result) {
        checkbox_customer.setEnabled(true);
        this.customerAvailable = customerAvailable;
        this.isUser = isUser;
        if (isUser) {
            // result is only read in this branch, so it is needed only when isUser is true.
            activity_gate_way_customer_name.setText(result.getName());
            activity_gate_way_customer_type.setVisibility(View.VISIBLE);
            checkbox_customer.setSelected(true);
        } else {
            activity_gate_way_customer_name.setText(UNKNOWN_CUSTOMER);
            activity_gate_way_customer_type.setVisibility(View.GONE);
            checkbox_customer.setSelected(UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd());
        }
    }

    @Override
    public void onCustomerExists(List<CustomerItemBean> customerItemBeens) {
        // Only the first match is opened, and an empty list leaves the call screen as it is. A
        // match closes this screen before opening the customer screen in mode 0 with the task
        // details attached.
        if (customerItemBeens.size() > 0) {
            CustomerItemBean customerItemBean = customerItemBeens.get(0);
            finishActivity();
            Intent toUserInfo = new Intent(mContext, CustomerScanActivity.class);
            toUserInfo.putExtra("mType", 0);
            toUserInfo.putExtra("TYPE_USER_NAME", customerItemBean.name);
            toUserInfo.putExtra("TYPE_USER_ID", customerItemBean.id);
            toUserInfo.putExtra(IS_OUT_TASK, isOutTask);
            toUserInfo.putExtra("task_id", outTaskId);
            toUserInfo.putExtra("TYPE_CONTACTTYPE", ishungup ? 11 : 12);
            toUserInfo.putExtra("TYPE_SOURCE_WORK_ORDER", Source.call.code);
            startActivity(toUserInfo);
        }
    }

    /**
     * A failed lookup only shows a toast, and the call screen stays open.
     */
    @Override
    public void onCustomerExistsError() {
        ToastUtils.showShortToast(mContext, "用户信息查询失败");
    }
}
