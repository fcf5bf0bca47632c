/*
 * Builds and fills the rows of a note list from a cursor. newView makes a vertical row of two text
 * views in code: the note text, limited to three lines and to the width given to the constructor,
 * over a grey info line. bindView reads columns by name and writes either the note text or, when
 * the text is empty, the picture-note label. It also writes the lesson and edit time. bindView
 * relies on the child order that newView creates.
 */
package com.quavivik.note;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of the user's own notes (a cursor on the note store): the note's text (or that it is a
 * picture note), its lesson and when it was last edited.
 */
public class NotesAdapter extends CursorAdapter {
    /**
     * Largest width, in pixels, of the note text view, as the caller measured the list.
     */
    private final int listWidth;

    public NotesAdapter(Context context, Cursor c, boolean autoRequery, int listWidth) {
        super(context, c, autoRequery);
        this.listWidth = listWidth;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(20, 16, 20, 16);
        TextView text = new TextView(context);
        text.setMaxWidth(listWidth);
        text.setMaxLines(3);
        text.setTextColor(Color.DKGRAY);
        row.addView(text);
        TextView info = new TextView(context);
        info.setTextColor(Color.GRAY);
        row.addView(info);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LinearLayout row = (LinearLayout) view;
        String text = cursor.getString(cursor.getColumnIndex("note_text"));
        ((TextView) row.getChildAt(0)).setText(TextUtils.isEmpty(text) ? context.getString(R.string.note_picture_note) : text);
        String lesson = cursor.getString(cursor.getColumnIndex("class_lesson_name"));
        // Either part may be null. For example, lesson L and time T give "L  T", a null lesson
        // gives just "T", and a null time gives "L  " with the two spaces kept.
        String time = cursor.getString(cursor.getColumnIndex("note_last_edite_time"));
        ((TextView) row.getChildAt(1)).setText((lesson == null ? "" : lesson + "  ") + (time == null ? "" : time));
    }
}
