/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * the members this app calls, plus three for whoever plays the mini-program's part. No JavaScript
 * runs. initialize records the context and options and reports success at once. releaseWgtToRunPath
 * checks that the .wgt file exists and is a zip, unpacks it to <files>/unimp/<appId>/www and
 * reports 1 with that path, or a negative code with the reason (-1 not initialised, -2 no such
 * file, -3 not a zip package, -4 unpacking failed). openUniMP needs a released package; it records
 * the app id and extraData and returns an IUniMP that runs until hidden or closed.
 * sendUniMPEvent(appid, event, data) delivers an event to the registered IOnUniMPEventCallBack as if
 * the mini-program had sent it, and clickCapsuleCloseButton(appid) presses the capsule's close
 * button; getOpenedUniMP(appid) tells which mini-program is open. Callbacks run on the caller's
 * thread. One instance lives per process: getInstance creates it on first use. */
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.feature.sdk.Interface.IDCUniMPOnCapsuleCloseButtontCallBack;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {

    private static DCUniMPSDK instance;

    private Context context;
    private DCSDKInitConfig config;
    private final Map<String, File> runPaths = new HashMap<>();
    private final Map<String, OpenedUniMP> opened = new HashMap<>();
    private IOnUniMPEventCallBack eventCallBack;
    private IDCUniMPOnCapsuleCloseButtontCallBack capsuleCloseCallBack;

    public static synchronized DCUniMPSDK getInstance() {
        if (instance == null) {
            instance = new DCUniMPSDK();
        }
        return instance;
    }

    public synchronized boolean isInitialize() {
        return context != null;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        synchronized (this) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.config = config;
        }
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration configuration, IUniMPReleaseCallBack callback) {
        int code;
        Object args;
        File wgt = configuration == null || configuration.wgtPath == null ? null : new File(configuration.wgtPath);
        if (!isInitialize()) {
            code = -1;
            args = "SDK not initialized";
        } else if (wgt == null || !wgt.isFile()) {
            code = -2;
            args = "wgt file not found: " + (wgt == null ? null : wgt.getPath());
        } else if (!isZip(wgt)) {
            code = -3;
            args = "not a wgt (zip) package: " + wgt.getPath();
        } else {
            File runPath = new File(new File(new File(context.getFilesDir(), "unimp"), appId), "www");
            try {
                unzip(wgt, runPath);
                synchronized (this) {
                    runPaths.put(appId, runPath);
                }
                code = 1;
                args = runPath.getPath();
            } catch (IOException e) {
                code = -4;
                args = "release failed: " + e.getMessage();
            }
        }
        if (callback != null) {
            callback.onCallBack(code, args);
        }
    }

    /**
     * Opens a released mini-program with a copy of the given extraData. A mini-program that is
     * already open is closed first.
     */
    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        synchronized (this) {
            if (!isInitialize()) {
                throw new IllegalStateException("SDK not initialized");
            }
            if (!runPaths.containsKey(appId)) {
                throw new IllegalStateException(appId + " has not been released to its run path");
            }
            OpenedUniMP previous = opened.get(appId);
            if (previous != null) {
                previous.closeUniMP();
            }
            JSONObject extraData = configuration == null || configuration.extraData == null
                    ? new JSONObject() : new JSONObject(configuration.extraData.toString());
            OpenedUniMP uniMP = new OpenedUniMP(appId, extraData, context);
            opened.put(appId, uniMP);
            return uniMP;
        }
    }

    /**
     * Starts the activity from the context the mini-program was opened with, so it shows above it.
     */
    public void startActivityForUniMPTask(String appId, Intent intent) {
        Context host;
        synchronized (this) {
            OpenedUniMP uniMP = opened.get(appId);
            host = uniMP != null && uniMP.host != null ? uniMP.host : context;
        }
        if (host == null) {
            return;
        }
        if (!(host instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        host.startActivity(intent);
    }

    public synchronized void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        this.eventCallBack = callBack;
    }

    public synchronized void setCapsuleCloseButtonClickCallBack(IDCUniMPOnCapsuleCloseButtontCallBack callBack) {
        this.capsuleCloseCallBack = callBack;
    }

    /**
     * The mini-program opened under this app id and not closed since, or null.
     */
    public synchronized IUniMP getOpenedUniMP(String appId) {
        return opened.get(appId);
    }

    /**
     * Plays the mini-program sending an event to the host. Returns false when nobody listens.
     */
    public boolean sendUniMPEvent(String appId, String event, Object data) {
        IOnUniMPEventCallBack callBack;
        synchronized (this) {
            callBack = eventCallBack;
        }
        if (callBack == null) {
            return false;
        }
        callBack.onUniMPEventReceive(appId, event, data, new DCUniMPJSCallback());
        return true;
    }

    /**
     * Plays the user pressing the close button of the capsule. Returns false when the capsule is
     * not shown or nobody listens.
     */
    public boolean clickCapsuleCloseButton(String appId) {
        IDCUniMPOnCapsuleCloseButtontCallBack callBack;
        synchronized (this) {
            callBack = config != null && config.isCapsule() ? capsuleCloseCallBack : null;
        }
        if (callBack == null) {
            return false;
        }
        callBack.closeButtonClicked(appId);
        return true;
    }

    private static boolean isZip(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) != 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
    }

    private static void unzip(File zip, File target) throws IOException {
        deleteRecursively(target);
        if (!target.mkdirs() && !target.isDirectory()) {
            throw new IOException("cannot create " + target.getPath());
        }
        String root = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the run path: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private class OpenedUniMP implements IUniMP {
        private final String appId;
        private final JSONObject extraData;
        private final Context host;
        private volatile boolean running = true;

        OpenedUniMP(String appId, JSONObject extraData, Context host) {
            this.appId = appId;
            this.extraData = extraData;
            this.host = host;
        }

        @Override
        public boolean isRuning() {
            return running;
        }

        /**
         * Sends the mini-program to the background; it stays opened but no longer runs in front.
         */
        @Override
        public boolean hideUniMP() {
            boolean was = running;
            running = false;
            return was;
        }

        /**
         * Ends the mini-program; a later openUniMP starts it afresh.
         */
        @Override
        public boolean closeUniMP() {
            boolean was = running;
            running = false;
            synchronized (DCUniMPSDK.this) {
                if (opened.get(appId) == this) {
                    opened.remove(appId);
                }
            }
            return was;
        }

        @Override
        public String getAppid() {
            return appId;
        }

        @Override
        public JSONObject getExtraData() {
            try {
                return new JSONObject(extraData.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }
}
