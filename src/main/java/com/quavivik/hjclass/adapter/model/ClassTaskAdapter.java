/*
 * CursorAdapter whose swapCursor passes every non-null incoming cursor to init before the base
 * class installs it and returns the previous cursor.
 */
package com.quavivik.hjclass.adapter.model;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public class ClassTaskAdapter extends CursorAdapter {

	public ClassTaskAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {

		// A null cursor skips init and goes straight to the base swap.
		if (null != newCursor) {
			init(newCursor);
		}

		return super.swapCursor(newCursor);
	}

	private void init(Cursor newCursor) {

	}
}
