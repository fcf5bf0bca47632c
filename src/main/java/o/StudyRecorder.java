package o;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import shared.OCSRuntime;

/** Study settings and records kept between runs (SharedPreferences "ocs_study"), such as the play speed. */
public final class StudyRecorder {
    private StudyRecorder() {
    }

    private static SharedPreferences prefs() {
        return OCSRuntime.getInstance().getApplication().getSharedPreferences("ocs_study", Context.MODE_PRIVATE);
    }

    public static float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /** Forgets what was recorded for a study (its keys start with the study id). */
    public static void resetStudy(String studyId) {
        SharedPreferences p = prefs();
        SharedPreferences.Editor editor = p.edit();
        for (String key : new ArrayList<>(p.getAll().keySet())) {
            if (key.startsWith(studyId)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
