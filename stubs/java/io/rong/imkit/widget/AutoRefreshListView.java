/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * AutoRefreshListView is a list that asks for more rows when the user scrolls to its top (older
 * rows) or to its bottom; it asks once until onRefreshComplete(). */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE || refreshing || onRefreshListener == null || getCount() == 0) {
                    return;
                }
                if (getFirstVisiblePosition() == 0) {
                    refreshing = true;
                    onRefreshListener.onRefreshFromStart();
                } else if (getLastVisiblePosition() == getCount() - 1) {
                    refreshing = true;
                    onRefreshListener.onRefreshFromEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
