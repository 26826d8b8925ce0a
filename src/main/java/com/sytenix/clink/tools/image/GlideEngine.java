/*
 * Adapts Glide to the picture selector's ImageEngine so grid thumbnails, folder covers, previews
 * and GIFs all load through one shared instance from createGlideEngine. Each method builds a fresh
 * Glide request tied to the given context and hands it a target. The two preview loaders decode to
 * a bitmap first, then route it by aspect ratio: long images go to the SubsamplingScaleImageView
 * and ordinary ones to the plain ImageView, with the other view hidden. No state is kept between
 * calls apart from the singleton reference.
 */
package com.sytenix.clink.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.sytenix.clink2.R;

/**
 * 图片加载引擎，单例模式
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created lazily by createGlideEngine and then reused for every caller.
     */
    private static GlideEngine instance;

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Plain load with Glide's default sizing and no placeholder; the request follows the
        // lifecycle of the given context.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads as a bitmap so the decoded width and height can choose between the long-image viewer
     * and the plain ImageView. When a callback is given, it brackets the load: onShowLoading when
     * the load starts, and onHideLoading on failure or on delivery.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // Calling super first keeps ImageViewTarget's default placeholder handling
                        // before the loading indicator is shown.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        //加载完成
                        if (callback != null) {
                            // The indicator is hidden before resource is checked, so it is
                            // dismissed even when a null bitmap arrives.
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // MediaUtils decides from the bitmap's width and height whether it
                            // counts as a long image.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // Exactly one of the two views stays visible: the long-image viewer
                            // when eqLongImage is true, otherwise the ImageView.
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            //判断显示的是长图还是普通图片
                            if (eqLongImage) {
                                // Long images get quick-scale, pinch zoom and double-tap zoom with
                                // a 100 ms animation.
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                // CENTER_CROP as the minimum scale keeps the long image filling
                                // the view rather than shrinking to fit.
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // Passes an explicit starting state of scale 0, centre (0, 0) and
                                // no rotation rather than leaving it to the viewer.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                            } else {
                                // setResource is the only place the bitmap is applied, so each
                                // branch must set its own view.
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Same aspect-ratio routing as the overload above, but with no loading callback, so load start
     * and failure use ImageViewTarget's default handling only.
     */
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        //加载完成
                        if (resource != null) {
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            //判断显示的是长图还是普通图片
                            if (eqLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * Folder covers use a 180x180 centre-cropped request that sizeMultiplier 0.5 halves to about
     * 90x90 pixels. The placeholder shows while the image loads, and the result is wrapped in a
     * drawable with rounded corners.
     */
    @Override
    public void loadFolderImage(Context context, String url, final ImageView imageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The radius is 8 pixels, not dp, so the rounding looks smaller on denser
                        // screens.
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Forces GIF decoding so the animation frames are decoded and played instead of a single still
     * bitmap.
     */
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails are decoded at 200x200 and centre-cropped so cells stay square, with the
        // placeholder shown until the image arrives.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    /**
     * 单例模式获取
     */
    public static GlideEngine createGlideEngine() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each creating an
        // engine.
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so createGlideEngine is the only way to get an engine.
     */
    private GlideEngine() {
    }
}
