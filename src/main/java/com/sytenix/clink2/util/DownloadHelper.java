/*
 * Downloads work-order attachments into the app's private files directory and opens them on
 * screen. downloadFile resolves the target under <app files>/sytenix/attach, rejects names that
 * resolve outside that folder, reuses a file that is already there, and otherwise streams the
 * server response to disk before reporting through DownloadListener. viewFile either opens a path
 * the caller already has, or checks both storage permissions and then opens the cached copy or
 * downloads it first. When permissions are missing it only asks for them, so the caller must call
 * viewFile again after the grant.
 */
package com.sytenix.clink2.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sytenix.clink2.R;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.ui.worklist.model.WorkOrderDetailApiServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadHelper {
    public static final int REQUEST_WRITE_FILE_PERMISSION = 1001;

    /**
     * Serves the attachment from <app files>/sytenix/attach, named by its own file name. The
     * listener always gets exactly one result: a direct call on the early exits, or on the main
     * thread after the request ends.
     */
    public static void downloadFile(Context context, final AttachBean.AttachInfo info, final DownloadListener listener) {
        // The target is built as new File(attachDir, name), which gives the same path that
        // viewFile builds by string joining, so both methods find the same cached copy.
        File attachDir = new File(FileUtils.getFilePath(context, "sytenix") + File.separator + "attach");
        File file = new File(attachDir, info.getFileName());
        // A name such as "../x" resolves to <app files>/sytenix/x, which fails the check and is
        // reported as a failure without any request being made.
        if (!isInsideDir(attachDir, file)) {
            listener.onDownResult(info, false);
            return;
        }
        // A file that is already on disk counts as a successful download and skips the network. A
        // directory with that name does not count and falls through to the download.
        if (file.exists() && file.isFile()) {
            listener.onDownResult(info, true);
            return;
        }
        // The response body is turned into its stream on the IO thread and written to disk on the
        // computation thread, so only the listener call runs on the main thread.
        HttpRequest.getInstance().createAction(WorkOrderDetailApiServer.class).download(info.getUrl())
                .subscribeOn(Schedulers.io())
                .map(responseBody -> responseBody.byteStream())
                .observeOn(Schedulers.computation())
                .doOnNext(inputStream -> {
                    // Any failure while writing is rethrown unchecked, so it reaches onError and
                    // is reported as false rather than as a success.
                    try {
                        if (!attachDir.exists()) {
                            attachDir.mkdirs();
                        }
                        // Anything still at the path is removed before saving, because the early
                        // exit only returns for an existing regular file.
                        if (file.exists()) {
                            file.delete();
                        }
                        // The parent differs from attachDir when the name has a subfolder; for
                        // example "sub/a.pdf" needs attach/sub to exist before saving.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        FileUtils.saveFile(inputStream, file.getPath());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InputStream>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onDownResult(info, false);
                    }

                    @Override
                    public void onNext(InputStream responseBody) {
                        listener.onDownResult(info, true);
                    }
                });
    }

    /**
     * An empty fileUri means "fetch by attachment name"; a non-empty one is used as a filesystem
     * path and is not parsed as a URI.
     */
    public static void viewFile(Fragment fragment, final AttachBean.AttachInfo attachInfo, String fileUri) {
        if (TextUtils.isEmpty(fileUri)) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                File attachFile = new File(FileUtils.getFilePath(fragment.requireContext(), "sytenix") + File.separator + "attach" + File.separator + attachInfo.getFileName());
                File attachDir = new File(FileUtils.getFilePath(fragment.requireContext(), "sytenix") + File.separator + "attach");
                if (!isInsideDir(attachDir, attachFile)) {
                    return;
                }
                // Only existence is checked here, unlike downloadFile, which also requires a
                // regular file.
                if (attachFile.exists()) {
                    FileUtils.openFile(fragment.getContext(), attachFile.getPath());
                    ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.downlaod_file_save, attachFile.getPath()));
                } else {
                    ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.downlaod_file, attachInfo.getFileName()));
                    // The callback opens attachFile, which is the same path downloadFile writes
                    // to, so no path is passed back through the listener.
                    downloadFile(fragment.requireContext(), attachInfo, ((info, success) -> {
                        // A screen left before the download ends opens nothing.
                        if (success && fragment.isAdded()) {
                            FileUtils.openFile(fragment.getContext(), attachFile.getPath());
                            ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.downlaod_file_save, attachFile.getPath()));
                        }
                    }));
                }
            } else {
                fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The result arrives in the fragment's permission callback under
                // REQUEST_WRITE_FILE_PERMISSION; nothing more happens here in either case.
                fragment.requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_WRITE_FILE_PERMISSION);
            }
        } else {
            File attachFile = new File(fileUri);
            // A missing or non-regular file returns without any message to the user.
            if (!attachFile.exists() || !attachFile.isFile()) {
                return;
            }
            FileUtils.openFile(fragment.getContext(), attachFile.getPath());
            ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.downlaod_file_save, attachFile.getPath()));
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
     * added separator stops a sibling such as attachX from matching attach, and also rejects the
     * folder itself. Any resolution error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public interface DownloadListener {
        void onDownResult(AttachBean.AttachInfo info, boolean isSuccess);
    }
}
