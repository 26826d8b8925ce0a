/*
 * Base for the app's popups: it clears the popup background, then runs a subclass's initView once
 * the library hands over the created content view. Showing stretches the content vertically from
 * zero to full height and dismissing shrinks it back, both over 240 ms. Subclasses supply the
 * layout through layoutId and pass it to setContentView themselves.
 */
package com.sytenix.clink2.ui.tel.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.sytenix.clink2.R;

import razerdp.basepopup.BasePopupWindow;

public abstract class SytenixPopup extends BasePopupWindow {

    protected static final Long ANIMATION_DURING = 240L;

    public SytenixPopup(Context context) {
        super(context);
        setBackground(R.color.transparent);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        initView(contentView);
    }

    protected abstract void initView(View contentView);

    protected abstract int layoutId();

    @Override
    protected Animation onCreateShowAnimation() {
        // Scale X stays at 1 while Y goes from 0 to 1; with the default pivot at the top-left, the
        // content unrolls downward.
        Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
        animation.setDuration(ANIMATION_DURING);
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation animation = new ScaleAnimation(1f, 1f, 1f, 0f);
        animation.setDuration(ANIMATION_DURING);
        return animation;
    }

}
