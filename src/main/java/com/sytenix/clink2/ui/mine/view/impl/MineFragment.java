/*
 * Shows the agent's own page: name, cno, bound phone, avatar, a notice badge and switches for
 * keep-online, call-center and soft call-out. initView creates the MinePresenter, and initData and
 * onResume ask it for settings, bound phones and notices. Answers come back through the MineHandle
 * callbacks, which fill the views. The updateType field links those calls: settings reloaded after
 * a local update skip the avatar download. The soft call-out switch is mirrored into the stored
 * user through StateManager. The EventBus registration from onCreate to onDestroy lets
 * unread-count events refresh the badge.
 */
package com.sytenix.clink2.ui.mine.view.impl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.commondialoglibrary.dialog.CommonDialogFactory;
import com.example.commondialoglibrary.dialog.ICommonDialog;
import com.suke.widget.SwitchButton;
import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.model.event.RemoveMessageBadgeEvent;
import com.sytenix.clink.model.event.UpdateUnReadMessageCountEvent;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.CookieManager;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.AboutActivity;
import com.sytenix.clink2.ui.mine.model.bean.BindTelInfoBean;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;
import com.sytenix.clink2.ui.mine.present.MinePresenter;
import com.sytenix.clink2.ui.mine.view.MineHandle;
import com.sytenix.clink2.ui.web.WebActivity;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.PhoneNumberUtil;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.imageutil.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MineFragment extends BaseFragment<MinePresenter> implements MineHandle {
    @BindView(R.id.call_queuing)
    TextView callQueuing;
    @BindView(R.id.ll_mine_call)
    LinearLayout llMineCall;
    @BindView(R.id.fragment_mine_user_icon)
    ImageView mIcon;
    @BindView(R.id.notice)
    TextView notice;
    @BindView(R.id.switch_button_call_center)
    SwitchButton switchButtonCallCenter;
    @BindView(R.id.switch_button_offline)
    SwitchButton switchButtonOffline;
    @BindView(R.id.switch_button_soft_call_out)
    SwitchButton switchButtonSoftCallOut;
    @BindView(R.id.tv_mine_bind_tel)
    TextView tvMineBindTel;
    @BindView(R.id.tv_mine_cno)
    TextView tvMineCno;
    @BindView(R.id.tv_mine_name)
    TextView tvMineName;

    /**
     * 0 makes the next onSetting download the avatar by cno. updatePersonInfoSuccess sets it to 1
     * so the reloaded settings skip that download. A 202 result from another screen sets it back
     * to 0.
     */
    private int updateType = 0;
    /**
     * Snapshot from User.get() taken in initData. It may be null, and each use checks for that.
     * onSetting and other callbacks read StateManager's user instead.
     */
    private User mUser;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // initData, onResume, the click handlers and the callbacks all call through mPresenter, so
        // they rely on this assignment having run.
        mPresenter = new MinePresenter(this);
        switchButtonSoftCallOut.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning the switch on starts an asynchronous fetch, and the stored state is
                // written only when getRandomExtNumberSuccess or getRandomExtNumberFail answers.
                // Turning it off writes the state at once.
                if (isChecked) {
                    getRandomExtNumber();
                } else {
                    updateLocalSoftCallState();
                }
            }
        });
    }

    @Override
    public void initData() {
        mUser = User.get();
        if (mUser != null) {
            // ONLINE and WORK_ORDER_AGENT users get the call section hidden. For any other type,
            // or a null user, it keeps its layout visibility.
            if (mUser.getClientType() == ClientType.ONLINE || mUser.getClientType() == ClientType.WORK_ORDER_AGENT) {
                llMineCall.setVisibility(View.GONE);
            }
        }
        if (mUser != null) {
            switchButtonSoftCallOut.setChecked(mUser.isSoftCallOut());
        }
        getSettingInfo();
        mPresenter.getBindTelInfo();
        mPresenter.getTicketUserDetail();
        // badge is created only here, and count() relies on it existing.
        badge = new QBadgeView(getContext()).bindTarget(notice);
        badge.setShowShadow(false);
        badge.setShowShadow(false)
                .setBadgeGravity(Gravity.TOP | Gravity.END)
                .setBadgeBackgroundColor(Color.rgb(255, 124, 101))
                .stroke(Color.rgb(255, 255, 255), 2, false);
    }

    /**
     * WORK_ORDER_AGENT users get name and cno from the local user and no settings request. For
     * them onSetting does not run from here, so the avatar is not fetched on this path. All other
     * users, including a null mUser, go to getSettings.
     */
    private void getSettingInfo() {
        if (mUser != null) {
            ClientType clientType = mUser.getClientType();
            if (clientType != null && mUser.getClientType() == ClientType.WORK_ORDER_AGENT) {
                tvMineName.setText(mUser.getUserName());
                tvMineCno.setText(mUser.getCno());
                return;
            }
        }
        mPresenter.getSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getNotice_message();
        getSettingInfo();
    }

    @Override
    public void onSetting(SettingResult result) {
        // A null result leaves every view unchanged. The cno shown comes from StateManager's user,
        // not from the settings.
        if (result != null) {
            tvMineName.setText(result.getName());
            tvMineCno.setText(StateManager.getInstance().getUser().getCno());
            //是否保持在线接受座席电话 开关
            switchButtonOffline.setChecked(result.isKeepCCOnline());
            //呼叫中心是否启用的开关
            if (result.getPauseType() == -1) {
                switchButtonCallCenter.setChecked(true);
            } else {
                switchButtonCallCenter.setChecked(false);
            }
            if (updateType == 0) {
                mPresenter.getAvatarFileContentByCno(StateManager.getInstance().getUser().getCno());
            }
        }
    }

    @OnClick({R.id.fragment_mine_about, R.id.ll_mine_bind_tel, R.id.ll_mine_head, R.id.view_mine_offline_open, R.id.view_mine_call_center_open, R.id.notice, R.id.call_queuing})
    public void onViewClicked(View view) {
        // When ClickUtil reports a click that came too fast, the click is dropped.
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_mine_head:
                // onActivityResult checks only the result code 202 and never this request code
                // 201.
                startActivityForResult(new Intent(getActivity(), PersonInfoActivity.class), 201);
                break;
            case R.id.ll_mine_bind_tel:
                showChangeInputPop();
                break;
            case R.id.fragment_mine_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.view_mine_offline_open:
                LogUtils.i("onViewClicked: 2");
                Map<String, String> param = new HashMap<>();
                // Sends the inverse of the switch's current state: a checked switch sends "false".
                // The switch is not flipped here. It changes only when updatePersonInfoSuccess
                // reloads the settings and onSetting sets it.
                param.put("keepCCOnline", String.valueOf(!switchButtonOffline.isChecked()));
                ((MinePresenter) mPresenter).updatePersonInfo(param);
                break;
            case R.id.view_mine_call_center_open:
                LogUtils.i("onViewClicked: 1");
                // Unlike the offline branch, this one passes the switch's current state unchanged.
                // Only onSetting resets the switch.
                mPresenter.updateCallCenterStatus(switchButtonCallCenter.isChecked());
                break;
            case R.id.notice:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
            case R.id.call_queuing:
                Intent intent = new Intent(requireContext(), WebActivity.class);
                // Monitor base URL plus a hash route whose query carries the current tSessionId
                // from CookieManager.
                String url = HttpConstants.getMonitorUrl() + "/#/?monitorType=call&tSessionId=" + CookieManager.getInstance().getTSessionId();
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loadAvatarFileSuccess(ResponseBody responseBody) {
        // Writes the body to a local file named after the cno; cno "1001" gives "1001.png". The
        // image is loaded only if that file exists and the fragment is still added. On an
        // IOException the stack trace is printed and the icon is left as it was.
        dismissLoading();
        File compressedImageFile = null;
        String name = StateManager.getInstance().getUser().getCno();
        String fileName = name + ".png";
        LogUtils.i("loadAvatarFileSuccess: " + fileName);
        try {
            compressedImageFile = FileUtils.writeInToLocal(fileName, responseBody.byteStream());
            if (compressedImageFile != null && isAdded()) {
                GlideUtils.LoadCircleImage(getActivity(), compressedImageFile, mIcon);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //从本地加载头像显示
    @Override
    public void loadAvatarFileSuccess(String url) {
        // Does nothing once the fragment is detached or when the url is null. The File overload
        // below follows the same rule.
        if (isAdded()) {
            if (url != null) {
                GlideUtils.LoadCircleImage(requireContext(), url, mIcon);
            }
        }
    }

    @Override
    public void loadAvatarFileSuccess(File file) {
        if (isAdded()) {
            if (file != null) {
                GlideUtils.LoadCircleImage(requireContext(), file, mIcon);
            }
        }
    }

    @Override
    public void updatePersonInfoSuccess(HttpCommonResult baseResult) {
        // Only status 200 counts. Any other status is ignored without a message. On success,
        // updateType 1 makes the reloaded settings refresh the switches without downloading the
        // avatar again.
        if (baseResult.getStatus() == 200) {
            updateType = 1;
            mPresenter.getSettings();
        }
    }

    @Override
    public void postChangeBindTelSuccess(HttpCommonResult<HttpCommonCodeResult> baseResult) {
        // Success is checked at two levels. The HTTP status must be 200, and then the inner code
        // must be 0. A non-zero code shows the inner msg. A non-200 status shows the outer
        // message. On success the bound phone list is fetched again.
        if (baseResult.getStatus() == 200) {
            HttpCommonCodeResult result = baseResult.getResult();
            if (result.getCode() == 0) {
                mPresenter.getBindTelInfo();
                ToastUtils.showShortToast(getActivity(), "操作成功");
            } else {
                ToastUtils.showShortToast(getActivity(), result.getMsg());
            }
        } else {
            ToastUtils.showShortToast(getActivity(), baseResult.getMessage());
        }
    }

    @Override
    public void showFailHint(String msg) {
        ToastUtils.showShortToast(getActivity(), msg);
    }

    @Override
    public void loadBindTelInfoSuccess(List<BindTelInfoBean> bindTelInfoBeans) {
        // If several entries have isBind 1, the last one wins. If none has it, the text keeps its
        // previous value.
        for (int i = 0; i < bindTelInfoBeans.size(); i++) {
            if (bindTelInfoBeans.get(i).getIsBind() == 1) {
                tvMineBindTel.setText(bindTelInfoBeans.get(i).getTel());
            }
        }
    }

    Badge badge;

    @Override
    public void count(int count) {
        badge.setBadgeNumber(count);
        // A zero count also posts RemoveMessageBadgeEvent so that subscribers elsewhere can clear
        // their badge.
        if (count == 0) {
            EventBus.getDefault().post(new RemoveMessageBadgeEvent());
        }
    }

    @Override
    public void onVisibilityCallQueuing(boolean bl) {
        // Only the three listed environments act on the flag. In any other environment the view
        // keeps its layout visibility.
        if (CompanyDefine.getCurrentEnv() == HttpConstants.EnvHost.BEI_JING || CompanyDefine.getCurrentEnv() == HttpConstants.EnvHost.SHANGHAI || CompanyDefine.getCurrentEnv() == HttpConstants.EnvHost.BEIJING_TEST_0) {
            callQueuing.setVisibility(bl ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //个人信息页返回后刷新设置
        if (resultCode == 202) {
            updateType = 0;
            mPresenter.getSettings();
        }
    }

    /**
     * 修改绑定手机
     */
    private void showChangeInputPop() {
        // Fills the input with the phone number now shown. Saving needs a cell or fixed-line
        // number. Otherwise a toast is shown and the dialog stays open.
        ICommonDialog dialog = CommonDialogFactory.createDialogByType(getActivity(), 5);
        dialog.setOkBtnStyleType(3);
        EditText inputEd = dialog.getEditText();
        dialog.setContentEd(tvMineBindTel.getText().toString());
        inputEd.setInputType(InputType.TYPE_CLASS_PHONE);
        dialog.setTitleText("绑定电话");
        dialog.setCancelBtn("取消", null);
        dialog.setOkBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = inputEd.getText().toString();
                if (!PhoneNumberUtil.isCellPhone(tel) && !PhoneNumberUtil.isFixedPhone(tel)) {
                    ToastUtils.showShortToast(getActivity(), "请输入正确的手机号码或固话号码");
                } else {
                    mPresenter.postChangeBindTel(tel);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    private void getRandomExtNumber() {
        // The loading indicator shown here is dismissed by whichever result callback answers.
        showLoading();
        mPresenter.getRandomExtNumber();
    }

    @Override
    public void getRandomExtNumberSuccess(String extNumber) {
        LogUtils.i("getRandomExtNumberSuccess: " + extNumber);
        // An empty extension number counts as failure: the switch goes off and a toast explains
        // why. Both branches then save the switch state.
        if (StringUtil.isNotEmpty(extNumber)) {
            switchButtonSoftCallOut.setChecked(true);
        } else {
            switchButtonSoftCallOut.setChecked(false);
            ToastUtils.showShortToast(getContext(), "返回的分机号为空");
        }
        updateLocalSoftCallState();
        dismissLoading();
    }


    @Override
    public void getRandomExtNumberFail(String msg) {
        // A failure forces the switch off and saves that state. A toast appears only when msg is
        // non-empty.
        switchButtonSoftCallOut.setChecked(false);
        updateLocalSoftCallState();
        dismissLoading();
        LogUtils.i("getRandomExtNumberFail: " + msg);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(getContext(), msg);
        }
    }

    /**
     * Copies the switch state into StateManager's user and hands that user back through login.
     * initData later reads isSoftCallOut from User.get() to set the switch. With no user, nothing
     * is saved.
     */
    private void updateLocalSoftCallState() {
        User localUser = StateManager.getInstance().getUser();
        if (localUser != null) {
            localUser.setSoftCallOut(switchButtonSoftCallOut.isChecked());
            StateManager.getInstance().login(localUser);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageCount(UpdateUnReadMessageCountEvent event) {
        if (mPresenter != null) {
            mPresenter.getNotice_message();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the subscription
        // lasts for the fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
