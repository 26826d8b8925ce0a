/*
 * Ends both the refresh and the load-more indicators on the subclass's SmartRefreshLayout, and
 * does so again when the view is destroyed. getRefreshLayout must return a non-null layout,
 * because it is used without a check.
 */
package com.sytenix.clink2.base;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class SytenixBaseFragment<T extends SytenixPagePresenter> extends SytenixFragment<T> implements BasePageView {

    @Override
    public void stopRefresh() {
        SmartRefreshLayout refreshLayout = getRefreshLayout();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    protected abstract SmartRefreshLayout getRefreshLayout();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopRefresh();
    }
}
