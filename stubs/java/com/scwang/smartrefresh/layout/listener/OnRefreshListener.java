/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the
 * refresh callback this app implements. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /**
     * The user pulled down past the header (or autoRefresh ran); call finishRefresh when done.
     */
    void onRefresh(RefreshLayout refreshLayout);
}
