/*
 * Panel icon and title both come from resources. onActivityResult is empty, so nothing returned to
 * this plugin is handled here.
 */
package com.sytenix.clink2.ui.session.view.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.event.SytenixRongExtensionEvent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.greenrobot.eventbus.EventBus;

/**
 * Extension-panel entry for a video call. The tap posts a SytenixRongExtensionEvent on the default
 * EventBus and starts nothing itself.
 */
public class VideoPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.video_call);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        SytenixRongExtensionEvent event = new SytenixRongExtensionEvent();
        EventBus.getDefault().post(event);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.sytenix_video);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
