package com.quavivik.note.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.quavivik.note.model.NoteBean;
import com.quavivik.note.model.NotePubBean;

import common.NoteUris;

/**
 * Finds a note by its server id in the note store: one of the user's own notes (a NoteBean), else
 * a public note of a class (a NotePubBean), else null.
 */
public class NoteDetailLoader extends AsyncTaskLoader<Object> {
    private final String noteId;

    public NoteDetailLoader(Context context, String noteId) {
        super(context);
        this.noteId = noteId;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        if (noteId == null) {
            return null;
        }
        Cursor c = getContext().getContentResolver().query(NoteUris.NOTE_URI, null, "note_id = ?", new String[]{noteId}, null);
        try {
            if (c != null && c.moveToFirst()) {
                return NoteBean.cursorToNoteBean(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        c = getContext().getContentResolver().query(NoteUris.OUR_NOTES_URI, null, "note_id = ?", new String[]{noteId}, null);
        try {
            if (c != null && c.moveToFirst()) {
                return NotePubBean.cursorToNotePubBean(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
