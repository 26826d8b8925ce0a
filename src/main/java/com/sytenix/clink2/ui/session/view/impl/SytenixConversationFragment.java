/*
 * Shows one customer-service chat session inside the RongIM conversation UI and fills its list
 * from the app's own server instead of from RongIM storage. On view creation it clears the local
 * RongIM messages for the target, then pages server records in. It uses offset-based history
 * paging when mEnterType is -1 and timestamp-based paging otherwise. Each MessageBean is converted
 * in list order into a RongIM MessageContent and inserted as an incoming or outgoing message, and
 * the bean travels as JSON in the content's extra. Sending, withdrawing, file upload and video
 * requests go through ConversationPresenter, which calls back into the ConversationView methods
 * here. Live messages, push notices, session close and transfer events arrive over EventBus while
 * the view is registered.
 */
package com.sytenix.clink2.ui.session.view.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.github.gzuliyujiang.filepicker.FilePicker;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytenix.clink.model.event.SendFileEvent;
import com.sytenix.clink2.App;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.base.model.bean.HttpPageResult;
import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.push.Notify;
import com.sytenix.clink2.state.User;
import com.sytenix.clink2.ui.session.model.MessageType;
import com.sytenix.clink2.ui.session.model.ProductMessage;
import com.sytenix.clink2.ui.session.model.RecallMessageEvent;
import com.sytenix.clink2.ui.session.model.RefreshSessionEvent;
import com.sytenix.clink2.ui.session.model.SendStatus;
import com.sytenix.clink2.ui.session.model.SessionModel;
import com.sytenix.clink2.ui.session.model.SytenixMediaMessage;
import com.sytenix.clink2.ui.session.model.SytenixMediaVoiceMessage;
import com.sytenix.clink2.ui.session.model.SytenixRecallMessage;
import com.sytenix.clink2.ui.session.model.SytenixSensitiveMessage;
import com.sytenix.clink2.ui.session.model.SytenixTextMessage;
import com.sytenix.clink2.ui.session.model.VideoApplyBean;
import com.sytenix.clink2.ui.session.model.event.ChatCloseEvent;
import com.sytenix.clink2.ui.session.model.event.InvestigationEvent;
import com.sytenix.clink2.ui.session.model.event.SytenixRongExtensionEvent;
import com.sytenix.clink2.ui.session.model.event.UpdateLastMessageEvent;
import com.sytenix.clink2.ui.session.model.request.RefTextMessageRequest;
import com.sytenix.clink2.ui.session.model.request.WithdrawRequest;
import com.sytenix.clink2.ui.session.model.response.ClinkMessageBean;
import com.sytenix.clink2.ui.session.model.response.MessageBean;
import com.sytenix.clink2.ui.session.model.response.SendTextResponse;
import com.sytenix.clink2.ui.session.view.ConversationView;
import com.sytenix.clink2.ui.session.view.dialog.LinkDialog;
import com.sytenix.clink2.ui.session.view.popup.MessagePopup;
import com.sytenix.clink2.ui.session.view.presenter.ConversationPresenter;
import com.sytenix.clink2.ui.video.VideoCallingActivity;
import com.sytenix.clink2.ui.video.VideoCallingHelper;
import com.sytenix.clink2.util.EmojiUtils;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.LoadingHelper;
import com.sytenix.clink2.util.LogUtils;
import com.sytenix.clink2.util.MediaHelper;
import com.sytenix.clink2.util.SytenixEmojiUtils;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.UriTool;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.reference.ReferenceView;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.ReferenceMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

import rx.Observer;

/**
 * Extends the RongIM conversation fragment: the library renders the list and input bar, while this
 * class decides what gets inserted and handles the session's server traffic.
 */
public class SytenixConversationFragment extends ConversationFragment implements ConversationView {

    /**
     * Compared against lower-cased file names, so ".MP3" and ".Mp3" match as well.
     */
    private static final String MP3 = ".mp3";
    private static final String MP4 = ".mp4";
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes. The file picker and picture selector reject sizes
     * strictly above it, while checkFileSize also rejects a file of exactly this size.
     */
    private static final Long FILE_MAX_SIZE_LIMIT = 20 * 1024 * 1024L;

    /**
     * The RongExtension input field; handleWithdrawRedo writes withdrawn text back into it so the
     * user can edit and resend.
     */
    private EditText tvSend;
    private Button btnActionDo;
    private TextView tvActionTip;
    private LinearLayout viewAction;

    /**
     * Quote bar above the input. Its visibility, together with refMessage, decides whether
     * onSendToggleClick sends a quoted reply.
     */
    private ReferenceView referenceView;
    /**
     * Layout owned by the host that is shown when a load yields no messages at all and hidden once
     * any message arrives.
     */
    private LinearLayout mEmptyLayoutMessage;

    private Context mContext;
    private String mTargetId;
    private String mMainUniqueId;
    /**
     * Passed only to the live-session record request.
     */
    private String appId;

    /**
     * Also read as 1 in eventThread, where live messages and push notices are only handled for
     * that value.
     */
    private int mEnterType = 0;//会话结束 参数-1   非会话结束 其他数值
    /**
     * Page size for both history and live record requests.
     */
    private int limit = 15;
    /**
     * History-mode paging cursor. It is set to the number of beans loaded so far, so after two
     * full pages it is 30.
     */
    private int offset = 0;
    /**
     * Live-mode paging cursor: the createTime of the first bean of the latest page, sent as the
     * timestamp of the next pull-to-refresh request.
     */
    private long mLastTime = 0;
    /**
     * Session start time, sent with every history request.
     */
    private long mStartTime = 0;
    /**
     * Bean count before the latest page was appended. onEventMainThread uses it to keep the scroll
     * position after older rows are inserted.
     */
    private int lastShowPosition = 0;

    private AutoRefreshListView mList;


    /**
     * Every bean loaded or received in this fragment. It serves duplicate checks for live messages
     * and the scroll trigger in onEventMainThread.
     */
    private List<MessageBean> mMessageBeanList = new ArrayList<>();

    /**
     * Message chosen for quoting from the long-press menu. It is cleared in sendRefMessageResult
     * whatever the result.
     */
    private Message refMessage;
    /**
     * Fragment manager used to show the video-type dialog.
     */
    private FragmentManager manager;
    /**
     * Stored by sendVideoResult before presenter.userSign, because userSign reads its room id when
     * the sign-in result comes back.
     */
    private VideoApplyBean mVideoApplyBean;


    private LoadingHelper loadingHelper;
    private ConversationPresenter presenter;


    /**
     * Main constructor. The loading helper and presenter are created only here, and the fields it
     * sets drive every request made later.
     */
    public SytenixConversationFragment(FragmentManager manager,
                                     Context context,
                                     String mMainUniqueId,
                                     String mTargetId,
                                     int mEnterType,
                                     long mStartTime,
                                     LinearLayout mEmptyLayoutMessage, String appId) {
        mContext = context;
        this.mMainUniqueId = mMainUniqueId;
        this.mTargetId = mTargetId;
        this.mEnterType = mEnterType;
        this.mStartTime = mStartTime;
        this.mEmptyLayoutMessage = mEmptyLayoutMessage;
        this.manager = manager;
        this.appId = appId;

        loadingHelper = new LoadingHelper(this);
        presenter = new ConversationPresenter(this);
    }

