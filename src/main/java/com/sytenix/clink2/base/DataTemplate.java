/*
 * Holds one page of list data together with a has-more flag and whether the page is a refresh.
 */
package com.sytenix.clink2.base;

import java.util.ArrayList;

public class DataTemplate<Data> {
    private ArrayList<Data> data;
    private boolean more;
    private Boolean refresh;

    public DataTemplate(int page, ArrayList<Data> data, boolean hasMode) {
        // Page 0 counts as a refresh and any other page counts as a load-more; for example, page 2
        // gives refresh false.
        this.refresh = page == 0;
        this.data = data;
        this.more = hasMode;
    }

    public DataTemplate(boolean refresh, ArrayList<Data> data, boolean hasMode) {
        this.refresh = refresh;
        this.data = data;
        this.more = hasMode;
    }

    public boolean hasMore() {
        return more;
    }

    public ArrayList<Data> getList() {
        return data;
    }

    public Boolean isRefresh() {
        return refresh;
    }

    /**
     * Returns false for a null or empty list.
     */
    public Boolean hasData() {
        return data != null && data.size() > 0;
    }
}
