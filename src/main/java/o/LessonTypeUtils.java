package o;

import com.quavivik.hjclass.model.KidsClassDetailModel;

/** The lesson type a kids lesson's analytics events carry (a lesson with a preview project, or a normal one), and a stage test's. */
public final class LessonTypeUtils {
    private LessonTypeUtils() {
    }

    public static String getBiType(KidsClassDetailModel model) {
        return model != null && model.getLessonProjectType() == 2 ? "project" : "normal";
    }

    /** A stage test's type: "live" (lessonType 1) or "record" (2). */
    public static String getLessonType(com.quavivik.hjclass.network.model.KidsTestDetailDataBean bean) {
        return bean != null && bean.lessonType == 2 ? "record" : "live";
    }

    /** A kids reservation's status for statistics: its reserve status, "" when it has none. */
    public static String getLessonStatus(com.quavivik.hjclass.network.model.KidsLessonResponse.KidsLesson lesson) {
        return lesson == null || lesson.reserveStatus == null ? "" : lesson.reserveStatus;
    }

    /** A kids reservation's lesson type: "test" for a stage test, else "open" for a public lesson (lessonType 2) or "normal". */
    public static String getLessonType(com.quavivik.hjclass.network.model.KidsLessonResponse.KidsLesson lesson) {
        if (lesson == null) {
            return "normal";
        }
        return lesson.isStageTestType ? "test" : lesson.lessonType == 2 ? "open" : "normal";
    }
}
