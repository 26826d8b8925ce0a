package com.sytenix.clink2.ui.session.view.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.commondialoglibrary.dialog.CommonDialogFactory;
import com.example.commondialoglibrary.dialog.ICommonDialog;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink.view.aty.SessionDetailAty;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SwipeBaseActivity;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.mine.model.PersonInfoAtModel;
import com.sytenix.clink2.ui.session.model.ChatTransferEvent;
import com.sytenix.clink2.ui.session.model.OnVoiceMessageEvent;
import com.sytenix.clink2.ui.session.model.event.ChatBridgeEvent;
import com.sytenix.clink2.ui.session.model.event.ChatCloseEvent;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.present.SessionActivityPresent;
import com.sytenix.clink2.ui.session.present.SessionDetailPresent;
import com.sytenix.clink2.ui.session.view.SessionActivityHandle;
import com.sytenix.clink2.ui.session.view.SessionDetailHandle;
import com.sytenix.clink2.ui.video.VideoCallingHelper;
import com.sytenix.clink2.util.ClickUtil;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionActivity extends SwipeBaseActivity<SessionActivityPresent> implements SessionActivityHandle {

    /**
     * Request code for the transfer screen; its result shows or hides the transfer banner.
     */
    private static final int REQUEST_TRANSFER_SESSION_RESULT = 102;

    /**
     * Intent extra names under which the launcher passes this session's data.
     */
    public static final String KEY_MAIN_UNIQUE_ID = "KEY_MAIN_UNIQUE_ID";
    public static final String KEY_CURRENT_CNO = "KEY_CURRENT_CNO";
    public static final String KEY_TARGET_ID = "KEY_TARGET_ID";
    public static final String KEY_VISITOR_NAME = "KEY_VISITOR_NAME";
    public static final String KEY_ENTER_TYPE = "KEY_ENTER_TYPE";
    public static final String KEY_START_TIME = "KEY_START_TIME";
    public static final String KEY_SOURCE_WORK_ORDER = "KEY_SOURCE_WORK_ORDER";
    public static final String KEY_APP_ID = "KEY_APP_ID";
    public static final String KEY_CURRENT_QNO = "KEY_CURRENT_QNO";

    @BindView(R.id.activity_session_back)
    ImageView back;
    @BindView(R.id.activity_session_title)
    TextView title;
    @BindView(R.id.activity_session_customer)
    ImageView customer;
    @BindView(R.id.conversation)
    FrameLayout conversation;
    @BindView(R.id.empty_tv_message)
    TextView emptyTvMessage;
    @BindView(R.id.empty_layout_message)
    LinearLayout emptyLayoutMessage;
    @BindView(R.id.activity_session_close)
    ImageView activitySessionClose;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.viewTransfer)
    LinearLayout viewTransfer;

    private String visitorName;
    private String mainUniqueId;
    private String targetId;
    /**
     * A value of 1 shows the close button; a bridge event for this visitor also sets it to 1.
     */
    private int enterType;
    /**
     * Stays 0 when the intent carries no start time; a bridge event resets it to the current time.
     */
    private long startTime = 0L;
    private int contactType = -1;
    private int sourceWorkOrder = -1;
    /**
     * Null until getCustomerIdSuccess answers; in showPopup, 0 and positive values select
     * different customer-screen modes.
     */
    private Integer customerId;
    private String appId;

    /**
     * Request code for the customer screen; its result may rename the visitor in the title.
     */
    private static final int REQUEST_CODE_C = 101;

    /**
     * Kept so that a new voice message can close the dialog still showing an earlier one.
     */
    private VoicePlayerDialog mVoicePlayerDialog;
    /**
     * Separate from mPresenter; it only loads the visitor's location for the subtitle.
     */
    private SessionDetailPresent mPresent;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_session;
    }

    @Override
    protected void initView() {
        mPresent = new SessionDetailPresent(new SessionDetailHandle() {

            @Override
            public void getSessionVisitInfoSuccess(SessionVisitInfoBean sessionVisitInfoBean) {
                // If both parts are empty the subtitle is hidden, and if one is empty the other is
                // shown alone. If both are present they fill the two placeholders of
                // session_address, e.g. province "Zhejiang" and city "Hangzhou".
                if (TextUtils.isEmpty(sessionVisitInfoBean.getCustomerProvince()) && TextUtils.isEmpty(sessionVisitInfoBean.getCustomerCity())) {
                    tvSubTitle.setText(getString(R.string.empty_str));
                    tvSubTitle.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(sessionVisitInfoBean.getCustomerProvince())) {
                    tvSubTitle.setText(sessionVisitInfoBean.getCustomerCity());
                    tvSubTitle.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(sessionVisitInfoBean.getCustomerCity())) {
                    tvSubTitle.setText(sessionVisitInfoBean.getCustomerProvince());
                    tvSubTitle.setVisibility(View.VISIBLE);
                } else {
                    tvSubTitle.setText(getString(R.string.session_address, sessionVisitInfoBean.getCustomerProvince(), sessionVisitInfoBean.getCustomerCity()));
                    tvSubTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        // Registering here lets bridge, close, voice and transfer events reach this screen;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // mPresenter has to exist before onResume calls getCustomerId and before the close dialog
        // uses it.
        mPresenter = new SessionActivityPresent(this);
        Intent data = getIntent();
        mainUniqueId = data.getStringExtra(KEY_MAIN_UNIQUE_ID);
        targetId = data.getStringExtra(KEY_TARGET_ID);
        visitorName = data.getStringExtra(KEY_VISITOR_NAME);
        startTime = data.getLongExtra(KEY_START_TIME, 0L);
        String currentCno = data.getStringExtra(KEY_CURRENT_CNO);
        enterType = data.getIntExtra(KEY_ENTER_TYPE, 0);

        // Saved as an empty string rather than null when the intent has no current cno.
        String currentCno1 = currentCno == null ? "" : currentCno;
        SPUtils.getInstance().put("currentCno", currentCno1);

        contactType = data.getIntExtra(KEY_SOURCE_WORK_ORDER, -1);
        sourceWorkOrder = data.getIntExtra(KEY_SOURCE_WORK_ORDER, -1);
        appId = data.getStringExtra(KEY_APP_ID);

        // Passes the raw currentCno, which may be null; refreshByQno skips null or empty values.
        refreshByQno(targetId, currentCno);

        if (TextUtils.isEmpty(visitorName)) {
            title.setText(R.string.session_visitor);
        } else {
            title.setText(visitorName);
        }
        emptyTvMessage.setText("暂无会话内容");

        // Any failure while building or committing the fragment is only logged, which leaves the
        // container empty.
        try {
            SytenixConversationFragment myConversationFragment = new SytenixConversationFragment(getSupportFragmentManager(),
                    this, mainUniqueId, targetId, enterType, startTime, emptyLayoutMessage, appId);

            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation")
                    .appendPath(RongPushClient.ConversationType.
                            PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).build();
            myConversationFragment.setUri(uri);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.conversation, myConversationFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            LogUtils.i("initView: " + e.toString());
        }

        // Only sessions entered with type 1 can be closed from this screen.
        if (enterType == 1) {
            activitySessionClose.setVisibility(View.VISIBLE);
        } else {
            activitySessionClose.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        // The answer arrives in the handle created in initView and sets the subtitle.
        mPresent.getSessionVisitInfo(mainUniqueId, startTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked again on every resume, so customerId reflects changes made on screens opened from
        // here.
        mPresenter.getCustomerId(targetId);
    }


    @OnClick({R.id.activity_session_back, R.id.activity_session_close, R.id.activity_session_customer})
    public void onClick(View view) {
        // Drops rapid repeat taps before any branch runs.
        if (!ClickUtil.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.activity_session_back:
                finish();
                break;
            case R.id.activity_session_close:
                // Closing is blocked only while a video call is running for this same session; a
                // call for another session does not block it.
                if (VideoCallingHelper.getHelper().isCalling &&
                        TextUtils.equals(VideoCallingHelper.getHelper().mainUniqueId, mainUniqueId)) {
                    ToastUtils.showShortToast(this, getString(R.string.video_is_calling));
                    return;
                }
                ICommonDialog commonDialog = CommonDialogFactory.createDialogByType(this, 1);
                commonDialog.setOkBtnStyleType(3);
                commonDialog.setTitleText("确定关闭当前会话？");
                commonDialog.setCancelBtn("取消", null);
                // The session closes only after the user confirms; the outcome arrives in
                // postCloseSessionSuccess or postCloseSessionFail.
                commonDialog.setOkBtn("确定", v -> {
                    mPresenter.postCloseSession(mainUniqueId);
                    commonDialog.dismiss();
                });
                commonDialog.show();
                break;
            case R.id.activity_session_customer:
                // Passes true unless this session was entered with type 1.
                showPopup(enterType != 1);

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases act only on RESULT_OK with data; every result is still passed to super
        // afterwards.
        switch (requestCode) {
            case REQUEST_CODE_C:
                if (resultCode == RESULT_OK && data != null) {
                    String userName = data.getStringExtra("TYPE_USER_NAME");
                    // A missing or empty name falls back to the generic visitor title and leaves
                    // visitorName unchanged.
                    if (userName != null && userName.length() > 0) {
                        visitorName = userName;
                        title.setText(userName);
                    } else {
                        title.setText(R.string.session_visitor);
                    }
                }
                break;
            case REQUEST_TRANSFER_SESSION_RESULT:
                if (resultCode == RESULT_OK && data != null) {
                    boolean transferResult = data.getBooleanExtra("transfer_request_result", false);
                    // The banner shows when the transfer screen reports true; later transfer
                    // events hide it again.
                    viewTransfer.setVisibility(transferResult ? View.VISIBLE : View.GONE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getCustomerIdSuccess(Integer customerId) {
        this.customerId = customerId;
    }

    @Override
    public void postCloseSessionSuccess() {
        ToastUtils.showShortToast(this, "会话已关闭");
        // Leaves the screen once the close has succeeded.
        this.onBackPressed();
    }

    @Override
    public void postCloseSessionFail(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatBridge(ChatBridgeEvent event) {
        // Events for other visitors are ignored.
        if (TextUtils.equals(event.getVisitorId(), targetId)) {
            // The bridged-in session becomes closable, takes the event's main id and starts timing
            // from now, and the conversation fragment is then rebuilt with these values.
            enterType = 1;
            mainUniqueId = event.getMainUniqueId();
            startTime = System.currentTimeMillis();
            if (enterType == 1) {
                activitySessionClose.setVisibility(View.VISIBLE);
            }
            try {
                SytenixConversationFragment myConversationFragment = new SytenixConversationFragment(getSupportFragmentManager(),
                        this, mainUniqueId, targetId, enterType, startTime, emptyLayoutMessage, appId);

                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(RongPushClient.ConversationType.
                                PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", targetId).build();

                myConversationFragment.setUri(uri);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.conversation, myConversationFragment);
                fragmentTransaction.commit();

            } catch (Exception e) {
                LogUtils.i("initView: " + e.toString());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatClose(ChatCloseEvent event) {
        // Only the current session's close event counts; it reapplies the close-button visibility
        // from enterType.
        if (!TextUtils.equals(event.getMainUniqueId(), this.mainUniqueId)) {
            return;
        }
        if (enterType == 1) {
            activitySessionClose.setVisibility(View.VISIBLE);
        } else {
            activitySessionClose.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVideoPlayer(OnVoiceMessageEvent event) {
        // Keeps at most one voice dialog: a visible one is dismissed before a new one opens for
        // the event's url.
        if (mVoicePlayerDialog != null && mVoicePlayerDialog.isVisible()) {
            mVoicePlayerDialog.dismiss();
            mVoicePlayerDialog = null;
        }
        mVoicePlayerDialog = new VoicePlayerDialog(event.getUrl());
        mVoicePlayerDialog.show(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChatTransfer(ChatTransferEvent event) {
        // Ignores events that have no id or belong to another session.
        if (TextUtils.isEmpty(event.getMainUniqueId())) {
            return;
        }
        if (!event.getMainUniqueId().equals(mainUniqueId)) {
            return;
        }
        switch (event.getStatus()) {
            // An accepted transfer ends this screen; a rejected or timed-out one hides the banner
            // and shows the reason.
            case ACCEPTED:
                finish();
                break;
            case REJECTED:
                viewTransfer.setVisibility(View.GONE);
                ToastUtils.showShortToast(this, getString(R.string.session_transfer_refuse));
                break;
            case TIMEOUT:
                viewTransfer.setVisibility(View.GONE);
                ToastUtils.showShortToast(this, getString(R.string.session_transfer_timeout));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示Popup
     */
    private void showPopup(boolean enterSession) {
        // The popup is told whether a customer already exists, meaning the id is non-null and
        // non-zero.
        SessionPopup popup = new SessionPopup(this, customerId != null && customerId != 0, enterSession, index -> {
            switch (index) {
                case 1:
                    // Until the customer lookup has answered, the customer screen can't be opened.
                    if (customerId == null) {
                        return;
                    }
                    // An id of 0 requires the CRM customer add permission and opens the customer
                    // screen in mType 2 with the visitor id. A positive id opens it in mType 0,
                    // and a negative id sets no mType.
                    if (customerId == 0) {
                        if (!UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd()) {
                            ToastUtils.showShortToast(SessionActivity.this, getString(R.string.has_no_permission));
                            return;
                        }
                    }
                    Intent intentE = new Intent(this, CustomerScanActivity.class);
                    if (customerId == 0) {
                        intentE.putExtra("mType", 2);
                        intentE.putExtra("TYPE_VISITOR_ID", targetId);
                    } else {
                        if (customerId > 0) {
                            intentE.putExtra("mType", 0);
                        }
                    }
                    intentE.putExtra(KEY_MAIN_UNIQUE_ID, mainUniqueId);
                    intentE.putExtra("TYPE_SOURCE_CUSTOMER", sourceWorkOrder);
                    intentE.putExtra("TYPE_USER_NAME", visitorName);
                    intentE.putExtra("TYPE_USER_ID", customerId);
                    intentE.putExtra("TYPE_SOURCE_WORK_ORDER", sourceWorkOrder);
                    intentE.putExtra("TYPE_CONTACTTYPE", contactType);
                    // The user name the customer screen returns updates the title in
                    // onActivityResult.
                    startActivityForResult(intentE, REQUEST_CODE_C);
                    break;
                case 2:
                    Intent intentDetail = new Intent(this, SessionDetailAty.class);
                    intentDetail.putExtra("mainUniqueId", mainUniqueId);
                    intentDetail.putExtra("visitorId", targetId);
                    intentDetail.putExtra("startTime", startTime);
                    startActivity(intentDetail);
                    break;

                case 3:
                    // The transfer screen's result shows or hides the transfer banner.
                    Intent intent = new Intent(this, TransferSessionActivity.class);
                    intent.putExtra("main_unique_id", mainUniqueId);
                    startActivityForResult(intent, REQUEST_TRANSFER_SESSION_RESULT);
                    break;
            }
        });
        popup.showPopupWindow(customer);
    }

    private void refreshByQno(String targetId, String currentCno) {
        // Looks for a cached image named after the cno, e.g. cno "8001" looks up "8001.png". If
        // found, the Rong user cache entry for that id gets the image as avatar and the cno as
        // display name.
        if (!TextUtils.isEmpty(currentCno)) {
            File file = FileUtils.fileIsExists(currentCno + ".png");
            if (file != null && file.exists() && file.isFile()) {
                Uri uri = FileUtils.getImageContentUri(getApplicationContext(), file);
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(currentCno, currentCno, uri));
            } else {
                new PersonInfoAtModel();
            }
        }
    }

}
