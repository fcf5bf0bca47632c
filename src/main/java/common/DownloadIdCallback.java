package common;

/** Told the id that a new download task got. */
public interface DownloadIdCallback {
    void onDownloadId(int taskId);
}
