/*
 * Refreshes the agent's status on an IntentService worker thread, with the service itself acting
 * as the presenter's MineHandle. When the presenter calls refreshTokenResult with true, an
 * AgentOfflineActionEvent is posted on the default EventBus. A false result posts nothing.
 */
package com.sytenix.clink2.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.sytenix.clink.model.event.AgentOfflineActionEvent;
import com.sytenix.clink2.ui.mine.present.MinePresenter;
import com.sytenix.clink2.ui.mine.view.MineHandle;
import com.sytenix.clink2.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class OfflineCheckService extends IntentService implements MineHandle {

    private MinePresenter mPresenter;

    public OfflineCheckService() {
        super("OfflineCheckService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.i("OfflineCheckService onHandleIntent");
        // A new presenter is made for each intent, replacing any earlier one.
        mPresenter = new MinePresenter(this);
        mPresenter.refreshAgentStatus();
    }

    @Override
    public void refreshTokenResult(boolean result) {
        if (result) {
            EventBus.getDefault().post(new AgentOfflineActionEvent());
        }
    }
}
