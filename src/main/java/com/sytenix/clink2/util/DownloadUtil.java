/*
 * Lets an activity download a web file into the public Downloads folder through the system
 * DownloadManager and then open it. The caller creates an instance with the activity and the
 * file's URL, content disposition and MIME type, then calls checkPermission. If the write
 * permission is missing, the host must pass its permission results to onRequestPermissionsResult,
 * which starts the download once the permission is granted. After enqueueing, a receiver
 * registered on the application context waits for the completion broadcast with the same download
 * id, launches a view intent for the finished file and unregisters itself.
 */
package com.sytenix.clink2.util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.EasyPermissions;

public class DownloadUtil {

    /**
     * Every use reads the reference again and stops when the activity has been collected, so this
     * helper does not keep a finished screen in memory.
     */
    private WeakReference<Activity> activityWeakReference;

    private String url;
    private String contentDisposition;
    private String mimetype;

    /**
     * Results that arrive with any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1000;

    public DownloadUtil(Activity activity, String url, String contentDisposition, String mimetype) {
        activityWeakReference = new WeakReference<>(activity);
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
    }

    public void checkPermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }

        if (EasyPermissions.hasPermissions(activity, permissions)) {
            downloadFile();
        } else {
            // The activity receives the result; it has to forward it to onRequestPermissionsResult
            // for the download to start.
            EasyPermissions.requestPermissions(activity, "需要权限", REQUEST_CODE, permissions);
        }
    }

    private void downloadFile() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        // The saved name is derived from the URL, the content disposition header and the MIME type
        // together.
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // The request is built before this check, so a collected activity simply leaves it unused
        // and nothing is enqueued.
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            // The id returned by the queue is the only link between this download and its
            // completion broadcast.
            long id = downloadManager.enqueue(request);
            DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(activity, id);

            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registration uses the application context, which outlives the activity; onReceive
            // unregisters from that same context.
            activity.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Walks the results in order and downloads on the first granted WRITE_EXTERNAL_STORAGE. A
     * denial, an empty result array from a cancelled dialog, or another request code leaves
     * everything unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        Activity activity = activityWeakReference.get();
                        if (activity == null) {
                            return;
                        }

                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            downloadFile();
                            return;
                        }
                    }
                }
            }
        }
    }


    private class DownloadCompleteReceiver extends BroadcastReceiver {

        /**
         * The completion broadcast goes to every listener, so this id picks out this one download.
         */
        private long downloadId;

        DownloadCompleteReceiver(Activity activity, long downloadId) {
            activityWeakReference = new WeakReference<>(activity);
            this.downloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Context appContext = context.getApplicationContext();

            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // When the extra is missing the value is -1, which is compared like any other id.
                long completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads return before unregistering, so the receiver
                // keeps waiting for its own download.
                if (this.downloadId != completedDownloadId) {
                    return;
                }

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if(downloadManager==null){
                    return;
                }

                String mimeType = downloadManager.getMimeTypeForDownloadedFile(completedDownloadId);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "*/*";
                }
                Uri uri = downloadManager.getUriForDownloadedFile(completedDownloadId);
                // When the system returns no URI for the download, nothing is opened, but the
                // receiver is still unregistered below.
                if (uri != null) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N the file arrives as a content URI, and the viewer needs
                        // read access to it.
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    installIntent.setDataAndType(uri, mimeType);
                    // The activity is started from a receiver context rather than an activity,
                    // which requires a new task.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    try {
                        context.startActivity(installIntent);
                    } catch (ActivityNotFoundException ignored) {
                        // No installed app can view this file type.
                    }
                }
            }
            // Reached after the matching broadcast, or after one with another action. The receiver
            // is unregistered from the same application context it was registered on.
            appContext.unregisterReceiver(this);
        }
    }
}
