/*
 * Decides whether a path is an image or a video from its file extension, ignoring letter case. The
 * constants include the leading dot, so a match needs the extension returned in that form.
 */
package com.sytenix.clink2.util;

public class MediaHelper {

    private static final String PNG = ".png";
    private static final String GIF = ".gif";
    private static final String JPG = ".jpg";
    private static final String JPEG = ".jpeg";
    private static final String BMP = ".bmp";
    private static final String MP4 = ".mp4";

    /**
     * Counts only bmp, gif, jpeg, jpg and png as images; any other or missing extension returns
     * false.
     */
    public static boolean isImage(String path) {
        String suffix = MIMEUtils.getFileExtension(path);
        return BMP.equalsIgnoreCase(suffix)
                || GIF.equalsIgnoreCase(suffix)
                || JPEG.equalsIgnoreCase(suffix)
                || JPG.equalsIgnoreCase(suffix)
                || PNG.equalsIgnoreCase(suffix);
    }

    public static boolean isVideo(String path) {
        String suffix = MIMEUtils.getFileExtension(path);
        // Only .mp4 counts as a video here.
        return MP4.equalsIgnoreCase(suffix);
    }
}
