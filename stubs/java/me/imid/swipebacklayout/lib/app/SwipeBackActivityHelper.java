/* Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served by any registry): the members
 * this app calls. */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Gives an activity its SwipeBackLayout: created in onActivityCreate, put around the activity's
 * content in onPostCreate.
 */
public class SwipeBackActivityHelper {

    private final Activity activity;

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    /**
     * Looks the id up inside the swipe layout; null when it is not there.
     */
    public View findViewById(int id) {
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
