/*
 * Shows the detail of one call record. initView reads the main and sub call ids from the activity
 * intent, and each onResume asks the presenter to reload. onSucess refills the shared itemBeans
 * list, decides whether the bottom player shows, and starts a customer lookup whose callbacks
 * restyle toolbar icon 4. IVR and agent rows are kept in their own lists and spliced in under
 * their header row when it is tapped. The recording URL is fetched on the first play tap, then
 * MediaPlayerHelper plays it, with the record file name as its key, until onPause releases it.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytenix.clink.CompanyDefine;
import com.sytenix.clink.tools.UserPermissionManager;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.CommonListFragment;
import com.sytenix.clink2.base.data.Source;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.customer.CustomerItemBean;
import com.sytenix.clink2.state.DownloadRecord;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.customer.view.impl.CustomerScanActivity;
import com.sytenix.clink2.ui.tel.bean.QueryCustomerExitResult;
import com.sytenix.clink2.ui.tel.bean.TelRecordDetailBean;
import com.sytenix.clink2.ui.tel.bean.TelRecordItemBean;
import com.sytenix.clink2.ui.tel.present.TelDecryptPresent;
import com.sytenix.clink2.ui.tel.present.TelRecordDetailPresent;
import com.sytenix.clink2.ui.tel.present.TelRecordPresent;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.TelRecordDetailHandle;
import com.sytenix.clink2.ui.tel.view.TelRecordHandle;
import com.sytenix.clink2.ui.web.WebActivity;
import com.sytenix.clink2.util.DateUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.MediaPlayerHelper;
import com.sytenix.clink2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通话详情页
 */
public class TelRecordDetailFragment extends CommonListFragment<TelRecordDetailPresent> implements TelRecordDetailHandle {
    //底部播放区
    @BindView(R.id.activity_tel_record_detail_play_container)
    protected LinearLayout mPlayContainer;
    @BindView(R.id.activity_tel_record_detail_play_start)
    protected ImageView mStart;
    @BindView(R.id.activity_tel_record_detail_seekbar)
    protected SeekBar mSeekBar;
    @BindView(R.id.activity_tel_record_detail_play_time)
    protected TextView mPlayTime;

