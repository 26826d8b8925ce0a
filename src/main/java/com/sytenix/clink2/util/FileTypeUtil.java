package com.sytenix.clink2.util;

import android.text.TextUtils;

/**
 * Sorts file names into coarse display categories by their extension, compared case-insensitively.
 * canPlay answers a narrower question than getFileType: it accepts only mp3 and wav, although
 * getFileType puts several other audio extensions in the mp3 group.
 */
public class FileTypeUtil {
    private static final String AMR = ".amr";
    private static final String M4A = ".m4a";
    private static final String MP3 = ".mp3";
    private static final String WAV = ".wav";
    private static final String WMA = ".wma";
    private static final String AAC = ".aac";
    private static final String PPTX = ".pptx";
    private static final String PPT = ".ppt";
    private static final String XLSX = ".xlsx";
    private static final String XLS = ".xls";
    private static final String DOCX = ".docx";
    private static final String DOC = ".doc";
    private static final String MP4 = ".mp4";
    private static final String MOV = ".mov";
    private static final String ZIP = ".zip";
    private static final String RAR = ".rar";
    private static final String PDF = ".pdf";
    private static final String TXT = ".txt";
    private static final String JPEG = ".jpeg";
    private static final String GIF = ".gif";
    private static final String BMP = ".bmp";
    private static final String PNG = ".png";
    private static final String JPG = ".jpg";
    private static final String TIFF = ".tiff";
    private static final String TIF = ".tif";

    public static boolean canPlay(String fileName) {
        // A null or empty name is never playable.
        if (!TextUtils.isEmpty(fileName)) {
            // Lowercasing lets "Song.MP3" match the lowercase constants.
            fileName = fileName.toLowerCase();
            if (fileName.endsWith(MP3) || fileName.endsWith(WAV)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns unknown for a null or empty name and for any extension not listed. For example
     * "clip.MOV" becomes "clip.mov" and maps to mp4.
     */
    public static FileType getFileType(String fileName) {
        FileType fileType = FileType.unknown;
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.toLowerCase();
            if (fileName.endsWith(MP4)||fileName.endsWith(MOV)){
                fileType = FileType.mp4;
            }else if (fileName.endsWith(MP3)||fileName.endsWith(AMR)||fileName.endsWith(M4A)||fileName.endsWith(WAV)||fileName.endsWith(WMA)||fileName.endsWith(AAC)){
                fileType = FileType.mp3;
            }else if (fileName.endsWith(PPTX)||fileName.endsWith(PPT)) {
                fileType = FileType.ppt;
            }else if (fileName.endsWith(XLSX)||fileName.endsWith(XLS)) {
                fileType = FileType.xls;
            }else if (fileName.endsWith(DOCX)||fileName.endsWith(DOC)) {
                fileType = FileType.doc;
            }else if (fileName.endsWith(ZIP)||fileName.endsWith(RAR)) {
                fileType = FileType.zip;
            }else if (fileName.endsWith(PDF)) {
                fileType = FileType.pdf;
            }else if (fileName.endsWith(TXT)) {
                fileType = FileType.txt;
            }else if (fileName.endsWith(JPEG)||fileName.endsWith(GIF)||fileName.endsWith(BMP)||fileName.endsWith(PNG)||fileName.endsWith(JPG)||fileName.endsWith(TIFF)||fileName.endsWith(TIF)) {
                fileType = FileType.image;
            }
        }
        return fileType;
    }

    /**
     * Each constant names a group rather than one format: mp4 covers mov, mp3 covers every listed
     * audio extension, and zip covers rar.
     */
    public enum FileType {
        mp4, mp3, ppt, doc, xls, pdf, zip, txt,image,unknown
    }
}
