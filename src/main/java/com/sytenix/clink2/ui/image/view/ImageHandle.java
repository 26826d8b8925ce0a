/*
 * View contract for the image screens that adds nothing to ViewHandle.
 */
package com.sytenix.clink2.ui.image.view;

import com.sytenix.clink2.base.ViewHandle;

public interface ImageHandle extends ViewHandle {

}
