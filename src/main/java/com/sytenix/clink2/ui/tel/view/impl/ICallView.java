/*
 * Callbacks for a view that receives the enterprise pause list and the outcome of a client status
 * update.
 */
package com.sytenix.clink2.ui.tel.view.impl;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;

import java.util.List;

public interface ICallView extends ViewHandle {
    void pauseList(List<EnterprisePauseBean> pauseBeanList);

    void updateClientStatusSuccess(boolean isCloseCallReady, int status, String msg);
}
