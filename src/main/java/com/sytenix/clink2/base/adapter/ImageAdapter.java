/*
 * ViewPager adapter that shows a list of image paths in zoomable PhotoViews loaded with Glide.
 * Each page first tries the path as a local file and otherwise hands the string to Glide as is. A
 * failed load retries the same way, and the optional loading listener is told when loads start and
 * end. setDatas only swaps the list and calls no notify, and pages are never saved or restored.
 */
package com.sytenix.clink2.base.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.sytenix.clink2.R;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {
    /**
     * Null means no pages, so getCount returns 0 and the pager never asks instantiateItem, which
     * reads this list directly.
     */
    private ArrayList<String> datas = null;
    private OnLoadingListener onLoadingListener;
    private OnPhotoTapListener listener;

    public ImageAdapter(OnPhotoTapListener listener) {
        this.listener = listener;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself, so identity with the view decides which
        // page a view belongs to.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Inflated without attaching; it is added to the container further down, after loading has
        // started.
        final View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.frg_image_item, container, false);
        if (layout != null) {
            final PhotoView imageView = layout.findViewById(R.id.pvImage);
            final String path = datas.get(position);
            final RequestListener rl = new RequestListener<Drawable>() {

                private static final int TIMES_LIMITS = 3;

                // Starts at 1, and retries run while it is at most TIMES_LIMITS, which allows up
                // to 3 retries per run of failures. A successful load resets it.
                private int retryTimes = 1;


                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (retryTimes <= TIMES_LIMITS) {
                        try {
                            final File image = new File(path);
                            if (onLoadingListener != null) {
                                onLoadingListener.onShow();
                            }
                            //本地优先级最高
                            imageView.post(() -> {
                                // This body runs later from the view's message queue, after Glide
                                // has finished delivering the failure.
                                try {
                                    if (image.exists() && image.isFile()) {
                                        Glide.with(container).load(image).listener(this).into(imageView);
                                    } else {
                                        Glide.with(container).load(path).listener(this).into(imageView);
                                    }
                                } catch (Exception ignored) {
                                }
                            });
                        } catch (Exception ignored) {
                        }
                        retryTimes++;
                    }
                    // Runs even when a retry was just started, so onShow is followed at once by
                    // onHide.
                    if (onLoadingListener != null) {
                        onLoadingListener.onHide();
                    }
                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    retryTimes = 1;
                    if (onLoadingListener != null) {
                        onLoadingListener.onHide();
                    }
                    // False lets Glide set the drawable on the view as usual.
                    return false;
                }

            };
            try {
                final File image = new File(path);
                if (onLoadingListener != null) {
                    onLoadingListener.onShow();
                }
                //本地优先级最高
                if (image.exists() && image.isFile()) {
                    Glide.with(container).load(image).listener(rl).into(imageView);
                } else {
                    Glide.with(container).load(path).listener(rl).into(imageView);
                }
            } catch (Exception ignored) {
            }
            // Added at child index 0; destroyItem later removes this same layout object.
            container.addView(layout, 0);
            //来自PhotoView的点击事件监听
            imageView.setOnPhotoTapListener((view, x, y) -> {
                 if (listener != null) {
                    listener.onPhotoTap(view, x, y);
                }
            });
        }
        return layout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 不复用
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public interface OnLoadingListener {
        void onShow();

        void onHide();
    }
}
