package com.sytenix.clink2.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.sytenix.clink2.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File work of the app. Downloaded avatars, chat files and attachments live under
 * <app files>/sytenix; chat files of one message sit in a folder named after the message id.
 * Files are shared with other apps through the FileProvider "<package>.provider", whose paths
 * must cover the app's files folder.
 */
public class FileUtils {
    private static final String LOCAL_DIR = "sytenix";
    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * The folder dirName inside the app's files folder, created if missing, e.g.
     * "/data/data/<package>/files/sytenix".
     */
    public static String getFilePath(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    private static File localDir() {
        return new File(getFilePath(App.getInstance(), LOCAL_DIR));
    }

    /**
     * Writes the stream to <local>/fileName, replacing an older copy, and closes the stream.
     */
    public static File writeInToLocal(String fileName, InputStream inputStream) throws IOException {
        File file = new File(localDir(), fileName);
        saveFile(inputStream, file.getPath());
        return file;
    }

    /**
     * Writes a chat file to <local>/uniqueId/fileName and closes the stream.
     */
    public static File writeInToLocal(String fileName, String uniqueId, InputStream inputStream) throws IOException {
        File file = new File(new File(localDir(), uniqueId), fileName);
        saveFile(inputStream, file.getPath());
        return file;
    }

    /**
     * The file <local>/fileName when it exists as a file, else null.
     */
    public static File fileIsExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(localDir(), fileName);
        return file.isFile() ? file : null;
    }

    /**
     * The chat file <local>/uniqueId/fileName when it exists, else null.
     */
    public static File fileIsExistsInLocal(String uniqueId, String fileName) {
        if (TextUtils.isEmpty(uniqueId) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(new File(localDir(), uniqueId), fileName);
        return file.isFile() ? file : null;
    }

    /**
     * Copies the stream to path (parent folders are created, an existing file is replaced) and
     * closes the stream.
     */
    public static void saveFile(InputStream inputStream, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    /**
     * Copies the asset to destPath unless a file of the same size is already there. False when
     * the asset is missing or the copy fails.
     */
    public static boolean copyAssetFileToInternalStorage(Context context, String assetName, String destPath) {
        try {
            File dest = new File(destPath);
            try (InputStream in = context.getAssets().open(assetName)) {
                if (dest.isFile() && dest.length() == in.available()) {
                    return true;
                }
                saveFile(in, destPath);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("copyAssetFileToInternalStorage " + assetName + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * The asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String readAssert(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("readAssert " + assetName + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * Opens the file in another app chosen by its MIME type.
     */
    public static void openFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, file), MIMEUtils.getMIMEType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, file.getName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context, "没有可以打开此文件的应用");
        }
    }

    /**
     * A content Uri for an image file, readable by other apps (e.g. the IM avatar cache).
     */
    public static Uri getImageContentUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    private static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Copies the content behind a picked Uri into the app cache under its display name; a file
     * Uri gives its own file. Null when it cannot be read.
     */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtils.e("uriToFile: " + e.getMessage());
        }
        if (TextUtils.isEmpty(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        File file = new File(new File(context.getCacheDir(), "picked"), new File(name).getName());
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            saveFile(in, file.getPath());
            return file;
        } catch (IOException | SecurityException e) {
            LogUtils.e("uriToFile: " + e.getMessage());
            return null;
        }
    }

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    /**
     * The last segment of a path or URL: "a/b/report.pdf?x=1" gives "report.pdf".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
