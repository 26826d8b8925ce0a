package com.sytenix.clink2.ui.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixWindowView;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.view.ConversationView;
import com.sytenix.clink2.ui.session.view.presenter.ConversationPresenter;
import com.sytenix.clink2.ui.video.bean.event.VideoCallingEvent;
import com.sytenix.clink2.ui.video.receiver.VideoBroadcastReceiver;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.ToastUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;

/**
 * Started by LocalService for a visitor's video request and its end, and by the call screen when
 * it is hidden. A request is answered from a dialog over the top screen; the end of a call is
 * posted to the call screen; a hidden call is kept in a small floating window until it is tapped
 * or the call ends.
 */
public class VideoCallingService extends Service implements ConversationView {

    private ConversationPresenter presenter;
    private final FloatWindow floatWindow = new FloatWindow();
    private int roomId;
    private String mMainUniqueId;

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new ConversationPresenter(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        switch (action) {
            case "video.calling.visitor.enter":
                roomId = intent.getIntExtra(VideoCallingFragment.ROOM_ID, 0);
                mMainUniqueId = intent.getStringExtra(VideoCallingFragment.MAIN_UNIQUE_ID);
                VideoBroadcastReceiver.showDialog(listen -> {
                    if (listen) {
                        presenter.agree(mMainUniqueId, roomId);
                    } else {
                        presenter.reject(mMainUniqueId, roomId);
                    }
                });
                break;
            case "video.calling.small":
                roomId = intent.getIntExtra(VideoCallingFragment.ROOM_ID, 0);
                mMainUniqueId = intent.getStringExtra(VideoCallingFragment.MAIN_UNIQUE_ID);
                floatWindow.show();
                break;
            default:
                // hangup, reject or timeout: the call is over.
                floatWindow.hide();
                EventBus.getDefault().post(new VideoCallingEvent(action));
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void agreeResult(boolean result) {
        // The call screen enters the room with the user sign, fetched as for a call the agent starts.
        if (result) {
            presenter.userSign();
        } else {
            LogUtils.e("rtc bridge failed: " + mMainUniqueId + " room " + roomId);
        }
    }

    @Override
    public void rejectResult(boolean result) {
        if (!result) {
            LogUtils.e("rtc reject failed: " + mMainUniqueId + " room " + roomId);
        }
    }

    @Override
    public void userSign(boolean result, String msg) {
        if (result) {
            Intent intent = new Intent(this, VideoCallingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(VideoCallingFragment.ROOM_ID, roomId);
            intent.putExtra(VideoCallingFragment.USER_ID, User.get() != null ? User.get().getUserId() : 0);
            intent.putExtra(VideoCallingFragment.MAIN_UNIQUE_ID, mMainUniqueId);
            startActivity(intent);
        } else {
            ToastUtils.showShortToast(this, msg);
        }
    }

    /** The hidden call's picture; a tap brings the call screen back to the front. */
    private class FloatWindow extends SytenixWindowView {

        @Override
        protected void initParam(WindowManager.LayoutParams params) {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.window_video_calling;
        }

        @Override
        protected String getTitle() {
            return getString(R.string.video_call);
        }

        @Override
        protected void initView(View view) {
            TXCloudVideoView floatView = view.findViewById(R.id.floatVideo);
            VideoCallingHelper helper = VideoCallingHelper.getHelper();
            ChangeSurfaceView.getChangeSurfaceView().floatShow(floatView, helper);
            view.setOnClickListener(v -> {
                ChangeSurfaceView.getChangeSurfaceView().floatHide(floatView, helper);
                Intent intent = new Intent(VideoCallingService.this, VideoCallingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(VideoCallingFragment.ROOM_ID, roomId);
                intent.putExtra(VideoCallingFragment.MAIN_UNIQUE_ID, mMainUniqueId);
                startActivity(intent);
                hide();
            });
        }
    }
}
