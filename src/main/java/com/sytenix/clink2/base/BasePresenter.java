package com.sytenix.clink2.base;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of every presenter. Holds the view it reports to and runs requests on the io scheduler,
 * delivering their results on the main thread.
 */
public abstract class BasePresenter<V extends ViewHandle> {

    /**
     * The view given in the constructor; callbacks go straight to it.
     */
    protected V mView;

    public BasePresenter(V mView) {
        this.mView = mView;
    }

    /**
     * Subscribes the observer to the request: the request runs on the io scheduler and the
     * observer is called on the main thread.
     */
    protected <T> void request(Observable<T> observable, Observer<? super T> observer) {
        request(observable).subscribe(observer);
    }

    /**
     * Only moves the request onto the io scheduler and its results onto the main thread, so
     * several requests can still be combined (zip) before subscribing.
     */
    protected <T> Observable<T> request(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
