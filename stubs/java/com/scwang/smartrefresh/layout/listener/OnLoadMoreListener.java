/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the
 * load-more callback this app implements. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    /**
     * The user pulled up past the footer at the end of the content; call finishLoadMore when done.
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
