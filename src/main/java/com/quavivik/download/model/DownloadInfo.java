package com.quavivik.download.model;

/** A download task's state: its id, where it goes and how far it is. */
public class DownloadInfo {

    private final int id;
    private final String filePath;
    private long currentBytes;
    private long totalBytes;

    public DownloadInfo(int id, String filePath) {
        this.id = id;
        this.filePath = filePath;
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

    public void setBytes(long current, long total) {
        currentBytes = current;
        totalBytes = total;
    }
}
