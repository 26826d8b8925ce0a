package com.sytenix.clink2.base;

import com.sytenix.clink.ApiService;
import com.sytenix.clink2.http.HttpRequest;

/**
 * Presenter of a BaseView screen with the shared ApiService on the API base URL ready to use.
 */
public abstract class SytenixPresenter<V extends BaseView> extends BasePresenter<V> {

    protected ApiService service;

    public SytenixPresenter(V mView) {
        super(mView);
        service = HttpRequest.getInstance().createAction(ApiService.class);
    }
}
