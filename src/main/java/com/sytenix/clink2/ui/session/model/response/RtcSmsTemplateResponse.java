package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * The enterprise's video-chat settings (/api/chat_video_setting); the app reads the text of the
 * SMS that invites a visitor to a video call.
 */
public class RtcSmsTemplateResponse extends HttpCommonResult<RtcSmsTemplateResponse.Setting> {

    public class Setting {
        private String template;

        public String getTemplate() {
            return template;
        }
    }

    /**
     * null when the settings are missing.
     */
    public String getTemplate() {
        return getResult() != null ? getResult().getTemplate() : null;
    }
}
