/*
 * Loads the search configuration and turns it into FormBeans with FormTool.parseForm for the
 * view's onUserDefine. It extends FormPresenter, so fields of the search form can use the
 * inherited option loaders. On failure the view receives null.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.response.FormFieldResultResponse;
import com.sytenix.clink.tools.FormTool;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.form.model.FormBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 包名: com.sytenix.clink.presenter
 * 文件名: OrderSearchPresenter
 * 描述: 搜索
 */
public class OrderSearchPresenter extends FormPresenter<OrderSearchPresenter.OrderSearchView> {
    public OrderSearchPresenter(OrderSearchPresenter.OrderSearchView view) {
        super(view);
    }

    public void searchOption() {
        request(service.getSearchConfig(), new BaseObserver<FormFieldResultResponse>() {

            @Override
            public void success(FormFieldResultResponse response) {
                // The raw List cast passes the result to parseForm without a typed copy.
                mView.onUserDefine(FormTool.parseForm((List) response.getResult()));
            }

            @Override
            public void error(Throwable e) {
                // null tells the view the configuration failed to load, so onUserDefine must
                // accept null as well as a list.
                mView.onUserDefine(null);
            }
        });
    }

    public interface OrderSearchView extends FormPresenter.IFormView {
        void onUserDefine(ArrayList<FormBean> formBeens);
    }
}
