/*
 * Manages one draggable floating overlay window drawn above other apps. show() and hide() act only
 * when the overlay permission is granted, and the isShow flag keeps the view from being added or
 * removed twice. On show, the subclass supplies the layout, title and view setup, and the base
 * builds the layout params and adds the view. A touch listener then moves the window as the finger
 * drags. hide() removes the view and drops the window manager and view, so the next show builds
 * them again.
 */
package com.sytenix.clink2.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.util.LogUtils;

public abstract class SytenixWindowView {
    /**
     * Presses held longer than this many milliseconds count as non-clicks, so the view's click
     * does not fire on release.
     */
    public static final long TIME_CHECK_CLICK = 200L;

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams params;
    protected View view;
    private boolean isShow = false;

    //设置拖动事件
    @SuppressLint("ClickableViewAccessibility")
    protected void setOnTouch() {
        view.setOnTouchListener(new View.OnTouchListener() {

            private int startX;
            private int startY;
            private int downX;
            private int downY;
            private long time;
            private boolean hasMove;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //为了更加准确,获取绝对坐标.
                        //按下的监听
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        downX = startX;
                        downY = startY;
                        hasMove = false;
                        time = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动的监听
                        //为了更加准确,获取绝对坐标.最后。需要在获取绝对坐标，再做一次赋值操作。
                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();
                        int dx = newX - startX;
                        int dy = newY - startY;

                        // The window has END gravity, so x counts from the right edge. A finger
                        // moving right by dx 10 lowers x by 10, and the window follows it.
                        params.x -= dx;
                        params.y += dy;
                        windowManager.updateViewLayout(view, params);
                        // past the touch slop it is a drag; a tap's small jitter still clicks
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(newX - downX) > slop || Math.abs(newY - downY) > slop) {
                            hasMove = true;
                        }
                        startX = newX;
                        startY = newY;
                        break;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - time) > TIME_CHECK_CLICK) {
                            hasMove = true;
                        }
                        break;
                }
                // Returning true consumes the event. Once the finger passes the slop, or the press
                // outlasts TIME_CHECK_CLICK, the release is not delivered as a click; a short tap
                // returns false and clicks normally.
                return hasMove;
            }
        });
    }


    /**
     * Lets the subclass adjust the prepared params. It runs before y is set, so a y chosen here is
     * replaced by the top margin.
     */
    protected abstract void initParam(WindowManager.LayoutParams params);

    protected abstract int getLayoutId();

    protected abstract String getTitle();

    protected abstract void initView(View view);

    public void show() {
        checkOverlayWindow(() -> {
            if (!isShow) {
                isShow = true;
                showView();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void showView() {
        checkOverlayWindow(() -> {
            App application = App.getInstance();
            windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            view = View.inflate(App.getInstance(), getLayoutId(), null);
            initView(view);
            setOnTouch();
            params = new WindowManager.LayoutParams();
            //设置宽高
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            //8.0 起使用 TYPE_APPLICATION_OVERLAY 显示悬浮窗，代替 TYPE_SYSTEM_ALERT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // NOT_FOCUSABLE leaves key input with the window underneath, and KEEP_SCREEN_ON holds
            // the screen on while the overlay is shown.
            params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            //设置效果为背景透明.
            params.format = PixelFormat.TRANSLUCENT;
            params.setTitle(getTitle());
            params.gravity = Gravity.TOP | Gravity.END;
            initParam(params);
            //设置垂直虚拟边距
            params.y = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.gateway_window_view_margin_top);
            windowManager.addView(view, params);
        });

    }

    public void hide() {
        checkOverlayWindow(() -> {
            if (isShow) {
                isShow = false;
                hideView();
            }
        });
    }

    private void hideView() {
        // The null check turns a second removal into a no-op, and clearing both fields forces show
        // to inflate a new view next time.
        if (windowManager != null && view != null) {
            windowManager.removeView(view);
            windowManager = null;
            view = null;
        }
    }


    /**
     * Runs the action synchronously only when the platform reports the overlay permission as
     * granted; otherwise the action is dropped with no request or callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkOverlayWindow(Runnable run) {
        App application = App.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(application)) {
                //打开了权限
                LogUtils.d("已经有浮窗权限");
                run.run();
            }
        }
    }


}
