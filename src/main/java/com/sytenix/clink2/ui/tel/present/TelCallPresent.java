/*
 * Sends call-control requests (dial, hang up, mute, transfer, consult, hold, three-way) through
 * TelRecordFragmentModel and reports their outcome to a TelCallHandle view. Most operations share
 * one pattern: onNext passes the response to parseData, which reduces it to a success flag and a
 * message. On failure a toast is shown and the matching view callback gets a failed Result; on
 * success the callback gets a successful one. onError takes the same failure route using the
 * exception's message. call also keeps isCalling and callingNumber so that a second dial made
 * while one is still pending is dropped.
 */
package com.sytenix.clink2.ui.tel.present;

import com.sytenix.clink2.App;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.bean.TelCallResult;
import com.sytenix.clink2.ui.tel.model.TelRecordFragmentModel;
import com.sytenix.clink2.ui.tel.view.TelCallHandle;
import com.sytenix.clink2.util.ToastUtils;

import rx.Observer;

public class TelCallPresent extends BasePresenter<TelCallHandle> {
    /**
     * Performs the HTTP requests; each presenter builds its own model in the constructor.
     */
    private final TelRecordFragmentModel model;

    public TelCallPresent(TelCallHandle mView) {
        super(mView);
        model = new TelRecordFragmentModel();
    }

