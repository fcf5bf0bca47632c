/*
 * Builds an explicit intent that names the lesson detail activity by its class name, puts in the
 * class and review lesson ids, and starts it from the given activity.
 */
package o;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.ocs.player.entity.OCSItemEntity;

/** Opens a live lesson's review (回顾课), an OCS lesson, on its lesson detail page. */
public final class ReviewLessonLauncher {
    private ReviewLessonLauncher() {
    }

    public static void launch(Activity activity, String classId, String reviewLessonId, OCSItemEntity item, String source) {
        // Without an activity or with a null or empty id, the call returns silently and the caller
        // gets no error.
        if (activity == null || TextUtils.isEmpty(classId) || TextUtils.isEmpty(reviewLessonId)) {
            return;
        }
        // The source appears only in this log line.
        AppLogger.i("ReviewLessonLauncher", "review lesson " + reviewLessonId + " from " + source);
        Intent intent = new Intent();
        intent.setClassName(activity, "com.quavivik.hjclass.activity.OcsLessonDetailActivity");
        intent.putExtra("param_class_id", classId);
        intent.putExtra("param_lesson_id", reviewLessonId);
        activity.startActivity(intent);
    }
}
