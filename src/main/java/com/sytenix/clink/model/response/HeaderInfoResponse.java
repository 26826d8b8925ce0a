/*
 * Exposes the url of an UpdateHeaderInfo result, giving an empty string instead when the result
 * itself is missing.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.UpdateHeaderInfo;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class HeaderInfoResponse extends HttpCommonResult<UpdateHeaderInfo> {

    public String getHeaderUrl() {
        String url = "";
        if (getResult() != null) {
            url = getResult().getUrl();
        }
        return url;
    }

}
