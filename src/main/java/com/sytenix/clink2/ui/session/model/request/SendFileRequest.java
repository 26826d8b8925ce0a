/*
 * Builds a multipart form upload that sends one file together with the session id, cno and type as
 * text fields.
 */
package com.sytenix.clink2.ui.session.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SendFileRequest implements IBaseRequest {

    private File file;

    private String mMainUniqueId;
    private String cno;

    private int type;

    /**
     * @param file          发送上传的文件
     */
    public SendFileRequest(File file, String mainUniqueId, String cno, int type) {
        this.file = file;
        mMainUniqueId = mainUniqueId;
        this.cno = cno;
        this.type = type;
    }


    @Override
    public RequestBody getRequestBody() {
        // OkHttp reads the file's bytes when the body is written, not here, so the file has to
        // stay in place until the upload finishes. The part is sent under the field name file,
        // with the file's own name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("file", file.getName(), fileBody);
        multipartBuilder.addFormDataPart("mainUniqueId", mMainUniqueId);
        multipartBuilder.addFormDataPart("cno", cno);
        multipartBuilder.addFormDataPart("type", String.valueOf(type));
        RequestBody requestBody = multipartBuilder.build();
        return requestBody;
    }
}
