/*
 * Receives SessionDetailPresent's three visit-detail results. Each callback has an empty default
 * body, so a view overrides only those it displays, and there is no failure callback because the
 * presenter only logs errors.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.ui.session.model.response.SessionVisitInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTalkInfoBean;
import com.sytenix.clink2.ui.session.model.response.SessionVisitTrackBean;

import java.util.List;

public interface SessionDetailHandle extends ViewHandle {

    /**
     * Gets the whole wrapper with paging, while getSessionVisitInfoSuccess below receives just the
     * unwrapped bean.
     */
    default void getSessionVisitTrackSuccess(HttpCommonResult<HttpPageResult<List<SessionVisitTrackBean>>> httpPageResultHttpCommonResult) {

    }

    default void getSessionVisitInfoSuccess(SessionVisitInfoBean result) {

    }

    default void getSessionVisitContactSuccess(HttpCommonResult<SessionVisitTalkInfoBean> sessionVisitTalkInfoBeanHttpCommonResult) {

    }
}
