/*
 * View contract in which every method has an empty default, so implementers override only what
 * they need. The no-argument showLoading forwards an empty message to showLoading(String).
 */
package com.sytenix.clink2.base;

import android.view.View;

public interface BaseView extends ViewHandle {

    default void showLoading() {
        showLoading("");
    };

    default void showLoading(int messageResId) {

    };

    default void showLoading(String message) {

    };

    default void dismissLoading() {

    };

    default void toast(int msgId, Boolean isShort, Object... args) {

    };

    default void toast(String msg, Boolean isShort) {

    };

    default void toast(int msgId, Boolean isShort) {

    };

    default void showEmpty(int resId, View.OnClickListener onClickListener) {

    };

    default void showEmpty(String message, View.OnClickListener onClickListener) {
    };

    default void hideEmpty() {

    };
}
