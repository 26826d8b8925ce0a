/*
 * Runs a background poll for new messages once a minute while the user stays logged in. The poll
 * starts on START_ACTION and is cancelled on any other action. Both onStartCommand and onBind
 * route their intent through handleAction, so binding with the start action also starts polling.
 * Poll results come back from the presenter through hasNewMessage and are fanned out by the binder
 * to listeners it holds through soft references. Only one subscription exists at a time, because
 * requestMessage cancels any previous one first.
 */
package com.sytenix.clink.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sytenix.clink.presenter.MessageCenterPresenter;
import com.sytenix.clink2.state.StateManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MessageCenterService extends Service implements MessageCenterPresenter.MessageCenterView {
    public static final String START_ACTION = "com.sytenix.clink2.message.start";
    public static final String STOP_ACTION = "com.sytenix.clink2.message.stop";

    private MessageCenterPresenter presenter;

    /**
     * Interval between polls in minutes; the first poll fires immediately because the initial
     * delay is 0.
     */
    private static final int INTERVAL_MINUTES = 1;

    private Subscription mSubscription;

    private MessageCenterBinder binder = new MessageCenterBinder();

    public MessageCenterService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = new MessageCenterPresenter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A null intent is ignored. Any intent whose action is not START_ACTION, including one with no
     * action, stops polling.
     */
    private void handleAction(Intent intent) {
        if (intent == null) {
            return;
        }
        if (START_ACTION.equals(intent.getAction())) {
            requestMessage();
        } else {
            stopRequest();
        }
    }


    private void requestMessage() {
        // Cancelling the existing timer first keeps repeated start actions from running several
        // polls in parallel.
        stopRequest();
        mSubscription = Observable.interval(0, INTERVAL_MINUTES, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Login state is checked on every tick; once logged out, the timer is
                        // cancelled and the service stops itself instead of polling.
                        if (!StateManager.getInstance().getLogin().getState()) {
                            stopRequest();
                            stopSelf();
                        } else {
                            presenter.hasNewMessage();
                        }

                    }
                });
    }

    private void stopRequest() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Cleared even when already unsubscribed, so later calls find null and do nothing.
        mSubscription = null;
    }

    @Override
    public void onDestroy() {
        stopRequest();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind intent is handled like a start command, so a bind carrying START_ACTION begins
        // polling.
        handleAction(intent);
        return binder;
    }

    @Override
    public void hasNewMessage(boolean hasNew) {
        // Presenter result is forwarded to every listener still registered on the binder.
        binder.notifyHasNewMessage(hasNew);
    }


    public class MessageCenterBinder extends Binder {
        /**
         * Soft references let listeners be garbage collected. Cleared entries are skipped when
         * notifying but stay in the list until they are unregistered.
         */
        private ArrayList<SoftReference<MessageCenterPresenter.MessageCenterView>> list = new ArrayList<>();

        void notifyHasNewMessage(boolean hasNew) {
            if (!list.isEmpty()) {
                for (SoftReference<MessageCenterPresenter.MessageCenterView> reference : list) {
                    MessageCenterPresenter.MessageCenterView listener = reference.get();
                    if (listener != null) {
                        listener.hasNewMessage(hasNew);
                    }
                }

            }
        }

        public void registerListener(MessageCenterPresenter.MessageCenterView listener) {
            if (listener != null) {
                // Duplicates are rejected by identity, so registering the same listener twice
                // keeps one entry.
                int index = findListener(listener);
                if (index == -1) {
                    list.add(new SoftReference<MessageCenterPresenter.MessageCenterView>(listener));
                }
            }
        }

        /**
         * Removes only the first entry holding this exact instance; an unknown listener is
         * ignored.
         */
        public void unRegisterListener(MessageCenterPresenter.MessageCenterView listener) {
            int index = findListener(listener);
            if (index > -1) {
                list.remove(index);
            }
        }

        private int findListener(MessageCenterPresenter.MessageCenterView listener) {
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    SoftReference<MessageCenterPresenter.MessageCenterView> reference = list.get(i);

                    // Matching uses ==, and a cleared reference returns null, so it never matches
                    // a non-null listener.
                    if (reference.get() == listener) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }
}
