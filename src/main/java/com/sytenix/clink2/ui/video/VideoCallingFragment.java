/*
 * Runs one side of a video call: it reads the room id, user id and unique id from its arguments,
 * checks runtime permissions, then enters the room through the shared VideoCallingHelper and
 * registers itself as a helper listener so room callbacks update the UI. Button clicks go through
 * handleClick to the helper's camera, audio and route toggles. A hang-up goes to the presenter; a
 * successful hangupResult leaves the room, starts a service with a hang-up action and finishes the
 * activity. Hang-up, reject and timeout events from EventBus also leave the room and finish. The
 * helper's isCalling and mainUniqueId are set in initView and cleared in onDestroy, so other code
 * reading them sees whether this screen is live.
 */
package com.sytenix.clink2.ui.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.sytenix.clink.tools.IntentTool;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.ui.session.view.ConversationView;
import com.sytenix.clink2.ui.session.view.presenter.ConversationPresenter;
import com.sytenix.clink2.ui.video.bean.event.VideoCallingEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCallingFragment extends SytenixFragment<ConversationPresenter> implements ConversationView, VideoCallingHelper.VideoCallingListener {
    /**
     * Request code sent with the permission request and checked in onRequestPermissionsResult, so
     * results for other requests are ignored.
     */
    protected static final int REQ_PERMISSION_CODE = 0x1000;
    /**
     * Argument keys; ROOM_ID and MAIN_UNIQUE_ID are also reused as extras on the small-window
     * service intent.
     */
    public static final String ROOM_ID = "TRTC_ROOM_ID";
    public static final String USER_ID = "TRTC_USER_ID";
    public static final String MAIN_UNIQUE_ID = "mMainUniqueId";

    @BindView(R.id.txcvvMain) TXCloudVideoView mTXCVVLocalPreviewView;
    @BindView(R.id.trtcView) TXCloudVideoView trtcView;
    @BindView(R.id.tvTitle) Chronometer tvTitle;
    @BindView(R.id.tvTip) TextView tvTip;
    @BindView(R.id.cardView) CardView cardView;

    private int roomId = 0;
    private String userId;
    private String mMainUniqueId;

    /**
     * Receives both video views in initView.
     */
    private ChangeSurfaceView mChangeSurfaceView = ChangeSurfaceView.getChangeSurfaceView();
    /**
     * The process-wide helper, so flags set on it here are visible to any other code that uses it.
     */
    private VideoCallingHelper helper = VideoCallingHelper.getHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mPresenter = new ConversationPresenter(this);
        // Added before enterRoom, because enterRoom notifies listeners with onRoomOpen, and later
        // remote-user callbacks reach this fragment only through this list.
        helper.addListener(this);
        // Arguments must be present; a missing int key reads as 0, so a missing user id becomes
        // the string "0".
        roomId = getArguments().getInt(ROOM_ID);
        userId = String.valueOf(getArguments().getInt(USER_ID));
        mMainUniqueId = getArguments().getString(MAIN_UNIQUE_ID);

        // When permissions are missing, checkPermission has already sent the request, and entering
        // the room waits for onRequestPermissionsResult to call onPermissionGranted.
        if (checkPermission()) {
            helper.enterRoom(roomId, mTXCVVLocalPreviewView, trtcView);
        }

        mChangeSurfaceView.setVideoView(mTXCVVLocalPreviewView, trtcView);

        helper.isCalling = true;
        helper.mainUniqueId = mMainUniqueId;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_video_calling;
    }

    @Override
    public void initData() {}

    @Override
    public void hangupResult(boolean isSuccess) {
        // A failed hang-up does nothing, so the call stays open.
        if (isSuccess) {
            helper.exitRoom();

            // The intent names this app's package, so the action resolves only within this app.
            Intent intent = new Intent();
            intent.setAction("video.calling.visitor.hangup");
            intent.setPackage(requireContext().getPackageName());
            requireContext().startService(intent);

            // Finishing comes after exitRoom, so the room is left before the screen closes.
            requireActivity().finish();
        }
    }

    public void hangup() {
        mPresenter.hangup(mMainUniqueId, roomId);
    }

    @OnClick({R.id.ivHide, R.id.tvAudio, R.id.tvSwitch, R.id.tvCamera, R.id.tvVolume, R.id.ivHangup, R.id.tvHangup})
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.ivHangup:
            case R.id.tvHangup:
                hangup();
                break;
            case R.id.ivHide:
                // Without overlay permission a dialog is shown instead, and the task stays in
                // front.
                if (hasOverlaysPermission()) {
                    requireActivity().moveTaskToBack(true);
                    Intent intent = new Intent();
                    intent.setAction("video.calling.small");
                    intent.setPackage(requireContext().getPackageName());
                    intent.putExtra(ROOM_ID, roomId);
                    intent.putExtra(MAIN_UNIQUE_ID, mMainUniqueId);
                    requireContext().startService(intent);
                }
                break;
            case R.id.tvSwitch:
                if (handleNoConnect()) return;
                helper.switchCamera();
                view.setSelected(!view.isSelected());
                break;
            case R.id.tvCamera:
                if (handleNoConnect()) return;
                // The current isCameraOpen is passed as "turn off": an open camera stops its
                // preview, and a closed one restarts on trtcView once connected (where the local
                // stream moves after the remote joins), or on the main view before that. The two
                // lines below read the flag after muteVideo has updated it.
                helper.muteVideo(helper.isCameraOpen, helper.isConnected() ? trtcView : mTXCVVLocalPreviewView);
                cardView.setVisibility(helper.isCameraOpen ? View.VISIBLE : View.GONE);
                view.setSelected(!helper.isCameraOpen);
                break;
            case R.id.tvVolume:
                if (handleNoConnect()) return;
                helper.audioRoute();
                view.setSelected(!view.isSelected());
                break;
            case R.id.tvAudio:
                if (handleNoConnect()) return;
                // The selected state means muted: an unselected button mutes and becomes selected,
                // a selected one unmutes.
                boolean isSelect = view.isSelected();
                helper.muteAudio(!isSelect);
                view.setSelected(!isSelect);
                break;
        }
    }

    private boolean handleNoConnect() {
        return false;
    }

    @Override
    public void onRoomOpen() {
    }

    /**
     * Called by the helper when a remote video starts; the timer starts only the first time,
     * because the title is shown at that moment and stays visible.
     */
    @Override
    public void onVisitorEnter() {
        tvTip.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        if (tvTitle.getVisibility() == View.GONE) {
            tvTitle.setVisibility(View.VISIBLE);
            startTimer();
        }
    }

    private void exchangeVideoView() {
    }

    private void onPermissionGranted() {
        helper.enterRoom(roomId, mTXCVVLocalPreviewView, trtcView);
    }

    protected int mGrantedCount = 0;
    /**
     * Below API 23 permissions are granted at install time. Otherwise each missing permission is
     * collected, all of them are requested in one call, and false is returned so the caller waits
     * for the result.
     */
    protected boolean checkPermission() {
        if (Build.VERSION.SDK_INT < 23) return true;

        List<String> mPermissions = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mPermissions.add(Manifest.permission.CAMERA);
        }

        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mPermissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (mPermissions.size() != 0) {
            requestPermissions(mPermissions.toArray(new String[0]), REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != REQ_PERMISSION_CODE) return;

        // The room is entered only when every requested permission was granted; for example, 3 of
        // 4 granted shows the toast. The counter is reset afterwards, so a later request starts
        // again from zero.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                mGrantedCount ++;
            }
        }

        if (mGrantedCount == permissions.length) {
            onPermissionGranted();
        } else {
            toast(R.string.common_please_input_roomid_and_userid, true);
        }

        mGrantedCount = 0;
    }

    private boolean hasOverlaysPermission() {
        // Overlay permission exists from API 23. While it is missing, the dialog offers to open
        // the float-window settings and false is returned, so the click does nothing more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(App.getInstance())) {
            new AlertDialog
                    .Builder(requireContext())
                    .setTitle(getString(R.string.video_overlays_title))
                    .setPositiveButton(getString(R.string.sure), (dialog, which) -> {
                        IntentTool.openFloatWindow(requireContext());
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return false;
        }
        return true;
    }

    /**
     * The base is set to now after the listener is installed, so elapsed time counts from zero;
     * "00:00" appears before the first tick. Worked tick: 3,725,000 ms gives h=1,
     * m=(3,725,000−3,600,000)/60,000=2, s=(125,000−120,000)/1000=5, shown as "01:02:05"; 65,000 ms
     * gives "01:05" because h is 0.
     */
    private void startTimer() {
        tvTitle.setOnChronometerTickListener(chronometer -> {
            // elapsed time in milliseconds, shown as [hh:]mm:ss
            long time = SystemClock.elapsedRealtime() - chronometer.getBase();
            int h = (int)(time / (60 * 60 * 1000));
            int m = (int)((time - h*60*60*1000) / (60 * 1000));
            int s = (int)((time - h*60*60*1000 - m*60*1000) / 1000);
            String hh = h < 10 ? "0" + h : h + "";
            String mm = m < 10 ? "0" + m : m + "";
            String ss = s < 10 ? "0" + s : s + "";
            if (h > 0) {
                tvTitle.setText(hh + ":" + mm + ":" + ss);
            }else {
                tvTitle.setText(mm + ":" + ss);
            }
        });
        tvTitle.setBase(SystemClock.elapsedRealtime());
        tvTitle.setText("00:00");
        tvTitle.start();
    }

    /**
     * Clears the shared helper state and removes this listener, so the singleton keeps no
     * reference to a destroyed fragment. Leaving the room is not done here; hangupResult and
     * handleVideoCalling do it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.isCalling = false;
        helper.mainUniqueId = "";
        helper.removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /** 订阅视频会话信息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVideoCalling(VideoCallingEvent event) {
        // Only these three visitor actions end the call; any other action is ignored.
        String action = event.getAction();
        switch (action) {
            case "video.calling.visitor.hangup":
            case "video.calling.visitor.reject":
            case "video.calling.visitor.timeout":
                helper.exitRoom();
                requireActivity().finish();
                break;
            default:
                break;
        }
    }
}
