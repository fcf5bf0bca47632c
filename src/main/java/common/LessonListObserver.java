package common;

import com.quavivik.hjclass.MainApplication;

/** Tells the open lesson lists (observers of the lesson table) that lesson rows changed. */
public final class LessonListObserver {

    private LessonListObserver() {
    }

    public static void notifyChanged() {
        MainApplication.getContext().getContentResolver().notifyChange(ClassDbUris.LESSON_CONTENT_URI, null);
    }
}