    /**
     * Sends the count request and discards both the response and any error, so the view is never
     * told.
     */
    public void countVoip() {
        model.countVoip(new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {

            }
        });
    }

    /**
     * Outcome handed to the view callbacks: message is empty on success and holds the server or
     * exception text on failure.
     */
    public static class Result {
        public final boolean success;
        public final String message;

        public Result(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * Callback through which parseData reports its verdict to the calling operation.
     */
    private interface OnDataParseListener {
        void onParse(boolean success, String message);
    }

    /**
     * Turns a response into success or failure for the listener. A status other than 200 is
     * reported as a failure carrying the top-level message.
     */
    private void parseData(HttpCommonResult<TelCallResult> result, OnDataParseListener listener) {
        // Success needs all three checks to pass: status 200, a top-level message equal to "OK"
        // ignoring case, and an inner result whose code is 0. For example, status 200, message
        // "ok" and code 0 give success, while the same response with code 5 fails and carries the
        // inner msg.
        if (200 == result.getStatus()) {
            if ("OK".equalsIgnoreCase(result.getMessage())) {
                TelCallResult telCallResult = result.getResult();
                if (telCallResult != null) {
                    if (telCallResult.getCode() == 0) {
                        // Every branch skips the report when the listener is null, so the caller
                        // then hears nothing.
                        if (listener != null) {
                            listener.onParse(true, "");
                        }
                    } else {
                        if (listener != null) {
                            listener.onParse(false, telCallResult.getMsg());
                        }
                    }
                } else {
                    // A 200 response whose message is OK but that has no inner result reports a
                    // fixed text instead of a server message.
                    if (listener != null) {
                        listener.onParse(false, "返回数据格式异常");
                    }
                }
            } else {
                // Status 200 with a message other than OK fails and carries that message.
                if (listener != null) {
                    listener.onParse(false, result.getMessage());
                }
            }
        } else {
            if (listener != null) {
                listener.onParse(false, result.getMessage());
            }
        }
    }

    /**
     * Set while a call request is pending; call ignores new requests until onCompleted or onError
     * clears it.
     */
    private boolean isCalling;
    /**
     * Number of the pending call; it is reset to an empty string, not null, when the request ends.
     */
    private String callingNumber;

    /**
     * When a call is already pending, this request is dropped without any toast or view callback.
     */
    public void call(final String customerNumber, String key, int interDialMode, int callSource) {
        if (!isCalling) {
            isCalling = true;
            callingNumber = customerNumber;
            model.call(customerNumber, key, interDialMode, callSource, new Observer<HttpCommonResult<TelCallResult>>() {
                @Override
                public void onCompleted() {
                    // onCompleted also runs after a successful onNext, so it is what frees the
                    // presenter for the next call when no error occurs.
                    isCalling = false;
                    callingNumber = "";
                }

                @Override
                public void onError(Throwable e) {
                    isCalling = false;
                    callingNumber = "";
                    // The toast includes the exception text, while the view only gets a generic
                    // message naming the number.
                    ToastUtils.showShortToast(App.getInstance(), String.format("呼叫 %s 失败：%s", customerNumber, e.getMessage()));
                    if (mView != null) {
                        mView.onCallError(String.format("呼叫 %s 失败", customerNumber));
                    }
                }

                @Override
                public void onNext(HttpCommonResult<TelCallResult> result) {
                    parseData(result, new OnDataParseListener() {
                        @Override
                        public void onParse(boolean success, String message) {
                            // Nothing is shown on success; the view hears about a call only when
                            // it fails.
                            if (!success) {
                                if (mView != null) {
                                    mView.onCallError(String.format("呼叫 %s 失败", customerNumber));
                                }
                                // The view gets a generic failure text, and the toast adds the
                                // parsed message.
                                ToastUtils.showShortToast(App.getInstance(), String.format("呼叫 %s 异常：%s", customerNumber, message));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the hang-up request; the response and any error are ignored and the view isn't
     * notified.
     */
    public void hangup() {
        model.hangup(new Observer<HttpCommonResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult httpCommonResult) {

            }
        });
    }

    /**
     * Sends the mute request; the result is ignored, so the view isn't told whether muting worked.
     */
    public void mute() {
        model.mute(new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {

            }
        });
    }

    /**
     * Sends the unmute request; as with mute, the result and any error are ignored.
     */
    public void unmute() {
        model.unmute(new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {

            }
        });
    }

    /**
     * transferType and target are passed to the model as given, and the outcome reaches the view
     * through onTransfer.
     */
    public void transfer(int transferType, String target) {
        model.transfer(transferType, target, new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // getMessage can return null; String.format then prints "null" in the toast, and
                // the Result carries a null message.
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("转接失败：%s", message));
                if (mView != null) {
                    mView.onTransfer(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // When the status isn't 200, parseData reports a failure, so onTransfer receives a
                // failed Result.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        // A successful transfer is reported with an empty message and shows no
                        // toast.
                        if (success) {
                            if (mView != null) {
                                mView.onTransfer(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("转接失败：%s", message));
                            if (mView != null) {
                                mView.onTransfer(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * dialType and target are passed to the model as given, and the outcome reaches the view
     * through onConsult.
     */
    public void consult(int dialType, String target) {
        model.consult(dialType, target, new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network failure gives a failed Result carrying the exception's message, and
                // the toast shows the same text.
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("咨询失败：%s", message));
                if (mView != null) {
                    mView.onConsult(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // parseData's verdict decides between a successful Result and a toast plus a
                // failed one.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onConsult(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("咨询失败：%s", message));
                            if (mView != null) {
                                mView.onConsult(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels a consultation and reports through onConsultCancel, toasting the reason on failure.
     */
    public void cancelConsult() {
        model.cancelConsult(new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("咨询取消失败：%s", message));
                if (mView != null) {
                    mView.onConsultCancel(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // The same parseData rules decide success here; only the toast text and the view
                // callback differ from consult.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onConsultCancel(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("咨询取消失败：%s", message));
                            if (mView != null) {
                                mView.onConsultCancel(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the unconsult request and reports through onUnConsult, with a failure toast naming
     * this operation.
     */
    public void unconsult() {
        model.unconsult(new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("咨询接回失败：%s", message));
                if (mView != null) {
                    mView.onUnConsult(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // On success the view gets an empty message; on failure it gets the reason parsed
                // from the response.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onUnConsult(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("咨询接回失败：%s", message));
                            if (mView != null) {
                                mView.onUnConsult(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * dialType is passed to the model as given, and the outcome reaches the view through onHold.
     */
    public void hold(int dialType) {
        model.hold(dialType, new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("保持失败：%s", message));
                if (mView != null) {
                    mView.onHold(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // A non-200 status, a message other than OK, a missing inner result or a non-zero
                // code all end in a failed Result.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onHold(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("保持失败：%s", message));
                            if (mView != null) {
                                mView.onHold(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Releases a hold for the given dialType and reports through onUnhold.
     */
    public void unhold(int dialType) {
        model.unhold(dialType, new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("取消保持失败：%s", message));
                if (mView != null) {
                    mView.onUnhold(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // The view is told in both cases; the toast appears only when parseData reports
                // failure.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onUnhold(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("取消保持失败：%s", message));
                            if (mView != null) {
                                mView.onUnhold(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts a three-way call from the consultation and reports through onConsultThreeway.
     */
    public void consultThreeway() {
        model.consultThreeway(new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("三方通话失败：%s", message));
                if (mView != null) {
                    mView.onConsultThreeway(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // A failed verdict shows the toast before the view gets the failed Result.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onConsultThreeway(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("三方通话失败：%s", message));
                            if (mView != null) {
                                mView.onConsultThreeway(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the three-way call and reports through onUnthreeway, toasting the reason on failure.
     */
    public void unthreeway() {
        model.unthreeway(new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("结束三方通话失败：%s", message));
                if (mView != null) {
                    mView.onUnthreeway(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // When mView is null the toast is still shown, but no callback runs.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onUnthreeway(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("结束三方通话失败：%s", message));
                            if (mView != null) {
                                mView.onUnthreeway(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Transfers the call to the consulted party and reports through onConsultTransfer.
     */
    public void consultTransfer() {
        model.consultTransfer(new Observer<HttpCommonResult<TelCallResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                final String message = e.getMessage();
                ToastUtils.showShortToast(App.getInstance(), String.format("咨询转接失败：%s", message));
                if (mView != null) {
                    mView.onConsultTransfer(new Result(false, message));
                }
            }

            @Override
            public void onNext(HttpCommonResult<TelCallResult> result) {
                // Applies the same parseData rules as the other operations; the empty-message
                // success Result comes only after all checks pass.
                parseData(result, new OnDataParseListener() {
                    @Override
                    public void onParse(boolean success, String message) {
                        if (success) {
                            if (mView != null) {
                                mView.onConsultTransfer(new Result(true, ""));
                            }
                        } else {
                            ToastUtils.showShortToast(App.getInstance(), String.format("咨询转接失败：%s", message));
                            if (mView != null) {
                                mView.onConsultTransfer(new Result(false, message));
                            }
                        }
                    }
                });
            }
        });
    }
}
