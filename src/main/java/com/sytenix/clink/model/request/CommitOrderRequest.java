/*
 * Builds a multipart form for submitting an order. The order JSON goes in as one text part, then
 * each listed file is added as a file part named by its map key.
 */
package com.sytenix.clink.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;
import com.sytenix.clink2.util.MIMEUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CommitOrderRequest implements IBaseRequest {

    private JSONObject data = null;

    private Map<String, List<String>> mapFile;

    public CommitOrderRequest(JSONObject data, Map<String, List<String>> mapFile){
        this.data = data;
        this.mapFile = mapFile;
    }

    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The model part is always added first, so the body has at least this one part even when
        // there are no files.
        builder.addFormDataPart("model", data.toString());

        if(mapFile != null && mapFile.size() > 0){
            Set<String> keys = mapFile.keySet();
            for(String key : keys){
                List<String> listFile = mapFile.get(key);
                for(String file : listFile){
                    File fileObj = new File(file);
                    // Paths that don't exist or that name a directory are skipped without notice.
                    if(fileObj.exists() && fileObj.isFile()){
                        // One key can yield several parts with the same name, one per file. The
                        // MIME type is looked up from the file name.
                        builder.addFormDataPart(String.valueOf(key), fileObj.getName(), RequestBody.create(MediaType.parse(MIMEUtils.getMIMEType(fileObj.getName())),fileObj));
                    }
                }
            }
        }
        return builder.build();
    }
}
