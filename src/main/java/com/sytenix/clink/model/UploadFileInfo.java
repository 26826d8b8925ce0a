package com.sytenix.clink.model;

/**
 * 上传到工单的文件
 * key : 文件标识（保存工单时写入字段值）
 * fileName : 文件名
 * url : 文件地址
 */
public class UploadFileInfo {
    private String key;
    private String fileName;
    private String url;

    public String getKey() {
        return key;
    }
}
