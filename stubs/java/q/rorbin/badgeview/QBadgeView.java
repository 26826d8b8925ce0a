/* Stand-in for q.rorbin.badgeview (BadgeView, not served by any registry): a working view that
 * draws a badge number over a bound target (in the target's overlay), with the members this app
 * calls. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Draws a red rounded badge with a number, or a dot when the number is negative or the text size
 * is 0, either into this view or, once bound, into the target's overlay drawable. Each setter
 * stores its value and calls refresh, which invalidates this view and any bound target. Both paths
 * draw through drawBadge, which places the badge by gravity and offsets within the area it is
 * given. A layout listener keeps the overlay bounds equal to the target's size.
 */
public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    private int badgeNumber = 0;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private float strokeWidth = 0;
    private boolean showShadow = true;
    private View target;
    private final Drawable overlay = new BadgeDrawable();
    private final OnLayoutChangeListener layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
            overlay.setBounds(0, 0, right - left, bottom - top);

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        offsetX = dp(1);
        offsetY = dp(1);
        setShadow();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void setShadow() {
        if (showShadow) {
            backgroundPaint.setShadowLayer(dp(1), 0, dp(1), Color.argb(80, 0, 0, 0));
        } else {
            backgroundPaint.clearShadowLayer();
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        refresh();
        return this;
    }

    /**
     * Draws the badge in target's overlay, over target's own content, following its size. A later
     * call moves the badge to the new target.
     */
    @Override
    public Badge bindTarget(View target) {
        if (this.target != null) {
            this.target.getOverlay().remove(overlay);
            this.target.removeOnLayoutChangeListener(layoutListener);
        }
        // The target keeps its place in the layout and gets the badge through its overlay, unlike
        // the library, which takes the target out of its parent and puts it in a new container
        // together with the badge view.
        this.target = target;
        if (target != null) {
            overlay.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.getOverlay().add(overlay);
            target.addOnLayoutChangeListener(layoutListener);
            target.invalidate();
        }
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        setShadow();
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokePaint.setColor(color);
        strokeWidth = isDpValue ? dp(width) : width;
        strokePaint.setStrokeWidth(strokeWidth);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())
                : size);
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    private void refresh() {
        invalidate();
        if (target != null) {
            target.invalidate();
        }
    }

    /**
     * The text drawn, or "" for a dot (text size 0 or a negative number).
     */
    private String badgeText() {
        if (badgeNumber < 0 || textPaint.getTextSize() <= 0) {
            return "";
        }
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) {
            drawBadge(canvas, getWidth(), getHeight());
        }
    }

    private void drawBadge(Canvas canvas, int areaWidth, int areaHeight) {
        if (badgeNumber == 0) {
            return;
        }
        String text = badgeText();
        float height;
        float width;
        if (text.isEmpty()) {
            height = dp(8);
            width = height;
        } else {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            height = (metrics.descent - metrics.ascent) + dp(2);
            width = Math.max(height, textPaint.measureText(text) + dp(8));
        }
        float centerX;
        float centerY;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            centerX = offsetX + width / 2;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            centerX = areaWidth / 2f;
        } else {
            centerX = areaWidth - offsetX - width / 2;
        }
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            centerY = areaHeight - offsetY - height / 2;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            centerY = areaHeight / 2f;
        } else {
            centerY = offsetY + height / 2;
        }
        badgeRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        float radius = height / 2;
        canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        if (strokeWidth > 0) {
            canvas.drawRoundRect(badgeRect, radius, radius, strokePaint);
        }
        if (!text.isEmpty()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, centerX, baseline, textPaint);
        }
    }

    /**
     * The badge as a drawable in the target's overlay.
     */
    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            drawBadge(canvas, bounds.width(), bounds.height());
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
