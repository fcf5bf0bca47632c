package common;

import com.quavivik.hjclass.MainApplication;

import java.io.File;

/** Task ids and file paths of lesson downloads: a task id is "classId_lessonId". */
public class DownloadHelper {

    public static String getTaskId(String classId, String lessonId) {
        return classId + "_" + lessonId;
    }

    public static String getClassIdFromTaskId(String taskId) {
        int split = taskId.indexOf('_');
        return split < 0 ? taskId : taskId.substring(0, split);
    }

    /** Where a lesson's file is downloaded to. */
    public static String getFilePath(String classId, String lessonId) {
        File dir = new File(MainApplication.getContext().getFilesDir(), "download/" + classId);
        return new File(dir, lessonId + ".zip").getPath();
    }

    /** The folder a downloaded lesson is unpacked into (its index.xml and media), where the players read it. */
    public static String getLessonDir(String classId, String lessonId) {
        return new File(LessonPathUtils.getClassDir(classId), LessonPathUtils.getLessonDir(lessonId)).getPath();
    }

    /** Whether the signed-in user's download of the lesson is complete and its file is there. */
    public static boolean isDownloaded(String classId, String lessonId) {
        String userId = UserHelper.getUserId(MainApplication.getContext());
        return DownloadRecord.queryStatus(MainApplication.getContext(), "download_status", classId, lessonId, userId)
                == DownloadService.STATUS_SUCCESS && new File(getFilePath(classId, lessonId)).exists();
    }

    /** Writes the service's current state of the task into the download table. */
    public static void updateTaskRecord(String taskId) {
        DownloadService service = MainApplication.getDownloadService();
        if (service != null) {
            service.storeTask(taskId);
        }
    }
}
