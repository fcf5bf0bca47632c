/*
 * Collects, through chained setters, the values for one download's notification.
 * NotificationFactory.build reads them from the package-private fields. Each setter returns the
 * same builder, so calls can come in any order, and a later call overwrites an earlier one.
 */
package lib;

/** What a download's notification shows: its id, title, text, ticker and progress. */
public class DownloadNotificationBuilder {

    public int notificationId;
    String title;
    String content;
    String ticker;
    /**
     * max and progress start at 0, and with both at 0 the notification is not ongoing, because 0 <
     * 0 is false.
     */
    int max;
    int progress;

    public static DownloadNotificationBuilder create() {
        return new DownloadNotificationBuilder();
    }

    public DownloadNotificationBuilder setId(int id) {
        notificationId = id;
        return this;
    }

    public DownloadNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadNotificationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public DownloadNotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public DownloadNotificationBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    public DownloadNotificationBuilder setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
