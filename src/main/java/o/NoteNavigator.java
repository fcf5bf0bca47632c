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

    /** The class notes, for the given lesson. */
    public static void startNoteList(Activity activity, String classId, String lessonId, String lessonName, boolean fromLesson) {
        NoteLauncher.openNotes(activity, classId, lessonId, lessonName);
    }

    /** Writes a new note on the lesson (NoteEditActivity). */
    public static void startAddNote(Activity activity, String classId, String lessonId, String lessonName) {
        android.content.Intent intent = new android.content.Intent(activity, com.quavivik.note.NoteEditActivity.class);
        intent.putExtra("key_class_id", classId);
        intent.putExtra("key_lesson_id", lessonId);
        intent.putExtra("key_lesson_name", lessonName);
        activity.startActivity(intent);
    }
}
