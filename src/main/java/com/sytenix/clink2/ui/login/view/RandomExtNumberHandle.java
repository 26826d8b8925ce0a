/*
 * View callbacks for the random idle extension-number request; both default to doing nothing, so
 * implementers override only what they need.
 */
package com.sytenix.clink2.ui.login.view;

import com.sytenix.clink2.base.ViewHandle;

public interface RandomExtNumberHandle extends ViewHandle {

    /**
     * 获取随机的闲置分机号码成功
     *
     * @param extNumber
     */
    default void getRandomExtNumberSuccess(String extNumber) {
    }

    /**
     * 获取随机的闲置分机号码失败
     *
     * @param msg
     */
    default void getRandomExtNumberFail(String msg) {
    }

}
