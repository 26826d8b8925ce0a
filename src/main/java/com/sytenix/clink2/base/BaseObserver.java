/*
 * RxJava Observer base that routes network results to success and error callbacks. onNext passes a
 * value to success unless it is an IBaseResponse that reports failure, in which case its error
 * goes to error. onError works out a user-facing message, and on 401 or 403 also ends the login
 * state and opens the login screen. It optionally shows that message as a short toast, and always
 * ends by calling error with a new Throwable carrying the message.
 */
package com.sytenix.clink2.base;

import android.content.Intent;

import com.google.gson.Gson;
import com.sytenix.clink2.App;
import com.sytenix.clink2.base.model.response.IBaseResponse;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.http.HttpError400Result;
import com.sytenix.clink2.http.HttpError500Result;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.ToastUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observer;

public abstract class BaseObserver<T> implements Observer<T> {

    private boolean showErrorToast;

    public BaseObserver() {
        this(true);
    }

    public BaseObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T t) {
        if (t instanceof IBaseResponse) {
            IBaseResponse item = (IBaseResponse) t;
            if (item.isSuccess()) {
                success(t);
            } else {
                error(item.getError());
            }
        } else {
            success(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // This default message is used for any error that is not an HttpException.
        String errorMsg = "无网络，请您检查网络连接";
        if (e instanceof HttpException) {
            Response<?> response = ((HttpException) e).response();
            int code = response.code();
            errorMsg = "网络请求失败";
            // On 401 or 403 the code clears state and starts LoginActivity from the application
            // context, which requires FLAG_ACTIVITY_NEW_TASK. It then posts an event with type -1
            // on the default EventBus.
            if (code == 403 || code == 401) {
                // 登录失效
                StateManager.getInstance().exit();
                Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
                EventBusSessionListBean bean = new EventBusSessionListBean();
                bean.setEventType(-1);
                EventBus.getDefault().post(bean);
                errorMsg = "登录已过期，请重新登录";
            } else {
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    try {
                        // Bodies with 4xx codes are parsed as HttpError400Result and read with
                        // getMessage; 5xx bodies are parsed as HttpError500Result and read with
                        // getError. Any read or parse failure falls back to a fixed server
                        // message. For example, a 502 whose body cannot be parsed gives the
                        // fallback. Codes below 400 keep the generic failure message.
                        if (code >= 400 && code < 500) {
                            HttpError400Result result = new Gson().fromJson(errorBody.string(), HttpError400Result.class);
                            errorMsg = result.getMessage();
                        } else if (code >= 500) {
                            HttpError500Result result = new Gson().fromJson(errorBody.string(), HttpError500Result.class);
                            errorMsg = result.getError();
                        }
                    } catch (Exception ex) {
                        errorMsg = "服务器开小差";
                    }
                }
            }
        }
        LogUtils.e("网络请求异常，原因：" + e.getMessage());
        if (showErrorToast) {
            ToastUtils.showShortToast(App.getInstance(), errorMsg);
        }
        // The throwable passed on carries only the chosen message, not the original exception or
        // status code.
        error(new Throwable(errorMsg));
    }

    public abstract void success(T t);

    public abstract void error(Throwable throwable);

}
