package com.sytenix.clink2.base.model.bean;

import java.util.ArrayList;

/**
 * One page of a paged list: the page's items in data and the counters to tell whether more
 * pages follow.
 */
public class SytenixPageInfo<T> {

    private int currentPageNo;
    private int totalPageCount;
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }

    /**
     * True while the page shown is not the last one.
     */
    public boolean hasMore() {
        return currentPageNo < totalPageCount;
    }
}
