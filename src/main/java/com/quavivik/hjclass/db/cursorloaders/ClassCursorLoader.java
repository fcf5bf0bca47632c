/*
 * Loads one page of class rows of one kind in the background. It queries the class provider
 * directly, with a limit built from the page number and the page size.
 */
package com.quavivik.hjclass.db.cursorloaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.quavivik.hjclass.db.ClassPorvider;

import common.ClassColumns;
import common.ClassProviderUris;
import common.ColumnHelper;
import common.SpannableUtils;
import common.Logger;

@Deprecated
public class ClassCursorLoader extends CursorLoader {
	private Context mContext;
	private int pageNo = 0;
	/**
	 * Default page size, used when the three-argument constructor leaves it unset.
	 */
	private int perPageNo = 20;
	private int classKind = 0;

	public ClassCursorLoader(Context context, int pageNo, int classKind) {
		super(context);
		this.mContext = context;
		this.pageNo = pageNo;
		this.classKind = classKind;
	}
	
	public ClassCursorLoader(Context context, int pageNo, int perPageNo,
			int classKind) {
		super(context);
		this.mContext = context;
		this.pageNo = pageNo;
		this.perPageNo = perPageNo;
		this.classKind = classKind;
	}

	@Override
	protected Cursor onLoadInBackground() {
		String limit = SpannableUtils.buildLimit(pageNo, perPageNo);
		Cursor cursor =null;
		// The kind is turned into a string for the single "?" in the selection. The limit string
		// is passed as the fifth query argument.
		cursor=new ClassPorvider().query(ClassProviderUris.CONTENT_URI,
				ColumnHelper.getColumns(ClassColumns.class),
				"class_kind=?", new String[] { "" + classKind }, limit);
		Logger.log("load class with kind " + classKind);
		return cursor;
	}
};
