/*
 * Callbacks for the personal-info screen: loaded settings, avatar download and upload results, and
 * profile updates. All methods are abstract, so an implementer must handle each one.
 */
package com.sytenix.clink2.ui.mine.view;

import com.sytenix.clink.model.UpdateHeaderInfo;
import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.mine.model.bean.SettingResult;

import java.io.File;

import okhttp3.ResponseBody;

public interface PersonInfoAtHandle extends ViewHandle {
    void loadPersonSettingSuccess(SettingResult result);

    void loadAvatarFileSuccess(ResponseBody responseBody);

    void loadAvatarFileSuccess(String path);

    /**
     * Only the avatar upload has a failure callback here; the other requests report success only.
     */
    void postAvatarFileFail(Throwable throwable);

    void postAwsAvatarFileSuccess(HttpCommonResult<String> result);

    void postAvatarFileSuccess(HttpCommonResult<UpdateHeaderInfo> result);

    void onExit();

    void postAvatarFileSuccess(File file);

    void updatePersonInfoSuccess(HttpCommonResult result);
}
