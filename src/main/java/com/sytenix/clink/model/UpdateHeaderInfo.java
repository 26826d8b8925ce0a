/*
 * Holds the new avatar address returned after an upload, read through getUrl only.
 */
package com.sytenix.clink.model;

/**
 * 上传头像的结果
 * url : 新头像地址
 */
public class UpdateHeaderInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
