package o;

import android.app.Activity;

import common.NoteLauncher;

/** The notes of a class (NoteLauncher). */
public final class NoteNavigator {

    private NoteNavigator() {
    }

    public static void navigateToNotes(Activity activity, String classId) {
        NoteLauncher.openNotes(activity, classId);
    }
}
