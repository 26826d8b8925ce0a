/*
 * Polls and shows the chat waiting queue and the catalog of queues. A TimerTask used as a plain
 * Runnable is reposted on a Handler every second. Each run fetches only if needUpdate is set, so
 * callers of refreshQueue(false) merely flag that a refresh is wanted. Several such flags within
 * one second collapse into a single fetch on the next tick. The selected queue in currentChatQueue
 * filters the queue list, and the catalog fetched by visitorListInQueue is cached for
 * getChatQueues.
 */
package com.sytenix.clink2.ui.session.view.presenter;

import android.os.Handler;

import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.ui.session.model.ChatQueue;
import com.sytenix.clink2.ui.session.model.QueueInfo;
import com.sytenix.clink2.ui.session.model.SessionFragmentApiServer;
import com.sytenix.clink2.ui.session.model.event.SessionQueueCountEvent;
import com.sytenix.clink2.ui.session.model.response.ChatQueueListResponse;
import com.sytenix.clink2.ui.session.model.response.QueueInfoListResponse;
import com.sytenix.clink2.ui.session.view.SessionQueueView;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class SessionQueuePresenter extends SytenixPresenter<SessionQueueView> {

    /**
     * Each run reposts itself through startTimer, so polling continues until stopTimer(true) nulls
     * the handler and startTimer stops posting.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (needUpdate.compareAndSet(true, false)) {
                refreshQueue(true);
            }
            startTimer();
        }
    };

    private ChatQueue currentChatQueue;

    private ArrayList<ChatQueue> chatQueues;

    /**
     * Pending-refresh flag shared between refreshQueue callers and the polling task; compareAndSet
     * makes only one tick consume a given request.
     */
    private AtomicBoolean needUpdate = new AtomicBoolean(false);

    private Handler mHandler;

    private SessionFragmentApiServer action;

    public SessionQueuePresenter(SessionQueueView view) {
        super(view);
        action = HttpRequest.getInstance().createAction(SessionFragmentApiServer.class);
        mHandler = new Handler();
    }

    public void startTimer() {
        stopTimer(false);
        if (mHandler != null) {
            mHandler.postDelayed(task, 1000);
        }
    }

    /**
     * After stopTimer(true) the handler is gone for good, so later startTimer calls, including the
     * one at the end of a running task, post nothing.
     */
    public void stopTimer(boolean isDestroy) {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        if (isDestroy) {
            mHandler = null;
        }
    }

    /**
     * With true it clears any pending flag and returns true, so the caller fetches now; with false
     * it sets the flag and returns false, deferring the fetch. Example: refreshQueue(false) twice,
     * then the tick sees true, clears it and runs refreshQueue(true) once.
     */
    private boolean isNeedUpdate(boolean needUpdate) {
        if (needUpdate) {
            this.needUpdate.compareAndSet(true, false);
        } else {
            this.needUpdate.compareAndSet(false, true);
        }
        return needUpdate;
    }

    public ArrayList<ChatQueue> getChatQueues() {
        return chatQueues;
    }

    /**
     * Changing the selection refetches the filtered queue list immediately instead of waiting for
     * the timer.
     */
    public void updateCurrentChatQueue(ChatQueue chatQueue) {
        currentChatQueue = chatQueue;
        mView.onCurrentChatQueueChanged(currentChatQueue);
        queueList();
    }

    public void refreshQueue(boolean needUpdate) {
        if (isNeedUpdate(needUpdate)) {
            queueList();
            visitorListInQueue();
        }
    }

    public void queueList() {
        mView.hideEmpty();
        // With no queue selected the request carries an empty queue id.
        String queueId = "";
        if (currentChatQueue != null) {
            queueId = currentChatQueue.getQno();
        }
        request(action.chatQueue(queueId), new BaseObserver<QueueInfoListResponse>() {
            @Override
            public void success(QueueInfoListResponse response) {
                mView.queueListResult(true, (ArrayList<QueueInfo>) response.getResult(), null);
                // The waiting count posted on EventBus is the size of the returned list, or 0 when
                // the result is null.
                EventBus.getDefault().post(new SessionQueueCountEvent(response.getResult() != null ? response.getResult().size() : 0));
            }

            @Override
            public void error(Throwable e) {
                mView.queueListResult(false, null, e);
            }
        });
    }

    public void visitorListInQueue() {
        request(action.queueList(), new BaseObserver<ChatQueueListResponse>() {
            @Override
            public void success(ChatQueueListResponse response) {
                // Replaces the cached catalog that getChatQueues returns; it is null until the
                // first success, and a failure keeps the previous list.
                chatQueues = response.getList();
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    /**
     * The view's handleSession receives the same QueueInfo that was passed in, and only after the
     * server accepts; a refusal is shown as a toast of the server message.
     */
    public void handleSession(QueueInfo info) {
        request(action.handleSession(info.getMainUniqueId()), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                if (response.isSusccess()) {
                    mView.handleSession(info);
                } else {
                    error(new RuntimeException(response.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
            }
        });
    }
}
