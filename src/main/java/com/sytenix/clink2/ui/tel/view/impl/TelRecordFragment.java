/*
 * Shows a user's call records as a paged list with pull-to-refresh, in one of two modes chosen by
 * the "type" argument: a one-day window, or an 85-day window with a filter bar. Requests go out
 * through TelRecordPresent, and results come back through the TelRecordHandle callbacks. These
 * callbacks merge each page into mList according to refreshType and record hasNextPage. In today
 * mode, a live call fetched by getClientAgentOnline is kept at row 0 with item type 1. Tapping a
 * live row runs a permission check and then a customer lookup through CustomerPermissionPresent,
 * while tapping any other row opens a detail screen. Rows that have a recording fetch its URL and
 * then play it through MediaPlayerHelper with a seek bar, and playback is released on pause.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.state.DownloadRecord;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;
import com.sytenix.clink2.ui.tel.present.CustomerPermissionPresent;
import com.sytenix.clink2.ui.tel.present.TelRecordPresent;
import com.sytenix.clink2.ui.tel.view.CustomerPermissionHandle;
import com.sytenix.clink2.ui.tel.view.TelRecordHandle;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.KeyBoardUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.MediaPlayerHelper;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.widget.commadapter.CommonAdapter;
import com.sytenix.clink2.widget.commadapter.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TelRecordFragment extends BaseFragment<TelRecordPresent> implements TelRecordHandle, CustomerPermissionHandle {

    /**
     * Selects the one-day window, hour-only row times, and polling for the live call on resume,
     * refresh and session events.
     */
    public static final int TelTime_Today = 1;

    /**
     * Selects the 85-day window, shows viewFilter, and formats row times with formatI instead of
     * formatHour.
     */
    public static final int TelTime_History = 2;

    /**
     * Marks the constructor parameter that takes TelTime_Today or TelTime_History.
     */
    @interface TelTime {
    }

    /**
     * Key under which getIncomingTelDescByStatus stores the display label as a String.
     */
    public static final String KEY_INFO = "incomingDesc";

    /**
     * Key under which getIncomingTelDescByStatus stores an Integer, either 1 or 0.
     */
    public static final String KEY_VALUE = "incomingStatus";

    /**
     * Read from the "type" argument in initView and left at 0 when there are no arguments. The
     * value 0 matches neither constant, so initData takes the 85-day branch and viewFilter stays
     * hidden.
     */
    private int currentEnterType;

    private TelRecordPresent telRecordPresent;

    private CommonAdapter<TelRecordItemBean> lvTelRecordAdapter;

    private final List<TelRecordItemBean> mList = new ArrayList<>();

    private CustomerPermissionPresent customerPermissionPresent;

    /**
     * Page size sent with every request.
     */
    private int limit = 10;

    /**
     * Set to 0 before a refresh and to mList.size() before a load-more, so it counts the rows
     * already held.
     */
    private int offset = 0;

    /**
     * Unix seconds, as is endTime. Both are overwritten by initData before each first-page
     * request, and load-more reuses them, so later pages share the first page's window.
     */
    private long startTime = 1571007873L;

    private long endTime = 1571999080L;

    /**
     * Holds the search box text after every edit, but reaches the server only with the next
     * request. It is null until the first edit.
     */
    private String keyword;

    /**
     * Filled only when loadTelAudioFileSuccess runs, and reused when the same record is resumed.
     */
    private String currentAudioUrl;

    /**
     * The play icon of the row whose recording is selected. It is swapped between start and stop
     * images by the player callbacks.
     */
    private ImageView currentIvPlayAudio;

    private MediaPlayerHelper mediaPlayerHelper;

    /**
     * Set on a row's play tap, and cleared together with the icon and URL by releaseMedia.
     */
    private TelRecordItemBean currentPlayItemBean;

    @BindView(R.id.lv_tel_list)
    ListView lvTelList;

    @BindView(R.id.fragment_tel_record_refreshLayout)
    SmartRefreshLayout fragmentTelRecordRefreshLayout;

    @BindView(R.id.empty_layout_message)
    LinearLayout emptyLayoutMessage;

    @BindView(R.id.empty_tv_message)
    TextView emptyTvMessage;

    @BindView(R.id.ll_fg_play)
    LinearLayout llFgPlay;

    @BindView(R.id.iv_fg_play_start)
    ImageView ivFgPlayStart;

    @BindView(R.id.iv_fg_play_stop)
    ImageView ivFgPlayStop;

    @BindView(R.id.tv_fg_play_time)
    TextView tvFgPlayTime;

    @BindView(R.id.sb_fg_play)
    SeekBar sbFgPlay;

    @BindView(R.id.viewFilter)
    LinearLayout viewFilter;

    @BindView(R.id.etQuery)
    EditText etQuery;

    /**
     * Sent with every request. It is toggled by the checkOnline click.
     */
    private boolean selfOnline;

    //用户是否正在拖动进度条
    private boolean isHandSeek = false;

    /**
     * Only stores the value; the list does not reload until the next search action or refresh.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Changing the filter restarts from page one. With refreshType 1, the result replaces mList
     * instead of being appended.
     */
    public void setSelfOnline(boolean selfOnline) {
        this.selfOnline = selfOnline;
        refreshType = 1;
        offset = 0;
        initData();
    }

    public TelRecordFragment() {
        // Required empty public constructor
    }

    /**
     * The type goes into the arguments so it can be read in initView.
     */
    public TelRecordFragment(Context mContext, @TelTime int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        this.setArguments(bundle);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_tel_record;
    }

    @Override
    protected void initView() {
        // Registration lets eventThread receive session events. It pairs with the unregister in
        // onDestroyView, since both run once per view creation.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentEnterType = bundle.getInt("type");
        }
        // The filter bar is visible only in history mode.
        viewFilter.setVisibility(currentEnterType == TelTime_History ? View.VISIBLE : View.GONE);
        telRecordPresent = new TelRecordPresent(this);
        customerPermissionPresent = new CustomerPermissionPresent(this);
        etQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return false;
            }
        });
        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit only stores the text; the request is sent by the search action below.
                setKeyword(etQuery.getText().toString());
            }
        });
        // The IME search action hides the keyboard, resets to page one and reloads. Returning true
        // consumes it, while other actions return false so their default handling still runs.
        etQuery.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyBoardUtils.closeKeybord(etQuery, requireContext());
                refreshType = 1;
                offset = 0;
                initData();
                return true;
            }
            return false;
        });
        // The adapter has to exist before any load result arrives, because the success callbacks
        // call setData on it.
        initAdapter();
        initListener();
        initAudioPlayer();
    }

    @OnClick(R.id.checkOnline)
    public void handleOnClick(View v) {
        // The new state is taken from the field after setSelfOnline flips it and reloads, so the
        // view's selected look matches the filter that was sent.
        setSelfOnline(!selfOnline);
        v.setSelected(selfOnline);
    }

    @Override
    public void initData() {
        // Both windows end now, in Unix seconds. For example, with now at 1,700,000,000, today
        // mode starts 86,400 seconds earlier, at 1,699,913,600, while history mode starts 85 ×
        // 86,400 = 7,344,000 seconds earlier, ignoring daylight-saving shifts.
        Calendar calendar = Calendar.getInstance();
        if(currentEnterType == TelTime_Today){
            calendar.add(Calendar.DATE,-1);//当天的前一天
            startTime = calendar.getTimeInMillis() / 1000;

            endTime = System.currentTimeMillis() / 1000;

        }else {
            calendar.add(Calendar.DATE, -85);//历史查询的开始时间为当天往前推85天
            startTime = calendar.getTimeInMillis() / 1000;

            endTime = System.currentTimeMillis() / 1000;

        }
        // Uses whatever offset and refreshType the caller set just before. The empty hint is
        // chosen here but is shown only when initShowHideEmptyView finds mList empty.
        telRecordPresent.loadTelRecordData(currentEnterType, startTime, endTime, limit, offset, keyword, selfOnline);
        if (currentEnterType == TelTime_Today) {
            emptyTvMessage.setText(R.string.tel_today_empty_hint);
        } else {
            emptyTvMessage.setText(R.string.tel_history_empty_hint);
        }
    }

    /**
     * 1 makes the next success callback replace mList, and 2 makes it append. It is a single
     * field, so the last request sent decides how any later result is merged.
     */
    private int refreshType = 1;

    private void initAdapter() {
        // Binds one row: name, number with province/city, direction icon, time, status line and an
        // optional play button.
        lvTelRecordAdapter = new CommonAdapter<TelRecordItemBean>(
                getActivity(), R.layout.item_tel_record) {
            @Override
            public void convert(ViewHolder holder, final TelRecordItemBean item, int position) {
                super.convert(holder, item, position);
                if (item != null) {

                    holder.setText(R.id.tv_tel_record_customer_name, item.getCustomerName());
                    holder.setText(R.id.tv_tel_record_customer_num, item.getCustomerNumber() +
                            "(" + item.getCustomerProvince() + "/" + item.getCustomerCity() + ")");
                    TextView agentInfoView = holder.getView(R.id.tv_tel_record_agent_info);
                    // A type of "cdrObAgent" gets the outgoing icon and a hidden agent line. Every
                    // other type gets the incoming icon and a "hotline-client(cno)" line.
                    if(item.getType().equals("cdrObAgent")){//呼出
                        holder.setImageResource(R.id.iv_tel_record_icon, R.drawable.ic_outing_tel);
                        agentInfoView.setVisibility(View.GONE);
                    }else {//呼入
                        holder.setImageResource(R.id.iv_tel_record_icon, R.drawable.ic_incoming_tel);
                        agentInfoView.setVisibility(View.VISIBLE);
                        agentInfoView.setText(String.format("%s-%s(%s)", item.getHotline(), item .getClientName(), item.getCno()));
                    }
                    // Item times are Unix seconds, so they are scaled to milliseconds for Date.
                    // This local variable shadows the startTime field.
                    long startTime = item.getStartTime() * 1000L;
                    if (currentEnterType == TelTime_Today) {
                        holder.setText(R.id.tv_tel_record_start_time, DateUtils.getInstance().formatHour(new Date(startTime)));
                    } else if (currentEnterType == TelTime_History) {
                        holder.setText(R.id.tv_tel_record_start_time, DateUtils.getInstance().formatI(new Date(startTime)));
                    }

                    // Live rows get a fixed in-call label in red, and the others get the label
                    // from getIncomingTelDescByStatus in the hint colour. Both branches set the
                    // colour because row views are recycled.
                    if (item.getItemType() == 1) {
                        holder.setText(R.id.tv_tel_record_status,
                                getString(R.string.task_custom_listener, "通话中", getString(R.string.task_custom_name_and_mobile, item.getCno(), item.getClientName())));

                        ((TextView) holder.getConvertView().findViewById(R.id.tv_tel_record_status)).setTextColor(Color.RED);
                    } else {
                        Map<String, Object> hashMap = getIncomingTelDescByStatus(item.getStatus());
                        holder.setText(R.id.tv_tel_record_status, getString(R.string.task_custom_listener, (String) hashMap.get(KEY_INFO), getString(R.string.task_custom_name_and_mobile, item.getCno(), item.getClientName())));
                        ((TextView) holder.getConvertView().findViewById(R.id.tv_tel_record_status))
                                .setTextColor(getActivity().getResources().getColor(R.color.text_hint));
                    }
                    ImageView ivPlayAudio = holder.getConvertView().findViewById(R.id.iv_tel_record_play_audio);
                    User user = User.get();
                    // The play button appears only when there is a current user, their
                    // download-record setting is not CLOSE, and the item has a record file.
                    if (user != null && user.getDownloadRecord() != DownloadRecord.CLOSE && !TextUtils.isEmpty(item.getRecordFile())) {
                        ivPlayAudio.setVisibility(View.VISIBLE);
                        ivPlayAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When a record was already chosen, there are three cases. The
                                // same record playing is stopped and its state kept, and the same
                                // record paused resumes from the seek bar position with the cached
                                // URL. A different record resets the old row's icon and falls
                                // through to start a fresh fetch.
                                if (currentIvPlayAudio != null) {
                                    if (mediaPlayerHelper.isPlaying() && currentPlayItemBean != null && currentPlayItemBean.getRecordFile().equals(item.getRecordFile())) {
                                        mediaPlayerHelper.stop(currentPlayItemBean.getRecordFile());
                                        return;
                                    } else if (currentPlayItemBean != null && currentPlayItemBean.getRecordFile().equals(item.getRecordFile())) {
                                        mediaPlayerHelper.start(currentPlayItemBean.getRecordFile(), currentAudioUrl, sbFgPlay.getProgress());
                                        return;
                                    } else {
                                        currentIvPlayAudio.setImageResource(R.drawable.ic_audio_play_start);
                                    }
                                }
                                // Clearing the old state comes before the new item is stored.
                                // Playback itself starts only when loadTelAudioFileSuccess
                                // receives the URL for this record file.
                                releaseMedia();
                                currentPlayItemBean = item;
                                currentIvPlayAudio = ivPlayAudio;
                                mediaPlayerHelper.setTag(item.getRecordFile());
                                telRecordPresent.getTelAudioFile(item.getRecordFile(), item.getStartTime());
                            }
                        });
                    } else {
                        ivPlayAudio.setVisibility(View.GONE);
                    }
                }

            }
        };
        lvTelList.setAdapter(lvTelRecordAdapter);
    }

    private boolean hasNextPage;

    private void initListener() {
        // Pull-down restarts from page one. In today mode it also refetches the live call so row 0
        // stays current.
        fragmentTelRecordRefreshLayout.setOnRefreshListener(new OnRefreshListener() {   // 下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshType = 1;
                offset = 0;
                initData();
                if (currentEnterType == TelTime_Today) {
                    telRecordPresent.getClientAgentOnline();
                }
            }
        });
        fragmentTelRecordRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//上拉加载
                // refreshType is set to 2 even when there is no next page; in that case only the
                // spinner is stopped. For example, after two full pages mList holds 20 rows, so
                // the next request uses offset 20.
                refreshType = 2;
                if (hasNextPage) {
                    offset = mList.size();
                    telRecordPresent.loadTelRecordData(currentEnterType, startTime, endTime, limit, offset, keyword, selfOnline);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        lvTelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press copies the tapped row's customer number to the clipboard and confirms
                // with a toast. Returning true keeps the click listener from also firing.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("sytenix_call_mobile", mList.get(position).getCustomerNumber());
                cmb.setPrimaryClip(mClipData);
                ToastUtils.showShortToast(getContext(), getContext().getString(R.string.product_copy));
                return true;
            }
        });
        lvTelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TelRecordItemBean item = mList.get(position);
                if (item == null) return;
                if (item.getItemType() == 1) { // 实时呼叫
                    // Both numbers are kept in fields because the answer comes later through
                    // onCustomerAvailable and onCustomerExists. Only the encrypted number is sent
                    // for the check.
                    customerNumberEncrypt = item.getCustomerNumberEncrypt();
                    customerNumber = item.getCustomerNumber();
                    customerPermissionPresent.checkCustomerAvailable(customerNumberEncrypt);
                } else { // 离线呼叫
                    Intent intent = new Intent(getContext(), TelRecordDetailActivity.class);
                    intent.putExtra("KEY_MAIN_UNIQUE_ID", item.getMainUniqueId());
                    intent.putExtra("KEY_UNIQUE_ID", item.getUniqueId());
                    // Source 12 is sent for "cdrObAgent" records and 11 for every other type,
                    // matching the direction logic used in convert.
                    intent.putExtra("KEY_SOURCE", item.getType().equals("cdrObAgent") ? 12 : 11);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Filled on a live-row tap and read by the customer permission callbacks.
     * customerNumberEncrypt follows the same rule.
     */
    String customerNumber;

    String customerNumberEncrypt;

    /**
     * 通过status返回到通话描述
     */
    public static Map<String, Object> getIncomingTelDescByStatus(int status) {
        String incomingDesc = "";
        int incomingStatus = 0;
        if (status == 1) {
            incomingDesc = "人工接听";
            incomingStatus = 1;
        } else if (status == 2) {
            incomingDesc = "人工未接听";
            incomingStatus = 0;
        } else if (status == 3) {
            incomingDesc = "系统应答";
            incomingStatus = 1;
        } else if (status >= 4 && status <= 13) {
            incomingDesc = "系统未应答";
            incomingStatus = 0;
        } else if (status == 31 || status == 32 || status == 40 || status == 50 || status == 51) {
            incomingDesc = "客户未接听";
            incomingStatus = 0;
        } else if (status == 30 || status == 41 || status == 42) {
            incomingDesc = "座席未接听";
            incomingStatus = 0;
        } else if (status == 33 || status == 43 || status == 52) {
            incomingDesc = "双方接听";
            incomingStatus = 1;
        } else {
            incomingDesc = "";
            incomingStatus = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_INFO, incomingDesc);
        map.put(KEY_VALUE, incomingStatus);
        return map;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to a today-mode screen re-polls for a live call.
        if (currentEnterType == TelTime_Today) {//开始请求在线状态接口
            telRecordPresent.getClientAgentOnline();
        }
    }

    /**
     * 获取记录成功返回
     */
    @Override
    public void loadHistoryDataSuccess(HttpPageResult<List<TelRecordItemBean>> response) {
        // The spinners stop before the null check, so a null response still ends the animation and
        // leaves mList as it was.
        fragmentTelRecordRefreshLayout.finishRefresh();
        fragmentTelRecordRefreshLayout.finishLoadMore();
        if (response == null) return;
        switch (refreshType) {
            case 1: // 刷新
                mList.clear();
                mList.addAll(response.getData());
                break;
            case 2: // 加载
                mList.addAll(response.getData());
                break;
        }
        // Gates the next load-more; when it is false, the next pull-up only stops the spinner.
        hasNextPage = response.isHasNextPage();
        // The same mList instance is handed over each time, followed by an update of the empty
        // view.
        lvTelRecordAdapter.setData(mList);
        initShowHideEmptyView();
    }

    @Override
    public void loadTodayDataSuccess(HttpPageResult<List<TelRecordItemBean>> response) {
        fragmentTelRecordRefreshLayout.finishRefresh();
        fragmentTelRecordRefreshLayout.finishLoadMore();
        TelRecordItemBean cacheTelRecordItemBean = null;
        switch (refreshType) {
            case 1: // 刷新
                // A live row at index 0 survives a refresh. For example, [live, a, b] with new
                // page [c, d] becomes [live, c, d]. Appends leave it in place.
                if (mList.size() > 0) {
                    if (mList.get(0).getItemType() == 1) {
                        cacheTelRecordItemBean = mList.get(0);
                    }
                }
                mList.clear();
                mList.addAll(response.getData());
                if (cacheTelRecordItemBean != null) {
                    mList.add(0, cacheTelRecordItemBean);
                }
                break;
            case 2: // 加载
                mList.addAll(response.getData());
                break;
        }
        hasNextPage = response.isHasNextPage();

        lvTelRecordAdapter.setData(mList);
        initShowHideEmptyView();
    }

    private void initShowHideEmptyView() {
        // The empty layout shows exactly when mList has no rows, live row included.
        if (mList.size() > 0) {
            emptyLayoutMessage.setVisibility(View.GONE);
        } else {
            emptyLayoutMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取客户状态
     */
    @Override
    public void getClientDeviceStatusSuccess(HttpCommonResult<TelRecordItemBean> response) {
        TelRecordItemBean telRecordItemBean = response.getResult();
        // A missing result, or one without mainUniqueId, means there is no live call, so any live
        // row at index 0 is dropped.
        if (telRecordItemBean == null ||
                !StringUtil.isNotEmpty(telRecordItemBean.getMainUniqueId())) {
            if (mList.size() > 0) {
                if (mList.get(0).getItemType() == 1) {
                    mList.remove(0);
                    lvTelRecordAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any old live row at index 0 is replaced, so at most one live row exists and it stays
            // first.
            if (mList.size() > 0) {
                if (mList.get(0).getItemType() == 1) {
                    mList.remove(0);
                }
            }
            // callType 1 maps to "cdrIb" and everything else to "cdrObAgent", so convert picks the
            // matching icon. Name is copied into clientName because the status line reads
            // getClientName.
            if (telRecordItemBean.getCallType() == 1) {
                telRecordItemBean.setType("cdrIb");
            } else {
                telRecordItemBean.setType("cdrObAgent");
            }
            telRecordItemBean.setItemType(1);
            telRecordItemBean.setClientName(telRecordItemBean.getName());
            mList.add(0, telRecordItemBean);
            lvTelRecordAdapter.notifyDataSetChanged();
        }
        initShowHideEmptyView();
    }

    @Override
    public void onCustomerAvailable(boolean hasPermission, boolean isCheck, QueryCustomerExitResult queryResult) {
        // When isCheck is true, this answers checkCustomerAvailable: with permission it goes on to
        // queryCustomerExists using the stored numbers, and without it a toast is shown.
        if (isCheck) {
            if (hasPermission) {
                customerPermissionPresent.queryCustomerExists(customerNumber, customerNumberEncrypt);
            } else {
                ToastUtils.showShortToast(getContext(), "无权查看");
            }
        } else {
            // When isCheck is false, only users whose CRM customer permission allows adding reach
            // CustomerScanActivity in mode 2 with the number pair and the call source.
            if (UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd()) {
                Intent intent = new Intent(getContext(), CustomerScanActivity.class);
                intent.putExtra("mType", 2);//客户详情 = 0，添加客户 = 1，客户扫描 = 2
                intent.putExtra("TYPE_CUSTOMER_NUMBER", customerNumber);
                intent.putExtra("TYPE_CUSTOMER_NUMBER_ENCRYPT", customerNumberEncrypt);
                intent.putExtra("TYPE_SOURCE_CUSTOMER", Source.call.code);
                startActivity(intent);
            } else {
                ToastUtils.showShortToast(getContext(), getString(R.string.has_no_permission));
            }
        }
    }

    @Override
    public void onCustomerExists(List<CustomerItemBean> list) {
        // The first match opens CustomerScanActivity in detail mode 0 with its name and id. An
        // empty list does nothing.
        if (list.size() > 0) {
            CustomerItemBean customerItemBean = list.get(0);
            Intent intent = new Intent(getContext(), CustomerScanActivity.class);
            intent.putExtra("mType", 0);//客户详情 = 0，添加客户 = 1，客户扫描 = 2
            intent.putExtra("TYPE_USER_NAME", customerItemBean.name);
            intent.putExtra("TYPE_USER_ID", customerItemBean.id);
            intent.putExtra("TYPE_SOURCE_WORK_ORDER", Source.call.code);
            startActivity(intent);
        }
    }

    @Override
    public void onCustomerExistsError() {
        // A failed customer lookup only shows a toast, and the stored numbers are kept.
        ToastUtils.showShortToast(getContext(), "用户信息查询失败");
    }

    /**
     * 获取记录失败返回
     */
    @Override
    public void loadDataFail() {
        // On failure the spinners stop and the list keeps its rows; the empty layout shows only
        // when there are none.
        fragmentTelRecordRefreshLayout.finishRefresh();
        fragmentTelRecordRefreshLayout.finishLoadMore();
        initShowHideEmptyView();
    }

    private void initAudioPlayer() {
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        // Every progress change updates the time label. Seeking happens only while the user drags,
        // so progress pushed from onProgress does not seek the player back onto itself.
        sbFgPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvFgPlayTime.setText(DateUtils.formatAudioPlayerTime(progress, seekBar.getMax()));
                if (isHandSeek) {
                    mediaPlayerHelper.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isHandSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isHandSeek = false;
            }
        });
    }

    /**
     * 获取通话录音地址成功回调
     */
    @Override
    public void loadTelAudioFileSuccess(HttpCommonResult<Map<String, String>> response) {
        // The result is dropped if releaseMedia cleared the selection, for example on pause,
        // before the URL arrived.
        if (currentPlayItemBean == null) return;
        currentAudioUrl = response.getResult().get("url");
        // The bridge duration is an initial maximum; onProgress later replaces it with the
        // player's own maximum.
        sbFgPlay.setMax(currentPlayItemBean.getBridgeDuration());
        // The listener is registered under the record file, the same tag set on the row tap, and
        // playback then starts from position 0.
        mediaPlayerHelper.setOnMediaProcessListener(currentPlayItemBean.getRecordFile(), new MediaPlayerHelper.OnMediaProcessListener() {
            @Override
            public void onStart(String tag) {
                LogUtils.i("tel_audio onStart: " + tag);
                // Starting playback shows the player bar and switches both the row and bar icons
                // to the stop image; onStop switches them back.
                llFgPlay.setVisibility(View.VISIBLE);
                currentIvPlayAudio.setImageResource(R.drawable.ic_audio_play_stop);
                ivFgPlayStart.setImageResource(R.drawable.ic_audio_play_stop);
            }

            @Override
            public void onStop(String tag) {
                currentIvPlayAudio.setImageResource(R.drawable.ic_audio_play_start);
                ivFgPlayStart.setImageResource(R.drawable.ic_audio_play_start);
            }

            @Override
            public void onProgress(String tag, int max, int curr) {
                sbFgPlay.setMax(max);
                sbFgPlay.setProgress(curr);
            }

            @Override
            public void onCompletion(String tag) {
                // On completion the bar is hidden, and the row icon is reset when one is still
                // set.
                llFgPlay.setVisibility(View.GONE);
                if (currentIvPlayAudio != null) {
                    currentIvPlayAudio.setImageResource(R.drawable.ic_audio_play_start);
                }
            }
        });
        mediaPlayerHelper.start(currentPlayItemBean.getRecordFile(), currentAudioUrl, 0);
    }

    /**
     * 处理返回的错误信息
     */
    @Override
    public void loadTelAudioFileFail(String message) {
        ToastUtils.showShortToast(getActivity(), message);
    }

    @OnClick({R.id.iv_fg_play_start, R.id.iv_fg_play_stop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_fg_play_start:
                // The start button resumes the selected record from the seek bar position using
                // the cached URL. It does nothing when no record is selected.
                if (currentPlayItemBean != null && StringUtil.isNotEmpty(currentPlayItemBean.getRecordFile())) {
                    mediaPlayerHelper.start(currentPlayItemBean.getRecordFile(), currentAudioUrl, sbFgPlay.getProgress());
                }
                break;
            case R.id.iv_fg_play_stop:
                // The stop button fully releases playback, unlike the row tap, which only stops
                // it.
                releaseMedia();
                break;
        }

    }

    /**
     * Releases the player and hides the bar. The icon, URL and item are cleared together, and only
     * when a row icon is set.
     */
    private void releaseMedia() {
        if (mediaPlayerHelper != null) {
            mediaPlayerHelper.release();
            llFgPlay.setVisibility(View.GONE);
            if (currentIvPlayAudio != null) {
                currentIvPlayAudio.setImageResource(R.drawable.ic_audio_play_start);
                currentIvPlayAudio = null;
                currentAudioUrl = null;
                currentPlayItemBean = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(EventBusSessionListBean eventBeanBean) {
        // Event type 5 in today mode refetches the live call at once and resets to page one. The
        // full list reloads 3000 ms later through a Handler on the main thread, where MAIN mode
        // delivers this event.
        if (eventBeanBean.getEventType() == 5 &&
                currentEnterType == TelTime_Today) {
            telRecordPresent.getClientAgentOnline();
            refreshType = 1;
            offset = 0;
            //延迟3秒后，加载全部
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause stops audio when the screen is left and resets the icons and
        // selection.
        releaseMedia();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in initView so that a recreated view does not register twice.
        EventBus.getDefault().unregister(this);
    }

}
