/*
 * Keeps one shared helper that starts and binds TelService through the App instance and stores the
 * binder proxy the service hands back. init() has to be called first; until the connection
 * callback fires, getTelServiceProxy() logs an error locally and to Bugly and returns null. The
 * int constants name telephony message kinds, and TelMessageType lists them so lint can check int
 * values annotated with it.
 */
package com.sytenix.clink2.ui.tel.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.IntDef;

import com.tencent.bugly.crashreport.BuglyLog;
import com.sytenix.clink2.App;
import com.sytenix.clink2.ui.tel.view.impl.TelService;
import com.sytenix.clink2.util.LogUtils;

public class TelHelper {
    public static final int EVENT = 0;//系统消息
    public static final int CLOSE = 1;//关闭
    public static final int TIMER = 2;//计时
    public static final int CALL = 3;//呼出
    public static final int RING = 4;//振铃
    public static final int HOLD = 5;//保持
    public static final int UNHOLD = 6;//不保持
    public static final int CONSULT = 7;//咨询
    public static final int CANCEL_CONSULT = 8;//取消咨询
    public static final int UNCONSULT = 9;//咨询接续
    public static final int CONSULT_THREEWAY = 10;//咨询三方
    public static final int UNTHREEWAY = 11;//取消三方
    public static final int CONSULT_TRANSFER = 12;//咨询转移
    public static final int TRANSFER = 13;//一键转移
    public static final int SECOND_CALL = 14;//第二路呼出
    public static final int THREEWAY_CALL = 15;//双呼三方通话
    public static final int SECOND_HUNGUP = 16;//系统事件：第二路挂断


    private static TelHelper instance = null;
    /**
     * Volatile because it is written in the service connection callback and may be read from other
     * threads.
     */
    private volatile TelService.TelServiceProxy telServiceProxy;

    private TelHelper() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return without synchronizing.
     */
    public static TelHelper getInstance() {
        if (instance == null) {
            synchronized (TelHelper.class) {
                if (instance == null) {
                    instance = new TelHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Starting the service before binding keeps it running after the connection is unbound; any
     * exception is only logged, which leaves the proxy null.
     */
    public void init() {
        try {
            final App application = App.getInstance();
            Intent intent = new Intent(application, TelService.class);
            application.startService(intent);
            application.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder binder) {
                    // Only a binder of the service's own proxy type is stored; any other binder
                    // leaves the field unchanged.
                    if (binder instanceof TelService.TelServiceProxy) {
                        telServiceProxy = (TelService.TelServiceProxy) binder;
                    }
                }

                // The stored proxy is left in place when the service disconnects.
                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtils.e(getClass().getName() + " init failed: " + e);
        }
    }

    /**
     * Never throws when uninitialised; callers get null and must check for it.
     */
    public TelService.TelServiceProxy getTelServiceProxy() {
        if (telServiceProxy == null) {
            LogUtils.e(getClass().getName() + "没有初始化");
            try {
                // Guarded so a failure in crash reporting cannot escape this getter.
                BuglyLog.e("TelHelper", "telServiceProxy 没有初始化");
            } catch (Exception e) {

            }

        }
        return telServiceProxy;
    }

    @IntDef({
            EVENT,
            CLOSE,
            TIMER,
            HOLD,
            UNHOLD,
            CONSULT,
            UNCONSULT,
            CANCEL_CONSULT,
            CONSULT_THREEWAY,
            UNTHREEWAY,
            TRANSFER,
            CONSULT_TRANSFER,
            SECOND_CALL,
            THREEWAY_CALL,
            CALL,
            RING,
            SECOND_HUNGUP
    })
    public @interface TelMessageType {

    }
}
