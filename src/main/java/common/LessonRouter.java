package common;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ocs.player.entity.OCSItemEntity;

/** Opens a lesson: in the courseware player (player.PlayerForFiveActivity), or on its lesson detail page. */
public final class LessonRouter {

    private static final String PLAYER = "com.quavivik.hjclass.activity.player.PlayerForFiveActivity";
    private static final String LESSON_DETAIL = "com.quavivik.hjclass.activity.OcsLessonDetailActivity";

    private LessonRouter() {
    }

    /** Plays a lesson online in the player (a class id, or for an OCS lesson its OCS id, and the lesson id). */
    public static void playOnlineLesson(Activity activity, String id, String lessonId, String source) {
        openPlayer(activity, id, lessonId, null, source);
    }

    public static void openLessonPlayer(Activity activity, String classId, String lessonId, boolean fromDownload,
                                        boolean autoPlay, OCSItemEntity item, String source) {
        openPlayer(activity, classId, lessonId, item, source);
    }

    /** The player plays the item given, or the one LessonPlayHelper builds once the lesson is playable. */
    private static void openPlayer(final Activity activity, final String classId, final String lessonId, OCSItemEntity item,
                                   final String source) {
        if (item == null) {
            o.LessonPlayHelper.checkPlayable(activity, classId, lessonId, new o.LessonPlayHelper.Callback() {
                @Override
                public void onPlayable(OCSItemEntity playable) {
                    openPlayer(activity, classId, lessonId, playable, source);
                }
            }, source);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, PLAYER);
        intent.putExtra(IntentKeys.KEY_ENTITY, item);
        intent.putExtra("classId", classId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("KEY_SOURCE", source);
        activity.startActivity(intent);
    }

    public static void openLessonView(Activity activity, String classId, String lessonId, OCSItemEntity item, String source) {
        Intent intent = new Intent();
        intent.setClassName(activity, LESSON_DETAIL);
        intent.putExtra("param_class_id", classId);
        intent.putExtra("param_lesson_id", lessonId);
        activity.startActivity(intent);
    }
}
