/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the
 * members this app calls on a refresh layout, implemented by the working view SmartRefreshLayout. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A pull-to-refresh / pull-to-load-more container.
 */
public interface RefreshLayout {

    /**
     * Ends a running refresh and hides the header.
     */
    RefreshLayout finishRefresh();

    /**
     * Ends a running load-more and hides the footer.
     */
    RefreshLayout finishLoadMore();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /**
     * Shows the header and starts a refresh as if the user had pulled; false when refreshing is
     * disabled or already running.
     */
    boolean autoRefresh();
}
