/*
 * Chat extension-panel entry that takes its icon and title from resources. A tap posts an
 * InvestigationEvent on the default EventBus, so a subscriber does the actual work.
 * onActivityResult is empty, so this class handles no result.
 */
package com.sytenix.clink2.ui.session.view.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sytenix.clink2.R;
import com.sytenix.clink2.ui.session.model.event.InvestigationEvent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.greenrobot.eventbus.EventBus;

public class InvestigationPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.session_investigation);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.investigation);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        EventBus.getDefault().post(new InvestigationEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
