package common;

import android.net.Uri;

/**
 * Addresses of the note tables in {@link com.quavivik.note.db.NoteProvider} (authority
 * "com.quavivik.note", as ClassIndex reads it): the user's notes (tnote), the class's public notes
 * (tnote_pub) and the notes collected from others (tnote_collected). The callers name each one in
 * several ways.
 */
public final class NoteUris {
    public static final String AUTHORITY = "com.quavivik.note";

    public static final Uri NOTE_URI = Uri.parse("content://" + AUTHORITY + "/tnote");
    public static final Uri NOTES_URI = NOTE_URI;
    public static final Uri NOTE = NOTE_URI;
    public static final Uri NOTES = NOTE_URI;
    public static final Uri MY_NOTES_URI = NOTE_URI;

    public static final Uri OUR_NOTES_URI = Uri.parse("content://" + AUTHORITY + "/tnote_pub");

    public static final Uri COLLECTED_URI = Uri.parse("content://" + AUTHORITY + "/tnote_collected");
    public static final Uri COLLECTED = COLLECTED_URI;
    public static final Uri COLLECTED_NOTES = COLLECTED_URI;
    public static final Uri COLLECTED_NOTE_URI = COLLECTED_URI;

    private NoteUris() {
    }
}
