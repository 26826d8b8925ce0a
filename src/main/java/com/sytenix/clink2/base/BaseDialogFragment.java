/*
 * Base dialog fragment. onCreate applies the theme from getDialogTheme, and onCreateView inflates
 * layoutId and passes the root to initView. onStart, once the dialog window exists, applies
 * cancel-on-outside-touch, gravity, width and height from overridable hooks. The defaults give a
 * centered, full-width, wrap-height dialog that cancels on an outside touch.
 */
package com.sytenix.clink2.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sytenix.clink2.R;

public abstract class BaseDialogFragment extends AppCompatDialogFragment
        implements DialogInterface.OnShowListener {

    /**
     * onStart turns each value into window gravity: TOP, CENTER or BOTTOM.
     */
    public enum DialogLocation {
        top, center, bottom
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it runs here rather
        // than in onStart.
        setStyle(STYLE_NORMAL, getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    public void show(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs in onStart because the dialog and its window exist only after the dialog has
        // been created.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(this.canceledOnTouchOutside());
        WindowManager.LayoutParams params = window.getAttributes();
        switch (this.location()) {
            case top:
                params.gravity = Gravity.TOP;
                break;
            case center:
                params.gravity = Gravity.CENTER;
                break;
            case bottom:
                params.gravity = Gravity.BOTTOM;
                break;
        }

        // Each flag chooses MATCH_PARENT or WRAP_CONTENT; only those two sizes are set here.
        if (isWidthMatchParent()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (isHeightMatchParent()) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // The subclass hook runs after gravity and size are written into params but before
        // setAttributes applies them to the window.
        updateAttributes(window);
        window.setAttributes(params);
    }

    protected abstract void initView(View rootView);

    protected abstract int layoutId();

    protected boolean isWidthMatchParent() {
        return true;
    }

    protected boolean isHeightMatchParent() {
        return false;
    }

    protected void updateAttributes(Window window) {
    }

    protected DialogLocation location() {
        return DialogLocation.center;
    }

    public boolean canceledOnTouchOutside() {
        return true;
    }

    /**
     * The default theme is the bottom-sheet dialog style resource; override this to use another
     * style.
     */
    protected int getDialogTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

}
