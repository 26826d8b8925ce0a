/*
 * Drives the server calls behind a staff member's chat session screen. These cover video call
 * applications and their agree, reject and hangup steps, RTC SMS invitations, the satisfaction
 * investigation, session transfer, message withdrawal, quoted text replies and file uploads. Each
 * public method issues one request through the inherited request helper with a BaseObserver and
 * hands the outcome to a ConversationView callback. Several success handlers route a response
 * flagged unsuccessful into their own error method, so the view sees a single failure path.
 * sendVideoApply and userSign also write appId and appSecret into the shared VideoCallingHelper
 * singleton.
 */
package com.sytenix.clink2.ui.session.view.presenter;

import android.net.Uri;

import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BasePresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.http.HttpRequest;
import com.sytenix.clink2.state.StateManager;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.MessageType;
import com.sytenix.clink2.ui.session.model.SessionApiServer;
import com.sytenix.clink2.ui.session.model.SessionFragmentApiServer;
import com.sytenix.clink2.ui.session.model.SytenixMediaMessage;
import com.sytenix.clink2.ui.session.model.VideoApplyBean;
import com.sytenix.clink2.ui.session.model.request.RefTextMessageRequest;
import com.sytenix.clink2.ui.session.model.request.SendFileRequest;
import com.sytenix.clink2.ui.session.model.request.WithdrawRequest;
import com.sytenix.clink2.ui.session.model.response.InvestigationResponse;
import com.sytenix.clink2.ui.session.model.response.MessageBean;
import com.sytenix.clink2.ui.session.model.response.RtcSmsTemplateResponse;
import com.sytenix.clink2.ui.session.model.response.SendFileResponse;
import com.sytenix.clink2.ui.session.model.response.SendTextResponse;
import com.sytenix.clink2.ui.session.model.response.UserSignResponse;
import com.sytenix.clink2.ui.session.model.response.VideoApplyResponse;
import com.sytenix.clink2.ui.session.view.ConversationView;
import com.sytenix.clink2.ui.tel.bean.request.TransferSessionRequest;
import com.sytenix.clink2.ui.video.VideoCallingHelper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import java.io.File;

public class ConversationPresenter extends BasePresenter<ConversationView> {

    public final static int TYPE_SMALL_APP = 1;

    public final static int TYPE_PC = 2;

    /**
     * API proxy used only by sendFile and sendTextRefMessage; every other call goes through
     * action.
     */
    private SessionApiServer sessionAction;

    /**
     * API proxy for the video, SMS, investigation, transfer and withdraw endpoints.
     */
    private SessionFragmentApiServer action;

    public ConversationPresenter(ConversationView view) {
        super(view);
        sessionAction = HttpRequest.getInstance().createAction(SessionApiServer.class);
        action = HttpRequest.getInstance().createAction(SessionFragmentApiServer.class);
    }

