package com.sytenix.clink2.util.cache;

import android.util.LruCache;

import com.sytenix.clink2.bean.EventBusSessionListBean;
import com.sytenix.clink2.ui.session.model.response.ClinkMessageBean;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Unread chat messages of the logged-in agent, per session (main unique id): how many arrived
 * since the agent last opened the session, and the newest one. Holds at most MAX_SESSIONS
 * sessions, dropping the least recently updated. Every change posts the new total as an
 * EventBusSessionListBean of type EVENT_TYPE_RONG_UNREAD, which the tab badges show.
 */
public class LruCacheManager {
    private static final int MAX_SESSIONS = 200;

    private final LruCache<String, CacheMessage> cache = new LruCache<>(MAX_SESSIONS);

    /**
     * Total unread messages over all cached sessions.
     */
    public int unReadCount() {
        int count = 0;
        for (CacheMessage message : cache.snapshot().values()) {
            count += message.getSize();
        }
        return count;
    }

    /**
     * Counts an incoming chat message for its session. The message's text is the ClinkMessageBean
     * JSON the server sends; messages without a session id are ignored.
     */
    public void updateUnReadMessageByMsg(Message message) {
        if (message == null || !(message.getContent() instanceof TextMessage)) {
            return;
        }
        ClinkMessageBean bean = GsonUtils.stringToBean(((TextMessage) message.getContent()).getContent(), ClinkMessageBean.class);
        if (bean == null || bean.getMainUniqueId() == null) {
            return;
        }
        String mainUniqueId = bean.getMainUniqueId();
        CacheMessage cacheMessage = cache.get(mainUniqueId);
        if (cacheMessage == null) {
            cacheMessage = new CacheMessage();
        }
        cacheMessage.size++;
        cacheMessage.sendTime = message.getSentTime();
        cacheMessage.content = bean.getContent();
        cache.put(mainUniqueId, cacheMessage);
        notifyUnReadCount();
    }

    /**
     * The agent has read the session: its count is dropped.
     */
    public void removeUnReadMessageCount(String mainUniqueId) {
        if (mainUniqueId == null) {
            return;
        }
        LogUtils.i("removeUnReadMessageCount: " + mainUniqueId);
        if (cache.remove(mainUniqueId) != null) {
            notifyUnReadCount();
        }
    }

    /**
     * The cached entry of the session, or null when it has no unread message.
     */
    public CacheMessage getMessageByMainUniqueId(String mainUniqueId) {
        if (mainUniqueId == null) {
            return null;
        }
        return cache.get(mainUniqueId);
    }

    /**
     * Keeps only the sessions still listed (the agent's current sessions) and posts the total
     * again.
     */
    public void checkTotalUnReadMessageCountByMainUniqueIds(List<String> mainUniqueIds) {
        List<String> stale = new ArrayList<>();
        for (Map.Entry<String, CacheMessage> entry : cache.snapshot().entrySet()) {
            if (mainUniqueIds == null || !mainUniqueIds.contains(entry.getKey())) {
                stale.add(entry.getKey());
            }
        }
        for (String key : stale) {
            cache.remove(key);
        }
        notifyUnReadCount();
    }

    /**
     * Forgets everything (log-out or a new agent) and clears the badges.
     */
    public void dispose() {
        cache.evictAll();
        notifyUnReadCount();
    }

    private void notifyUnReadCount() {
        EventBusSessionListBean bean = new EventBusSessionListBean();
        bean.setEventType(EventBusSessionListBean.EVENT_TYPE_RONG_UNREAD);
        bean.setIntValue(unReadCount());
        EventBus.getDefault().post(bean);
    }

    /**
     * Unread state of one session: the count, and the newest message's send time (epoch ms) and
     * text.
     */
    public static class CacheMessage {
        private int size;
        private long sendTime;
        private String content;

        public int getSize() {
            return size;
        }

        public long getSendTime() {
            return sendTime;
        }

        public String getContent() {
            return content;
        }
    }
}
