/*
 * Lets a request type supply its own HTTP body. The default returns null, and JSON is the shared
 * media type for body content.
 */
package com.sytenix.clink2.base.model.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @description 基础请求
 */
public interface IBaseRequest {
    // JSON媒体类型
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // 获取请求body
    default RequestBody getRequestBody() {
        return null;
    }

}
