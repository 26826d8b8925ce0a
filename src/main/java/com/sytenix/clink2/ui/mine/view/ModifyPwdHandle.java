/*
 * Callback the password-change screen receives after a profile update.
 */
package com.sytenix.clink2.ui.mine.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public interface ModifyPwdHandle extends ViewHandle {
    void updatePersonInfoSuccess(HttpCommonResult result);
}
