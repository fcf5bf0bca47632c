package com.quavivik.ocs.download;

/**
 * Progress of one courseware download, handed to the screens' downloadResult(key, status, info).
 * The downloads are grouped by class: the class id is also the group id and the id code.
 * The screens read the same values under several getter names.
 */
public class OCSDownloadInfo {

    public int classId;
    public int status;
    public int errorCode;
    public long downloadedSize;
    public long totalSize;

    public OCSDownloadInfo() {
    }

    public OCSDownloadInfo(int classId, int status, int errorCode, long downloadedSize, long totalSize) {
        this.classId = classId;
        this.status = status;
        this.errorCode = errorCode;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public int getClassId() {
        return classId;
    }

    /** The id the download is kept under: its class's id. */
    public int getId() {
        return classId;
    }

    public int getClassIdCode() {
        return classId;
    }

    public int getGroupId() {
        return classId;
    }

    public int getStatus() {
        return status;
    }

    public int getDownloadStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getCurrentSize() {
        return downloadedSize;
    }

    public long getDownloadedBytes() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getFileSize() {
        return totalSize;
    }

    public long getTotalBytes() {
        return totalSize;
    }

    /** Downloaded share in percent, 0 while the size is unknown. */
    public int getProgress() {
        return totalSize <= 0 ? 0 : (int) (downloadedSize * 100 / totalSize);
    }

    public int getProcess() {
        return getProgress();
    }

    public int getPercent() {
        return getProgress();
    }
}
