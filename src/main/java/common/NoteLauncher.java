package common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.note.BaseNoteActivity;
import com.quavivik.note.fragment.NotesFragment;

/** Opens the notes of a class (my notes and everyone's notes, NotesFragment). */
public final class NoteLauncher {

    private NoteLauncher() {
    }

    public static void openNotes(Activity activity, String classId) {
        openNotes(activity, classId, null, null);
    }

    /** The class notes opened at a lesson (lesson id and name may be null). */
    public static void openNotes(Activity activity, String classId, String lessonId, String lessonName) {
        Intent intent = new Intent(activity, NotesActivity.class);
        intent.putExtra(NotesFragment.KEY_CLASS_ID, classId);
        intent.putExtra(NotesFragment.KEY_LESSON_ID, lessonId);
        intent.putExtra(NotesFragment.KEY_LESSON_NAME, lessonName);
        activity.startActivity(intent);
    }

    /** Keeps that a lesson of the class was played (the class's notes have a lesson to refer to). */
    public static void markLessonPlayed(String classId) {
        PreferenceUtils.putBoolean(com.quavivik.hjclass.MainApplication.getContext(), "lesson_played_" + classId, true);
    }

    /** The screen that hosts the class notes. */
    public static class NotesActivity extends BaseNoteActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                NotesFragment fragment = new NotesFragment();
                Bundle args = new Bundle();
                args.putString(NotesFragment.KEY_CLASS_ID, getIntent().getStringExtra(NotesFragment.KEY_CLASS_ID));
                args.putString(NotesFragment.KEY_LESSON_ID, getIntent().getStringExtra(NotesFragment.KEY_LESSON_ID));
                args.putString(NotesFragment.KEY_LESSON_NAME, getIntent().getStringExtra(NotesFragment.KEY_LESSON_NAME));
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            }
        }
    }
}
