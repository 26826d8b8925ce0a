/*
 * Passes three notification operations to the notification model and maps their results onto
 * NotificationHandle. A page load gives its list to onData. Marking as read and batch delete
 * ignore the list they get back and only ask the view to refresh with update_data. Every error
 * reports error("") with an empty message.
 */
package com.sytenix.clink2.ui.tel.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.tel.model.NotificationFragmentModel;
import com.sytenix.clink2.ui.tel.view.NotificationHandle;

import java.util.List;

import rx.Observer;

public class NotificationPresent extends BasePresenter<NotificationHandle> {
    private final NotificationFragmentModel notificationPresent;

    public NotificationPresent(NotificationHandle mView) {
        super(mView);
        notificationPresent = new NotificationFragmentModel();
    }

    public void loadTelRecordData(int page, int size) {
        // page and size go to the model unchanged.
        notificationPresent.postTodayTelRecord(page, size, new Observer<List<BaseBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(List<BaseBean> datas) {
                mView.onData(datas);
            }
        });
    }

    public void read_statusData() {
        notificationPresent.read_statusData(new Observer<List<BaseBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(List<BaseBean> baseBeen) {
                // The returned list is not used; the view reloads its own data.
                mView.update_data();
            }
        });
    }

    public void batch_deleteData() {
        notificationPresent.batch_deleteData(new Observer<List<BaseBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.error("");
            }

            @Override
            public void onNext(List<BaseBean> baseBeen) {
                // As with marking read, success only triggers a refresh.
                mView.update_data();
            }
        });
    }
}
