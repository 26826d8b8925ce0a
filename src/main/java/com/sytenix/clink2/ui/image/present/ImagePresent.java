/*
 * Presenter for the image and video screens; it adds nothing to BasePresenter beyond taking an
 * ImageHandle view.
 */
package com.sytenix.clink2.ui.image.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.ui.image.view.ImageHandle;

public class ImagePresent extends BasePresenter<ImageHandle> {
    public ImagePresent(ImageHandle IHandle) {
        super(IHandle);
    }
}
