/*
 * Drives the message screen: checks whether new messages exist, fetches the unread count, loads
 * one message's details and marks messages as read. Results reach the view only when the response
 * reports success, and failures are dropped silently. Loading details for an unread item also
 * sends a mark-as-read request.
 */
package com.sytenix.clink.presenter;

import com.sytenix.clink.model.NoticeInfo;
import com.sytenix.clink.model.response.HasNewMessageResponse;
import com.sytenix.clink.model.response.NoticeInfoResponse;
import com.sytenix.clink.model.response.UnReadMessageCountResponse;
import com.sytenix.clink2.base.BaseObserver;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.base.SytenixPresenter;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.list.return_visit.NoticeItemBean;

import java.util.HashMap;

/**
 * 包名: com.sytenix.clink.presenter
 * 文件名: MessageCenterPresenter
 * 描述: 我的消息
 */
public class MessageCenterPresenter extends SytenixPresenter<MessageCenterPresenter.MessageCenterView> {
    public MessageCenterPresenter(MessageCenterPresenter.MessageCenterView view) {
        super(view);
    }

    public void hasNewMessage() {
        request(service.hasNewMessage(), new BaseObserver<HasNewMessageResponse>() {

            @Override
            public void success(HasNewMessageResponse response) {
                // A response that arrives but reports failure is ignored in the same way as a
                // network error.
                if (response.isSusccess()) {
                    mView.hasNewMessage(response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    public void unreadMessageCount() {
        request(service.unReadMessageCount(), new BaseObserver<UnReadMessageCountResponse>() {

            @Override
            public void success(UnReadMessageCountResponse response) {
                if (response.isSusccess()) {
                    mView.unReadMessageCount(response.getResult());
                }
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * Sends readStatus 1 for the given message id. The view is never told whether the update
     * worked.
     */
    public void setMessageIsRead(int id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("readStatus", 1);
        request(service.setMessageIsRead(id, map), new BaseObserver<HttpCommonResult>() {

            @Override
            public void success(HttpCommonResult response) {

            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * 获取消息详情
     */
    public void getMessageContent(final NoticeItemBean noticeItemBean) {
        request(
                service.enterpriseMessageContent(noticeItemBean.relateBusinessId, noticeItemBean.id),
                new BaseObserver<NoticeInfoResponse>() {
                    @Override
                    public void success(NoticeInfoResponse r) {
                        if (r.isSusccess()) {
                            // The mark-read request goes out only after the details load, and only
                            // for unread items, so reopening a read message sends nothing extra.
                            // The details go to the view at once, without waiting for the
                            // mark-read result.
                            if (noticeItemBean.isMessageUnRead()) {
                                setMessageIsRead(noticeItemBean.id);
                            }
                            mView.enterpriseMessageInfo(r.getResult());
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                    }
                });
    }

    /**
     * The default empty bodies let a view implement only the callbacks its screen needs.
     */
    public interface MessageCenterView extends BaseView {
        default void hasNewMessage(boolean hasNew) {

        }

        default void unReadMessageCount(int count) {

        }

        default void enterpriseMessageInfo(NoticeInfo info) {
        }
    }
}
