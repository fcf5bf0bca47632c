/*
 * Builds a download's notification on the download channel from a DownloadNotification's title,
 * texts and progress.
 */
package common;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/** A download's notification: its title, text and progress bar. */
public final class NotificationFactory {

    private NotificationFactory() {
    }

    public static Notification create(Context context, DownloadNotification task) {
        // The progress bar is determinate, and the notification stays ongoing (not swipeable)
        // while progress is below max, e.g. 40 of 100, becoming dismissible at 100 of 100.
        return new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_DOWNLOAD)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.title)
                .setContentText(task.text)
                .setSubText(task.description)
                .setProgress(task.max, task.progress, false)
                .setOngoing(task.progress < task.max)
                .build();
    }
}
