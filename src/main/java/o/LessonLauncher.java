package o;

import android.app.Activity;

/**
 * Starts a recorded lesson from a card's button: a downloaded lesson opens, another one downloads
 * (LessonDownloadManager); the callback hears the lesson's download state before the tap.
 */
public final class LessonLauncher {

    public interface OnActionResult {
        void onResult(int requestCode);
    }

    private LessonLauncher() {
    }

    public static void launch(Activity activity, String classId, String lessonId, boolean fromPlayer,
                              final OnActionResult result, String source) {
        LessonDownloadManager.startDownload(activity, classId, lessonId, fromPlayer, new LessonDownloadManager.ActionCallback() {
            @Override
            public void onAction(int state) {
                if (result != null) {
                    result.onResult(state);
                }
            }
        }, source);
    }
}
