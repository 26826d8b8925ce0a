/*
 * Lets the user bind a phone number and optional random extension, then logs in through
 * BindTelPresent and, on success, builds a User from the intent extras plus the response and opens
 * MainActivity. initView creates the presenter and listeners, initData reads the extras, may
 * prefill the number and requests an extension, and the confirm click validates the number and
 * posts the login. The presenter answers through the BindTelHandle callbacks below. Each request
 * shows the loading indicator first, and the result callbacks dismiss it.
 */
package com.sytenix.clink2.ui.login.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.suke.widget.SwitchButton;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.MainActivity;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.present.BindTelPresent;
import com.sytenix.clink2.ui.login.view.BindTelHandle;
import com.sytenix.clink2.ui.session.model.ChatTransferConfirm;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.PhoneNumberUtil;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.EditTextWithDelete;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：绑定指定的电话
 */
public class BindTelActivity extends BaseActivity<BindTelPresent> implements BindTelHandle {

    @BindView(R.id.etd_bind_tel)
    EditTextWithDelete etdBindTel;
    @BindView(R.id.switch_button_bind_tel)
    SwitchButton switchButtonBindTel;
    @BindView(R.id.tv_exten_number_bind_tel)
    TextView tvExtenNumberBindTel;
    @BindView(R.id.ll_exten_number)
    LinearLayout llExtenNumber;
    @BindView(R.id.tv_sure_bind_tel)
    TextView tvSureBindTel;
    /**
     * Login context read once in initData from the intent extras and copied into the User only
     * after a successful login; staffId is stored as the cno.
     */
    private String companyId;
    private String staffId;
    private String password;
    private int clientType;
    private String ticketClosingDescription;
    /**
     * These flags are read from string extras where only "1" gives true, except autoLogin, which
     * is a real boolean extra.
     */
    private boolean newClientPermission;
    private boolean rtcVideoEnabled;
    private boolean hiddenDial;
    private boolean obDirect;
    private boolean autoLogin = false;
    private boolean withdraw = false;
    private boolean closeTicket = false;
    //转接消息
    private ChatTransferConfirm chatTransferConfirm;
    // 公告
    private boolean isNoticeOpen;
    /**
     * Parsed from a string extra; falls back to 0 when the extra is missing or not a number.
     */
    private int power;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_bind_tel;
    }

    @Override
    protected void initView() {
        // The presenter must exist before any request below, including the extension request that
        // initData makes.
        this.mPresenter = new BindTelPresent(this);
        initListener();
    }


    private void initListener() {
        // Re-checks the confirm button after every edit, so clearing the field disables it again.
        etdBindTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSureBtnEnable();
            }
        });

        // Turning the switch on asks the server for a new extension; turning it off clears the
        // text and hides the extension row.
        switchButtonBindTel.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    getRandomExtNumber();
                } else {
                    tvExtenNumberBindTel.setText(null);
                    llExtenNumber.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Only emptiness is checked here: any non-empty text gives a blue, enabled button, and an
     * empty field gives a gray, disabled one. The number format is checked only on click.
     */
    private void checkSureBtnEnable() {
        Editable editable = etdBindTel.getText();
        String bindTel = editable != null ? editable.toString() : null;
        if (!TextUtils.isEmpty(bindTel)) {
            tvSureBindTel.setBackground(getDrawable(R.drawable.shape_blue_bg_button));
            tvSureBindTel.setEnabled(true);
        } else {
            tvSureBindTel.setBackground(getDrawable(R.drawable.shape_gray_bg_button));
            tvSureBindTel.setEnabled(false);
        }
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        companyId = intent.getStringExtra("companyId");
        staffId = intent.getStringExtra("staffId");
        password = intent.getStringExtra("password");
        // Falls back to ClientType.ALL's code when the caller passed no client type.
        clientType = intent.getIntExtra("clientType", ClientType.ALL.code);
        ticketClosingDescription = intent.getStringExtra("ticketClosingDescription");
        // The string "1" gives true; any other value, or a missing extra, gives false.
        newClientPermission = "1".equals(intent.getStringExtra("newClientPermission"));
        rtcVideoEnabled = "1".equals(intent.getStringExtra("rtcVideoEnabled"));
        hiddenDial = "1".equals(intent.getStringExtra("hiddenDial"));
        obDirect = "1".equals(intent.getStringExtra("obDirect"));
        withdraw = "1".equals(intent.getStringExtra("chatMessageWithdraw"));
        autoLogin = intent.getBooleanExtra("autoLogin", false);
        closeTicket = "1".equals(intent.getStringExtra("closeTicket"));
        chatTransferConfirm = intent.getParcelableExtra("chatTransferConfirm");
        isNoticeOpen = "1".equals(intent.getStringExtra("appAnnouncementNotice"));
        try {
            // parseInt throws on a null or non-numeric string, for example "abc", which the catch
            // turns into 0.
            int tPower = Integer.parseInt(intent.getStringExtra("power"));
            power = tPower;
        } catch (Exception e) {
            power=0;
        }


        String bindTel = intent.getStringExtra("tel");
        String telType = intent.getStringExtra("telType");
        // Prefills only a non-empty tel whose telType is "1" or "2"; with telType "3" the field
        // stays empty.
        if (StringUtil.isNotEmpty(bindTel)
                && StringUtil.isNotEmpty(telType) && (telType.equals("1") || telType.equals("2"))) {

            etdBindTel.setText(bindTel);
        }

        // Called directly so the button state matches the field whether or not it was prefilled.
        checkSureBtnEnable();
        // Asks for an extension as soon as the screen opens, so the switch ends on only if the
        // server returns a non-empty one.
        getRandomExtNumber();
    }

    /**
     * Both the toolbar back button and the confirm button are routed here by id.
     */
    @OnClick({R.id.toolbar_back, R.id.tv_sure_bind_tel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.tv_sure_bind_tel:
                checkPostApiLoginParameters();
                break;
        }
    }

    /**
     * 检查api登录所需参数
     */
    private void checkPostApiLoginParameters() {
        // Stops with a toast if the field is empty, or if it is neither a cell nor a fixed-line
        // number. Otherwise it sends bindTel with bindType "1" for the stored client type.
        Map<String, String> params = new HashMap<>();
        String bindTel = etdBindTel.getText().toString();
        if (StringUtil.isEmpty(bindTel)) {
            ToastUtils.showShortToast(this, "请输入绑定的电话号码");
            return;
        } else if (!PhoneNumberUtil.isCellPhone(bindTel) && !PhoneNumberUtil.isFixedPhone(bindTel)) {
            ToastUtils.showShortToast(this, "请输入正确的电话号码");
            return;
        }
        params.put("bindTel", bindTel);
        params.put("bindType", "1");
        showLoading();
        mPresenter.postApiLogin(clientType, params);
    }


    @Override
    public void postApiLoginSuccess(HttpCommonResult<LoginResult> result) {
        dismissLoading();
        LoginResult.ValuesBean values = result.getResult().getValues();
        LoginResult.ChatLoginResponseBean chatLoginResponse = result.getResult().getChatLoginResponse();
        LoginResult.CallLoginResponseBean callLoginResponse = result.getResult().getCallLoginResponse();
        String message = "登录失败，请检查账号";
        boolean isSuccess = false;
        switch (values.getClientType()) {
            case 1:
                if (callLoginResponse.getCode() != 0) {
                    message = callLoginResponse.getMsg();
                    callLoginResponse.getCode();
                } else {
                    if (chatLoginResponse.getCode() != 0) {
                        message = chatLoginResponse.getMsg();
                    } else {
                        isSuccess = true;
                    }
                }
                break;
            case 2:
                if (callLoginResponse.getCode() != 0) {
                    message = callLoginResponse.getMsg();
                    callLoginResponse.getCode();
                } else {
                    isSuccess = true;
                }
                break;
            case 3:
                if (chatLoginResponse.getCode() != 0) {
                    message = chatLoginResponse.getMsg();
                } else {
                    isSuccess = true;
                }
                break;
            default:
                break;

        }
        // Merges the intent extras with the response values. softCallOut reflects the switch as it
        // is at this moment, so it is on only if an extension is currently shown or was requested.
        if (isSuccess) {
            User user = new User();
            user.setEnterpriseId(companyId);
            user.setEnterpriseIdNum(values.getEnterpriseIdNum());
            user.setCno(staffId);
            user.setUserId(values.getClientId());
            user.setUserName(values.getClientName());
            user.setPassword(password);
            user.setCallPower(values.getCallPower());
            user.setClientType(values.getClientType());
            user.setDownloadRecord(values.getDownloadRecord());
            user.setSoftCallOut(switchButtonBindTel.isChecked());
            user.setTicketClosingDescription(ticketClosingDescription);
            user.setNewClientPermission(newClientPermission);
            user.setRtcVideoEnabled(rtcVideoEnabled);
            user.setHiddenDial(hiddenDial);
            user.setAutoLogin(autoLogin);
            user.setObDirect(obDirect);
            user.setCloseTicket(closeTicket);
            user.setWithdraw(withdraw);
            user.setChatTransferConfirm(chatTransferConfirm);
            user.setAppAnnouncementNotice(isNoticeOpen);
            user.setPower(power);

            // Records the logged-in user before opening MainActivity with KEY_LOGIN. CLEAR_TOP
            // plus finish removes this screen from the back stack.
            StateManager.getInstance().login(user);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.KEY_LOGIN, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.showShortToast(this, message);
        }
    }


    @Override
    public void showFailErrorMsg(String msg) {
        // An empty message shows no toast, but the loading indicator is still dismissed.
        if (StringUtil.isNotEmpty(msg)) {
            ToastUtils.showShortToast(this, msg);
        }
        dismissLoading();
    }

    /**
     * 从服务器获取随机分机号码
     */
    private void getRandomExtNumber() {
        // The indicator shown here is dismissed by getRandomExtNumberSuccess or
        // getRandomExtNumberFail.
        showLoading();
        mPresenter.getRandomExtNumber();

    }

    @Override
    public void getRandomExtNumberSuccess(String ext) {
        LogUtils.i("getRandomExtNumberSuccess: " + ext);
        if (StringUtil.isNotEmpty(ext)) {
            switchButtonBindTel.setChecked(true);
            tvExtenNumberBindTel.setText(ext);
            llExtenNumber.setVisibility(View.VISIBLE);
        } else {
            switchButtonBindTel.setChecked(false);
            llExtenNumber.setVisibility(View.GONE);
            ToastUtils.showShortToast(this, "返回的分机号为空");
        }
        dismissLoading();
    }

    @Override
    public void getRandomExtNumberFail(String msg) {
        // Failure forces the switch off, so a later login records softCallOut as false.
        switchButtonBindTel.setChecked(false);
        llExtenNumber.setVisibility(View.GONE);
        dismissLoading();
        LogUtils.i("getRandomExtNumberFail: " + msg);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(this, msg);
        }
    }

}
