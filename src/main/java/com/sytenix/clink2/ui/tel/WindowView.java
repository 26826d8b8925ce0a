/*
 * Shows a small draggable overlay window at the top-end of the screen whose text follows messages
 * from the call service, and which opens the call page when tapped. show() and hide() both pass
 * through checkOverlayWindow and flip the shared isShow flag, so the view is added or removed at
 * most once per change of state. showToast builds the view and its layout params, and the touch
 * listener then moves the window through those same params and decides for each gesture whether it
 * was a drag or a click.
 */
package com.sytenix.clink2.ui.tel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.tel.util.TelHelper;
import com.sytenix.clink2.ui.tel.view.impl.TelService;
import com.sytenix.clink2.util.LogUtils;

public class WindowView {
    private WindowManager windowManager;
    private View view;
    private boolean isShow = false;
    private TextView textView;
    private WindowManager.LayoutParams params;

    public WindowView(TelService service) {
        // Messages with what 0 or 2 carry the display text as a String in msg.obj, and other
        // values are ignored. Text that arrives before the first show is dropped, because the text
        // view is still null.
        service.addEventListener(msg -> {
            switch (msg.what) {
                case 2:
                case 0:
                    if (textView != null) {
                        textView.setText((String) msg.obj);
                    }
                    break;
            }
        });
    }

    private void showToast() {
        checkOverlayWindow(() -> {
            Context context = App.getInstance();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            view = View.inflate(context, R.layout.toast_custom, null);
            textView = view.findViewById(android.R.id.text1);
            setOnTouch();
            params = new WindowManager.LayoutParams();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Not focusable, so key input stays with the app underneath, and the screen stays on
            // while the window is attached.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                    .FLAG_KEEP_SCREEN_ON;
            params.format = PixelFormat.TRANSLUCENT;
            params.setTitle("语音");
            params.gravity = Gravity.TOP | Gravity.END;
            params.y = App.getInstance().getResources().getDimensionPixelOffset(R.dimen
                    .gateway_window_view_margin_top);
            windowManager.addView(view, params);
        });
    }

    private void setOnTouch() {
        view.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private int downX;
            private int downY;
            private long time;
            // onTouch returns hasMove. When it is true the event is consumed, so the view's own
            // click handling never sees the release; when it is false, a tap reaches the click
            // listener.
            private boolean hasMove;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        downX = startX;
                        downY = startY;
                        hasMove = false;
                        time = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();
                        // Deltas are measured from the previous event, not from the down point.
                        // Example: raw x going from 300 to 310 gives dX 10, x falls by 10, and the
                        // window shifts 10 px to the right.
                        int dX = newX - startX;
                        int dY = newY - startY;
                        // gravity is END, so x grows towards the left
                        params.x -= dX;
                        params.y += dY;
                        if (windowManager != null) {
                            windowManager.updateViewLayout(view, params);
                        }
                        // past the touch slop it is a drag; a tap's small jitter still clicks
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // Example: with a slop of 8, a total drift of 5 px from the down point
                        // still ends as a click.
                        if (Math.abs(newX - downX) > slop || Math.abs(newY - downY) > slop) {
                            hasMove = true;
                        }
                        startX = newX;
                        startY = newY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // a long press counts as a drag, not a click
                        if (System.currentTimeMillis() - time > TIME_CHECK_CLICK) {
                            hasMove = true;
                        }
                        break;
                    default:
                        break;
                }
                return hasMove;
            }
        });
        // Fires only when onTouch returned false for the release. It opens the call page and then
        // calls hide() to remove the overlay.
        view.setOnClickListener(v -> {
            TelHelper.getInstance().getTelServiceProxy().openTelPage();
            hide();
        });
    }

    private void hideToast() {
        if (windowManager != null && view != null) {
            windowManager.removeView(view);
            // Clearing both references turns a repeated call into a no-op instead of an attempt to
            // remove a detached view.
            windowManager = null;
            view = null;
        }
    }

    public void show() {
        checkOverlayWindow(() -> {
            if (!isShow) {
                isShow = true;
                showToast();
            }
        });
    }

    public void hide() {
        checkOverlayWindow(() -> {
            if (isShow) {
                isShow = false;
                hideToast();
            }
        });
    }

    private static void checkOverlayWindow(Runnable callback) {
        Context context = App.getInstance();
        // The callback runs only on API 23 or later with overlay permission granted. Otherwise the
        // call does nothing, and isShow stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
            LogUtils.d("已经有浮窗权限");
            callback.run();
        }
    }

    public static final long TIME_CHECK_CLICK = 200L;
}
