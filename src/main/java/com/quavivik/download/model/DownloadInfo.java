/*
 * Keeps the state of one download. The id, url and target path are fixed at construction, while
 * the status and byte counts change as the download runs. The status starts at STATUS_RUNNING, and
 * both byte counts start at 0.
 */
package com.quavivik.download.model;

/** A download task's state: its id, address, where it goes, its status (192 running, 197 done) and how far it is. */
public class DownloadInfo {

    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESS = 197;

    private final int id;
    private final String url;
    private final String filePath;
    /**
     * volatile, so a status written on one thread is seen at once by readers on other threads.
     */
    private volatile int status = STATUS_RUNNING;
    private long currentBytes;
    private long totalBytes;

    public DownloadInfo(int id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns only the last path element; for example, a path ending in dir/a.apk gives a.apk.
     */
    public String getFileName() {
        return new java.io.File(filePath).getName();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the same value as getCurrentBytes.
     */
    public long getDownloadedBytes() {
        return currentBytes;
    }

    public int getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Sets both counts together; for example, setBytes(512, 2048) records a quarter done. total
     * stays 0 until the first call.
     */
    public void setBytes(long current, long total) {
        currentBytes = current;
        totalBytes = total;
    }
}
