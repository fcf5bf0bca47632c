/*
 * Base CursorLoader whose subclasses record a success flag, a server status code, a show-more flag
 * and the loaded cursor, which callers read back through its getters.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * @description 继承CursorLoader的基类
 */
public class BaseCursorLoader extends CursorLoader {

	protected boolean RESULT_OK = false;

	/**
	 * -999 remains until a subclass stores the server's status.
	 */
	protected int RESULT_CODE = -999;

	// 控制显示status
	protected boolean showMore = false;

	protected Cursor cursor = null;

	public BaseCursorLoader(Context context) {
		super(context);
	}

	public BaseCursorLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * @功能描述 : 获取加载器加载状态 0 : inital 1 : not data 2 : failed 3 : ok
	 */
	public int getResultStatus() {
		// If RESULT_OK is false, the result is 2 even when the cursor has rows. If it is true, a
		// null or empty cursor gives 1 and any rows give 3. This code never returns 0.
		if (!RESULT_OK) {
			// 获取数据失败
			return 2;
		} else {
			if (cursor == null || cursor.getCount() == 0) {
				// 没数据
				return 1;
			}
		}
		return 3;
	}

	/**
	 * @功能描述 : 返回loader发出的接口的status
	 */
	public int getLoaderStatusResultCode() {
		return RESULT_CODE;
	}

	public boolean isShowMore(){
		return showMore;
	}
	
}
