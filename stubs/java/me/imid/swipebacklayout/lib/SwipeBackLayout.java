/* Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served by any registry): the members
 * this app calls. It wraps the activity's content, moves it along with a drag that starts at the
 * left edge, and finishes the activity when the drag is let go past a third of the width. */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout put between the window's decor view and the activity's content.
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity activity;

    private View content;

    /**
     * Width of the strip along the left edge in which a swipe may start.
     */
    private int edgeSize;

    private boolean enableGesture = true;

    private final int touchSlop;

    private float downX;

    private boolean fromEdge;

    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the decor view's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (content != null) {
            content.setTranslationX(getWidth());
        }
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                fromEdge = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && ev.getX() - downX > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * Reached for a drag this layout took over, or for touches no child took; a touch that began
     * at the edge is followed from here on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || content == null || !fromEdge) {
            return super.onTouchEvent(event);
        }
        float distance = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (distance > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    content.setTranslationX(distance);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && distance > getWidth() / 3f) {
                    scrollToFinishActivity();
                } else {
                    content.setTranslationX(0);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationX(0);
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
