/*
 * A mutable holder for a download notification's content, filled by chained setters that each
 * assign one public field and return the same object.
 */
package common;

/** What a download's notification shows: its id, title, text, description and progress. */
public class DownloadNotification {

    public int id;
    public String title;
    public String text;
    public String description;
    /**
     * max and progress are the progress bar's bounds; nothing here checks that progress stays
     * within max.
     */
    public int max;
    public int progress;

    public static DownloadNotification create() {
        return new DownloadNotification();
    }

    public DownloadNotification setId(int id) {
        this.id = id;
        return this;
    }

    public DownloadNotification setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadNotification setText(String text) {
        this.text = text;
        return this;
    }

    public DownloadNotification setDescription(String description) {
        this.description = description;
        return this;
    }

    public DownloadNotification setMax(int max) {
        this.max = max;
        return this;
    }

    public DownloadNotification setProgress(int progress) {
        this.progress = progress;
        return this;
    }
}
