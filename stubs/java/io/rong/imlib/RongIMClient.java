/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * RongIMClient is the client and its local store. After init() with an app key, connect() takes
 * the user id from the token (the part before the first ':', or the whole token) and reports the
 * result to ConnectCallback and the connection-status listener. Conversations and their messages
 * are kept in memory: inserted, sent and received messages are stored with a message id and a
 * unique id, received ones are handed to the receive-message listener, and every stored or deleted
 * message is reported to the store listeners (the kit's conversation screens). Callbacks run on
 * the main thread. */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    public enum ErrorCode {
        PARAMETER_ERROR, NOT_CONNECTED
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT, RC_CONN_APP_NOT_INITIALIZED
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, UNCONNECTED, SIGN_OUT, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many received messages are still waiting to be handed over
         */
        boolean onReceived(Message message, int left);
    }

    /** Told about every message the store keeps or drops; the kit's conversation screens listen. */
    public interface StoreListener {
        void onMessageStored(Message message);

        void onMessagesDeleted(Conversation.ConversationType type, String targetId);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private final List<StoreListener> storeListeners = new CopyOnWriteArrayList<>();
    private OnReceiveMessageListener receiveMessageListener;
    private ConnectionStatusListener connectionStatusListener;
    private String appKey;
    private String currentUserId;
    private boolean connected;
    private boolean heartBeat;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Sets up the client for an app key; connect() fails until this has been called. */
    public static void init(Context context, String appKey) {
        INSTANCE.appKey = appKey;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        INSTANCE.post(() -> {
            if (TextUtils.isEmpty(INSTANCE.appKey)) {
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_CONN_APP_NOT_INITIALIZED);
                }
                return;
            }
            if (TextUtils.isEmpty(token)) {
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
                return;
            }
            int separator = token.indexOf(':');
            INSTANCE.currentUserId = separator > 0 ? token.substring(0, separator) : token;
            INSTANCE.connected = true;
            INSTANCE.heartBeat = true;
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(INSTANCE.currentUserId);
            }
            INSTANCE.reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public boolean isHeartBeatRunning() {
        return connected && heartBeat;
    }

    public void cancelSDKHeartBeat() {
        heartBeat = false;
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            reportStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
        }
    }

    /** Disconnects and forgets the user. */
    public void logout() {
        disconnect();
        currentUserId = null;
    }

    public void addStoreListener(StoreListener listener) {
        if (!storeListeners.contains(listener)) {
            storeListeners.add(listener);
        }
    }

    public void removeStoreListener(StoreListener listener) {
        storeListeners.remove(listener);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(sentStatus);
        message.setSentTime(sentTime);
        store(message, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setReceivedStatus(receivedStatus);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(sentTime);
        store(message, callback);
    }

    /** Sends a message of the connected user: it is stored as sent, or fails when not connected. */
    public void sendMessage(Message message, ResultCallback<Message> callback) {
        if (!connected) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(() -> {
                if (callback != null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(System.currentTimeMillis());
        store(message, callback);
    }

    /**
     * Entry point for messages arriving for the connected user: the message is stored as received
     * and handed to the receive-message listener.
     */
    public void receiveMessage(Message message) {
        if (!connected) {
            return;
        }
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        store(message, null);
        post(() -> {
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceived(message, 0);
            }
        });
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (type == null || targetId == null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        synchronized (conversations) {
            conversations.remove(key(type, targetId));
        }
        post(() -> {
            for (StoreListener listener : storeListeners) {
                listener.onMessagesDeleted(type, targetId);
            }
            if (callback != null) {
                callback.onSuccess(true);
            }
        });
    }

    /** The stored messages of one conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        synchronized (conversations) {
            List<Message> messages = conversations.get(key(type, targetId));
            return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
        }
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        synchronized (conversations) {
            for (List<Message> messages : conversations.values()) {
                if (!messages.isEmpty()) {
                    Message latest = messages.get(messages.size() - 1);
                    list.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest, messages.size()));
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime()));
        post(() -> {
            if (callback != null) {
                callback.onSuccess(list);
            }
        });
    }

    private void store(Message message, ResultCallback<Message> callback) {
        if (message.getConversationType() == null || message.getTargetId() == null || message.getContent() == null) {
            post(() -> {
                if (callback != null) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        synchronized (conversations) {
            message.setMessageId(nextMessageId++);
            message.setUId(UUID.randomUUID().toString());
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> messages = conversations.get(key);
            if (messages == null) {
                messages = new ArrayList<>();
                conversations.put(key, messages);
            }
            // Kept in sent-time order; equal times keep their insertion order.
            int index = messages.size();
            while (index > 0 && messages.get(index - 1).getSentTime() > message.getSentTime()) {
                index--;
            }
            messages.add(index, message);
        }
        post(() -> {
            if (callback != null) {
                callback.onSuccess(message);
            }
            for (StoreListener listener : storeListeners) {
                listener.onMessageStored(message);
            }
        });
    }

    private void reportStatus(ConnectionStatusListener.ConnectionStatus status) {
        post(() -> {
            if (connectionStatusListener != null) {
                connectionStatusListener.onChanged(status);
            }
        });
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
