/* Stand-in for the IM SDK (io.rong.*, not served by any registry): the members this app calls.
 * PushNotificationMessage is a push notification's conversation target and text. */
package io.rong.push.notification;

public class PushNotificationMessage {
    private String targetId;
    private String pushContent;

    public PushNotificationMessage(String targetId, String pushContent) {
        this.targetId = targetId;
        this.pushContent = pushContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushContent() {
        return pushContent;
    }
}
