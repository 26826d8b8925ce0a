/*
 * Builds a multipart form with one file part per existing path, all under the same form field
 * name.
 */
package com.sytenix.clink.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;
import com.sytenix.clink2.util.MIMEUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadRequest implements IBaseRequest {

    /**
     * Default field name; the list-only constructor keeps it and the two-argument constructor
     * replaces it.
     */
    private String key = "ticketFile";

    private List<String> files;

    public FileUploadRequest(ArrayList<String> files, String key){
        this.files = files;
        this.key = key;
    }

    public FileUploadRequest(List<String> files){
        this.files = files;
    }

    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(files != null && files.size() > 0){
            for(String file : files){
                File f = new File(file);
                // Missing paths and directories are skipped. Each kept file sends its own name and
                // a MIME type derived from that name.
                if(f.exists() && f.isFile()){
                    builder.addFormDataPart(key, f.getName(), RequestBody.create(MediaType.parse(MIMEUtils.getMIMEType(f.getName())),f));
                }
            }
        }
        return builder.build();
    }
}
