package o;

import com.quavivik.hjclass.model.KidsClassDetailModel;

/** The lesson type a kids lesson's analytics events carry: a lesson with a preview project, or a normal one. */
public final class LessonTypeUtils {
    private LessonTypeUtils() {
    }

    public static String getBiType(KidsClassDetailModel model) {
        return model != null && model.getLessonProjectType() == 2 ? "project" : "normal";
    }
}
