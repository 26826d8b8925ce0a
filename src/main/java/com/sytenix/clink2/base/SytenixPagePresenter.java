/*
 * Presenter base for paged views, with a shared default page size of 20.
 */
package com.sytenix.clink2.base;

public abstract class SytenixPagePresenter<T extends BasePageView> extends SytenixPresenter<T> {

    public static final int DEFAULT_PAGE_SIZE = 20;

    public SytenixPagePresenter(T mView) {
        super(mView);
    }

}
