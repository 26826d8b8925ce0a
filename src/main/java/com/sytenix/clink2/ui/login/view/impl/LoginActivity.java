/*
 * Runs the login screen. It fills the form from the saved user in StateManager and keeps the login
 * button enabled only while company id, staff id, password and captcha all hold text. Captcha and
 * login requests go to LoginPresent, which answers through the LoginHandle callbacks; these
 * dismiss the loading indicator, show errors, or hand the token to LoginHelper. companyId and
 * staffId are captured when login starts so those callbacks can pass them on. Five quick taps on
 * the head or welcome image toggle the kt header inputs and add test entries to the environment
 * menu. Picking an environment that actually changes the host resets the credentials and restarts
 * the app.
 */
package com.sytenix.clink2.ui.login.view.impl;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.commondialoglibrary.dialog.CommonDialogFactory;
import com.example.commondialoglibrary.dialog.ICommonDialog;
import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.PrivatePolicyActivity;
import com.sytenix.clink2.ui.login.LoginHelper;
import com.sytenix.clink2.ui.login.model.bean.LoginResult;
import com.sytenix.clink2.ui.login.model.bean.RamPersonalInfoResult;
import com.sytenix.clink2.ui.login.present.LoginPresent;
import com.sytenix.clink2.ui.login.view.LoginHandle;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.CommonUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.PhoneNumberUtil;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.TestTool;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.EditTextWithDelete;

