/*
 * A SearchResult that adds one promote type string.
 */
package com.sytenix.clink.model;

import com.sytenix.clink2.ui.worklist.model.bean.SearchResult;

public class PromoteInfo extends SearchResult {

    /**
     * promoteType : callout_out_tel
     */

    private String promoteType;

    public String getPromoteType() {
        return promoteType;
    }

    public void setPromoteType(String promoteType) {
        this.promoteType = promoteType;
    }

}
