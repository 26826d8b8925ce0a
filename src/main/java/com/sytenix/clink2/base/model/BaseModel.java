/*
 * Gives each model subclass the shared HttpRequest, taken from HttpRequest.getInstance() when the
 * model is constructed.
 */
package com.sytenix.clink2.base.model;

import com.sytenix.clink2.http.HttpRequest;

/**
 * @description 模型基类
 */
public class BaseModel {

    /**
     * HTTP请求
     */
    protected HttpRequest httpRequest;

    public BaseModel() {
        httpRequest = HttpRequest.getInstance();
    }

}
