package com.sytenix.clink2.util.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Image loading through Glide. Radii are in dp.
 */
public class GlideUtils {

    private GlideUtils() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int radiusDp) {
        Glide.with(context).load(url).apply(roundOptions(radiusDp)).into(imageView);
    }

    /**
     * placeholder shows while loading, error when the URL cannot be loaded.
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radiusDp,
                                      int placeholder, int error) {
        Glide.with(context).load(url)
                .apply(roundOptions(radiusDp).placeholder(placeholder).error(error))
                .into(imageView);
    }

    public static void loadRoundImage(Context context, Drawable drawable, ImageView imageView, int radiusDp) {
        Glide.with(context).load(drawable).apply(roundOptions(radiusDp)).into(imageView);
    }

    public static void LoadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Skips Glide's caches, because an avatar file keeps its name when it is replaced.
     */
    public static void LoadCircleImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file)
                .apply(RequestOptions.circleCropTransform().skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                .into(imageView);
    }

    private static RequestOptions roundOptions(int radiusDp) {
        int radiusPx = Math.max(1, Math.round(radiusDp * Resources.getSystem().getDisplayMetrics().density));
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radiusPx));
    }
}
