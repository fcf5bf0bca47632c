/*
 * Turns a DownloadNotificationBuilder's fields into a notification on the download channel, with
 * the system download icon.
 */
package lib;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import common.NotificationHelper;

/** A download's notification: title, text, ticker and progress bar. */
public final class NotificationFactory {

    private NotificationFactory() {
    }

    public static Notification build(Context context, DownloadNotificationBuilder b) {
        // The notification stays ongoing until progress reaches max, so it cannot be swiped away:
        // with max 100 it is ongoing at 40 and not at 100.
        return new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_DOWNLOAD)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(b.title)
                .setContentText(b.content)
                .setTicker(b.ticker)
                .setProgress(b.max, b.progress, false)
                .setOngoing(b.progress < b.max)
                .build();
    }
}
