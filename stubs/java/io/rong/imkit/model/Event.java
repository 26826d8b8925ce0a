/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * Event holds the kit's conversation events. */
package io.rong.imkit.model;

public class Event {

    /** Removes the rows of the given message ids from a conversation screen. */
    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int... messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }
}
