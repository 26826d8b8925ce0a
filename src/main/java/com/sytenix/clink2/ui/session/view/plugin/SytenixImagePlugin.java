/*
 * Extension-panel entry that replaces the default image picker with a PictureSelector gallery. The
 * gallery is opened from the current fragment. The pick is returned as an activity result with
 * request code 188. This plugin's onActivityResult is empty, so whatever receives that result must
 * handle the chosen media.
 */
package com.sytenix.clink2.ui.session.view.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.sytenix.clink.tools.image.GlideEngine;
import com.sytenix.clink2.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 自定义PictureSelector
 */
public class SytenixImagePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        //进入相册
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(currentFragment).openGallery(PictureMimeType.ofAll());
        // Thumbnails in the gallery are loaded through Glide.
        pictureSelectionModel.imageEngine(GlideEngine.createGlideEngine());

        // Although mode 2 is used, maxSelectNum(1) limits the pick to one item. A camera button is
        // offered, and previews, zoom animation, cropping, rotation and scaling are all off. The
        // result comes back under request code 188, which the receiver must match.
        pictureSelectionModel.selectionMode(2) // 多选
                .maxSelectNum(1)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true) // 是否显示拍照按钮
                .isZoomAnim(false) // 图片列表点击 缩放效果
                .enableCrop(false) // 是否裁剪
                .withAspectRatio(1, 1) // 宽比例
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .rotateEnabled(false)
                .scaleEnabled(false)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
