/* Stand-in for q.rorbin.badgeview (BadgeView, not served by any registry): the badge members this
 * app calls, implemented by the working view QBadgeView. */
package q.rorbin.badgeview;

import android.view.View;

/**
 * A number badge drawn over a target view. Setters return the badge for chaining.
 */
public interface Badge {

    /**
     * 0 hides the badge; numbers above 99 show as "99+".
     */
    Badge setBadgeNumber(int badgeNumber);

    /**
     * Draws the badge over target, which from then on sits inside a container with the badge.
     */
    Badge bindTarget(View target);

    Badge setShowShadow(boolean showShadow);

    /**
     * A corner or edge of the target, e.g. Gravity.END | Gravity.TOP.
     */
    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);

    /**
     * A ring of the given colour and width around the badge; isDpValue tells the unit of width.
     */
    Badge stroke(int color, float width, boolean isDpValue);

    /**
     * A size of 0 draws the badge as a dot without a number.
     */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /**
     * Moves the badge inwards from the edges given by the gravity.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
