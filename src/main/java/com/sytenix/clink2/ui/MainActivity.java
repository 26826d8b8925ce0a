/*
 * Hosts the main tabbed screen: five pages are built in a fixed order, but only those allowed for
 * the signed-in user's client type get a tab, and the work order page opens a uni mini program
 * instead of showing a fragment. All fragments are added hidden once. createTabs rebuilds the tab
 * strip and the showFragments list, and showFragment swaps the visible fragment; index and
 * preIndex are both positions in that visible list. initData starts services, queries the
 * presenter, checks for an ongoing call and unpacks the mini program package, whose events then
 * switch tabs, open the call or customer page, or close it. Unread counts, logout and
 * agent-offline notices arrive through EventBus and a bound message service.
 */
package com.sytenix.clink2.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.example.commondialoglibrary.dialog.CommonDialogFactory;
import com.example.commondialoglibrary.dialog.ICommonDialog;
import com.google.android.material.tabs.TabLayout;
import com.tencent.bugly.beta.Beta;
import com.sytenix.clink.model.GrayRam;
import com.sytenix.clink.model.event.AgentOfflineActionEvent;
import com.sytenix.clink.model.event.RemoveMessageBadgeEvent;
import com.sytenix.clink.model.event.UpdateUnReadMessageCountEvent;
import com.sytenix.clink.presenter.MessageCenterPresenter;
import com.sytenix.clink.presenter.PermissionPresenter;
import com.sytenix.clink.service.MessageCenterService;
import com.sytenix.clink.view.dialog.TipDialog;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseActivity;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.bean.EventBusEnterUniAppBean;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.push.Notify;
import com.sytenix.clink2.service.LocalService;
import com.sytenix.clink2.state.ClientType;
import com.sytenix.clink2.state.CookieManager;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.model.event.NotifyTicketUpdateEvent;
import com.sytenix.clink2.ui.customer.view.impl.CustomerFragment;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.ui.mine.view.impl.MineFragment;
import com.sytenix.clink2.ui.session.view.impl.SessionFragment;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;
import com.sytenix.clink2.ui.tel.model.TelRecordFragmentModel;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.impl.TelFragment;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;
import com.sytenix.clink2.ui.worklist.present.WorkOrderCreatePresenter;
import com.sytenix.clink2.ui.worklist.view.WorkOrderCreateHandle;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderFragment;
import com.sytenix.clink2.util.BadgeUtil;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.NotificationUtils;
import com.sytenix.clink2.util.OpenAutoStartUtil;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.Utils;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPOnCapsuleCloseButtontCallBack;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;
import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.Observer;

/**
 * Acts as the view for three presenters: WorkOrderCreatePresenter (queue and gray flag results),
 * the message center service listener (hasNewMessage) and PermissionPresenter.
 */
public class MainActivity extends BaseActivity<WorkOrderCreatePresenter> implements WorkOrderCreateHandle, MessageCenterPresenter.MessageCenterView, PermissionPresenter.PermissionView {

    public static final String INDEX = "index";
    /**
     * Concatenating a Class with a String uses Class.toString, so the key is "class
     * com.sytenix.clink2.ui.MainActivityKEY_LOGIN".
     */
    public static final String KEY_LOGIN = MainActivity.class + "KEY_LOGIN";
    private static final String AGENT_OFFLINE = "agent_offline";
    private static final int PERMISSION_REQUEST = 1010;

    @BindView(R.id.activity_main_tablayout)
    TabLayout tabLayout;
    /**
     * Always the five items in the order built in initView; the INDEX extra indexes into this
     * array, not into the visible tabs.
     */
    private FragmentItem[] fragmentItems;
    private FragmentItem selectedFragmentItem;
    /**
     * Visible subset of fragmentItems in tab order, rebuilt by createTabs; a tab's position is its
     * index here.
     */
    private ArrayList<FragmentItem> showFragments = new ArrayList<>();
    private User mUser;
    /**
     * Visible position to show after the next createTabs; forced to 1 for WORK_ORDER_AGENT users.
     */
    private int index = 0;
    /**
     * Last visible position shown as a fragment; never set for the work order page, so hiding the
     * mini program can reselect the tab that was open before it.
     */
    private int preIndex = 0;
    /**
     * Starts at -1 so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long lastClick = -1;
    private IUniMP mUnimp;
    /**
     * Badge view inside the last tab (the one built from the fifth item), toggled by
     * hasNewMessage.
     */
    private ImageView ivBadge;
    /**
     * Created once, on the first unread count above zero; later counts only update its number.
     */
    private Badge badge;
    //工单小程序资源路径
    private String mWgtPath;

