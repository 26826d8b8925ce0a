package com.sytenix.clink2.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File-name based MIME types for uploads and viewers.
 */
public class MIMEUtils {
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    /**
     * Types looked up first, so uploads get the same type on every device.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put(".png", "image/png");
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
        MIME_TYPES.put(".gif", "image/gif");
        MIME_TYPES.put(".bmp", "image/bmp");
        MIME_TYPES.put(".tif", "image/tiff");
        MIME_TYPES.put(".tiff", "image/tiff");
        MIME_TYPES.put(".mp4", "video/mp4");
        MIME_TYPES.put(".mov", "video/quicktime");
        MIME_TYPES.put(".mp3", "audio/mpeg");
        MIME_TYPES.put(".wav", "audio/x-wav");
        MIME_TYPES.put(".amr", "audio/amr");
        MIME_TYPES.put(".m4a", "audio/mp4");
        MIME_TYPES.put(".aac", "audio/aac");
        MIME_TYPES.put(".wma", "audio/x-ms-wma");
        MIME_TYPES.put(".txt", "text/plain");
        MIME_TYPES.put(".pdf", "application/pdf");
        MIME_TYPES.put(".doc", "application/msword");
        MIME_TYPES.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put(".xls", "application/vnd.ms-excel");
        MIME_TYPES.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put(".ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put(".zip", "application/zip");
        MIME_TYPES.put(".rar", "application/x-rar-compressed");
    }

    private MIMEUtils() {
    }

    /**
     * The extension with its dot, lower-cased: "a/b/Photo.JPG" gives ".jpg"; a name without a dot
     * in its last segment gives "".
     */
    public static String getFileExtension(String path) {
        String name = FileUtils.getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    /**
     * Unknown extensions give application/octet-stream.
     */
    public static String getMIMEType(String fileName) {
        String extension = getFileExtension(fileName);
        if (TextUtils.isEmpty(extension)) {
            return DEFAULT_MIME_TYPE;
        }
        String type = MIME_TYPES.get(extension);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
        }
        return type == null ? DEFAULT_MIME_TYPE : type;
    }

    /**
     * Null, empty and the literal "null" that JSON nulls read back as.
     */
    public static boolean isNullString(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value.trim());
    }
}
