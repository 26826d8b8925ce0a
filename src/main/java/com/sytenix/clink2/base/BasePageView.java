/*
 * View contract for paged screens; stopRefresh does nothing unless it is overridden.
 */
package com.sytenix.clink2.base;

public interface BasePageView extends BaseView{
    default void stopRefresh() {

    }
}