    private PermissionPresenter permissionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on fragmentItems and tabLayout being set by now, since visibleIndex and
        // createTabs both dereference them.
        if (getIntent() != null && getIntent().hasExtra(INDEX)) {
            index = visibleIndex(getIntent());
            createTabs();
        }
        User user = User.get();
        // The message service is bound only for users with announcement notices on, so
        // hasNewMessage is only called for them.
        if (user != null && user.isAppAnnouncementNotice()) {
            startNoticeService();
        }
        permissionPresenter = new PermissionPresenter(MainActivity.this);
    }

    private ServiceConnection mServiceConnection;

    /**
     * Binds rather than only starts the service so the binder can register this activity as a
     * listener; any exception from binding is swallowed and the badge simply never updates.
     */
    private void startNoticeService() {
        try {
            Intent intent = new Intent(this, MessageCenterService.class);
            intent.setAction("com.sytenix.clink2.message.start");
            // Kept in a field so onDestroy can unregister the listener and unbind the same
            // connection.
            mServiceConnection = new ServiceConnection() {
                private MessageCenterService.MessageCenterBinder messageCenterBinder;

                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    messageCenterBinder = (MessageCenterService.MessageCenterBinder) iBinder;
                    if (messageCenterBinder != null) {
                        messageCenterBinder.registerListener(MainActivity.this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    if (messageCenterBinder != null) {
                        messageCenterBinder.unRegisterListener(MainActivity.this);
                    }
                }
            };
            bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Beta.checkUpgrade(false, false);
        Notify.cleanMsgNotify("", Notify.RECEIVE_PUSH_MESSAGE_TAG_ID);
        // Runs on every resume, so permissions revoked while the app was in the background are
        // requested again.
        permissionPresenter.getPermissions();
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        TelHelper.getInstance().init();
        checkPermissionRequestEachCombined();
        FragmentItem item1 = new FragmentItem(getString(R.string.message), R.drawable.selector_icon_tab_message, new SessionFragment());
        FragmentItem item2 = new FragmentItem(getString(R.string.tel), R.drawable.selector_icon_tab_tel, new TelFragment());
        FragmentItem item3 = new FragmentItem(getString(R.string.work_order), R.drawable.selector_icon_tab_work_order, new WorkOrderFragment());
        FragmentItem item4 = new FragmentItem(getString(R.string.customer_list), R.drawable.selector_icon_tab_customer, new CustomerFragment());
        FragmentItem item5 = new FragmentItem(getString(R.string.mine), R.drawable.selector_icon_tab_mine, new MineFragment());
        // Order matters: INDEX extras and the last-item badge lookup in createTabs both depend on
        // these positions.
        fragmentItems = new FragmentItem[]{item1, item2, item3, item4, item5};

        // Every fragment is added and hidden in one transaction; afterwards pages are switched
        // with hide and show only, so their state survives tab changes.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        for (FragmentItem item : fragmentItems) {
            fragmentTransaction.add(R.id.activity_main_fragment, item.fragment);
            fragmentTransaction.hide(item.fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        createTabs();
        // Selecting a tab, by hand or through select or selectTab in code, ends in showFragment
        // for that position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                // Only custom tab views with an icon switch pages; a tab without one is ignored.
                View viewById = customView.findViewById(android.R.id.icon);
                if (viewById != null) {
                    showFragment(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Rebuilt once more now that the listener is attached, so the tab selected during the
        // rebuild is also routed through onTabSelected.
        createTabs();
        EventBus.getDefault().register(this);

        // Autostart is only checked on this manufacturer, where notifications are otherwise not
        // delivered, per the method's own comment.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            RongPushClient.clearAllNotifications(MainActivity.this);
            checkAutoLaunchStatus();
        }

        checkNotifyOpenStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set after a new login so the tabs are rebuilt for the new user's client type.
        if (intent.getBooleanExtra(KEY_LOGIN, false)) {
            createTabs();
        }
        if (intent.hasExtra(INDEX)) {
            index = visibleIndex(intent);
            if (tabLayout != null) {
                // A valid position just selects the tab, which reaches showFragment through the
                // listener; an empty strip or an out-of-range position rebuilds the tabs, which
                // then shows index.
                if (tabLayout.getTabCount() > 0 && index >= 0 && index < tabLayout.getTabCount()) {
                    tabLayout.getTabAt(index).select();
                } else {
                    createTabs();
                }
            } else {
                createTabs();
            }
        }
        // A new instance started by onCreate never reads this flag; the dialog only appears when
        // the intent reaches this method.
        boolean agent_offline = intent.getBooleanExtra(AGENT_OFFLINE, false);
        if(agent_offline){
            new TipDialog(getString(R.string.agent_timeout_to_offline), this::logout).show(getSupportFragmentManager());
        }
    }

    /**
     * The INDEX extra is a position among all five tabs (Notify.INDEX_ORDER); index is one among
     * the visible tabs.
     */
    private int visibleIndex(Intent intent) {
        // For example, an ONLINE user has no tel tab, so showFragments holds items 0, 2, 3, 4;
        // INDEX 3 maps to 2, while INDEX 1 is not visible and keeps the current index.
        int visible = showFragments.indexOf(fragmentItems[intent.getIntExtra(INDEX, 0)]);
        return visible >= 0 ? visible : index;
    }

    private void showMessageBadge() {
        if (ivBadge != null) {
            if (Utils.isForeground(this, getClass().getName())) {
                // 仅当本页在前台时才通知刷新未读数
                EventBus.getDefault().post(new UpdateUnReadMessageCountEvent());
            }
            ivBadge.setVisibility(View.VISIBLE);
        }
    }

    private void hideMessageBadge() {
        if (ivBadge != null) {
            ivBadge.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(RemoveMessageBadgeEvent event) {
        hideMessageBadge();
    }

    private void createTabs() {
        mUser = User.get();
        // Both lists are cleared together so tab positions and showFragments indices stay aligned.
        tabLayout.removeAllTabs();
        showFragments.clear();
        if (mUser != null && mUser.getClientType() != null) {
            // A WORK_ORDER_AGENT sees only items 2, 3 and 4, so visible position 1 is the fourth
            // item.
            if (mUser.getClientType() == ClientType.WORK_ORDER_AGENT) {
                index = 1;
            }
        }

        for (int i = 0; i < fragmentItems.length; i++) {
            FragmentItem item = fragmentItems[i];
            // Reads as (ONLINE or WORK_ORDER_AGENT) and tel page, or (CALL or WORK_ORDER_AGENT)
            // and session page; with no user every item gets a tab.
            if (mUser != null && ((mUser.getClientType() == ClientType.ONLINE || mUser.getClientType() == ClientType.WORK_ORDER_AGENT) && item.fragment instanceof TelFragment
                    || (mUser.getClientType() == ClientType.CALL || mUser.getClientType() == ClientType.WORK_ORDER_AGENT) && item.fragment instanceof SessionFragment)) {
                continue;
            }
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.tab_main).setIcon(item.iconRsId).setText(item.title);
            View customView = tab.getCustomView();
            if (customView != null) {
                View viewById = customView.findViewById(android.R.id.icon);
                if (viewById != null) {
                    ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        MarginLayoutParamsCompat.setMarginEnd(marginParams, 0);
                        marginParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_vertical_mini);
                        viewById.setLayoutParams(marginParams);
                        viewById.requestLayout();
                    }
                }
                // The last item is never filtered out, so ivBadge is always refreshed to the new
                // tab's view.
                if (i == fragmentItems.length - 1) {
                    ivBadge = customView.findViewById(R.id.ivBadge);
                }
            }
            tabLayout.addTab(tab);
            showFragments.add(item);
            // index is a position among the visible tabs, as showFragment below takes it.
            if (index == showFragments.size() - 1) {
                tab.select();
            }
        }
        // Called directly as well, because tab.select may not fire onTabSelected when that tab is
        // already the selected one.
        showFragment(index);
    }

    /**
     * 切换到指定位置的页面，工单页打开工单小程序
     */
    public void showFragment(int position) {
        // Guards the window in which showFragments is empty.
        if (showFragments.size() == 0) {
            return;
        }
        FragmentItem selectItem = showFragments.get(position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Returning before touching the transaction means reselecting the current page does
        // nothing; the transaction is simply dropped.
        if (selectItem == selectedFragmentItem) {
            return;
        }
        // On the work order path this hide is never committed, so the previous fragment stays
        // shown beneath the mini program and selectedFragmentItem is unchanged.
        if (selectedFragmentItem != null) {
            ft.hide(selectedFragmentItem.fragment);
        }
        // Compares against the literal title, so the work order page is recognised only while its
        // title string matches exactly.
        if (selectItem.title.equals("工单")) {
            openWorkOrderUniApp(null);
        } else {
            preIndex = position;
            ft.show(selectItem.fragment).commitAllowingStateLoss();
            selectedFragmentItem = selectItem;
        }
    }

    private Intent rongCloudService;

    @Override
    protected void initData() {
        try {
            // Kept in a field so logout can stop the same service.
            rongCloudService = new Intent(this, LocalService.class);
            this.startService(rongCloudService);
        } catch (Exception ignored) {
        }

        // Results come back through grayRam and the empty WorkOrderCreateHandle callbacks below.
        mPresenter = new WorkOrderCreatePresenter(this);
        mPresenter.getMyQueue();
        mPresenter.grayRam();
        checkAgentCall();
        App.getInstance().initCacheManager();

        // 初始化 uniapp SDK
        initUniSDK();
    }

    /**
     * 初始化 uniapp SDK
     */
    private void initUniSDK() {
        // Logs whether the SDK was already initialized before this call.
        LogUtils.i("开始初始化 UNISDK：" + DCUniMPSDK.getInstance().isInitialize());
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true) // 设置开启胶囊按钮显示
                .setEnableBackground(true)
                .build();
        DCUniMPSDK.getInstance().initialize(this, config, new IDCUniMPPreInitCallback() {
            @Override
            public void onInitFinished(boolean result) {
                // result-是否成功
                LogUtils.e("onInitFinished:" + result);

                LogUtils.e("初始化结束 UNISDK：" + DCUniMPSDK.getInstance().isInitialize());
            }
        });

        // 获取工单小程序安装包
        String appId = "__UNI__53B03D7";
        // The package is copied to <external cache>/mini/www/<appId>.wgt; requireNonNull throws if
        // no external cache directory is available.
        String localWgtPath = Objects.requireNonNull(getExternalCacheDir()).getPath() + File.separator + "mini" + File.separator + "www";
        String localWgtName = appId + ".wgt";
        mWgtPath = localWgtPath + File.separator + localWgtName;
        // The package is only released when the asset copy succeeds; otherwise nothing is released
        // and no error is shown.
        if (FileUtils.copyAssetFileToInternalStorage(this, localWgtName, mWgtPath)) {
            UniMPReleaseConfiguration uniMPReleaseConfiguration = new UniMPReleaseConfiguration();
            uniMPReleaseConfiguration.wgtPath = mWgtPath;
            DCUniMPSDK.getInstance().releaseWgtToRunPath(appId, uniMPReleaseConfiguration, new IUniMPReleaseCallBack() {
                @Override
                public void onCallBack(int code, Object pArgs) {
                    // A code of 1 means success; any other code logs pArgs and shows a toast.
                    if (code == 1) {
                        LogUtils.i("工单小程序文件释放成功：");
                        // For a WORK_ORDER_AGENT the visible tabs start with the work order page,
                        // so showFragment(0) opens the mini program as soon as it is unpacked.
                        if (mUser != null && mUser.getClientType() != null) {
                            if (mUser.getClientType() == ClientType.WORK_ORDER_AGENT) {
                                showFragment(0);
                            }
                        }
                    } else {
                        LogUtils.e("工单小程序文件释放异常：" + pArgs.toString());
                        Toast.makeText(MainActivity.this, "工单小程序资源释放失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new IOnUniMPEventCallBack() {
            @Override
            public void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback) {
                detailOnUniMPEventReceive(appid, event, data, callback);
            }
        });
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack(new IDCUniMPOnCapsuleCloseButtontCallBack() {
            @Override
            public void closeButtonClicked(String appId) {
                LogUtils.d("closeButtonClicked");
                // 只有在 工单小程序已经在运行 并且当关闭按钮为 工单小程序的关闭按钮 的时候
                if ("__UNI__53B03D7".equalsIgnoreCase(appId)) {
                    // The mini program is hidden, not closed, so it keeps running in the
                    // background as enabled in the init config.
                    if (mUnimp.isRuning()) {
                        mUnimp.hideUniMP();
                        // The tab strip still highlights the work order tab; selecting preIndex
                        // moves it back, and showFragment then returns early because that item is
                        // still selectedFragmentItem.
                        tabLayout.selectTab(tabLayout.getTabAt(preIndex));
                    }
                }
            }
        });
    }

    /**
     * 处理工单小程序的事件
     */
    private void detailOnUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback) {
        LogUtils.i("detailOnUniMPEventReceive:appid=" + appid + "  event=" + event + " data=" + data.toString());
        // 处理小程序 返回跳转到原生对应的页面
        if (appid.equalsIgnoreCase("__UNI__53B03D7") && "ticket-miniprogram-event".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                String eventName = jsonObject.optString("eventName");

                // This local index only codes the event name and shadows the tab index field; an
                // unknown name stays -1 and matches no case.
                int index = -1;
                switch (eventName) {
                    case "VoipCall":
                        index = 1;
                        break;
                    case "pageStatus":
                        index = 0;
                        break;
                    case "MiniAppHide":
                        index = 2;
                        break;
                    case "ToCustomerDetail":
                        index = 3;
                        break;
                    case "CompleteCleateTicket":
                        index = 4;
                        break;
                    case "CompleteShowTicketDetail":
                        index = 5;
                        break;
                }
                // Codes: pageStatus 0, VoipCall 1, MiniAppHide 2, ToCustomerDetail 3,
                // CompleteCleateTicket 4, CompleteShowTicketDetail 5.
                switch (index) {
                    case 0:
                    case 2:
                        tabLayout.selectTab(tabLayout.getTabAt(preIndex));
                        break;
                    case 4:
                        // 新建工单完成后先通知刷新，再关闭小程序
                        EventBus.getDefault().post(new NotifyTicketUpdateEvent());
                    // Case 4 falls through to here, so finishing a new ticket both posts the
                    // refresh and closes the mini program.
                    case 5:
                        if (mUnimp != null && mUnimp.isRuning()) {
                            mUnimp.closeUniMP();
                        }
                        break;
                    case 1:
                        User loginUser = StateManager.getInstance().getUser();
                        // eventValue is itself a JSON string; a missing key throws JSONException,
                        // which the catch below only prints.
                        if (loginUser != null && loginUser.isSoftCallOut()) {
                            JSONObject json = new JSONObject(jsonObject.get("eventValue").toString());
                            String toPhoneNumber = json.get("outCallPhoneNumber").toString();
                            String toPhoneNumberEncrypt = json.get("outCallPhoneNumberEncrypt").toString();
                            // The plain number is passed both as display name and as number,
                            // alongside its encrypted form.
                            TelHelper.getInstance().getTelServiceProxy().init(toPhoneNumber, toPhoneNumber, toPhoneNumberEncrypt, true, false).openTelPage();
                        } else {
                            ToastUtils.showLongToast(getApplicationContext(), "当前未开启分机外呼功能");
                        }
                        break;
                    case 3:
                        JSONObject json = new JSONObject(jsonObject.get("eventValue").toString());
                        int customerId = json.getInt("customerId");
                        String customerName = json.get("customerName").toString();
                        Intent intent = new Intent(getApplicationContext(), CustomerScanActivity.class);
                        intent.putExtra("mType", 0);
                        intent.putExtra("TYPE_USER_NAME", customerName);
                        intent.putExtra("TYPE_USER_ID", customerId);
                        // Started inside the mini program's task so the customer page opens over
                        // it rather than over this activity.
                        DCUniMPSDK.getInstance().startActivityForUniMPTask(appid, intent);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检验当前工单坐席是否处于打开电话页面可继续通话状态
     */
    private void checkAgentCall() {
        // On startup, asks the server whether this agent already has a call; errors are only
        // logged.
        new TelRecordFragmentModel().getClientAgentOnline(new Observer<HttpCommonResult<TelRecordItemBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("onError: " + e.toString());
                    }

                    @Override
                    public void onNext(HttpCommonResult<TelRecordItemBean> itemBeanHttpCommonResult) {
                        TelRecordItemBean result = itemBeanHttpCommonResult.getResult();
                        // A non-empty main unique id means a call is in progress, so the call page
                        // is reopened with that customer's details.
                        if (result != null && StringUtil.isNotEmpty(result.getMainUniqueId())) {
                            String customerName = result.getClientName();
                            String customerNumber = result.getCustomerNumber();
                            String customerNumberEncrypt = result.getCustomerNumberEncrypt();
                            TelHelper.getInstance().getTelServiceProxy().init(customerName,
                                    customerNumber, customerNumberEncrypt, false, false).openTelPage();
                        }
                    }
                }
        );
    }

    /**
     * 未开启通知 弹出提示框，可以一键到设置 开启
     */
    private void checkNotifyOpenStatus() {
        // Checked once per initView; dismissing with the cancel button leaves notifications off
        // until the next launch.
        if (!NotificationUtils.isNotificationEnabled(this)) {
            ICommonDialog notifyDialog = CommonDialogFactory.createDialogByType(this, 103);
            notifyDialog.setOkBtnStyleType(3);
            notifyDialog.setTitleText("温馨提示");
            notifyDialog.setContentText("请开启消息推送，以便及时接收客户消息");
            notifyDialog.setCancelBtn("以后再说", null);
            notifyDialog.setOkBtn("立即开启", v -> {
                NotificationUtils.gotoSet(MainActivity.this);
                notifyDialog.dismiss();
            });
            notifyDialog.show();
        }
    }

    /**
     * 小米手机需要申请 后台自启动，否则通知等将接收不到
     */
    private void checkAutoLaunchStatus() {
        // Same dialog type and layout as the notification prompt, but it opens the autostart
        // settings page.
        if (!OpenAutoStartUtil.isAllowAutoStart(this, getPackageName())) {
            ICommonDialog autoLaunchDialog = CommonDialogFactory.createDialogByType(this, 103);
            autoLaunchDialog.setOkBtnStyleType(3);
            autoLaunchDialog.setTitleText("温馨提示");
            autoLaunchDialog.setContentText("请允许应用自启动，以便及时接收客户消息");
            autoLaunchDialog.setCancelBtn("以后再说", null);
            autoLaunchDialog.setOkBtn("立即开启", v -> {
                OpenAutoStartUtil.jumpStartInterface(MainActivity.this);
                autoLaunchDialog.dismiss();
            });
            autoLaunchDialog.show();
        }
    }

    /**
     * No-op presenter callbacks; this screen only uses the gray flag result.
     */
    @Override
    public void onData(List<? extends BaseBean> list) {

    }

    @Override
    public void onWorkflow(List<WorkOrderWorkflowResult> flowList) {

    }

    @Override
    public void error(String mag) {

    }

    @Override
    public void grayRam(GrayRam body) {
        User user = StateManager.getInstance().getUser();
        if (user != null) {
            // Only a value of exactly 1 turns the flag on; the user is saved so the flag persists.
            user.setGrayRam(body.getGrayRam() == 1);
            User.save(user);
        }
    }

    @Override
    public void hasNewMessage(boolean hasNewMessage) {
        // Called by the bound message service through the listener registered in
        // startNoticeService.
        if (hasNewMessage) {
            showMessageBadge();
        } else {
            hideMessageBadge();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, returns without closing the screen.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        // A single denied permission shows a toast and finishes the activity.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                Log.d("ti-net", "grant=" + grant);
                ToastUtils.showShortToast(this, getString(R.string.permission_is_not_allow));
                finish();
                return;
            }
        }
    }

    public void checkPermissionRequestEachCombined() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(EventBusSessionListBean bean) {
        // Type 2 carries an unread count, type -1 forces logout; any other type is ignored.
        if (bean.getEventType() == 2) {

            int count = bean.getIntValue();
            if (badge != null) {
                badge.setBadgeNumber(count);
            } else {
                // A count of zero before the badge exists creates nothing.
                if (count > 0) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(0);
                    if (tabAt != null) {
                        View customView = tabAt.getCustomView();
                        if (customView != null) {
                            // Bound to the first visible tab, which is the session page only when
                            // the client type does not hide it.
                            badge = new QBadgeView(getApplicationContext())
                                    .bindTarget(customView)
                                    .setBadgeNumber(2);
                            badge.setBadgeGravity(Gravity.START | Gravity.TOP);
                            // With text size 0 the number is not drawn, so the badge shows as a
                            // plain coloured dot.
                            badge.setBadgeTextSize(0, false);
                            badge.setShowShadow(false);
                            badge.setBadgeBackgroundColor(Color.rgb(255, 124, 101));
                            badge.setGravityOffset(getResources().getDimension(R.dimen.badge_tab_main_offset_x),
                                    0, false);
                            badge.stroke(Color.rgb(255, 124, 101), 8, false);
                        }
                    }
                }
            }
            // The launcher icon count is updated for every count, even when no tab badge could be
            // created.
            BadgeUtil.setBadgeCount(this, count);
        } else if (bean.getEventType() == -1) {
            logout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(EventBusEnterUniAppBean bean) {
        // The event JSON is forwarded so the mini program can open a specific page.
        if (bean != null) {
            openWorkOrderUniApp(bean.getToMiniAppEventJson());
        }
    }

    /**
     * 打开指定的 uniapp 页面，例如 （工单列表，工单创建 ）
     */
    private void openWorkOrderUniApp(JSONObject toMiniAppEventJson) {
        try {
            UniMPOpenConfiguration options = new UniMPOpenConfiguration();
            String tiSessionId = CookieManager.getInstance().getTSessionId();
            LogUtils.e("tiSessionId present:" + StringUtil.isNotEmpty(tiSessionId));
            // The session id is handed to the mini program through extraData; only its presence is
            // logged.
            options.extraData.put("tiSessionId", tiSessionId);
            // selectedEnvIndex：非生产环境为 3，生产环境北京为 0，其他为 1
            String envType = HttpConstants.isIsPro() ?
                    (HttpConstants.isBj() ? "0" : "1") : "3";

            options.extraData.put("selectedEnvIndex", envType);
            // With a target page, a running instance is closed first so it reopens with the new
            // extraData; without one, the instance is reopened as it is.
            if (toMiniAppEventJson != null) {
                options.extraData.put("toMiniAppEvent", toMiniAppEventJson.toString());
                if (mUnimp != null && mUnimp.isRuning()) {
                    mUnimp.closeUniMP();
                }
            }
            mUnimp = DCUniMPSDK.getInstance().openUniMP(this, "__UNI__53B03D7", options);
            // Stored in StateManager as well, so code outside this activity can reach the running
            // mini program.
            StateManager.getInstance().setIUniMP(mUnimp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a tab's title, icon resource and fragment; items are compared by identity in
     * showFragment and visibleIndex.
     */
    private static class FragmentItem {
        String title;
        int iconRsId;
        Fragment fragment;

        FragmentItem(String title, int iconRsId, Fragment fragment) {
            this.title = title;
            this.iconRsId = iconRsId;
            this.fragment = fragment;
        }
    }

    /**
     * 退出登录并返回登录页
     */
    private void logout() {
        // Session state is cleared before disconnecting the chat client and stopping the service
        // started in initData.
        StateManager.getInstance().exit();
        LogUtils.i("退出登录  onChange: 融云断开连接");
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        stopService(rongCloudService);
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing login screen; finish then closes this
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 再按一次退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // Example: a press 1500 ms after the previous one exits; after 2500 ms it only
            // restarts the window.
            if (now - lastClick > 2000) {
                lastClick = now;
                ToastUtils.showShortToast(this, "再点击一次退出应用");
                return true;
            }
            // After exitApp the event still falls through to super.onKeyDown.
            App.getInstance().exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("onDestroy   MainActivity: ");
        // Disconnects the chat client but does not log out, unlike logout.
        RongIM.getInstance().disconnect();
        try {
            if (mServiceConnection != null) {
                // unbindService does not invoke onServiceDisconnected, so it is called here
                // directly to unregister the listener; failures such as an unbound service are
                // ignored.
                mServiceConnection.onServiceDisconnected(null);
                unbindService(mServiceConnection);
            }
        } catch (Exception ignored) {
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 工单坐席超时断开消息到坐席退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(AgentOfflineActionEvent event) {
        LogUtils.e("eventThread AgentOfflineActionEvent");
        // Sent back to this activity so onNewIntent shows the timeout dialog, whose action logs
        // out.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(AGENT_OFFLINE, true);
        startActivity(intent);
    }
}
