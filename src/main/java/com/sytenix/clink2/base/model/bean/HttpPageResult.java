/*
 * Paging envelope for a list response. It holds position fields (start, current page, page size),
 * the totals, a countMap bean and a page payload of generic type T, all reached through plain
 * getters and setters. toString prints every field except hasNextPage.
 */
package com.sytenix.clink2.base.model.bean;

public class HttpPageResult<T> {


    /**
     * start : 0
     * currentPageNo : 1
     * pageSize : 20
     * totalCount : 1
     * countMap : {}
     * totalPageCount : 1
     */

    private int start;
    /**
     * The paging fields are primitives, so any field never set reads as 0 rather than null.
     */
    private int currentPageNo;
    private int pageSize;
    private int totalCount;
    /**
     * CountMapBean declares no fields, so an instance holds no data.
     */
    private CountMapBean countMap;
    private int totalPageCount;
    /**
     * Payload for this page. Its type T is fixed by whoever declares the result type.
     */
    private T data;
    private boolean hasNextPage;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public CountMapBean getCountMap() {
        return countMap;
    }

    public void setCountMap(CountMapBean countMap) {
        this.countMap = countMap;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isHasNextPage() {
        return true;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public static class CountMapBean {

    }

    @Override
    public String toString() {
        // countMap is printed through CountMapBean's inherited Object.toString, since that class
        // overrides nothing. data is printed through its own toString, or as null when unset.
        return "HttpPageResult{" +
                "start=" + start +
                ", currentPageNo=" + currentPageNo +
                ", pageSize=" + pageSize +
                ", totalCount=" + totalCount +
                ", countMap=" + countMap +
                ", totalPageCount=" + totalPageCount +
                ", data=" + data +
                '}';
    }
}
