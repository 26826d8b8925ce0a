/*
 * Builds and holds the two Retrofit clients, one on the login host and one on the API host, and
 * runs Rx calls through one shared error path. Both OkHttp clients share one KtInterceptor and the
 * captchaCookies field. Captcha responses fill captchaCookies and login requests send them. The
 * cookies from the LOGIN response go to the CookieManager, and every other request loads its
 * cookies from there. changeThread turns every failure into a SytenixResponseException, sends the
 * user to the login screen on 401 or 403, and limits how often error toasts appear. switchUrl
 * stores a new environment and rebuilds both clients.
 */
package com.sytenix.clink2.http;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytenix.clink2.App;
import com.sytenix.clink2.base.model.bean.SytenixResponseException;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.http.logger.HttpLoggingInterceptor;
import com.sytenix.clink2.http.map.SytenixOnSubscribeMap;
import com.sytenix.clink2.state.CookieManager;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.ui.login.view.impl.LoginActivity;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpRequest {

    private static HttpRequest httpRequest;
    /**
     * Created once per HttpRequest and added to every client that init() builds. So updateKtHeader
     * changes the header for both clients without rebuilding them.
     */
    private KtInterceptor ktInterceptor = new KtInterceptor();

    /**
     * Creates the single instance on the first call. The constructor builds both clients, so that
     * first call also does that work.
     */
    public static HttpRequest getInstance() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        return httpRequest;
    }

    /**
     * Always calls init(), so both Retrofit instances and their OkHttp clients are rebuilt even
     * when nothing changed and false is returned. Service objects made earlier by createAction or
     * createLoginAction stay bound to the old Retrofit.
     */
    public static boolean switchUrl(HttpConstants.EnvHost env) {
        boolean isSwitch = HttpConstants.setIsPro(env);
        getInstance().init();
        return isSwitch;
    }

    public void updateKtHeader() {
        ktInterceptor.initHeader();
    }

    private Retrofit retrofit;
    /**
     * Built on getUrlBase() and used by createAction. retrofit, built on getUrlLogin(), backs
     * createLoginAction.
     */
    private Retrofit retrofitTemp;
    /**
     * Time of the last error toast, shared by every request. With TIME_SPAN at 3000, an error at
     * 10000 ms shows a toast, one at 12000 ms shows none, and one at 13001 ms shows a toast again.
     */
    private long lastToastTime = 0L;
    private static final long TIME_SPAN = 3000L;

    /**
     * Non-empty cookies from the latest captcha response on either host, kept only in memory. They
     * are null until the first captcha response arrives.
     */
    private List<Cookie> captchaCookies;


    private HttpRequest() {
        init();
    }

    private void init() {
        retrofit = initRetrofit(HttpConstants.getUrlLogin());
        retrofitTemp = initRetrofit(HttpConstants.getUrlBase());
    }

    private Retrofit initRetrofit(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At level NONE this interceptor sits in the chain but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        TRequestHeaderInterceptor headerInterceptor = new TRequestHeaderInterceptor();
        // OkHttp runs interceptors on the outgoing request in the order they are added, so the KT
        // header goes on first. The last one added sees the response first.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(ktInterceptor)
                .addInterceptor(headerInterceptor)
                .addInterceptor(logging)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request origin = chain.request();
                        try {
                            Response response = chain.proceed(origin);
                            Headers headers = response.headers();
                            for (int i = 0; i < headers.size(); i++) {
                                // The header name must match exactly, case included. If several
                                // tsessionid headers come back, each is saved in turn, so the last
                                // one is what stays stored.
                                if (TextUtils.equals(headers.name(i), "tsessionid")) {
                                    String sessionId = headers.value(i);
                                    CookieManager.getInstance().saveTSessionId(sessionId);
                                }
                            }
                            return response;
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                })
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Compares the full URL string, so a captcha or login call with a query
                        // string would not match. Cookies from any URL other than these three are
                        // not stored, and that includes the RAM_LOGIN response.
                        if (TextUtils.equals(HttpConstants.getUrlLogin() + HttpConstants.GET_CAPTCHA, url.url().toString()) ||
                                TextUtils.equals(HttpConstants.getUrlBase() + HttpConstants.RAM_GET_CAPTCHA, url.url().toString())) {
                            captchaCookies = getUsefulCookies(cookies);
                        } else if (TextUtils.equals(HttpConstants.getUrlLogin() + HttpConstants.LOGIN, url.url().toString())) {
                            StateManager.getInstance().getCookieManager().saveCookie(getUsefulCookies(cookies));
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        if (TextUtils.equals(HttpConstants.getUrlLogin() + HttpConstants.LOGIN, url.url().toString()) ||
                                TextUtils.equals(HttpConstants.getUrlBase() + HttpConstants.RAM_LOGIN, url.url().toString())) {
                            // If no captcha has been fetched yet, the login request goes out with
                            // no cookies.
                            return captchaCookies != null ? captchaCookies : new ArrayList<>();
                        } else {
                            return StateManager.getInstance().getCookieManager().getCookie();
                        }
                    }
                })
                .build();
        return new Retrofit.Builder()
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * Drops cookies whose value is empty. An empty input list gives an empty list.
     */
    private ArrayList<Cookie> getUsefulCookies(List<Cookie> cookies) {
        ArrayList<Cookie> formatCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (TextUtils.isEmpty(cookie.value())) {
                continue;
            }
            formatCookies.add(cookie);
        }
        return formatCookies;
    }

    public <T> T createLoginAction(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public <T> T createAction(Class<T> clazz) {
        return retrofitTemp.create(clazz);
    }

    public final <T, R> Observable<R> sytenixMap(Observable<T> source, Func1<? super T, ? extends R> func) {
        return Observable.unsafeCreate(new SytenixOnSubscribeMap<>(source, func));
    }

    /**
     * Shows error toasts by default.
     */
    public <W, T> void changeThread(Observable<W> o, final Observer<T> observer, Func1<W, T> convert) {
        changeThread(true, o, observer, convert);
    }

    /**
     * The upstream runs on the io scheduler and callbacks arrive on the main thread. observer may
     * be null. Every failure reaches it as SytenixResponseException(code, message), with code -1
     * when there is no HTTP status.
     */
    public <W, T> void changeThread(boolean isShowErrorToast, Observable<W> o, final Observer<T> observer, Func1<W, T> convert) {
        sytenixMap(o.subscribeOn(Schedulers.io()), convert)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                        if (observer != null) {
                            observer.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // These defaults change only for an HttpException. Any other failure,
                        // including one thrown by convert, reaches the observer as code -1 with
                        // the no-network message.
                        int code = -1;
                        String message = "";
                        if (e instanceof HttpException) {
                            retrofit2.Response<?> response = ((HttpException) e).response();
                            code = response.code();
                            message = "网络请求失败";
                            // A 401 or a 403 calls StateManager.exit() and starts LoginActivity
                            // from the application context, which needs FLAG_ACTIVITY_NEW_TASK. It
                            // also posts an event of type -1, and the error body is never read.
                            if (code == HttpConstants.STATUS_COOKIE_OUTDATE || code == HttpConstants.STATUS_TOKEN_OUTDATE) {
                                StateManager.getInstance().exit();
                                Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.getInstance().startActivity(intent);
                                EventBusSessionListBean eventBusSessionListBean = new EventBusSessionListBean();
                                // -1 通知关闭会话相关页面
                                eventBusSessionListBean.setEventType(-1);
                                EventBus.getDefault().post(eventBusSessionListBean);

                                message = "登录已过期，请重新登录";
                            } else {
                                // Without an error body, the message stays the generic
                                // request-failed text set above.
                                ResponseBody responseBody = response.errorBody();
                                if (responseBody != null) {
                                    try {
                                        // 4xx bodies are read as HttpError400Result's message and
                                        // 5xx bodies as HttpError500Result's error, while codes
                                        // below 400 keep the generic text. For an empty body, Gson
                                        // returns null, and the exception from calling the getter
                                        // on it lands in the fallback below. Malformed JSON lands
                                        // there too.
                                        if (code >= 400 && code < 500) {
                                            HttpError400Result httpError400Result = new Gson().fromJson(responseBody.string(), HttpError400Result.class);
                                            message = httpError400Result.getMessage();
                                        } else if (code >= 500) {
                                            HttpError500Result httpError500Result = new Gson().fromJson(responseBody.string(), HttpError500Result.class);
                                            message = httpError500Result.getError();
                                        }
                                    } catch (Exception ex) {
                                        message = "服务器开小差";
                                    }

                                }
                            }
                        } else {
                            message = "无网络，请您检查网络连接";
                        }
                        LogUtils.e("网络请求异常，原因：" + e.getMessage());
                        long current = System.currentTimeMillis();
                        // The toast is skipped when isShowErrorToast is false or when it comes
                        // within 3000 ms of the last toast. A skipped toast leaves lastToastTime
                        // unchanged, and the observer is notified either way.
                        if ((current - lastToastTime > TIME_SPAN) && isShowErrorToast) {
                            lastToastTime = current;
                            ToastUtils.showShortToast(App.getInstance(), message);
                        }
                        if (observer != null) {
                            observer.onError(new SytenixResponseException(code, message));
                        }
                    }


                    @Override
                    public void onNext(T t) {
                        if (observer != null) {
                            observer.onNext(t);
                        }
                    }
                });
    }

    /**
     * Uses an identity converter, so the observer gets the upstream items unchanged.
     */
    public <T> void changeThread(Observable<T> observable, final Observer<T> observer) {
        changeThread(observable, observer, t -> t);
    }

    public <T> void changeThread(boolean isShowErrorToast, Observable<T> observable, final Observer<T> observer) {
        changeThread(isShowErrorToast, observable, observer, t -> t);
    }
}
