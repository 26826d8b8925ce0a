/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * ConversationFragment shows one conversation (set by setUri: "targetId" query parameter, type
 * from the last path segment). Its layout rc_fr_conversation holds the message list (rc_list), the
 * quote bar (rc_reference) and the input bar (rc_extension). On start it asks getHistoryMessage
 * for the stored history; afterwards every message the local store keeps for this conversation
 * arrives in onEventMainThread(Message) and is placed by sent time, and a delete of the
 * conversation's messages empties the list. Text from the input bar goes to onSendToggleClick,
 * which sends it as a TextMessage. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.rong.imkit.KitResources;
import io.rong.imkit.RongExtension;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {

    public enum LoadMessageDirection {
        FRONT, BACK
    }

    private static final int HISTORY_COUNT = 20;

    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private final MessageListAdapter adapter = new MessageListAdapter();
    private AutoRefreshListView listView;

    private final RongIMClient.StoreListener storeListener = new RongIMClient.StoreListener() {
        @Override
        public void onMessageStored(Message message) {
            if (isThisConversation(message.getConversationType(), message.getTargetId())) {
                onEventMainThread(message);
            }
        }

        @Override
        public void onMessagesDeleted(Conversation.ConversationType type, String id) {
            if (isThisConversation(type, id)) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        String type = uri.getLastPathSegment();
        for (Conversation.ConversationType value : Conversation.ConversationType.values()) {
            if (value.getName().equalsIgnoreCase(type)) {
                conversationType = value;
            }
        }
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    public List<IClickActions> getMoreClickActions() {
        return new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(KitResources.layout(inflater.getContext(), "rc_fr_conversation"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(KitResources.id(view.getContext(), "rc_list"));
        listView.setAdapter(adapter);
        RongExtension extension = view.findViewById(KitResources.id(view.getContext(), "rc_extension"));
        extension.setConversationFragment(this);
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                int oldest = adapter.getCount() > 0 ? adapter.getItem(0).getMessageId() : -1;
                getHistoryMessage(conversationType, targetId, HISTORY_COUNT, oldest, LoadMessageDirection.FRONT, data -> {
                    showHistory(data);
                    listView.onRefreshComplete();
                });
            }

            @Override
            public void onRefreshFromEnd() {
                listView.onRefreshComplete();
            }
        });
        RongIMClient.getInstance().addStoreListener(storeListener);
        getHistoryMessage(conversationType, targetId, HISTORY_COUNT, -1, LoadMessageDirection.FRONT, data -> {
            showHistory(data);
            listView.setSelection(adapter.getCount() - 1);
        });
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreListener(storeListener);
        super.onDestroyView();
    }

    /**
     * Gives the callback up to reqCount stored messages older than the message lastMessageId
     * (-1: the newest ones), oldest first.
     */
    public void getHistoryMessage(Conversation.ConversationType conversationType, String targetId, int reqCount,
                                  int lastMessageId, LoadMessageDirection direction,
                                  IHistoryDataResultCallback<List<Message>> callback) {
        List<Message> stored = RongIMClient.getInstance().getMessages(conversationType, targetId);
        int end = stored.size();
        if (lastMessageId >= 0) {
            for (int i = 0; i < stored.size(); i++) {
                if (stored.get(i).getMessageId() == lastMessageId) {
                    end = i;
                }
            }
        }
        callback.onResult(new ArrayList<>(stored.subList(Math.max(0, end - reqCount), end)));
    }

    /** Sends the typed text as a TextMessage of this conversation. */
    public void onSendToggleClick(View v, String text) {
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null);
    }

    /** Shows a message of this conversation, in sent-time order, or refreshes its row. */
    public void onEventMainThread(Message message) {
        int position = adapter.findPosition(message.getMessageId());
        if (position >= 0) {
            adapter.getItem(position).setMessage(message);
        } else {
            insertByTime(UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        for (int messageId : event.getMessageIds()) {
            int position = adapter.findPosition(messageId);
            if (position >= 0) {
                adapter.remove(position);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showHistory(List<Message> messages) {
        for (Message message : messages) {
            if (adapter.findPosition(message.getMessageId()) < 0) {
                insertByTime(UIMessage.obtain(message));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void insertByTime(UIMessage uiMessage) {
        int index = adapter.getCount();
        while (index > 0 && adapter.getItem(index - 1).getSentTime() > uiMessage.getSentTime()) {
            index--;
        }
        adapter.add(uiMessage, index);
    }

    private boolean isThisConversation(Conversation.ConversationType type, String id) {
        return type == conversationType && id != null && id.equals(targetId);
    }
}
