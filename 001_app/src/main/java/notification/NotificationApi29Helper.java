package notification;

import android.app.Notification;

/**
 * Builder calls that exist from API 29, with plain defaults.
 */
public abstract class NotificationApi29Helper {

    /**
     * These calls exist only from API 29; callers check the version first.
     */
    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder) {
        builder.setAllowSystemGeneratedContextualActions(true);
    }

    public static void setBubbleMetadata(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
