/*
 * Extension-panel entry for sending a file, with its icon and title read from resources. A tap
 * only posts a SendFileEvent on the default EventBus for a subscriber to handle. onActivityResult
 * is empty, so no result is consumed here.
 */
package com.sytenix.clink2.ui.session.view.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sytenix.clink.model.event.SendFileEvent;
import com.sytenix.clink2.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.greenrobot.eventbus.EventBus;

public class SytenixFilePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.session_file);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.send_file_title);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        EventBus.getDefault().post(new SendFileEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