    /**
     * The appId from the result is stored on VideoCallingHelper before the view is notified, so
     * the view callback already sees it; type is echoed back unchanged in both the success and
     * failure callbacks.
     */
    public void sendVideoApply(String mainUniqueId, int type) {
        request(action.sendVideoApply(mainUniqueId, type), new BaseObserver<VideoApplyResponse>() {
            @Override
            public void success(VideoApplyResponse response) {
                if (response.isSusccess()) {
                    VideoApplyBean bean = response.getResult();
                    VideoCallingHelper.getHelper().appId = bean.getAppId();
                    mView.sendVideoResult(true, type, null, bean);
                } else {
                    // Server-side refusal is turned into a RuntimeException carrying the server
                    // message, so the view gets sendVideoResult(false, type, message, null) just
                    // as for a transport failure.
                    error(new RuntimeException(response.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.sendVideoResult(false, type, e.getMessage(), null);
            }
        });
    }

    /**
     * Reports only through toasts; the view gets no result callback, and it cannot tell a server
     * refusal from a network failure.
     */
    public void sendVideoMessageApply(String mainUniqueId, String content) {
        request(action.sendRtcSms(mainUniqueId, content), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                if (response.isSusccess()) {
                    mView.toast(R.string.rtc_sms_send_success, true);
                } else {
                    // Passing null is harmless because the error handler below never reads the
                    // throwable.
                    error(null);
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(R.string.rtc_sms_send_failure, true);
            }
        });
    }

    /**
     * A successful investigation produces no view call at all; only a refusal or a transport
     * failure reaches the view, as a toast of the exception message.
     */
    public void investigation(String mainUniqueId) {
        request(action.investigation(mainUniqueId), new BaseObserver<InvestigationResponse>() {
            @Override
            public void success(InvestigationResponse response) {
                if (!response.isInvestigationSuccess()) {
                    error(new RuntimeException(response.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.toast(e.getMessage(), true);
            }
        });
    }

    /**
     * Failures are swallowed, so on error the view never receives rtcSmsTemplate and keeps
     * whatever template it had.
     */
    public void getRtcSmsTemplate() {
        request(action.sendRtcSmsTemplate(), new BaseObserver<RtcSmsTemplateResponse>() {
            @Override
            public void success(RtcSmsTemplateResponse response) {
                mView.rtcSmsTemplate(response.getTemplate());
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    /**
     * reject, agree and hangup share one shape: the view gets the response's success flag, or
     * false on transport failure, and model is passed to the server untouched.
     */
    public void reject(String mainUniqueId, int model) {
        request(action.reject(mainUniqueId, model), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                mView.rejectResult(response.isSusccess());
            }

            @Override
            public void error(Throwable e) {
                mView.rejectResult(false);
            }
        });
    }

    public void agree(String mainUniqueId, int model) {
        request(action.agree(mainUniqueId, model), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                mView.agreeResult(response.isSusccess());
            }

            @Override
            public void error(Throwable e) {
                mView.agreeResult(false);
            }
        });
    }

    public void hangup(String mainUniqueId, int model) {
        request(action.hangup(mainUniqueId, model), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                mView.hangupResult(response.isSusccess());
            }

            @Override
            public void error(Throwable e) {
                mView.hangupResult(false);
            }
        });
    }

    /**
     * The result string is written to VideoCallingHelper.appSecret regardless of the success flag;
     * on transport failure the view receives the error message in the same string parameter
     * instead.
     */
    public void userSign() {
        request(action.userSign(), new BaseObserver<UserSignResponse>() {
            @Override
            public void success(UserSignResponse response) {
                VideoCallingHelper.getHelper().appSecret = response.getResult();
                mView.userSign(response.isSusccess(), response.getResult());
            }

            @Override
            public void error(Throwable e) {
                mView.userSign(false, e.getMessage());
            }
        });
    }

    /**
     * The third argument to transferSessionResult is true here and false in transferReject, which
     * is how the view tells the two outcomes apart.
     */
    public void transferAccept(TransferSessionRequest request) {
        request(action.transferAccept(request.getRequestBody()), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                mView.transferSessionResult(request.getMainUniqueId(), response.isSusccess(), true);
            }

            @Override
            public void error(Throwable e) {
                mView.transferSessionResult(request.getMainUniqueId(), false, true);
            }
        });
    }

    public void transferReject(TransferSessionRequest request) {
        request(action.transferReject(request.getRequestBody()), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                mView.transferSessionResult(request.getMainUniqueId(), response.isSusccess(), false);
            }

            @Override
            public void error(Throwable e) {
                mView.transferSessionResult(request.getMainUniqueId(), false, false);
            }
        });
    }

    /**
     * The view is told only on success, and it receives the message object carried in the request
     * so it can find the withdrawn item; server refusals and transport errors are silent.
     */
    public void withdraw(WithdrawRequest request) {
        request(action.withdraw(request.getRequestBody()), new BaseObserver<HttpCommonResult>() {
            @Override
            public void success(HttpCommonResult response) {
                if(response.isSusccess()) {
                    mView.withdraw(request.getMessage());
                }
            }

            @Override
            public void error(Throwable e) {
            }
        });
    }

    /**
     * targetId becomes the request's sender and the sender type is fixed to staff; with a null
     * message the text goes out without a quoted message attached.
     */
    public void sendRefMessage(String mainUniqueId, String targetId, String content, Message message) {
        RefTextMessageRequest request = new RefTextMessageRequest();
        request.setMainUniqueId(mainUniqueId);
        request.setContent(content);
        request.setSender(targetId);
        request.setMessageType(MessageType.text);
        request.setMessageSenderType(MessageBean.ChatSenderType.staff.type);
        if(message != null) {
            request.setRefMessage(message.getContent());
        }
        sendTextRefMessage(request);
    }

    /**
     * The staff number comes from the user in StateManager, so a logged-in user must be present
     * before calling.
     */
    public void sendFile(final String mTargetId, final int type, final String mMainUniqueId, final File file) {
        User user = StateManager.getInstance().getUser();
        SendFileRequest request = new SendFileRequest(file, mMainUniqueId, user.getCno(), type);
        request(sessionAction.sendFile(request.getRequestBody()), new BaseObserver<SendFileResponse>() {
            @Override
            public void success(SendFileResponse response) {
                // On success a local MessageBean is built from the server's identifiers plus the
                // local path and the device clock. It is then wrapped as JSON extra on a RongIM
                // message whose content class depends on type.
                if (response.isSusccess()) {
                    // Uri.fromFile percent-encodes the path; the resulting URI serves as both
                    // local and remote URI below.
                    Uri uri = Uri.fromFile(file);
                    MessageBean bean = new MessageBean();
                    bean.setMessageUniqueId(response.getMessageUniqueId());
                    bean.setFileKey(response.getFileKey());
                    bean.setFileName(response.getFileName());
                    bean.setMainUniqueId(mMainUniqueId);
                    bean.setSenderType(MessageBean.ChatSenderType.staff.type);
                    bean.setSender(mTargetId);
                    bean.setMessageType(type);
                    bean.setFileLocalPath(file.getPath());
                    bean.setCreateTime(System.currentTimeMillis());
                    // Only image, file and video types produce a message; any other type reaches
                    // neither sendFileResult branch, so the view gets no callback.
                    if (type == MessageType.image.getType()) {
                        ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
                        imageMessage.setRemoteUri(uri);
                        imageMessage.setExtra(bean.toJsonString());
                        Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, imageMessage);
                        // The message is marked SENT with the device time because the upload has
                        // already been accepted by the server and it will not be sent through
                        // RongIM here.
                        message.setSentStatus(Message.SentStatus.SENT);
                        message.setSentTime(System.currentTimeMillis());
                        mView.sendFileResult(true, null, message, bean);
                    } else if (type == MessageType.file.getType()) {
                        FileMessage fileMessage = FileMessage.obtain(uri);
                        fileMessage.setExtra(bean.toJsonString());
                        Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, fileMessage);
                        message.setSentStatus(Message.SentStatus.SENT);
                        message.setSentTime(System.currentTimeMillis());
                        mView.sendFileResult(true, null, message, bean);
                    } else if (type == MessageType.video.getType()) {
                        // Unlike the image and file branches, the video content is built from the
                        // server's fileKey and fileName rather than the file URI, with the local
                        // path attached separately.
                        SytenixMediaMessage mediaMessage = SytenixMediaMessage.obtain(bean.getFileKey(), bean.getFileName());
                        mediaMessage.setExtra(bean.toJsonString());
                        mediaMessage.setMediaLocalPath(file.getPath());
                        Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, mediaMessage);
                        message.setSentStatus(Message.SentStatus.SENT);
                        message.setSentTime(System.currentTimeMillis());
                        mView.sendFileResult(true, null, message, bean);
                    }
                } else {
                    error(new RuntimeException(response.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                mView.sendFileResult(false, e.getMessage(), null, null);
            }
        });
    }

    /**
     * The success flag alone is not enough; sendStatus picks the outcome. NORMAL and
     * SENSITIVE_WORD both report success with a bean completed from the request's own content,
     * sender and session. WITHDRAW and any other status become errors with a localized message.
     */
    private void sendTextRefMessage(final RefTextMessageRequest request) {
        request(sessionAction.sendText(request.getRequestBody()), new BaseObserver<SendTextResponse>() {
            @Override
            public void success(SendTextResponse response) {
                if (response.isSusccess()) {
                    // The status constants are boxed, so intValue() is used to compare by value
                    // rather than by reference.
                    if (response.getSendStatus() == SendTextResponse.NORMAL.intValue()) {
                        MessageBean messageBean = response.getMessageBean();
                        messageBean.setContent(request.getContent());
                        messageBean.setSenderType(MessageBean.ChatSenderType.staff.type);
                        messageBean.setSender(request.getSender());
                        messageBean.setMainUniqueId(request.getMainUniqueId());
                        messageBean.setCreateTime(System.currentTimeMillis());
                        mView.sendRefMessageResult(true, null, request, messageBean);
                    } else if (response.getSendStatus() == SendTextResponse.SENSITIVE_WORD.intValue()) {
                        MessageBean messageBean = response.getMessageBean();
                        messageBean.setContent(request.getContent());
                        messageBean.setSenderType(MessageBean.ChatSenderType.staff.type);
                        messageBean.setSender(request.getSender());
                        // Only this branch copies the sensitive-word status onto the bean, letting
                        // the view mark the message as flagged while still showing it.
                        messageBean.setSendStatus(SendTextResponse.SENSITIVE_WORD);
                        messageBean.setMainUniqueId(request.getMainUniqueId());
                        messageBean.setCreateTime(System.currentTimeMillis());
                        mView.sendRefMessageResult(true, null, request, messageBean);
                    } else if (response.getSendStatus() == SendTextResponse.WITHDRAW.intValue()) {
                        error(new RuntimeException(App.getInstance().getString(R.string.msg_canceled)));
                    } else {
                        // An unrecognised status reuses the RTC SMS failure string as its error
                        // text.
                        error(new RuntimeException(App.getInstance().getString(R.string.rtc_sms_send_failure)));
                    }
                } else if (response.getResult() != null) {
                    error(new RuntimeException(response.getResult().getMsg()));
                } else {
                    error(new RuntimeException(response.getMessage()));
                }
            }

            @Override
            public void error(Throwable e) {
                // The null check keeps a null throwable from crashing the callback; the view then
                // receives a null error message.
                mView.sendRefMessageResult(false, e != null ? e.getMessage() : null, request, null);
            }
        });
    }
}
