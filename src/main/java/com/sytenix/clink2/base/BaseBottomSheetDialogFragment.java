/*
 * Base bottom-sheet dialog fragment. onCreateDialog builds the material BottomSheetDialog and
 * paints the navigation-bar area white on API 27+ (O_MR1). It then takes the sheet's behavior,
 * sets its peek height from peekHeight, and inflates layoutId, which goes to initView before it
 * becomes the dialog content. A state callback, registered only through setBottomSheetBehavior,
 * dismisses the fragment when the sheet is hidden and calls the onExpanded and onCollapsed hooks.
 * dismiss detaches that callback before the normal dismissal.
 */
package com.sytenix.clink2.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior<FrameLayout> mBottomSheetBehavior;

    /**
     * Only the hidden, expanded and collapsed states have an effect; dragging, settling and any
     * other state do nothing. Mapping STATE_HIDDEN to dismiss means swiping the sheet away also
     * closes the fragment.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_HIDDEN:
                            BaseBottomSheetDialogFragment.this.dismiss();
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            onExpanded();
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            onCollapsed();
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                        case BottomSheetBehavior.STATE_SETTLING:
                        default:
                            break;
                    }

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    public BaseBottomSheetDialogFragment() {

    }

    /**
     * This is the only place the state callback is registered. onCreateDialog reassigns the field
     * to the dialog's own behavior without adding the callback.
     */
    public void setBottomSheetBehavior(BottomSheetBehavior<FrameLayout> bottomSheetBehavior) {
        mBottomSheetBehavior = bottomSheetBehavior;
        mBottomSheetBehavior.addBottomSheetCallback(mBottomSheetBehaviorCallback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }

        mBottomSheetBehavior = dialog.getBehavior();
        // The default peekHeight of -1 is passed straight through; in the material library -1 is
        // PEEK_HEIGHT_AUTO.
        mBottomSheetBehavior.setPeekHeight(peekHeight());
        // The view is inflated with a null root and no attachment, so it is a standalone tree
        // until setContentView places it in the sheet.
        View view = LayoutInflater.from(requireContext()).inflate(layoutId(), null, false);
        initView(view);
        dialog.setContentView(view);
        return dialog;
    }


    protected abstract int layoutId();

    protected void initView(View view) {

    }

    protected void onExpanded() {

    }

    protected void onCollapsed() {

    }

    public void show(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    @Override
    public void dismiss() {
        // The field is still null if neither onCreateDialog nor setBottomSheetBehavior has run.
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.removeBottomSheetCallback(mBottomSheetBehaviorCallback);
        super.dismiss();
    }

    /**
     * The window background becomes two layers: an empty dim drawable and a white rectangle. The
     * white layer's top inset equals the display height from the window's display metrics, so it
     * starts at the bottom edge of that reported area. For example, with heightPixels 2000 the
     * white layer begins at y=2000.
     */
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Subclasses override this to choose the sheet's peek height in pixels; -1 keeps the library's
     * automatic peek height.
     */
    public int peekHeight() {
        return -1;
    }

}
