/*
 * Builds the "room" notification channel at default importance; each apply method sets one channel
 * property to a fixed value.
 */
package app.brirara;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The channel "room" of the room's notification (API 26 and later).
 */
public abstract class NotificationChannelHelper {

    /**
     * The id "room" matches the channel NotificationApi26Helper.createBuilder posts to.
     */
    public static NotificationChannel createChannel() {
        return new NotificationChannel("room", "小黑屋", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void applyLightColor(NotificationChannel channel) {
        channel.setLightColor(0);
    }

    public static void applyLockscreenVisibility(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void applyBypassDnd(NotificationChannel channel) {
        channel.setBypassDnd(false);
    }

    public static void applyShowBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
