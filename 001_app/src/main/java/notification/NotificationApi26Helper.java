/*
 * Creates a notification builder on the "room" channel, and sets the builder options that exist
 * from API 26 to fixed values: no badge icon, no settings text or shortcut, a timeout of 0, and
 * alerts for the whole group. Callers must run on API 26 or later.
 */
package notification;

import android.app.Notification;
import android.content.Context;

/**
 * Builder calls that exist from API 26: the builder on channel "room" and plain defaults.
 */
public abstract class NotificationApi26Helper {

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, "room");
    }

    public static void setBadgeIconType(Notification.Builder builder) {
        builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void setSettingsText(Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    public static void setShortcutId(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void setTimeoutAfter(Notification.Builder builder) {
        builder.setTimeoutAfter(0);
    }

    public static void setGroupAlertBehavior(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }
}
