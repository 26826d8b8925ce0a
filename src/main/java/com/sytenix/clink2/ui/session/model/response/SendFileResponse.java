package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

/**
 * Answer to uploading a chat file (/api/chat_media): the server's id of the new message and the
 * key and name the file is kept under.
 */
public class SendFileResponse extends HttpCommonResult<SendFileResponse.Data> {

    public class Data {
        private String messageUniqueId;
        private String fileKey;
        private String fileName;
    }

    public String getMessageUniqueId() {
        return getResult() != null ? getResult().messageUniqueId : "";
    }

    public String getFileKey() {
        return getResult() != null ? getResult().fileKey : "";
    }

    public String getFileName() {
        return getResult() != null ? getResult().fileName : "";
    }
}
