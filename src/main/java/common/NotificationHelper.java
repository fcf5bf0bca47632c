/*
 * Posts and removes notifications by id through the system NotificationManager, creating the
 * low-importance download channel first where the platform requires channels.
 */
package common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Shows and takes away the app's notifications (on the downloads channel). */
public final class NotificationHelper {

    public static final String CHANNEL_DOWNLOAD = "download";

    private NotificationHelper() {
    }

    public static void show(Context context, int id, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification must name an existing channel; creating one that already
        // exists again is allowed and keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_DOWNLOAD, CHANNEL_DOWNLOAD, NotificationManager.IMPORTANCE_LOW));
        }
        nm.notify(id, notification);
    }

    public static void cancel(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
