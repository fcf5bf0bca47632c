package o;

import com.quavivik.hjclass.network.model.KidsLessonResponse;

/** Texts of a kids reservation's detail: its stage test's level and unit, its start time, a download's percent. */
public final class LessonFormatter {
    private LessonFormatter() {
    }

    /** "Level 2 Unit 3" for a stage test with a level (the unit only when it has one); "" without a level. */
    public static String getStageTestInfo(KidsLessonResponse.KidsLesson lesson) {
        if (lesson == null || lesson.levelNum <= 0) {
            return "";
        }
        return lesson.unitNum > 0 ? "Level " + lesson.levelNum + " Unit " + lesson.unitNum : "Level " + lesson.levelNum;
    }

    public static String formatTime(String time) {
        return ClassHomepageUtils.formatTime(time);
    }

    public static int getProgress(long downloaded, long total) {
        return ClassHomepageUtils.calcProgress(downloaded, total);
    }
}
