package com.sytenix.clink2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.sytenix.clink2.common.CommonConstants;
import com.sytenix.clink2.http.HttpConstants;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.service.LocalService;
import com.sytenix.clink2.service.OfflineCheckService;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.session.SessionKitRegistry;
import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.StringUtil;
import com.sytenix.clink2.util.cache.LruCacheManager;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: reachable from everywhere through getInstance(), keeps the list of open
 * activities, tells whether the app is in the background, holds the unread-message cache, puts the
 * environment saved on the log-in page back in force, sets the IM SDK up with that
 * environment's key, and starts the offline check when the app comes back to the foreground.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    private static App instance;

    /**
     * Open activities in the order they were created; the last one is on top.
     */
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Started and not yet stopped activities; 0 means no screen of the app is visible.
     */
    private int startedActivityCount = 0;

    private LruCacheManager manager;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // The environment picked on the log-in page takes effect with the restart that follows
        // the switch.
        String envTag = SPUtils.getInstance().getString(StateManager.ENV_TAG);
        if (StringUtil.isNotEmpty(envTag)) {
            HttpRequest.switchUrl(HttpConstants.EnvHost.getByTag(envTag));
        }
        // The IM SDK runs only in the main process; other processes (the mini-program host) skip it.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            RongIMClient.init(this, HttpConstants.isIsPro()
                    ? CommonConstants.RONG_ONLINE_APPKEY : CommonConstants.RONG_DEV_APPKEY);
            SessionKitRegistry.register();
        }
    }

    /**
     * Starts a new unread-message cache for the agent who just logged in; the previous one, if
     * any, is disposed.
     */
    public void initCacheManager() {
        if (manager != null) {
            manager.dispose();
        }
        manager = new LruCacheManager();
    }

    /**
     * Null until initCacheManager has run.
     */
    public LruCacheManager getManager() {
        return manager;
    }

    /**
     * The live list of open activities, oldest first.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public boolean isAppBackground() {
        return startedActivityCount == 0;
    }

    /**
     * Closes every open activity, then ends the process.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        Process.killProcess(Process.myPid());
    }

    /**
     * Name of the process this code runs in; falls back to the application's process name when
     * the system lists no process with this pid.
     */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Back in the foreground: an agent signed out while the app was in the background
        // (LocalService keeps the flag then) is checked now.
        if (startedActivityCount++ == 0 && SPUtils.getInstance(LocalService.OFFLINE_FILE_KEY).contains(LocalService.OFFLINE_CHECK)) {
            SPUtils.getInstance(LocalService.OFFLINE_FILE_KEY).remove(LocalService.OFFLINE_CHECK);
            startService(new Intent(this, OfflineCheckService.class));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
