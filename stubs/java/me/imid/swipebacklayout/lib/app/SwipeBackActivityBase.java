/* Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served by any registry): the members
 * this app calls. */
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * An activity that can be closed by swiping it away from the left edge.
 */
public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
