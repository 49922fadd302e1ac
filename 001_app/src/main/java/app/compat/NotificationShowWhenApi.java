/*
 * Static wrapper setting whether a notification shows its timestamp, returning the same builder.
 */
package app.compat;

import android.app.Notification;

public abstract class NotificationShowWhenApi
{
    public static Notification.Builder of(Notification.Builder builder, boolean showWhen) {
        return builder.setShowWhen(showWhen);
    }
}
