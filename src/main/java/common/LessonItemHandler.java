package common;

import android.app.Activity;

import o.SpokenTaskHelper;

/** The name the spoken lesson list gives SpokenTaskHelper: its rows open the same lessons, live lessons and practice. */
public class LessonItemHandler extends SpokenTaskHelper {
    public LessonItemHandler(Activity activity, String classId, boolean review) {
        super(activity, classId, review);
    }
}
