/*
 * Presenter for the session list fragment that reads and changes the agent's pause state and loads
 * the enterprise's list of pause reasons. getClientStatus and getEnterprisePauseList forward the
 * raw HttpCommonResult wrapper to the view. updateClientStatus picks the unpause or pause endpoint
 * from its type argument and echoes that type back on success. Errors from all three are only
 * logged, so the view gets no failure callback and should not assume its state changed until a
 * success call arrives.
 */
package com.sytenix.clink2.ui.session.present;

import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.SessionFragmentModel;
import com.sytenix.clink2.ui.session.model.response.EnterprisePauseBean;
import com.sytenix.clink2.ui.session.view.SessionFragmentHandle;
import com.sytenix.clink2.util.LogUtils;

import java.util.List;

import rx.Observer;

public class SessionFragmentPresent extends BasePresenter<SessionFragmentHandle> {
    /**
     * Created in the constructor and shared by all requests.
     */
    SessionFragmentModel mSessionFragmentModel;

    public SessionFragmentPresent(SessionFragmentHandle view) {
        super(view);
        mSessionFragmentModel = new SessionFragmentModel();
    }

    /**
     * 获取客户离开状态
     */
    public void getClientStatus() {
        mSessionFragmentModel.getClientStatus(new Observer<HttpCommonResult<Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError getClientStatus: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<Integer> integerHttpCommonResult) {
                // The wrapper is handed over as is; the view reads the status value from it.
                mView.getClientStatusSuccess(integerHttpCommonResult);
            }
        });
    }

    /**
     * 设置坐席离开状态
     */
    public void updateClientStatus(int type, String id) {
        // Only type 1 maps to unpause; any other value, for example 0 or 2, sends a pause request
        // for the given id.
        if (type == 1) {
            mSessionFragmentModel.postClientUnPause(id, new Observer<HttpCommonResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.i("onError postClientUnPause: " + e.toString());
                }

                @Override
                public void onNext(HttpCommonResult httpCommonResult) {
                    // The view is told of success as soon as a response is emitted, whatever its
                    // contents, and gets back the type it asked for.
                    mView.updateClientStatusSuccess(type);
                }
            });
        } else {
            mSessionFragmentModel.postClientPause(id, new Observer<HttpCommonResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.i("onError postClientPause: " + e.toString());
                }

                @Override
                public void onNext(HttpCommonResult httpCommonResult) {
                    // Same as the unpause branch: any emitted response is reported as success with
                    // the original type.
                    mView.updateClientStatusSuccess(type);
                }
            });
        }
    }

    /**
     * 获取离开原因
     */
    public void getEnterprisePauseList() {
        mSessionFragmentModel.getEnterprisePauseList(new Observer<HttpCommonResult<List<EnterprisePauseBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError postClientUnPause: " + e.toString());
            }

            @Override
            public void onNext(HttpCommonResult<List<EnterprisePauseBean>> listHttpCommonResult) {
                // The reasons arrive inside the whole wrapper, so the view must unwrap the list
                // itself.
                mView.getEnterprisePauseListSuccess(listHttpCommonResult);
            }
        });
    }
}
