/*
 * Binds each cursor row of the class table into an inflated item view that shows a class name and
 * a formatted progress line. closeCursor detaches the cursor from the adapter and closes it.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** The rows of the user's classes (local class table): the class name and its study progress. */
public class MyClassCursorAdapter1 extends CursorAdapter {

    public MyClassCursorAdapter1(Context context, Cursor c) {
        // With false, the adapter does not requery the cursor on its own when content changes.
        super(context, c, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_my_class1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("class_short_name"));
        // A null or empty short name falls back to the full class name.
        if (TextUtils.isEmpty(name)) {
            name = cursor.getString(cursor.getColumnIndex("class_name"));
        }
        ((TextView) view.findViewById(R.id.my_class_name)).setText(name);
        String progress = cursor.getString(cursor.getColumnIndex("class_study_progress"));
        ((TextView) view.findViewById(R.id.my_class_progress)).setText(
                TextUtils.isEmpty(progress) ? "" : context.getString(R.string.my_class_progress, progress));
    }

    /** Closes the cursor held by the adapter. */
    public void closeCursor() {
        // swapCursor hands back the old cursor without closing it, so it is closed here unless it
        // is absent or already closed.
        Cursor cursor = swapCursor(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
