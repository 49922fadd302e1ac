/*
 * Static wrapper passing a Bundle to Notification.Builder.setExtras and returning the builder it
 * was given.
 */
package app.compat;

import android.app.Notification;
import android.os.Bundle;

public abstract class NotificationExtrasApi
{
    public static Notification.Builder setExtras(Notification.Builder builder, Bundle bundle) {
        return builder.setExtras(bundle);
    }
}
