/*
 * Declares the callbacks a presenter uses to hand results to the "mine" screen: settings, bound
 * phones, avatar content, token refresh, notice count and call-queue visibility. Every method has
 * an empty default, so an implementer such as MineFragment overrides only the results it shows. It
 * also inherits the random extension number callbacks.
 */
package com.sytenix.clink2.ui.mine.view;

import com.sytenix.clink2.base.model.bean.HttpCommonCodeResult;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.login.view.RandomExtNumberHandle;
import com.sytenix.clink2.ui.mine.model.bean.BindTelInfoBean;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

public interface MineHandle extends RandomExtNumberHandle {
    default void loadFileSuccess(String result) {
    }

    default void onSetting(SettingResult result) {
    }

    default void showFailHint(String msg) {
    }

    default void loadBindTelInfoSuccess(List<BindTelInfoBean> bindTelInfoBeans) {
    }

    default void postChangeBindTelSuccess(HttpCommonResult<HttpCommonCodeResult> result) {
    }

    default void updatePersonInfoSuccess(HttpCommonResult result) {
    }

    /**
     * The three loadAvatarFileSuccess overloads carry the avatar as a raw response body, a string
     * path or URL, or a local file.
     */
    default void loadAvatarFileSuccess(ResponseBody responseBody) {
    }

    default void loadAvatarFileSuccess(String url) {
    }

    default void loadAvatarFileSuccess(File file) {
    }

    default void refreshTokenResult(boolean success) {
    }

    default void onVisibilityCallQueuing(boolean bl) {
    }

    default void count(int count) {
    }
}
