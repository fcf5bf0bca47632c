/*
 * Passes showing and cancelling of notifications to common.NotificationHelper, and cancelling with
 * the id given to show removes that notification.
 */
package lib;

import android.app.Notification;
import android.content.Context;

import common.NotificationHelper;

/** Shows and takes away a notification (common.NotificationHelper). */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    public static void show(Context context, int id, Notification notification) {
        NotificationHelper.show(context, id, notification);
    }

    public static void cancel(Context context, int id) {
        NotificationHelper.cancel(context, id);
    }
}
