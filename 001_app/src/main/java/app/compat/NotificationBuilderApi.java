/*
 * Static pass-through wrappers for Notification and Notification.Action builder setters: each
 * forwards its argument to the matching platform method and returns the builder from that call, so
 * calls can still be chained. They cover custom content views, generated replies and remote input
 * history.
 */
package app.compat;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilderApi
{
    public static Notification.Action.Builder setAllowGeneratedReplies(Notification.Action.Builder builder, boolean allowGeneratedReplies) {
        return builder.setAllowGeneratedReplies(allowGeneratedReplies);
    }

    public static Notification.Builder setCustomBigContentView(Notification.Builder builder, RemoteViews customBigContentView) {
        return builder.setCustomBigContentView(customBigContentView);
    }

    public static Notification.Builder setCustomContentView(Notification.Builder builder, RemoteViews customContentView) {
        return builder.setCustomContentView(customContentView);
    }

    public static Notification.Builder setCustomHeadsUpContentView(Notification.Builder builder, RemoteViews customHeadsUpContentView) {
        return builder.setCustomHeadsUpContentView(customHeadsUpContentView);
    }

    /**
     * The array is handed to the platform unchanged, as the notification's remote input history.
     */
    public static Notification.Builder setRemoteInputHistory(Notification.Builder builder, CharSequence[] array) {
        return builder.setRemoteInputHistory(array);
    }
}