    /**
     * No-argument constructor: it leaves loadingHelper, presenter and the session fields unset, so
     * the loading methods do nothing and ids stay null.
     */
    public SytenixConversationFragment() {
    }

    /**
     * Returns the library's default extension actions unchanged.
     */
    @Override
    public List<IClickActions> getMoreClickActions() {

        return super.getMoreClickActions();
    }

    /**
     * Input/extension bar; hidden when the session has ended.
     */
    private View rcExtension;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate always receives a non-null bundle carrying the keys below, even on first
        // creation.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putInt("unReadCount", 10);
        savedInstanceState.putInt("newMessageCount", 10);
        // mList is assigned only in onViewCreated, so on first creation this stores null under
        // listState.
        savedInstanceState.putParcelable("listState", mList != null ? mList.onSaveInstanceState() : null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups run after super.onViewCreated, which inflates the library layout
        // containing these ids.
        referenceView = (ReferenceView) view.findViewById(R.id.rc_reference);
        RongExtension rongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        // Kept so handleWithdrawRedo can refill the text box.
        tvSend = rongExtension.getInputEditText();

        btnActionDo = (Button) view.findViewById(R.id.btnActionDo);
        btnActionDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvActionTip = (TextView) view.findViewById(R.id.tvActionTip);
        viewAction = (LinearLayout) view.findViewById(R.id.viewAction);

        // Paired with the unregister in onDestroy. The @Subscribe handlers below only fire between
        // the two.
        EventBus.getDefault().register(this);

        // Lets names registered through setUserInfo in initRongUser and initRongRefUser be cached
        // and shown on message rows.
        RongUserInfoManager.getInstance().setIsCacheUserInfo(true);

        // Set through a static RongIM method, so the listener is shared by the library rather than
        // owned by this fragment view.
        RongIM.setConversationClickListener(
                new RongIM.ConversationClickListener() {

                    @Override
                    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String s) {
                        return false;
                    }

                    @Override
                    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String s) {
                        return false;
                    }

                    @Override
                    public boolean onMessageClick(Context context, View view, Message message) {
                        return false;
                    }

                    // Opens the link in a LinkDialog and returns true, so the library does not
                    // handle the click itself.
                    @Override
                    public boolean onMessageLinkClick(Context context, String s, Message message) {
                        LinkDialog dialog = new LinkDialog(s);
                        dialog.show(requireActivity().getSupportFragmentManager());
                        return true;
                    }

                    // Long press opens MessagePopup. Action 1 prepares a quoted reply and action 2
                    // asks the server to withdraw the message; returning true consumes the press.
                    @Override
                    public boolean onMessageLongClick(
                            Context context, View itemView, Message message) {
                        new MessagePopup(context, message, action -> {
                            switch (action) {
                                // quote the message
                                case 1:
                                    // The reference bar needs a UIMessage whose sender id maps to
                                    // a cached name, so the bean is read from the extra of text or
                                    // media content first.
                                    UIMessage uiMessage = new UIMessage();
                                    uiMessage.setMessage(message);
                                    MessageContent messageContent = message.getContent();
                                    MessageBean messageBean = null;
                                    if (messageContent instanceof TextMessage) {
                                        TextMessage textMessage = (TextMessage) messageContent;
                                        messageBean = MessageBean.fromJson(textMessage.getExtra());
                                    } else if (messageContent instanceof MediaMessageContent) {
                                        MediaMessageContent mediaMessage = (MediaMessageContent) messageContent;
                                        messageBean = MessageBean.fromJson(mediaMessage.getExtra());
                                    }
                                    // Both calls register display names before the view is bound.
                                    // With a null bean the sender id becomes the empty string.
                                    initRongRefUser(messageBean);
                                    uiMessage.setSenderUserId(initRongUser(messageBean));
                                    referenceView.setMessageContent(uiMessage);
                                    referenceView.setVisibility(View.VISIBLE);
                                    // Stored after the bar is shown; onSendToggleClick needs both
                                    // to send a quoted reply.
                                    refMessage = message;
                                    break;
                                // withdraw the message
                                case 2:
                                    // The request is built from the RongIM message and tagged with
                                    // this session's id before going to the presenter.
                                    WithdrawRequest withdrawRequest = WithdrawRequest.buildRequest(message);
                                    withdrawRequest.setMainUniqueId(mMainUniqueId);
                                    presenter.withdraw(withdrawRequest);
                                    break;
                            }
                        }).setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, 1).showPopupWindow(itemView);
                        return true;
                    }
                }
        );

        // Deletes the locally stored private-conversation messages for the target so the list
        // holds only what loadDataList inserts from the server.
        RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });

        rcExtension = view.findViewById(R.id.rc_extension);

        // An ended session (-1) hides the input bar. Otherwise mLastTime starts at the current
        // time, although the first load passes null instead of it.
        if (mEnterType == -1) {
            rcExtension.setVisibility(View.GONE);
        } else {
            mLastTime = System.currentTimeMillis();
            rcExtension.setVisibility(View.VISIBLE);
        }

        mList = (AutoRefreshListView) view.findViewById(R.id.rc_list);
        // Pulling at the top loads an older page. Pulling at the bottom only ends the refresh
        // animation, because new messages arrive through EventBus.
        mList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                LogUtils.i("setOnRefreshListener onRefreshFromStart: ");
                // false means later page: live mode then sends mLastTime as the cursor.
                loadDataList(false);
            }

            @Override
            public void onRefreshFromEnd() {
                LogUtils.i("setOnRefreshListener onRefreshFromEnd: ");
                mList.onRefreshComplete();
            }
        });

        // First load: live mode sends a null timestamp for the newest page, and history mode
        // starts at offset 0.
        loadDataList(true);
    }

    /**
     * Caches the display name of the quoted message's sender when both id and name are non-empty.
     * It returns that sender id, or null when there is no bean or no replied message.
     */
    private String initRongRefUser(MessageBean messageBean) {
        if (messageBean != null && messageBean.getRepliedMessage() != null) {
            String refUserId = messageBean.getRepliedMessage().getSender();
            String refUserName = messageBean.getRepliedMessage().getSenderName();
            if (!TextUtils.isEmpty(refUserName) && !TextUtils.isEmpty(refUserId)) {
                RongUserInfoManager.getInstance().setUserInfo(new UserInfo(refUserId, refUserName, null));
            }
            return refUserId;
        }
        return null;
    }

    /**
     * Picks visitor id and name for visitor senders and sender and client name for others, and
     * caches the name when non-empty. It returns the id, or the empty string for a null bean.
     */
    private String initRongUser(MessageBean messageBean) {
        String userId = "";
        if (messageBean != null) {
            String userName;
            if (MessageBean.ChatSenderType.isVisitor(messageBean.getSenderType())) {
                userId = messageBean.getVisitorId();
                userName = messageBean.getVisitorName();
            } else {
                userId = messageBean.getSender();
                userName = messageBean.getClientName();
            }
            if (!TextUtils.isEmpty(userName)) {
                RongUserInfoManager.getInstance().setUserInfo(new UserInfo(userId, userName, null));
            }
        }
        return userId;
    }


    /**
     * Replaces a withdrawn message in place: it finds its adapter position, deletes the row, and
     * adds a recall message built from the same bean at that position. Messages not in the adapter
     * are ignored.
     */
    @Override
    public void withdraw(Message message) {
        int position = getMessageAdapter().findPosition(message.getMessageId());
        if (position >= 0) {
            // The delete goes through the library's event handler so the row is removed the same
            // way as any other deletion.
            onEventMainThread(new Event.MessageDeleteEvent(message.getMessageId()));
            // getMessageBean never returns null here, so the recall content always has JSON, even
            // if it is empty.
            message.setContent(SytenixRecallMessage.obtain(getMessageBean(message).toJsonString()));
            UIMessage uiMessage = UIMessage.obtain(message);
            // Re-adding at the old index keeps the recall notice where the original message was.
            getMessageAdapter().add(uiMessage, position);
            getMessageAdapter().notifyDataSetChanged();
            // Updates the session list's last-message text to the withdraw string, timed now.
            notifyNewMessageArrived(getString(R.string.withdraw_message), System.currentTimeMillis());
        }
    }

    /**
     * Its own branches never return null: a null message, or content other than text, media or
     * reference, gives an empty MessageBean.
     */
    private MessageBean getMessageBean(Message message) {
        if (message != null) {
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                return MessageBean.fromJson(textMessage.getExtra());
            } else if (messageContent instanceof MediaMessageContent) {
                MediaMessageContent mediaMessage = (MediaMessageContent) messageContent;
                return MessageBean.fromJson(mediaMessage.getExtra());
            } else if (messageContent instanceof ReferenceMessage) {
                return MessageBean.fromJson(((ReferenceMessage) messageContent).getExtra());
            }
        }
        return new MessageBean();
    }

    /**
     * Sends the typed text through the presenter; the result comes back in sendRefMessageResult.
     * An ended session only shows a toast.
     */
    @Override
    public void onSendToggleClick(View v, String text) {

        if (mEnterType == -1) {
            ToastUtils.showShortToast(mContext, mContext.getString(R.string.session_over_hint));
            return;
        }

        // Emoji codes are turned into their text descriptions before sending, and text that
        // AndroidEmoji treats as emoji is further formatted by EmojiUtils.
        String sendText = SytenixEmojiUtils.getInstance().parseCodeToDescription(getContext(), text);
        if (AndroidEmoji.isEmoji(sendText)) {
            sendText = EmojiUtils.formatEmoji(1, sendText);
        }
        // A quoted reply needs both the visible reference bar and a stored message. Otherwise null
        // is passed and a plain text message is sent.
        if (referenceView.getVisibility() == View.VISIBLE && refMessage != null) {
            presenter.sendRefMessage(mMainUniqueId, mTargetId, sendText, refMessage);
        } else {
            presenter.sendRefMessage(mMainUniqueId, mTargetId, sendText, null);
        }
    }

    /**
     * Presenter callback after a text send. The quote state is reset first, so a failed send also
     * drops the quote.
     */
    @Override
    public void sendRefMessageResult(boolean result, String resultMsg, RefTextMessageRequest request, MessageBean messageBean) {
        refMessage = null;
        referenceView.clearReference();
        if (result) {
            // Only text requests are inserted locally here; for any other type the switch does
            // nothing and only the last-message update and scroll run.
            switch (request.getMessageType()) {
                case text:
                    generalTextMessage(Message.SentStatus.SENT, request, messageBean);
                    break;
            }
            notifyNewMessageArrived(messageBean);
            // Delayed so the inserted row is in the adapter before scrolling to the last row. The
            // null checks skip the scroll if the fragment lost its context or list.
            mList.postDelayed(() -> {
                if (mContext != null && mList != null) {
                    mList.setSelection(mList.getCount() - 1);
                }
            }, 200);
        } else {
            ToastUtils.showShortToast(mContext, resultMsg);
        }
    }

    /**
     * Builds and stores one text-like message. DESTROYED gives a recall message, SENSITIVE_WORD a
     * SytenixSensitiveMessage, and anything else a TextMessage. It becomes a ReferenceMessage when
     * the request carries a quoted message. Visitor messages are inserted as incoming with the
     * request sender, all others as outgoing.
     */
    private void generalTextMessage(Message.SentStatus status, RefTextMessageRequest request, MessageBean messageBean) {
        // Names for the quoted and current sender are registered before the message is built, so
        // the rows can show them.
        if (request.getMessageBean() != null) {
            initRongRefUser(request.getMessageBean());
            initRongUser(request.getMessageBean());
        }
        Message message;
        if (status == Message.SentStatus.DESTROYED) {
            SytenixRecallMessage recallMessage = SytenixRecallMessage.obtain(messageBean.toJsonString());
            message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, recallMessage);
        } else if (messageBean != null && messageBean.getSendStatus() == SendTextResponse.SENSITIVE_WORD) {
            SytenixSensitiveMessage textMessage = SytenixSensitiveMessage.obtain(SytenixEmojiUtils.getInstance().parseDescriptionToCode(getContext(), request.getContent()));
            textMessage.setExtra(messageBean.toJsonString());
            message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, textMessage);
        } else {
            String sendText = SytenixEmojiUtils.getInstance().parseDescriptionToCode(getContext(), request.getContent());
            // Trailing CR LF pairs are removed from non-empty text. For example "ok\r\n\r\n"
            // becomes "ok".
            if (!TextUtils.isEmpty(sendText)) {
                sendText = trimEndEnter(sendText);
            }
            TextMessage textMessage = TextMessage.obtain(sendText);
            if (messageBean != null) {
                textMessage.setExtra(messageBean.toJsonString());
            }
            if (request.getRefMessage() != null) {
                String refUser = initRongRefUser(request.getMessageBean());
                String textUser = initRongUser(request.getMessageBean());
                // Quote attribution uses the replied message's sender, and falls back to the
                // bean's own sender when that id is empty or null.
                ReferenceMessage referenceMessage = ReferenceMessage.obtainMessage(TextUtils.isEmpty(refUser) ? textUser : refUser, request.getRefMessage());
                if (messageBean != null) {
                    referenceMessage.setExtra(messageBean.toJsonString());
                }
                // The reference text is built from the raw request content with emoji codes
                // restored, not from the trimmed sendText.
                referenceMessage.buildSendText(SytenixEmojiUtils.getInstance().parseDescriptionToCode(getContext(), request.getContent()));
                message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, referenceMessage);
            } else {
                message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, textMessage);
            }
        }
        // Status and time come from the caller and the request, so history rows keep their server
        // timestamps.
        message.setSentStatus(status);
        message.setSentTime(request.getSendTime());

        if (MessageBean.ChatSenderType.isVisitor(request.getMessageSenderType())) {
            message.setSenderUserId(request.getSender());
            insertIncomingMessageRongCloud(message);
        } else {
            insertOutgoingMessageRongCloud(message, messageBean);
        }
    }

    /**
     * Presenter callback after a file upload. Loading is dismissed first, so the indicator closes
     * even when the bean is null and nothing else happens.
     */
    @Override
    public void sendFileResult(boolean result, String resultMsg, Message message, MessageBean messageBean) {
        dismissLoading();
        if (messageBean == null) return;
        if (result) {
            insertOutgoingMessageRongCloud(message, messageBean);
            notifyNewMessageArrived(messageBean);
            mList.postDelayed(() -> {
                if (mContext != null && mList != null) {
                    mList.setSelection(mList.getCount() - 1);
                }
            }, 200);
        } else if (!TextUtils.isEmpty(resultMsg)) {
            ToastUtils.showShortToast(mContext, resultMsg);
        }
    }


    /**
     * Shows the loading indicator. onCompleted or onError of either request dismisses it.
     */
    private void loadDataList(boolean isFirst) {
        showLoading();
        // The mode is read on every call, so after chatClose sets -1 further pulls switch to
        // history requests.
        if (mEnterType == -1) {
            loadChatRecordHistoryList();
        } else {
            loadChatRecordList(isFirst ? null : mLastTime);
        }
    }


    /**
     * Requests a page of an ended session by offset. Each non-empty page is appended to
     * mMessageBeanList and then converted from its first element.
     */
    private void loadChatRecordHistoryList() {
        SessionModel sessionModel = new SessionModel();
        sessionModel.getChatRecordHistory(mMainUniqueId, mStartTime, limit, offset, new Observer<HttpCommonResult<HttpPageResult<List<MessageBean>>>>() {
            @Override
            public void onCompleted() {
                mList.onRefreshComplete();
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                mEmptyLayoutMessage.setVisibility(View.VISIBLE);
                mList.onRefreshComplete();
                dismissLoading();
            }

            @Override
            public void onNext(HttpCommonResult<HttpPageResult<List<MessageBean>>> listHttpCommonResult) {
                // Only status 200 with a result counts as success; on failure the server message
                // is toasted and the empty layout appears if nothing was loaded before.
                if (listHttpCommonResult.getStatus() == 200
                        && listHttpCommonResult.getResult() != null) {
                    if (listHttpCommonResult.getResult().getData().size() > 0) {
                        mEmptyLayoutMessage.setVisibility(View.GONE);
                        List<MessageBean> result = listHttpCommonResult.getResult().getData();
                        // Saved before appending: with 15 beans already loaded and 15 more
                        // arriving, lastShowPosition is 15 and offset becomes 30.
                        lastShowPosition = mMessageBeanList.size();
                        mMessageBeanList.addAll(result);
                        offset = mMessageBeanList.size();
                        detailMessageTransforRongMessage(result, 0);
                    } else {
                        // An empty page after earlier pages keeps the list as it is; only a
                        // session that never loaded anything shows the empty layout.
                        if (mMessageBeanList.size() == 0) {
                            mEmptyLayoutMessage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (mMessageBeanList.size() == 0) {
                        mEmptyLayoutMessage.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showShortToast(mContext, listHttpCommonResult.getMessage());
                }
            }
        });
    }


    /**
     * Requests a live-session page before the given timestamp; null asks for the newest page.
     */
    private void loadChatRecordList(Long timestamp) {
        SessionModel sessionModel = new SessionModel();
        sessionModel.getChatRecord(mTargetId, appId, timestamp, limit, new Observer<HttpCommonResult<List<MessageBean>>>() {
            @Override
            public void onCompleted() {
                mList.onRefreshComplete();
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                mList.onRefreshComplete();
                dismissLoading();
            }

            @Override
            public void onNext(HttpCommonResult<List<MessageBean>> listHttpCommonResult) {
                if (listHttpCommonResult.getStatus() == 200 && listHttpCommonResult.getResult() != null) {
                    if (listHttpCommonResult.getResult().size() > 0) {
                        mEmptyLayoutMessage.setVisibility(View.GONE);
                        List<MessageBean> result = listHttpCommonResult.getResult();
                        // The first bean's createTime becomes the next cursor, so the following
                        // pull asks for records before it.
                        mLastTime = result.get(0).getCreateTime();
                        lastShowPosition = mMessageBeanList.size();
                        mMessageBeanList.addAll(result);
                        detailMessageTransforRongMessage(result, 0);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, listHttpCommonResult.getMessage());
                }
            }
        });
    }


    /**
     * Converts beans one at a time starting at index i, recursing to i + 1 after each insert.
     * Picture and file beans may first download the file asynchronously and continue from the
     * callback, so insertion order stays the list order even when downloads are needed.
     */
    private void detailMessageTransforRongMessage(List<MessageBean> result, int i) {
        // Recursion stops once i passes the last index, and an empty list inserts nothing.
        if (i > result.size() - 1) return;
        MessageBean messageBean = result.get(i);

        // A withdrawn image is retyped to text, so it falls through to the text branch below and
        // is built as a recall message with DESTROYED status.
        if (messageBean.getMessageType() == MessageType.image.getType() &&
                messageBean.getSendStatus() == SendStatus.withdraw.getType()) {
            messageBean.setMessageType(MessageType.text.getType());
        }
        // File names ending in .mp3, in any case, are retyped to 7, so the branch below builds a
        // SytenixMediaVoiceMessage from the file key instead of downloading the file.
        if (messageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.FILE && !TextUtils.isEmpty(messageBean.getFileName())
                && messageBean.getFileName().toLowerCase().endsWith(MP3)) {
            messageBean.setMessageType(7);
        }
        // A FILE named like "clip.MP4" becomes VIDEO and is built from its file key without a
        // download.
        if (messageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.FILE && !TextUtils.isEmpty(messageBean.getFileName())
                && messageBean.getFileName().toLowerCase().endsWith(MP4)) {
            messageBean.setMessageType(com.sytenix.clink2.ui.session.model.response.MessageType.VIDEO);
        }
        if (messageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.PICTURE) {
            // Picture beans continue through getMessageMediaContent, which calls back into this
            // method with i + 1.
            getMessageMediaContent(messageBean, result, i);
        } else if (messageBean.getMessageType() == 7) {
            SytenixMediaVoiceMessage content = SytenixMediaVoiceMessage.obtain(messageBean.getFileKey(), messageBean.getFileName());
            content.setExtra(messageBean.toJsonString());
            messageTranfer(messageBean, content);
            // Voice and video contents keep only the file key and name, so they are inserted right
            // away and the loop continues synchronously.
            detailMessageTransforRongMessage(result, i + 1);
        } else if (messageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.VIDEO) {
            SytenixMediaMessage content = SytenixMediaMessage.obtain(messageBean.getFileKey(), messageBean.getFileName());
            content.setExtra(messageBean.toJsonString());
            messageTranfer(messageBean, content);
            detailMessageTransforRongMessage(result, i + 1);
        } else if (messageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.FILE) {
            getMessageMediaContent(messageBean, result, i);
        } else if (messageBean.getMessageType() == 10) {
            ProductMessage productMessage = ProductMessage.obtain(messageBean.getContent());
            Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, productMessage);
            message.setSentStatus(Message.SentStatus.RECEIVED);
            message.setSenderUserId(messageBean.getVisitorId());
            message.setSentTime(messageBean.getCreateTime());
            productMessage.setExtra(messageBean.toJsonString());
            insertIncomingMessageRongCloud(message);
            detailMessageTransforRongMessage(result, i + 1);
        } else {
            // System and notice senders: investigation and html types go through
            // generalTextMessage like chat text, and every other type becomes a SytenixTextMessage
            // carrying the whole bean as JSON.
            if (messageBean.getSenderType() == MessageBean.ChatSenderType.system.type
                    || messageBean.getSenderType() == MessageBean.ChatSenderType.notice.type) {
                if (messageBean.getMessageType() == MessageType.investigation.getType()
                        || messageBean.getMessageType() == MessageType.html.getType()) {
                    // A withdraw send status turns into DESTROYED, which makes generalTextMessage
                    // insert a recall message.
                    generalTextMessage(messageBean.getSendStatus() == SendStatus.withdraw.getType() ? Message.SentStatus.DESTROYED : Message.SentStatus.SENT,
                            RefTextMessageRequest.buildRefTextMessageRequest(mEnterType, messageBean), messageBean);
                } else {
                    SytenixTextMessage textMessage = SytenixTextMessage.obtain(messageBean.toJsonString());
                    Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, textMessage);
                    message.setSenderUserId(messageBean.getVisitorId());
                    message.setSentTime(messageBean.getCreateTime());
                    message.setSentStatus(Message.SentStatus.RECEIVED);
                    insertIncomingMessageRongCloud(message);
                }
            } else {
                // Ordinary chat text, including the retyped withdrawn images, is built by
                // generalTextMessage with the session's enter type in the request.
                RefTextMessageRequest request = RefTextMessageRequest.buildRefTextMessageRequest(mEnterType, messageBean);
                generalTextMessage(messageBean.getSendStatus() == SendStatus.withdraw.getType() ? Message.SentStatus.DESTROYED : Message.SentStatus.SENT, request, messageBean);
            }
            // Both text paths insert synchronously, so the next bean is converted straight after.
            detailMessageTransforRongMessage(result, i + 1);
        }
    }


    /**
     * Wraps media content in a SENT private message for the target and inserts it as incoming for
     * visitor senders, with the visitor id, or as outgoing otherwise.
     */
    private void messageTranfer(MessageBean messageBean, MessageContent content) {
        Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, content);
        message.setSentStatus(Message.SentStatus.SENT);
        // Ended sessions time media rows by the bean's startTime, while live sessions use its
        // createTime.
        if (mEnterType == -1) {
            message.setSentTime(messageBean.getStartTime());
        } else {
            message.setSentTime(messageBean.getCreateTime());
        }
        if (MessageBean.ChatSenderType.isVisitor(messageBean.getSenderType())) {
            message.setSenderUserId(messageBean.getVisitorId());
            insertIncomingMessageRongCloud(message);
        } else {
            insertOutgoingMessageRongCloud(message, messageBean);
        }
    }


    /**
     * Finds the bean's file locally or downloads it, then hands it to
     * detailFileMessageTransforRongMessage. Both ends of this method continue the conversion at
     * the bean after index i.
     */
    public void getMessageMediaContent(MessageBean messageBean, List<MessageBean> list, int i) {
        // A file already stored under this message's unique id and file key name is reused, and no
        // request is made.
        final File file = FileUtils.fileIsExistsInLocal(messageBean.getMessageUniqueId(), messageBean.getFileKeyName());
        if (file != null) {
            detailFileMessageTransforRongMessage(messageBean, file, list, i);
            return;
        }
        // The download streams the body into a local file keyed by file key name and message
        // unique id, so a later load finds it through the check above.
        SessionModel sessionModel = new SessionModel();
        sessionModel.getMessageMediaContent(messageBean.getFileKey(), messageBean.getFileName(), new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("getMessageMediaContent onError: " + e.toString());
                // A failed download skips this bean and keeps converting from the next one, so one
                // missing file does not stop the rest of the page.
                detailMessageTransforRongMessage(list, i + 1);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Continuing from inside onNext keeps the order: the next bean is converted
                    // only after this file is written and inserted.
                    File file = FileUtils.writeInToLocal(messageBean.getFileKeyName(), messageBean.getMessageUniqueId(), responseBody.byteStream());
                    detailFileMessageTransforRongMessage(messageBean, file, list, i);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.i("onNext  getMessageMediaContent: " + e.toString());
                    ToastUtils.showShortToast(mContext, "文件读取失败");
                    // A write failure also skips to the next bean after the toast.
                    detailMessageTransforRongMessage(list, i + 1);
                }
            }
        });
    }


    /**
     * Builds an image or file message pointing at the local file, using the file URI for both
     * image URIs and as the remote URI. Any other message type inserts nothing but still advances
     * the loop.
     */
    private void detailFileMessageTransforRongMessage(MessageBean messageBean, File file, List<MessageBean> result, int i) {
        switch (messageBean.getMessageType()) {
            // picture
            case 2: {
                Uri uri = Uri.fromFile(file);
                ImageMessage imageMessage = ImageMessage.obtain(uri, uri);
                imageMessage.setRemoteUri(uri);
                imageMessage.setExtra(messageBean.toJsonString());
                messageTranfer(messageBean, imageMessage);
                break;
            }
            // file
            case 3: {
                Uri uri = Uri.fromFile(file);
                FileMessage fileMessage = FileMessage.obtain(uri);
                fileMessage.setExtra(messageBean.toJsonString());
                messageTranfer(messageBean, fileMessage);
                break;
            }
        }
        // Always called after the switch, so the remaining beans are converted whichever case ran.
        detailMessageTransforRongMessage(result, i + 1);
    }


    /**
     * Puts a withdrawn message's text back into the input box, so it can be edited and sent again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWithdrawRedo(RecallMessageEvent event) {
        if (tvSend != null) {
            tvSend.setText(event.getMessageBean().getContent());
        }
    }

    /**
     * Asks the presenter to run the investigation request for this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleInvestigation(InvestigationEvent event) {
        presenter.investigation(mMainUniqueId);
    }


    /**
     * Linear search of every loaded bean by messageUniqueId, used to drop live messages already
     * shown. It returns false when nothing is loaded.
     */
    private boolean messageHasContains(String messageUniqueId) {
        if (mMessageBeanList != null && mMessageBeanList.size() != 0) {
            for (MessageBean messageBean : mMessageBeanList) {
                if (TextUtils.equals(messageUniqueId, messageBean.getMessageUniqueId())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Handles session-list events. Type 3 is a push notice for this target, and type 1 is a live
     * message that is inserted into the open list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventThread(EventBusSessionListBean eventBusBean) {
        if (eventBusBean.getEventType() == 3) {
            LogUtils.i("eventThread SytenixConversationFragment 收到push消息: ");
            // Push notices are handled only when mEnterType is 1 and the push targets this
            // visitor. Then the session's unread count is reset and the push notification cleared.
            if (mEnterType != 1) return;
            if (!eventBusBean.getPushNotificationMessage().getTargetId().equals(mTargetId)) return;
            App.getInstance().getManager().removeUnReadMessageCount(mMainUniqueId);
            Notify.cleanMsgNotify("", Notify.RECEIVE_PUSH_MESSAGE_TAG_ID);
        } else if (eventBusBean.getEventType() == 1) {
            if (mEnterType == 1) {
                ClinkMessageBean clinkMessageBean = eventBusBean.getClinkMessage();

                // A message whose unique id is already among the loaded beans is not inserted a
                // second time.
                if (messageHasContains(clinkMessageBean.getMessageUniqueId())) {
                    return;
                }

                if (clinkMessageBean != null) {
                    // Messages for other visitors are ignored, because this fragment shows a
                    // single target.
                    if (!clinkMessageBean.getVisitorId().equals(mTargetId)) return;//消息的visitorId 是一致的

                    // Since the message is shown in the open session, its notification is cleared
                    // and the unread count reset.
                    Notify.cleanMsgNotify(clinkMessageBean.getUId(), Notify.RECEIVE_MESSAGE_TAG_ID);
                    LogUtils.i("eventThread removeUnReadMessageCount: " + mTargetId);
                    App.getInstance().getManager().removeUnReadMessageCount(mMainUniqueId);

                    MessageBean messageBean = clinkMessageBean.toMessageBean();
                    // Added before conversion, so later duplicate checks and the scroll trigger in
                    // onEventMainThread see it.
                    mMessageBeanList.add(messageBean);
                    if (clinkMessageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.PICTURE
                            || clinkMessageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.VIDEO
                            || clinkMessageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.FILE
                            || clinkMessageBean.getMessageType() == 7) {
                        // The retyping tests clinkMessageBean but sets the type on messageBean,
                        // which is the copy that gets converted.
                        if (clinkMessageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.FILE && !TextUtils.isEmpty(clinkMessageBean.getFileName())
                                && clinkMessageBean.getFileName().toLowerCase().endsWith(MP3)) {
                            messageBean.setMessageType(7);
                        }
                        if (clinkMessageBean.getMessageType() == com.sytenix.clink2.ui.session.model.response.MessageType.FILE && !TextUtils.isEmpty(clinkMessageBean.getFileName())
                                && clinkMessageBean.getFileName().toLowerCase().endsWith(MP4)) {
                            messageBean.setMessageType(com.sytenix.clink2.ui.session.model.response.MessageType.VIDEO);
                        }
                        // Media goes through the same conversion as history by wrapping the single
                        // bean in a one-element list starting at index 0.
                        List<MessageBean> mes = new ArrayList<>();
                        mes.add(messageBean);
                        detailMessageTransforRongMessage(mes, 0);
                    } else if (clinkMessageBean.getMessageType() == 10) {
                        ProductMessage productMessage = ProductMessage.obtain(clinkMessageBean.getContent());
                        Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, productMessage);
                        message.setSentStatus(clinkMessageBean.getSentStatus());
                        message.setSenderUserId(clinkMessageBean.getVisitorId());
                        message.setSentTime(clinkMessageBean.getSentTime());
                        productMessage.setExtra(messageBean.toJsonString());
                        insertIncomingMessageRongCloud(message);
                        // Scrolls to getCount(), the position after the last row, once the insert
                        // has had 200 ms. It also closes any loading indicator.
                        mList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && mList != null) {
                                    mList.setSelection(mList.getCount());
                                    dismissLoading();
                                }
                            }
                        }, 200);
                    } else {
                        // System and notice senders: investigation and html text is inserted as a
                        // TextMessage, in or out by sender type, and other types become
                        // SytenixTextMessage like in history.
                        if (clinkMessageBean.getSenderType() == MessageBean.ChatSenderType.system.type
                                || clinkMessageBean.getSenderType() == MessageBean.ChatSenderType.notice.type) {
                            if (clinkMessageBean.getMessageType() == MessageType.investigation.getType()
                                    || clinkMessageBean.getMessageType() == MessageType.html.getType()) {
                                String sendText = SytenixEmojiUtils.getInstance().parseDescriptionToCode(getContext(), clinkMessageBean.getContent());
                                if (!TextUtils.isEmpty(sendText)) {
                                    sendText = trimEndEnter(sendText);
                                }
                                TextMessage textMessage = TextMessage.obtain(sendText);
                                Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, textMessage);
                                message.setSentStatus(clinkMessageBean.getSentStatus());
                                message.setSenderUserId(clinkMessageBean.getVisitorId());
                                message.setSentTime(clinkMessageBean.getSentTime());
                                messageBean.setContent(sendText);
                                textMessage.setExtra(messageBean.toJsonString());
                                // The cleaned text is stored back into the bean before it is
                                // serialized, so the extra and the shown text agree.
                                if (MessageBean.ChatSenderType.isVisitor(messageBean.getSenderType())) {
                                    insertIncomingMessageRongCloud(message);
                                } else {
                                    insertOutgoingMessageRongCloud(message, messageBean);
                                }
                            } else {
                                SytenixTextMessage textMessage = SytenixTextMessage.obtain(messageBean.toJsonString());
                                Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, textMessage);
                                message.setSenderUserId(messageBean.getVisitorId());
                                message.setSentTime(messageBean.getCreateTime());
                                message.setSentStatus(Message.SentStatus.RECEIVED);

                                insertIncomingMessageRongCloud(message);
                            }
                        } else {
                            // Ordinary chat text from either side: emoji codes are restored,
                            // trailing CR LF pairs trimmed, and the direction chosen by sender
                            // type.
                            String sendText = SytenixEmojiUtils.getInstance().parseDescriptionToCode(getContext(), clinkMessageBean.getContent());

                            if (!TextUtils.isEmpty(sendText)) {
                                sendText = trimEndEnter(sendText);
                            }

                            TextMessage message;
                            message = TextMessage.obtain(sendText);
                            Message uiMessage = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, message);
                            uiMessage.setSentStatus(clinkMessageBean.getSentStatus());
                            uiMessage.setSenderUserId(clinkMessageBean.getVisitorId());
                            uiMessage.setSentTime(clinkMessageBean.getSentTime());
                            messageBean.setContent(sendText);
                            message.setExtra(messageBean.toJsonString());

                            if (MessageBean.ChatSenderType.isVisitor(messageBean.getSenderType())) {
                                insertIncomingMessageRongCloud(uiMessage);
                            } else {
                                insertOutgoingMessageRongCloud(uiMessage, messageBean);
                            }
                        }
                        // The same delayed scroll as for product messages; media is not scrolled
                        // here.
                        mList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && mList != null) {
                                    mList.setSelection(mList.getCount());
                                    dismissLoading();
                                }
                            }
                        }, 200);
                    }
                    // Every inserted live message also updates the session list's last-message
                    // preview.
                    notifyNewMessageArrived(messageBean);
                }
            }
        }
    }

    /**
     * A refresh for this session closes the hosting SessionActivity; other contexts or session ids
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTransfer(RefreshSessionEvent transfer) {
        if (TextUtils.equals(transfer.getMainUniqueId(), mMainUniqueId) &&
                mContext != null && mContext instanceof SessionActivity) {
            ((SessionActivity) mContext).finish();
        }
    }

    /**
     * On close of this session the fragment switches to ended mode. Sends are then refused, the
     * input bar is hidden, and later loads use history paging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatClose(ChatCloseEvent event) {
        if (TextUtils.equals(event.getMainUniqueId(), mMainUniqueId)) {
            mEnterType = -1;
            if (rcExtension != null) rcExtension.setVisibility(View.GONE);
            toast(R.string.current_session_is_timeout, true);
        }
    }

    /**
     * Refuses a new video request while VideoCallingHelper reports a call. Otherwise the chosen
     * video type is sent to the presenter for this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVideoClick(SytenixRongExtensionEvent event) {
        if (VideoCallingHelper.getHelper().isCalling) {
            ToastUtils.showShortToast(mContext, mContext.getString(R.string.video_is_calling));
        } else {
            ChooseVideoTypeDialog dialog = new ChooseVideoTypeDialog(type -> {
                presenter.sendVideoApply(mMainUniqueId, type);
            });
            dialog.show(manager);
        }
    }

    /**
     * Opens a file picker rooted at external storage and sends the picked file through sendMedia.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFileClick(SendFileEvent event) {
        FilePicker picker = new FilePicker(requireActivity());
        picker.setInitDir(1, Environment.getExternalStorageDirectory());
        picker.setOnFilePickedListener(file -> {
            if (file.exists()) {
                // A 25 MB file (26,214,400 bytes) is over the limit and only toasted; a file
                // exactly at the limit still goes through here.
                if (file.length() > FILE_MAX_SIZE_LIMIT) {
                    ToastUtils.showShortToast(requireContext(), getString(R.string.upload_file_limit));
                    return;
                }
                sendMedia(file);
            }
        });
        picker.show();
    }

    /**
     * Presenter callback for the video sign-in. On success it starts VideoCallingActivity with the
     * stored apply bean's room id.
     */
    @Override
    public void userSign(boolean result, String msg) {
        if (result) {
            Intent intent = new Intent(mContext, VideoCallingActivity.class);
            intent.putExtra("TRTC_ROOM_ID", mVideoApplyBean.getRoomId());
            // 0 is sent as the user id when no user is signed in.
            intent.putExtra("TRTC_USER_ID", User.get() != null ? User.get().getUserId() : 0);
            intent.putExtra("mMainUniqueId", mMainUniqueId);
            mContext.startActivity(intent);
        } else {
            ToastUtils.showShortToast(mContext, msg);
        }
    }

    /**
     * Presenter callback for a video apply. Type 2 stores the bean and signs in for a call. Any
     * other type downloads the apply's file, inserts it as an outgoing image, and then sends a
     * text built from its url.
     */
    @Override
    public void sendVideoResult(boolean result, int type, String msg, VideoApplyBean videoApplyBean) {
        if (result) {
            // Storing the bean before userSign is required, because userSign reads mVideoApplyBean
            // when its result arrives.
            if (type == 2) {
                mVideoApplyBean = videoApplyBean;
                presenter.userSign();
            } else {
                // The text send runs in onCompleted, which the Observer contract calls after
                // onNext, so the image row is inserted before the text is sent.
                SessionModel sessionModel = new SessionModel();
                sessionModel.getMessageMediaContent(videoApplyBean.getFileKey(), videoApplyBean.getFileName(),
                        new Observer<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                                presenter.sendRefMessage(mMainUniqueId, mTargetId, mContext.getString(R.string.small_program_tip, videoApplyBean.getUrl()), null);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    // The downloaded file is saved under the apply's file key, and
                                    // a MessageBean is built by hand to carry the ids in the
                                    // image's extra.
                                    File file = FileUtils.writeInToLocal(videoApplyBean.getFileKey(), responseBody.byteStream());
                                    Uri fileUri = Uri.fromFile(file);
                                    ImageMessage imageMessageContent = ImageMessage.obtain(fileUri, fileUri);
                                    imageMessageContent.setRemoteUri(fileUri);
                                    MessageBean messageBean = new MessageBean();
                                    messageBean.setMessageUniqueId(videoApplyBean.getMessageUniqueId());
                                    messageBean.setFileKey(videoApplyBean.getFileKey());
                                    messageBean.setFileName(videoApplyBean.getFileName());
                                    messageBean.setCreateTime(System.currentTimeMillis());
                                    imageMessageContent.setExtra(messageBean.toJsonString());
                                    Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, imageMessageContent);
                                    message.setSentStatus(Message.SentStatus.SENT);
                                    message.setSentTime(System.currentTimeMillis());
                                    // Shown as SENT at the current time, like a message this side
                                    // just sent.
                                    insertOutgoingMessageRongCloud(message, messageBean);
                                } catch (IOException e) {

                                }
                            }
                        });
            }
        }
    }

    /**
     * Stores an outgoing message in RongIM with the message's own status, content and sent time,
     * and the library then shows it. On failure the row is added to the adapter directly with SEND
     * direction.
     */
    private void insertOutgoingMessageRongCloud(Message message, MessageBean messageBean) {
        RongIM.getInstance().insertOutgoingMessage(message.getConversationType(), message.getTargetId(),
                message.getSentStatus(), message.getContent(), message.getSentTime(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // Only the stored copy returned by the callback gets the bean's cno as
                        // sender id, and only when cno is non-empty.
                        if (messageBean != null && !TextUtils.isEmpty(messageBean.getCno()))
                            message.setSenderUserId(messageBean.getCno());
                    }

                    // Inside onError, message is the method parameter, so the fallback row uses
                    // the message as built by the caller.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        message.setMessageDirection(Message.MessageDirection.SEND);
                        UIMessage uiMessage = UIMessage.obtain(message);
                        getMessageAdapter().add(uiMessage);
                        getMessageAdapter().notifyDataSetChanged();
                    }
                });
    }

    /**
     * Stores an incoming message under its sender id and sent time. On failure it adds it to the
     * adapter directly with RECEIVE direction, so the row still appears.
     */
    private void insertIncomingMessageRongCloud(Message message) {
        RongIM.getInstance().insertIncomingMessage(message.getConversationType(), message.getTargetId(),
                message.getSenderUserId(), message.getReceivedStatus(), message.getContent(), message.getSentTime(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        LogUtils.i("onSuccess: " + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        message.setMessageDirection(Message.MessageDirection.RECEIVE);
                        UIMessage uiMessage = UIMessage.obtain(message);
                        getMessageAdapter().add(uiMessage);
                        getMessageAdapter().notifyDataSetChanged();
                        LogUtils.i("onError: " + errorCode);
                    }
                });
    }


    /**
     * Called by the library for each message shown. After the base handling, it restores the
     * scroll position once the last loaded bean's message arrives.
     */
    @Override
    public void onEventMainThread(Message message) {
        super.onEventMainThread(message);
        // The match is by time: the message's sent time or read time must equal the createTime of
        // the last bean in mMessageBeanList.
        if (!mMessageBeanList.isEmpty()
                && (mMessageBeanList.get(mMessageBeanList.size() - 1).getCreateTime() == message.getSentTime()
                || mMessageBeanList.get(mMessageBeanList.size() - 1).getCreateTime() == message.getReadTime())) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null && mList != null) {
                        // Keeps the rows that were visible before a page was prepended: with 30
                        // rows and lastShowPosition 15, row 15 is selected.
                        mList.setSelection(mList.getCount() - lastShowPosition);
                        dismissLoading();
                    }
                }
            });
        }
    }


    /**
     * Unregisters from EventBus, matching the registration in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks image, video or file type from the path, shows the matching loading text, and uploads;
     * sendFileResult dismisses the indicator.
     */
    private void sendMedia(File file) {
        if (MediaHelper.isImage(file.getPath())) {
            showLoading(getString(R.string.send_image));
            presenter.sendFile(mTargetId, MessageType.image.getType(), mMainUniqueId, file);
        } else if (MediaHelper.isVideo(file.getPath())) {
            showLoading(getString(R.string.send_video));
            presenter.sendFile(mTargetId, MessageType.video.getType(), mMainUniqueId, file);
        } else {
            showLoading(getString(R.string.send_file));
            presenter.sendFile(mTargetId, MessageType.file.getType(), mMainUniqueId, file);
        }
    }

    /**
     * Handles results of the media and file pickers. Only results with RESULT_OK (-1) are
     * processed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1) {
            return;
        }
        // picture selector request
        if (requestCode == 188) {
            // For the picture selector, each path is tried as a file and otherwise resolved
            // through UriTool as a content URI before sending.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result != null && result.size() > 0) {
                for (LocalMedia localMedia : result) {
                    String path = localMedia.getPath();
                    File file = new File(path);
                    if (file.exists()) {
                        if (file.length() > FILE_MAX_SIZE_LIMIT) {
                            ToastUtils.showShortToast(requireContext(), getString(R.string.upload_file_limit));
                            // An oversized item returns from the whole method: with three items
                            // where the second is too large, only the first is sent.
                            return;
                        }
                        sendMedia(file);
                    } else {
                        String filePath = UriTool.getPath(requireContext(), Uri.parse(path));
                        File desFile = new File(filePath);
                        if (desFile.exists()) {
                            if (desFile.length() > FILE_MAX_SIZE_LIMIT) {
                                ToastUtils.showShortToast(requireContext(), getString(R.string.upload_file_limit));
                                return;
                            }
                            sendMedia(desFile);
                        }
                    }
                }
            }
        } else {
            // Results carrying sendSelectedFiles send each file that passes checkFileSize, as
            // video when its path ends in .mp4 and as a file otherwise; no loading indicator is
            // shown for these.
            if (data.hasExtra("sendSelectedFiles")) {
                HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                if (selectedFiles == null || selectedFiles.size() <= 0) {
                    return;
                }
                for (FileInfo fileInfo : selectedFiles) {
                    File file = new File(fileInfo.getFilePath());
                    if (checkFileSize(file)) {
                        if (fileInfo.getFilePath().toLowerCase().endsWith(MP4)) {
                            presenter.sendFile(mTargetId, MessageType.video.getType(), mMainUniqueId, file);
                        } else {
                            presenter.sendFile(mTargetId, MessageType.file.getType(), mMainUniqueId, file);
                        }
                    }
                }
            } else {
                // Other results need both sendOrigin and EXTRA_RETURN_RESULT, where the JSON maps
                // URI strings to numeric codes passed to sendImage.
                if (data.hasExtra("sendOrigin") && data.hasExtra("android.intent.extra.RETURN_RESULT")) {
                    Boolean isOrig = data.getBooleanExtra("sendOrigin", true);
                    String json = data.getStringExtra(android.content.Intent.EXTRA_RETURN_RESULT);
                    try {
                        Gson gson = new Gson();
                        // The map is read as a raw LinkedHashMap, so Gson yields its values as
                        // Double, not Integer.
                        LinkedHashMap<String, Integer> map = gson.fromJson(json, LinkedHashMap.class);
                        sendImage(map, isOrig);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Goes through the parsed URI map in insertion order and uploads as images the entries whose
     * code is 1 and whose file passes checkFileSize. Code 3 is only logged and other codes are
     * skipped.
     */
    private void sendImage(LinkedHashMap<String, Integer> map, boolean origin) {
        // Gson reads the numeric values as Double
        for (Map.Entry entry : map.entrySet()) {
            // The Double value is narrowed to an int before choosing the case.
            switch (((Double) entry.getValue()).intValue()) {
                case 1:
                    Uri uri = Uri.parse((String) entry.getKey());
                    File file = FileUtils.uriToFile(uri, mContext);
                    if (checkFileSize(file)) {
                        presenter.sendFile(mTargetId, MessageType.image.getType(), mMainUniqueId, file);
                    }
                    break;
                case 3:
                    LogUtils.i("onImageResult: " + entry.getKey());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns false without a toast for a null, missing or directory file, and with a toast for
     * one at or above the size limit.
     */
    private boolean checkFileSize(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            return false;
        }

        // Uses >= here, so a file of exactly 20,971,520 bytes is rejected, unlike the picker
        // checks.
        if (FileUtils.getFileSize(file) >= FILE_MAX_SIZE_LIMIT) {
            ToastUtils.showShortToast(mContext, mContext.getString(R.string.file_limit_size));
            return false;
        }
        return true;
    }

    /**
     * Shows any non-empty message as a short toast; empty or null messages show nothing.
     */
    @Override
    public void toast(String msg, Boolean longDuration) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(mContext, msg);
        }
    }


    /**
     * Builds the last-message preview: text and html beans use their content after
     * EmojiUtils.detailEmoji, and other known types use a fixed label string.
     */
    private void notifyNewMessageArrived(MessageBean messageBean) {
        if (messageBean == null) return;
        String text;
        if(messageBean.getMessageType() == MessageType.text.getType()
                || messageBean.getMessageType() == MessageType.html.getType()){
            text = EmojiUtils.detailEmoji(messageBean.getContent());
        }else{
            if(messageBean.getMessageType() == MessageType.image.getType()){
                text = getString(R.string.last_message_image);
            }else if(messageBean.getMessageType() == MessageType.file.getType()
                    || messageBean.getMessageType() == MessageType.knowledgeBase.getType()){
                text = getString(R.string.last_message_file);
            }else if(messageBean.getMessageType() == MessageType.video.getType()){
                text = getString(R.string.last_message_video);
            }else if(messageBean.getMessageType() == MessageType.button.getType()){
                text = getString(R.string.last_message_button);
            }else if(messageBean.getMessageType() == MessageType.voice.getType()){
                text = getString(R.string.last_message_voice);
            }else if(messageBean.getMessageType() == MessageType.Product.getType()){
                text = getString(R.string.last_message_product);
            }else{
                // Types without a label give an empty preview, but the event is still posted with
                // the bean's createTime.
                text = "";
            }
        }
        notifyNewMessageArrived(text, messageBean.getCreateTime());
    }

    /**
     * Posts the preview for this session, so listeners such as the session list can update its
     * last message and time.
     */
    private void notifyNewMessageArrived(String text, long time) {
        EventBus.getDefault().post(new UpdateLastMessageEvent(mMainUniqueId, text, time));
    }

    /**
     * Removes trailing CR LF pairs only; a lone "\n" or "\r" at the end stays. Null gives the
     * empty string, and any exception returns the input as it was at that point.
     */
    private String trimEndEnter(String s) {
        String ret = "";
        try {
            if (s == null) return ret;
            // Loops so several trailing pairs are removed: "a\r\n\r\n" becomes "a".
            while (s.endsWith("\r\n")) {
                s = s.substring(0, s.length() - 2);
            }
            return s;
        } catch (Exception ex) {
            return s;
        }
    }

    /**
     * Shows the loading indicator with empty text; all loading overloads end in
     * showLoading(String).
     */
    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void showLoading(int resID) {
        showLoading(getString(resID));
    }

    /**
     * Does nothing when loadingHelper is null, which is the case after the no-argument
     * constructor.
     */
    @Override
    public void showLoading(String message) {
        if (loadingHelper != null) {
            loadingHelper.show(message);
        }
    }

    /**
     * Closes the indicator whenever the fragment pauses, so it does not stay on screen over
     * another activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    /**
     * Disposes the helper along with the view; the field stays set, so later calls still reach it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingHelper != null) {
            loadingHelper.dispose();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }


    /**
     * History is loaded from the server by loadDataList, so this override leaves the library's
     * history callback uncalled.
     */
    @Override
    public void getHistoryMessage(Conversation.ConversationType conversationType, String targetId, int reqCount, int order, LoadMessageDirection direction, IHistoryDataResultCallback<List<Message>> callback) {

    }
}