    /**
     * Assigned only in initAudioPlayer, which initView skips when the main id is missing, so
     * releaseMedia must check it for null.
     */
    private MediaPlayerHelper mediaPlayerHelper;
    /**
     * Copied from the detail bean in onSucess, together with the encrypted form below, and both
     * are handed to the add-customer screen when no customer was found.
     */
    private String customerNumber;//客户手机号
    private String customerNumberEncrypt;//客户手机号加密
    /**
     * First match from the customer lookup; null switches the toolbar click to the add-customer
     * path. It is only ever overwritten by a non-empty result, so a later empty result keeps the
     * earlier match.
     */
    private CustomerItemBean customerInfo;
    /**
     * Created on the first play tap that still needs the recording URL, then reused for later
     * fetches.
     */
    private TelRecordPresent telRecordPresent;
    //可折叠的ItemBeans数据
    private List<BaseBean> ivrBeans = new ArrayList<>();
    private List<BaseBean> agentBeans = new ArrayList<>();
    /**
     * Required: without it initView closes the screen. The sub id below is optional and only
     * triggers a warning toast.
     */
    private String mainUniqueId;
    private String uniqueId;
    //录音链接
    private String currentAudioUrl;
    /**
     * Set by onSucess; the play, stop and seek handlers read its record file, so they rely on a
     * detail load having succeeded first.
     */
    private TelRecordDetailBean detailResult;
    //是否正在拖动进度
    private boolean isSeekBarThumbDragging = false;
    /**
     * Stays -1 when the intent has no KEY_SOURCE; forwarded as TYPE_CONTACTTYPE when opening a
     * known customer.
     */
    private int source = -1;//通话类型

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.activity_tel_record_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        mToolbar.setTitle("通话详情");
        Intent intent = getActivityIntent();
        source = intent.getIntExtra("KEY_SOURCE", -1);
        mainUniqueId = intent.getStringExtra("KEY_MAIN_UNIQUE_ID");
        // Returns before mPresenter is assigned in this method, so onResume's null check skips the
        // load.
        if (TextUtils.isEmpty(mainUniqueId)) {
            ToastUtils.showShortToast(getContext(), "话单为空");
            finishActivity();
            return;
        }
        initAudioPlayer();
        uniqueId = intent.getStringExtra("KEY_UNIQUE_ID");
        // A missing sub id only warns; the detail load still runs with it.
        if (TextUtils.isEmpty(uniqueId)) {
            ToastUtils.showShortToast(getContext(), "此话单无法查询IVR节点数据");
        }
        mToolbar.setOnMenuClick(this);
        // Created last; onResume uses it to start the first load.
        mPresenter = new TelRecordDetailPresent(this);
    }

    @Override
    public void initData() {

    }

    private void initAudioPlayer() {
        mediaPlayerHelper = MediaPlayerHelper.getInstance();
        // 监听seekBar的拖动
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress from the player, so the time text
                // always reflects the thumb position against the current max.
                mPlayTime.setText(DateUtils.formatAudioPlayerTime(progress, seekBar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarThumbDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (!TextUtils.isEmpty(currentAudioUrl)) {
                    // Releasing the thumb restarts playback at the dropped position, but only once
                    // a URL exists; before that only the thumb moves, and the next play tap starts
                    // from that progress through playUrl.
                    mediaPlayerHelper.start(detailResult.getRecordFile(), currentAudioUrl, progress, true);
                }
                isSeekBarThumbDragging = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the customer or web screens reloads the detail
        // and repeats the customer lookup.
        if (mPresenter != null) {
            mPresenter.loadTelRecordDetail(mainUniqueId, uniqueId);
        }
    }

    @Override
    public void onSucess(TelRecordDetailBean detailResult, List<BaseBean> datas) {
        // Clears the previous rows first so a reload does not duplicate them; rows from an
        // expanded block are dropped too.
        if (itemBeans.size() > 0) {
            itemBeans.clear();
            adapter.notifyDataSetChanged();
        }
        this.detailResult = detailResult;
        User user = User.get();

        // The player shows only when a user exists, record download is not CLOSE and a record file
        // is named. With a bridge duration of 95 the bar runs 0..95 and the text starts at
        // position 0 of 95; player progress later replaces this max with the player's own
        // duration.
        if (user != null && user.getDownloadRecord() != DownloadRecord.CLOSE
                && !TextUtils.isEmpty(detailResult.getRecordFile())) {
            mSeekBar.setMax(detailResult.getBridgeDuration());
            mPlayTime.setText(DateUtils.formatAudioPlayerTime(0, mSeekBar.getMax()));
            mPlayContainer.setVisibility(View.VISIBLE);
        } else {
            mPlayContainer.setVisibility(View.GONE);
        }
        customerNumber = detailResult.getCustomerNumber();
        customerNumberEncrypt = detailResult.getCustomerNumberEncrypt();

        // An empty result closes the screen, yet execution continues to the customer lookup below.
        if (datas.size() == 0) {
            ToastUtils.showShortToast(getContext(), "没有查询到通话记录数据！");
            finishActivity();
        } else {
            itemBeans.addAll(datas);
            adapter.notifyDataSetChanged();
        }

        // Looks up by the encrypted number; the results restyle toolbar icon 4.
        mPresenter.queryCustomerExists(customerNumberEncrypt);

    }


    @Override
    public void onIvr(List<BaseBean> datas) {
        // Replaced on each load; null becomes an empty list, so tapping that header shows the
        // no-data toast instead of expanding.
        ivrBeans.clear();
        if (datas != null) {
            ivrBeans.addAll(datas);
        }
    }

    @Override
    public void onAgent(List<BaseBean> datas) {
        agentBeans.clear();
        if (datas != null) {
            agentBeans.addAll(datas);
        }
    }

    @Override
    public void onError() {
    }

    /**
     * 展开或折叠时的位置处理
     */
    @Override
    protected void onItemClick(BaseBean data, int position, Bundle bundle) {
        // Header rows are recognised by their display text. For a header at position 3 with two
        // IVR rows, expanding inserts them at 4 and 5 and collapsing removes them. isOpen flips
        // only when there are rows to show.
        if ("IVR节点".equals(data.tag)) {//展开和折叠
            if (ivrBeans.size() > 0) {
                boolean isOpen = data.isOpen;
                if (isOpen) {
                    itemBeans.removeAll(ivrBeans);
                } else {
                    itemBeans.addAll(position + 1, ivrBeans);
                }
                data.isOpen = !isOpen;
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(getContext(), "IVR节点没有展示的数据");
            }
        } else if ("呼叫座席".equals(data.tag)) {
            if (agentBeans.size() > 0) {
                boolean isOpen = data.isOpen;
                if (isOpen) {
                    itemBeans.removeAll(agentBeans);
                } else {
                    itemBeans.addAll(position + 1, agentBeans);
                }
                data.isOpen = !isOpen;
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(getContext(), "呼叫座席没有展示的数据");
            }
        } else if ("客户电话".equals(data.tag)) {
            // The encrypted number is decrypted asynchronously; the callback opens the phone page
            // with the row's display text, the plain number and the encrypted one.
            String telEncrypt = (String) data.dataMap.get("telEncrypt");
            TelDecryptPresent telDecryptPresent = new TelDecryptPresent(tel -> TelHelper.getInstance()
                    .getTelServiceProxy()
                    .init(data.content, tel
                            , telEncrypt
                            , true
                            , false
                    )
                    .openTelPage());
            telDecryptPresent.decryptTel(telEncrypt);
        }
    }

    @Override
    public void onMenuClick(int menuId) {
        // 4：顶部客户图标
        if (menuId == 4) {
            // Three paths: the MLB build decrypts the presenter's encrypted number and opens a web
            // page with it and the enterprise id (empty when no user); a known customer opens its
            // detail in mode 0; otherwise mode 2 adds a customer, if permitted.
            if (CompanyDefine.isMLB()) {
                TelDecryptPresent telDecryptPresent = new TelDecryptPresent(tel -> {
                    User user = User.get();
                    Intent intent = new Intent(requireContext(), WebActivity.class);
                    intent.putExtra("url", HttpConstants.getWebUrl() + "/vue3/index.html#/mobile/mlbMobile?" + "mobile=" + tel + "&enterpriseId=" + (user != null ? user.getEnterpriseIdNum() : ""));
                    startActivity(intent);
                });
                String encryptTel = mPresenter.getEncryptTel();
                telDecryptPresent.decryptTel(encryptTel);
            } else if (customerInfo != null) {//跳转到客户详情
                Intent intent = new Intent(getContext(), CustomerScanActivity.class);
                intent.putExtra("mType", 0);
                intent.putExtra("TYPE_USER_NAME", customerInfo.name);
                intent.putExtra("TYPE_USER_ID", customerInfo.id);
                intent.putExtra("TYPE_CALLID", mainUniqueId);
                intent.putExtra("TYPE_SOURCE_WORK_ORDER", Source.call.code);
                intent.putExtra("TYPE_CONTACTTYPE", source);//通话类型
                startActivity(intent);
            } else {
                // Permission is checked at tap time, matching the grey or dark tint chosen in
                // onCustomerExists.
                if (UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd()) {
                    Intent intent = new Intent(getContext(), CustomerScanActivity.class);
                    intent.putExtra("mType", 2);//添加客户的手机号码
                    intent.putExtra("TYPE_CUSTOMER_NUMBER", customerNumber);
                    intent.putExtra("TYPE_CUSTOMER_NUMBER_ENCRYPT", customerNumberEncrypt);
                    intent.putExtra("TYPE_SOURCE_CUSTOMER", Source.call.code);
                    startActivity(intent);
                } else {
                    toast(R.string.has_no_permission, true);
                }
            }
        }
    }


    @Override
    public void onCustomerExists(List<CustomerItemBean> datas) {
        // Only the first match is kept.
        if (datas != null && datas.size() > 0) {
            customerInfo = datas.get(0);
        }
        // MLB always shows icon 4 as the dark customer icon; a match shows the same; otherwise the
        // add icon is dark only with add permission and hint-coloured without it, and this branch
        // does not change the icon's visibility.
        if (CompanyDefine.isMLB()) {
            mToolbar.setMenuIconVisibility(4, true);
            Drawable userIcon = getResources().getDrawable(R.drawable.ic_topbar_customer);
            mToolbar.setUserIcon(userIcon);
            mToolbar.setMenuIconTint(4, ContextCompat.getColor(requireContext(), R.color.dark));
        } else if (customerInfo != null) {
            mToolbar.setMenuIconVisibility(4, true);

            Drawable userIcon = getResources().getDrawable(R.drawable.ic_topbar_customer);
            mToolbar.setUserIcon(userIcon);
            mToolbar.setMenuIconTint(4, ContextCompat.getColor(requireContext(), R.color.dark));
        } else {
            Drawable userIcon = getResources().getDrawable(R.drawable.ic_topbar_customer_add);
            mToolbar.setUserIcon(userIcon);
            int colorId = R.color.hintColor;
            boolean isAdd = UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd();
            if (isAdd) {
                colorId = R.color.dark;
            }
            mToolbar.setMenuIconTint(4, ContextCompat.getColor(requireContext(), colorId));
        }
    }

    @Override
    public void onCustomerExistsError() {
        ToastUtils.showShortToast(getContext(), "客户查询失败，请稍候重试");
    }

    @Override
    public void onCustomerAvailable(boolean initUserIconVisibility, boolean isExists, QueryCustomerExitResult result) {
        // The callback can arrive after the fragment has left its activity, where getResources and
        // requireContext would throw.
        if (!isAdded()) {
            return;
        }

        mToolbar.setUserVisibility(initUserIconVisibility);

        Drawable userIcon;
        if (isExists) {
            userIcon = getResources().getDrawable(R.drawable.ic_topbar_customer);
        } else {
            userIcon = getResources().getDrawable(R.drawable.ic_topbar_customer_add);
        }
        mToolbar.setUserIcon(userIcon);
        // The tint follows add permission alone, whether or not the customer exists.
        mToolbar.setMenuIconTint(4, ContextCompat.getColor(requireContext(), UserPermissionManager.getManager().getUserPermission().getCrm().getCustomer().isAdd() ? R.color.dark : R.color.hintColor));

    }

    @OnClick({R.id.activity_tel_record_detail_play_start})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_tel_record_detail_play_start:
                // Toggles on the helper's playing state: a stop is keyed by the record file, and a
                // start either fetches the URL first or plays the one already fetched.
                if (mediaPlayerHelper.isPlaying()) {
                    mediaPlayerHelper.stop(detailResult.getRecordFile());
                    mStart.setImageResource(R.drawable.ic_detail_play);
                } else {
                    if (TextUtils.isEmpty(currentAudioUrl)) {
                        if (telRecordPresent == null) {
                            telRecordPresent = new TelRecordPresent(new TelRecordHandle() {
                                @Override
                                public void getClientDeviceStatusSuccess(HttpCommonResult<TelRecordItemBean> result) {

                                }

                                @Override
                                public void loadTelAudioFileSuccess(HttpCommonResult<Map<String, String>> result) {
                                    Map<String, String> map = result.getResult();
                                    currentAudioUrl = map.get("url");
                                    // The tag and listener use the same record-file key as start
                                    // and stop, so callbacks are tied to this recording.
                                    mediaPlayerHelper.setTag(detailResult.getRecordFile());
                                    mediaPlayerHelper.setOnMediaProcessListener(detailResult.getRecordFile(), new MediaPlayerHelper.OnMediaProcessListener() {
                                        @Override
                                        public void onStart(String url) {
                                            LogUtils.i("tel_audio onStart: " + url);
                                            mStart.setImageResource(R.drawable.ic_detail_pause);
                                        }

                                        @Override
                                        public void onStop(String url) {
                                            mStart.setImageResource(R.drawable.ic_detail_play);
                                        }

                                        @Override
                                        public void onProgress(String url, int duration, int currentPosition) {
                                            // Max is reset to the player's duration on every tick,
                                            // so progress and seek positions are in the player's
                                            // units from then on.
                                            mSeekBar.setMax(duration);
                                            if (!isSeekBarThumbDragging) {
                                                mSeekBar.setProgress(currentPosition);
                                            }
                                        }

                                        @Override
                                        public void onCompletion(String url) {
                                            mStart.setImageResource(R.drawable.ic_detail_play);
                                        }
                                    });
                                    playUrl();
                                }

                                @Override
                                public void loadTelAudioFileFail(String msg) {
                                    // currentAudioUrl stays empty after a failure, so the next tap
                                    // retries the fetch.
                                    ToastUtils.showShortToast(getActivity(), msg);
                                }

                                @Override
                                public void loadDataFail() {

                                }

                                @Override
                                public void loadTodayDataSuccess(HttpPageResult<List<TelRecordItemBean>> result) {

                                }

                                @Override
                                public void loadHistoryDataSuccess(HttpPageResult<List<TelRecordItemBean>> result) {

                                }

                                @Override
                                public void onCustomerExistsError() {

                                }
                            });
                        }
                        // The recording URL is requested by record file and call start time; the
                        // result arrives in loadTelAudioFileSuccess above.
                        telRecordPresent.getTelAudioFile(detailResult.getRecordFile(), detailResult.getStartTime());
                    } else {
                        playUrl();
                    }
                }
                break;
        }
    }

    private void playUrl() {
        // Starts from the current thumb position, so after a stop or a drag playback resumes
        // there; a fresh bar starts at 0.
        mediaPlayerHelper.start(detailResult.getRecordFile(), currentAudioUrl, mSeekBar.getProgress());
    }


    private void releaseMedia() {
        if (mediaPlayerHelper != null) {
            mediaPlayerHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen frees the player; currentAudioUrl is kept, so the next play tap skips
        // the fetch.
        releaseMedia();
    }

}
