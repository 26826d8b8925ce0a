package com.sytenix.clink2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sytenix.clink2.R;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Signature pad laid over a form. Hidden until show(); the agent signs with a finger, then
 * confirms (the drawing is saved as a PNG and its path reported), clears or cancels. Either way
 * the pad hides again.
 */
public class SytenixSignatureView extends FrameLayout {

    public interface OnSignatureListener {
        /**
         * The saved signature image.
         */
        void onSign(String path);

        void onShow();

        void onHide();
    }

    private PadView padView;
    private OnSignatureListener listener;

    public SytenixSignatureView(Context context) {
        this(context, null);
    }

    public SytenixSignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SytenixSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_sytenix_signature, this, true);
        padView = new PadView(context);
        FrameLayout container = findViewById(R.id.signature_pad_container);
        container.addView(padView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.signature_clear).setOnClickListener(v -> padView.clear());
        findViewById(R.id.signature_cancel).setOnClickListener(v -> hide());
        findViewById(R.id.signature_confirm).setOnClickListener(v -> confirm());
        // taps outside the pad must not reach the form below
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * Shows an empty pad; listener receives the result.
     */
    public void show(OnSignatureListener listener) {
        this.listener = listener;
        padView.clear();
        setVisibility(VISIBLE);
        bringToFront();
        if (listener != null) {
            listener.onShow();
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onHide();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void confirm() {
        if (padView.isEmpty()) {
            ToastUtils.showShortToast(getContext(), getContext().getString(R.string.signature_empty));
            return;
        }
        String path = save();
        if (path == null) {
            ToastUtils.showShortToast(getContext(), getContext().getString(R.string.signature_save_failed));
            return;
        }
        OnSignatureListener current = listener;
        hide();
        if (current != null) {
            current.onSign(path);
        }
    }

    /**
     * Saves the drawing to <app files>/sytenix/sign/sign_<time>.png.
     */
    private String save() {
        File dir = new File(FileUtils.getFilePath(getContext(), "sytenix"), "sign");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = padView.toBitmap();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            LogUtils.e("signature save: " + e.getMessage());
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The drawing surface: black strokes on white, following the finger.
     */
    private static class PadView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;
        private float lastX;
        private float lastY;

        PadView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        Bitmap toBitmap() {
            int width = Math.max(1, getWidth());
            int height = Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(x, y);
                    // a tap leaves a dot
                    path.lineTo(x + 0.1f, y + 0.1f);
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    break;
                default:
                    return true;
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }
    }
}
