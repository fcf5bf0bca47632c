/*
 * Stand-in for the download library's progress event (com.hj.download), which can't be had: what
 * the app's DownloadService reports to its callbacks about one task.
 */
package com.hj.download;

public class TaskEvent {

    /** The task id, "classId_lessonId"; uid is the same id. */
    public String taskId;
    public String uid;
    public String classId;
    public String lessonId;
    /** 190 queued, 192 running, 203 paused, 196 failed, 200 done. */
    public int status;
    public long downloadedSize;
    public long totalSize;
    public long fileSize;
}
