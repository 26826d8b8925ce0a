/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): a
 * working pull-to-refresh container with the members this app calls. It hosts one content view;
 * pulling down at the top shows a header and calls OnRefreshListener, pulling up at the bottom
 * shows a footer and calls OnLoadMoreListener, until finishRefresh / finishLoadMore. */
package com.scwang.smartrefresh.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_UP = 3;
    private static final int STATE_LOADING = 4;
    /**
     * Finger travel counts half, so the header follows the finger with some resistance.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * The library's default rebound duration (ms): autoRefresh brings the header down in it.
     */
    private static final int REBOUND_DURATION = 300;

    private final TextView headerView;
    private final TextView footerView;
    private final int indicatorHeight;
    private final int touchSlop;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetExplicitly = false;

    private int state = STATE_IDLE;
    /**
     * Content offset in pixels: positive shows the header, negative the footer.
     */
    private int offset = 0;
    private float downY;
    private boolean dragging = false;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context);
        footerView = createIndicator(context);
        addViewInLayout(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight), true);
        addViewInLayout(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight), true);
        updateIndicators();
    }

    private static TextView createIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    /**
     * The first child that is not the header or footer.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContentView();
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            content.measure(childWidthSpec, childHeightSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
            }
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
                contentWidth = content.getMeasuredWidth();
            }
        }
        int indicatorWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int indicatorHeightSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        headerView.measure(indicatorWidthSpec, indicatorHeightSpec);
        footerView.measure(indicatorWidthSpec, indicatorHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = getHeight() - getPaddingBottom();
        View content = getContentView();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
            contentBottom = top + offset + content.getMeasuredHeight();
        }
        headerView.layout(left, top + offset - indicatorHeight, left + headerView.getMeasuredWidth(), top + offset);
        footerView.layout(left, contentBottom, left + footerView.getMeasuredWidth(), contentBottom + indicatorHeight);
        headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    private boolean canPullDown() {
        View content = getContentView();
        return enableRefresh && state == STATE_IDLE && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContentView();
        return enableLoadMore && state == STATE_IDLE && (content == null || !content.canScrollVertically(1));
    }

    /**
     * A pull starts only by touch interception here. The library also accepts pulls through nested
     * scrolling from its content, which this stub does not implement.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    startDrag(STATE_PULL_DOWN, ev.getY());
                } else if (dy < -touchSlop && canPullUp()) {
                    startDrag(STATE_PULL_UP, ev.getY());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(int dragState, float y) {
        dragging = true;
        state = dragState;
        downY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = event.getY() - downY;
                    if (dy > touchSlop && canPullDown()) {
                        startDrag(STATE_PULL_DOWN, event.getY());
                    } else if (dy < -touchSlop && canPullUp()) {
                        startDrag(STATE_PULL_UP, event.getY());
                    }
                    return true;
                }
                int pulled = Math.round((event.getY() - downY) * DRAG_RATE);
                if (state == STATE_PULL_DOWN) {
                    // The pull is capped at twice the indicator height and follows the finger in a
                    // straight line. The library's default maximum drag is 2.5 times the header
                    // height.
                    setOffset(Math.max(0, Math.min(pulled, indicatorHeight * 2)));
                } else if (state == STATE_PULL_UP) {
                    setOffset(Math.min(0, Math.max(pulled, -indicatorHeight * 2)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Past the indicator height the refresh / load-more starts; otherwise the content springs
     * back.
     */
    private void release(boolean fromUp) {
        if (state == STATE_PULL_DOWN) {
            if (fromUp && offset >= indicatorHeight) {
                startRefresh();
            } else {
                reset();
            }
        } else if (state == STATE_PULL_UP) {
            if (fromUp && -offset >= indicatorHeight) {
                startLoadMore();
            } else {
                reset();
            }
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        setOffset(indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        setOffset(-indicatorHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * This stub snaps the content back to rest at once, while the library animates the
     * spring-back.
     */
    private void reset() {
        state = STATE_IDLE;
        setOffset(0);
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        updateIndicators();
        requestLayout();
        invalidate();
    }

    private void updateIndicators() {
        switch (state) {
            case STATE_REFRESHING:
                headerView.setText("正在刷新...");
                break;
            case STATE_LOADING:
                footerView.setText("正在加载...");
                break;
            default:
                headerView.setText(offset >= indicatorHeight ? "释放立即刷新" : "下拉可以刷新");
                footerView.setText(-offset >= indicatorHeight ? "释放立即加载" : "上拉加载更多");
                break;
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This ends the refresh at once, with no finished state shown. The library's classic
        // header first shows a finished message and then springs back, and finishLoadMore below
        // does the same with the footer.
        if (state == STATE_REFRESHING || state == STATE_PULL_DOWN) {
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == STATE_LOADING || state == STATE_PULL_UP) {
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetExplicitly = true;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Also turns load-more on, unless setEnableLoadMore chose otherwise.
     */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetExplicitly) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    /**
     * Calls the listener once the header has come down, after the rebound animation's duration as
     * the library does (or, not yet attached, that long after attaching).
     */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state == STATE_REFRESHING) {
            return false;
        }
        postDelayed(() -> {
            if (state == STATE_IDLE || state == STATE_PULL_DOWN) {
                startRefresh();
            }
        }, REBOUND_DURATION);
        return true;
    }
}
