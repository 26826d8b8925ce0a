/*
 * Maps numeric recording-download codes to constants with labels. getType returns the constant
 * with the matching code and falls back to CLOSE, so 5 reads as CLOSE.
 */
package com.sytenix.clink2.state;

public enum DownloadRecord {
    CLOSE(0, "关闭"),
    SCAN(1, "试听下载"),
    DOWNLOAD(2, "仅试听");
    public int code;
    public String text;

    DownloadRecord(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public static DownloadRecord getType(int code) {
        for (DownloadRecord type : DownloadRecord.values()) {
            if (code == type.code) {
                return type;
            }
        }
        return CLOSE;
    }
}