import java.util.Map;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity<LoginPresent> implements LoginHandle {
    /**
     * Once the tap count in changeUrl reaches this value, each further tap shows how many taps
     * remain.
     */
    private static final int TIP_TIME = 3;
    /**
     * Number of quick taps in changeUrl that flips test mode.
     */
    private static final int NEED_CLICK_TIME = 5 ;
    @BindView(R.id.activity_login_company_id)
    EditTextWithDelete etCompanyId;
    @BindView(R.id.activity_login_staff_id)
    EditTextWithDelete etStaffId;
    @BindView(R.id.activity_login_password)
    EditTextWithDelete etPassword;
    @BindView(R.id.activity_login_input_captcha)
    EditTextWithDelete etCaptcha;
    @BindView(R.id.activity_login_toggle_password)
    ImageView imageBtnPassword;
    @BindView(R.id.activity_login_image_captcha)
    ImageView imageCaptcha;
    @BindView(R.id.activity_login_btn_login)
    TextView tvLogin;
    @BindView(R.id.activity_login_image_nick)
    ImageView imageHead;
    @BindView(R.id.cbAutoLogin)
    CheckBox cbAutoLogin;
    @BindView(R.id.viewPrivate)
    LinearLayout viewPrivate;
    @BindView(R.id.ivIsRead)
    ImageView ivIsRead;
    @BindView(R.id.tvPrivateInfo)
    TextView tvPrivateInfo;
    @BindView(R.id.tvPlant)
    TextView tvPlant;
    @BindView(R.id.tvChange)
    TextView tvChange;
    @BindView(R.id.viewKt)
    LinearLayout viewKt;
    @BindView(R.id.etKtHeader)
    EditTextWithDelete etKtHeader;
    @BindView(R.id.etKtHeaderValue)
    EditTextWithDelete etKtHeaderValue;
    /**
     * Flipped by tapping viewPrivate. The login branch refuses to proceed while it is false, even
     * when the button is enabled.
     */
    private boolean isReadPrivate = false;
    /**
     * When true, showPlantSelect also lists BEIJING_TEST_0 and KT. Flipped by changeUrl.
     */
    private boolean showTestPlant = false;

    /**
     * Set by login() just before the presenter call and read by the success callbacks, so they
     * hold the values of the latest attempt.
     */
    private String companyId;
    private String staffId;
    /**
     * Time of the last back press that showed the exit hint. Starting at -1 makes the first press
     * always show the hint rather than exit.
     */
    private long lastClick = -1;
    /**
     * Tap counter for changeUrl. Both it and lastTime are reset by the handler two seconds after
     * the last accepted tap.
     */
    int clickCount = 0;
    Handler handler = new Handler();
    /**
     * Zero means no tap sequence is in progress, so the next tap is accepted regardless of timing.
     */
    long lastTime;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        LogUtils.i("initView: launch");
        // The presenter must exist before getCaptcha runs at the end of this method, because
        // getCaptcha calls mPresenter.
        mPresenter = new LoginPresent(this);
        // Fields are filled before the text watchers are attached, so filling them does not
        // trigger checkLoginBtnEnable.
        updateUser();
        initListener();
        ivIsRead.setSelected(false);
        // Setting the flags this way replaces the paint's existing flags with only the underline
        // flag.
        tvPrivateInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
        tvChange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
        getCaptcha();
    }

    private void initListener() {
        addEditTextViewListener(etCompanyId);
        addEditTextViewListener(etStaffId);
        addEditTextViewListener(etPassword);
        addEditTextViewListener(etCaptcha);
        // Sets the initial button state for the prefilled fields. The captcha field starts empty,
        // so the button starts disabled even with a saved user.
        checkLoginBtnEnable();
        viewPrivate.setOnClickListener(v -> {
            isReadPrivate = !isReadPrivate;
            ivIsRead.setSelected(isReadPrivate);
        });
    }
    private void addEditTextViewListener(EditTextWithDelete editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginBtnEnable();
            }
        });

    }

    /**
     * The nested checks amount to one AND of four non-empty fields. Text is not trimmed here, so a
     * field holding only spaces enables the button but is later rejected by getEditTextString.
     */
    private void checkLoginBtnEnable(){
        if(!StringUtil.isEmpty(etCompanyId.getText().toString()) &&
        !StringUtil.isEmpty(etStaffId.getText().toString()) &&
                !StringUtil.isEmpty(etPassword.getText().toString())){
            if(!StringUtil.isEmpty(etCaptcha.getText().toString())){
                tvLogin.setBackground(getDrawable(R.drawable.shape_blue_bg_button));
                tvLogin.setEnabled(true);
            }else {
                tvLogin.setBackground(getDrawable(R.drawable.shape_gray_bg_button));
                tvLogin.setEnabled(false);
            }
        }else {
            tvLogin.setBackground(getDrawable(R.drawable.shape_gray_bg_button));
            tvLogin.setEnabled(false);
        }
    }

    /**
     * Copies enterprise id, cno, password and the auto-login flag from the current user, or blanks
     * them when there is none. It is used at start-up and again after an environment switch.
     */
    private void updateUser(){
        User user = StateManager.getInstance().getUser();
        if(user != null){
            etCompanyId.setText(user.getEnterpriseId());
            etStaffId.setText(user.getCno());
            etPassword.setText(user.getPassword());
            cbAutoLogin.setChecked(user.isAutoLogin());
        }else {
            etCompanyId.setText("");
            etStaffId.setText("");
            etPassword.setText("");
            cbAutoLogin.setChecked(false);
        }
    }

    @Override
    protected void initData() {
        HttpConstants.EnvHost currentEnv = CompanyDefine.getCurrentEnv();
        if (currentEnv != null) {
            // Shows the current environment's name, or nothing when CompanyDefine reports no
            // environment.
            tvPlant.setText(getString(R.string.login_plant_info, currentEnv.name));
        }else {
            tvPlant.setText("");
        }

    }


    @OnClick({R.id.activity_login_btn_login
            , R.id.activity_login_toggle_password, R.id.activity_login_image_captcha
            , R.id.activity_login_image_nick, R.id.activity_login_image_welcome, R.id.tvPrivateInfo, R.id.tvChange})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChange:
                showPlantSelect();
                break;
            case R.id.activity_login_btn_login://登录
                // The privacy check comes before the fast-click filter, so every tap made without
                // agreement shows the hint.
                if(!isReadPrivate ){
                    ToastUtils.showShortToast(this, getString(R.string.private_tint));
                    return;
                }
                if (ClickUtil.isNotFastClick()) {
                    login();
                }
                break;
            case R.id.activity_login_toggle_password://切换密码可见性
                if (ClickUtil.isNotFastClick()) {
                    setPasswordVisibility();
                }
                break;
            case R.id.activity_login_image_captcha://获取验证码
                if (ClickUtil.isNotFastClick()) {
                    getCaptcha();
                }
                break;
            // Both images feed the same tap counter in changeUrl.
            case R.id.activity_login_image_nick:
            case R.id.activity_login_image_welcome:
                changeUrl();
                break;
            case R.id.tvPrivateInfo:
                startActivity(new Intent(this, PrivatePolicyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A tap counts only if it is the first or comes within 2000 ms of the previous one; a slower
     * tap is ignored without resetting anything. Example with taps one second apart: the 3rd tap
     * shows 2 remaining, the 4th shows 1, and the 5th toggles test mode and resets the counter.
     */
    private void changeUrl(){
        long time = System.currentTimeMillis();
       if( lastTime == 0 || time - lastTime < 2000){
            // Cancels the pending reset so the two-second window restarts from this tap.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() { //点击两秒内不再点击清空计数
                @Override
                public void run() {
                    clickCount = 0;
                    lastTime = 0;
                }
            },2000);
            clickCount++;
            lastTime = time;
            if(clickCount == NEED_CLICK_TIME){ //达到指定次数开启或关闭kt开关
                clickCount= 0;
                lastTime = 0;
                showTestPlant = !showTestPlant;
                // The panel's visibility is flipped on its own and not derived from showTestPlant.
                viewKt.setVisibility(viewKt.getVisibility() == View.VISIBLE? View.GONE: View.VISIBLE);
                TestTool.addToTest();
                // Runs after the visibility flip, so the captcha request carries header values
                // that match the panel's new state.
                getCaptcha();
                if(showTestPlant){
                    ToastUtils.showShortToast(this, getString(R.string.beta_plant_can_use));
                }else {
                    ToastUtils.showShortToast(this, getString(R.string.beta_plant_close));
                }
            }else if( clickCount >= TIP_TIME){
                ToastUtils.showShortToast(this, "还需点击" + (NEED_CLICK_TIME - clickCount) + "次");
            }
        }
    }

    private void showPlantSelect(){
        PopupMenu popupMenu = new PopupMenu(this, tvChange);
        Menu menu = popupMenu.getMenu();
        for(HttpConstants.EnvHost envHost: HttpConstants.EnvHost.values()){
            // Because && binds tighter than ||, every other environment is always listed, while
            // BEIJING_TEST_0 and KT appear only when showTestPlant is true.
            if(envHost != HttpConstants.EnvHost.BEIJING_TEST_0 && envHost != HttpConstants.EnvHost.KT || showTestPlant){
                menu.add(envHost.name);
            }

        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu title is the environment name, so getByName maps the selected item back
                // to its EnvHost.
                HttpConstants.EnvHost envHost = HttpConstants.EnvHost.getByName((String) item.getTitle());
                boolean isChange = HttpRequest.switchUrl(envHost);
                // The choice is persisted even when switchUrl reports no change.
                SPUtils.getInstance().put("currentEnv", envHost.tag);
                // Only an actual change clears the captcha and password, switches the stored user,
                // refills the form, and restarts the app two seconds later so the toast can be
                // seen.
                if(isChange){ // 切换环境后重启应用
                    etCaptcha.setText("");
                    etPassword.setText("");
                    StateManager.getInstance().switchUser();
                    updateUser();
                    LogUtils.i("onMenuItemClick: " + HttpConstants.isIsPro());
                    ToastUtils.showShortToast(LoginActivity.this, "切换成功，即将重启应用");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.restartApp(LoginActivity.this);
                        }
                    }, 2000);
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * 切换密码可见性
     */
    private void setPasswordVisibility() {
        // The button's selected state mirrors visibility: selected means the password is shown.
        if (imageBtnPassword.isSelected()) {
            imageBtnPassword.setSelected(false);
            hidePassword();
        } else {
            imageBtnPassword.setSelected(true);
            showPassword();
        }
    }

    /**
     * 登录
     */
    private void login() {
        // getEditTextString throws at the first empty field. The catch below swallows it, so login
        // stops after that field's toast and before showLoading.
        try {
            companyId = getEditTextString(etCompanyId, R.string.input_company_id);
            staffId = getEditTextString(etStaffId, R.string.input_staff_id);
            String password = getEditTextString(etPassword,R.string.input_password);

            // The captcha is checked separately rather than through getEditTextString, so an empty
            // captcha gets its own toast and no status mark.
            Editable editable = etCaptcha.getText();
            String captcha = "";
            if(editable != null){
                captcha = editable.toString().trim();
            }

            if(StringUtil.isEmpty(captcha)){
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // Header values are sent only while the kt panel is visible; otherwise empty strings
            // are passed.
            TestTool.updateKtHeader(viewKt.getVisibility() == View.VISIBLE ? etKtHeader.getText().toString():""
                    , viewKt.getVisibility() == View.VISIBLE ? etKtHeaderValue.getText().toString():"");

            // The loading indicator stays up until one of the presenter callbacks dismisses it.
            showLoading();

            mPresenter.login(companyId, staffId, password, captcha);

        }catch (Exception e){

        }
    }

    /**
     * 检测EditText输入框是否为空
     *
     * @param etText    EditText输入框
     * @param hintResId 提示
     */
    private String getEditTextString(EditTextWithDelete etText, int hintResId) throws Exception {
        // Fields are checked in call order (company, staff, password), so only the first empty one
        // is marked with setStatus(3) and toasted.
        String text = "";
        if(etText.getText() != null){
            text = etText.getText().toString().trim();
        }

        if ("".equals(text)) {
            etText.setStatus(3);
            Toast.makeText(this, getResources().getText(hintResId) + "不能为空", Toast.LENGTH_SHORT).show();
            throw new Exception("某个参数为空");
        }
        return text;
    }

    /**
     * 显示密码
     */
    public void showPassword() {
        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Changing the transformation method moves the cursor, so it is placed back at the end.
        etPassword.setSelection(etPassword.length());// 保持光标在最后一位
    }

    /**
     * 隐藏密码
     */
    public void hidePassword() {
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPassword.setSelection(etPassword.length());// 保持光标在最后一位
    }

    /**
     * 获取验证码
     */
    private void getCaptcha() {
        // Uses the same header rule as login(), so the captcha request and the login request carry
        // the same header.
        TestTool.updateKtHeader(viewKt.getVisibility() == View.VISIBLE ? etKtHeader.getText().toString():""
                , viewKt.getVisibility() == View.VISIBLE ? etKtHeaderValue.getText().toString():"");

       // The image stays hidden, and so cannot be tapped, until updateCaptcha or getCaptchaError
       // shows it again.
       imageCaptcha.setVisibility(View.GONE);
        mPresenter.getCaptcha();
    }

    @Override
    public void updateCaptcha(Drawable drawable){
        imageCaptcha.setImageDrawable(drawable);
        imageCaptcha.setVisibility(View.VISIBLE);
    }


    @Override
    public void getCaptchaError() {
        // A placeholder is shown so that tapping the image can request another captcha.
        imageCaptcha.setImageDrawable(getDrawable(R.drawable.ic_chat_picture));
        imageCaptcha.setVisibility(View.VISIBLE);
    }

    @Override
    public void postApiLoginFailMsg(String msg) {
        // An empty message skips the toast, but loading is still dismissed and a new captcha is
        // fetched for the next attempt.
        if(StringUtil.isNotEmpty(msg)){
            ToastUtils.showShortToast(this, msg);
        }
        dismissLoading();
        getCaptcha();
    }

    @Override
    public void showFailErrorMsg(String msg) {
        // Unlike postApiLoginFailMsg, this keeps the current captcha.
        ToastUtils.showShortToast(this, msg);
        dismissLoading();
    }

    @Override
    public void postApiLoginSuccess(String token, HttpCommonResult<LoginResult> result, Map<String, String> resultMap) {
        dismissLoading();
        LoginHelper.apiLoginSuccess(this,companyId,staffId,token,
                cbAutoLogin.isChecked(), new LoginAutoAutoLoginImpl(), result,resultMap);
    }

    @Override
    public void ticketApiLoginSuccess(String token, RamPersonalInfoResult ramResult) {
        dismissLoading();
        LoginHelper.ticketLoginSuccess(this,companyId,staffId,token,
                cbAutoLogin.isChecked(), ramResult,new LoginAutoAutoLoginImpl() );
    }

    @Override
    public void getUserClientTypeInfoSuccess(String token, Map<String, String> resultMap) {
        // Loading is not dismissed here. onResult sends the token back to the presenter's
        // postApiLogin, whose result comes back through postApiLoginSuccess or
        // postApiLoginFailMsg. The loginFailure branch also refreshes the captcha through
        // postApiLoginFailMsg.
        LoginHelper.loginSuccess(this,companyId,staffId,token,
                cbAutoLogin.isChecked(), resultMap,new LoginHelper.AutoLoginResult() {
                    @Override
                    public void onResult(String s) {
                        mPresenter.postApiLogin(s,resultMap);
                    }

                    @Override
                    public void loginSuccess() {
                        dismissLoading();
                    }

                    @Override
                    public void loginFailure(String msg) {
                        postApiLoginFailMsg(msg);
                    }
                });
    }

    private void showChangeInputPop(){
        // Creates dialog type 5 with an edit field limited to phone input. Save closes the dialog
        // only for a valid mobile or fixed-line number.
        ICommonDialog dialog = CommonDialogFactory.createDialogByType(this, 5);
        dialog.setOkBtnStyleType(3);
        EditText editText = dialog.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        dialog.setTitleText("绑定电话");
        dialog.setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
            }
        });
        dialog.setOkBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = editText.getText().toString();
                if(PhoneNumberUtil.isCellPhone(phone) || PhoneNumberUtil.isFixedPhone(phone)){
                    dialog.dismiss();
                }else {
                    ToastUtils.showShortToast(LoginActivity.this, "请输入正确的手机号码或固话号码");
                }
            }
        });
        dialog.show();
    }

    /**
     * Shared callback for the api and ticket login paths. onResult does nothing, success closes
     * this screen, and failure only shows a toast because loading was already dismissed.
     */
    class LoginAutoAutoLoginImpl implements  LoginHelper.AutoLoginResult {

        @Override
        public void onResult(String s) {

        }

        @Override
        public void loginSuccess() {
            finish();
        }

        @Override
        public void loginFailure(String msg) {
            ToastUtils.showShortToast(LoginActivity.this, msg);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long current = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the hint, and a second press at 11500 ms exits. A
            // second press at 12500 ms would instead show the hint again and restart the window.
            if(current - lastClick > 2000){
                lastClick = current;
                ToastUtils.showShortToast(this,"再点击一次退出应用");
            }else {
                App.getInstance().exitApp();
            }
            // Consuming the back key stops the default behaviour from finishing the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
