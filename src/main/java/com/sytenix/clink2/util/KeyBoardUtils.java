/*
 * Shows and hides the soft keyboard through the system InputMethodManager, and checks whether it
 * looks open. The check also closes the keyboard as a side effect.
 */
package com.sytenix.clink2.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
    /**
     * 打开软键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void openKeybord(View mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // First asks the input method to show the keyboard for the given view, then also calls
        // toggleSoftInput with SHOW_FORCED.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void closeKeybord(View mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so the view must be attached to a window; flag 0
        // adds no extra conditions.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 判断键盘是否打开（同时会收起软键盘）
     *
     * @param activity 页面
     */
    public static boolean isSoftInputShow(Activity activity) {
        boolean result = false;
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            LogUtils.i("isSoftInputShow: ");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the check runs, so after this call it is closed
            // whatever the result.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (imm.isActive()) {
                if (null != activity.getWindow().getCurrentFocus()) {
                    result = true;
                }
            }
        }
        return result;
    }
}
