/*
 * Maps a stored DownloadService status to the trial button's action code. It also continues a
 * lesson from the class home, either by opening the downloaded lesson in the player or by writing
 * a queued download record and handing the task to the download service.
 */
package common;

/**
 * What a lesson's trial-download button does, from the stored download status (DownloadStatusManager):
 * -1 check and download or play, -2 pause, -5 resume, -4 start again, -9 waiting in the queue.
 */
public final class DownloadController {
    public DownloadController() {
    }

    /**
     * Unknown statuses, success included, fall through to -1. For example, 192 (running) gives -2,
     * so the button pauses.
     */
    public static int getDownloadState(int downloadStatus) {
        switch (downloadStatus) {
            case DownloadService.STATUS_RUNNING:
                return -2;
            case DownloadService.STATUS_PAUSED:
                return -5;
            case DownloadService.STATUS_FAILED:
                return -4;
            case DownloadService.STATUS_QUEUED:
                return -9;
            default:
                return -1;
        }
    }

    /**
     * Continues a lesson from the class home: a downloaded lesson opens in the player; another one
     * gets its download record (waiting) and is queued in the download service.
     */
    public void startDownload(android.app.Activity activity, String classId, String lessonId) {
        String userId = UserHelper.getUserId(activity);
        // Reads the lesson's name, download address and version for the signed-in user; when no
        // row matches, nothing happens.
        android.database.Cursor c = new com.quavivik.hjclass.db.ClassPorvider().rawQuery(
                "select lesson_name, lesson_download_path, lesson_version from tlesson_info where class_id=? and lesson_id=? and user_id=?",
                new String[]{classId, lessonId, userId});
        try {
            if (!c.moveToFirst()) {
                return;
            }
            String name = c.getString(0);
            String url = c.getString(1);
            // A lesson counts as downloaded only when its record says success and the zip is on
            // disk. The version column is passed to the player.
            if (DownloadHelper.isDownloaded(classId, lessonId)) {
                LoaderStatusHandler.launchPlayer(activity, LoaderStatusHandler.createPlayerBundle(activity, classId, name,
                        UserHelper.getUserName(activity), lessonId, true, 0, 0, 0, 0, false), c.getString(2), false);
                return;
            }
            android.content.ContentValues record = new android.content.ContentValues();
            record.put("user_id", userId);
            record.put("class_id", classId);
            record.put("lesson_id", lessonId);
            record.put("lesson_name", name);
            record.put("download_url", url);
            // The record is written as queued before the service is asked. DownloadService.store
            // only updates rows, so it needs this row to exist. If there is no service, the row
            // stays queued.
            record.put("download_status", DownloadService.STATUS_QUEUED);
            record.put("add_time", o.DateUtils.getCurrentTime());
            activity.getContentResolver().insert(ClassProviderUris.DOWNLOAD_URI, record);
            DownloadService service = com.quavivik.hjclass.MainApplication.getDownloadService();
            if (service != null) {
                android.content.ContentValues task = new android.content.ContentValues();
                task.put("task_id", DownloadHelper.getTaskId(classId, lessonId));
                task.put("task_url", url);
                task.put("file_path", DownloadHelper.getFilePath(classId, lessonId));
                task.put("task_priority", 0);
                // The plus_info fields carry the class, lesson and user ids; DownloadService uses
                // them to find the table row and the lesson folder to unpack into.
                task.put("plus_info_1", classId);
                task.put("plus_info_2", lessonId);
                task.put("plus_info_3", userId);
                task.put("target_name", name);
                com.hj.download.TaskValues values = new com.hj.download.TaskValues();
                values.setValues(new android.content.ContentValues[]{task});
                service.enqueue(values);
            }
        } finally {
            // The finally block closes the cursor on every path, including both early returns.
            c.close();
        }
    }
}
