/*
 * Callbacks SessionFragmentPresent uses for the agent's pause status, the outcome of a pause or
 * unpause, and the enterprise's list of pause reasons.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;

import java.util.List;

public interface SessionFragmentHandle extends ViewHandle {
    void getClientStatusSuccess(HttpCommonResult<Integer> result);

    /**
     * type is the value given to updateClientStatus, where 1 selected unpause and anything else
     * pause.
     */
    void updateClientStatusSuccess(int type);

    void getEnterprisePauseListSuccess(HttpCommonResult<List<EnterprisePauseBean>> listHttpCommonResult);
}
