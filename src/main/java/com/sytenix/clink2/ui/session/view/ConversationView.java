/*
 * Callback contract for the conversation screen, reporting outcomes of message and file sends,
 * call actions, session transfers and video requests. Every method has an empty default body, so
 * an implementer overrides only the results it needs.
 */
package com.sytenix.clink2.ui.session.view;

import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.ui.session.model.VideoApplyBean;
import com.sytenix.clink2.ui.session.model.request.RefTextMessageRequest;
import com.sytenix.clink2.ui.session.model.response.MessageBean;

import io.rong.imlib.model.Message;

public interface ConversationView extends BaseView {

    /**
     * sign is the success flag; the file path, the RongCloud Message and the backend MessageBean
     * are returned together with it.
     */
    default void sendFileResult(boolean sign, String filePath, Message message, MessageBean messageBean) {

    }

    default void userSign(boolean result, String session) {

    }


    default void hangupResult(boolean result) {

    }

    default void rejectResult(boolean result) {

    }

    default void agreeResult(boolean result) {

    }

    default void withdraw(Message message) {
    }

    default void rtcSmsTemplate(String template) {
    }

    default void transferSessionResult(String targetType, boolean b, boolean isSdkTransfer) {
    }

    /**
     * The original request and the resulting bean are returned with the success flag.
     */
    default void sendRefMessageResult(boolean success, String session, RefTextMessageRequest request, MessageBean bean) {
    }

    default void sendVideoResult(boolean result, int requestType, String requestId, VideoApplyBean videoApplyBean) {
    }
}
