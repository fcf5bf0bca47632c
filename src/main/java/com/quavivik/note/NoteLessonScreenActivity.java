/*
 * Shows the lessons of one class as a plain list and hands the tapped lesson back to the caller.
 * onCreate queries the lesson content provider for the rows of the class id from the starting
 * intent and binds lesson_name to a one-line row. A tap moves that same cursor to the tapped
 * position, reads the lesson id and name, and finishes with RESULT_OK. The cursor is kept in a
 * field so the click listener can read it and onDestroy can close it.
 */
package com.quavivik.note;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Picks the lesson a class note belongs to: the class's lessons (key_class_id) as the app stored
 * them, in their order; a tap returns key_lesson_id and key_lesson_name.
 */
public class NoteLessonScreenActivity extends BaseNoteActivity {
    private static final Uri LESSON_URI = Uri.parse("content://com.quavivik.hjclass/tlesson_info");

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_lesson_prompt);
        ListView list = new ListView(this);
        list.setId(R.id.lv_note_lessons);
        setContentView(list);
        String classId = getIntent().getStringExtra("key_class_id");
        // A missing class id is sent as an empty string, so the selection argument is never null.
        // The projection keeps "_id" because a CursorAdapter needs a column of that name.
        cursor = getContentResolver().query(LESSON_URI, new String[]{"_id", "lesson_id", "lesson_name"},
                "class_id=?", new String[]{classId == null ? "" : classId}, null);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{"lesson_name"}, new int[]{android.R.id.text1}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows rows in cursor order, so the list position is the cursor row.
                // Indexes 1 and 2 follow the projection: lesson_id, then lesson_name.
                cursor.moveToPosition(position);
                Intent data = new Intent();
                data.putExtra("key_lesson_id", cursor.getString(1));
                data.putExtra("key_lesson_name", cursor.getString(2));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A ContentResolver query can return null, for example when the provider is not available,
        // so the field may be null here.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
