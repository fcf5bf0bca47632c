package o;

import android.app.Activity;

/** A tap on a lesson's download widget: a downloaded lesson opens, a new one downloads (see LessonDownloadManager). */
public final class OcsDownloader {
    private OcsDownloader() {
    }

    public static void download(Activity activity, String classId, String lessonId, boolean fromPlayer) {
        LessonDownloadManager.startDownload(activity, classId, lessonId, fromPlayer, null, "kids_reserve_detail");
    }
}
