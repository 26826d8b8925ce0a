/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * Conversation summarises one conversation kept by the local store: its target, its latest message
 * and how many received messages it holds. */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private Message latestMessage;
    private int messageCount;

    public Conversation(ConversationType conversationType, String targetId, Message latestMessage, int messageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.messageCount = messageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public int getMessageCount() {
        return messageCount;
    }
}
