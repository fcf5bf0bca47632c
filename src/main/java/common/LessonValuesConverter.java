package common;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Hashtable;

/** Lesson rows of the lesson-list answer as ContentValues of the lesson table (one key may be left out). */
public final class LessonValuesConverter {

    private LessonValuesConverter() {
    }

    public static ContentValues[] convert(ArrayList<Hashtable<String, Object>> lessons, String ignoreKey) {
        ContentValues[] values = new ContentValues[lessons.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ContentValuesConverter.toContentValues(lessons.get(i), null, null, ignoreKey);
        }
        return values;
    }
}
