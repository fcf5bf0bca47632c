/*
 * Supplies the class index page as a database cursor for the current user. It uses a per-class
 * cache record under the "class_home_page" key to decide when to call the server. loadInBackground
 * reads the stored state through ClassStateStore and refreshes from the server when the record has
 * expired or the stored cursor is empty. requestDataFromServer stores the delay URL, corner icon
 * and can-delay flag through ClassHomepageUtils. It writes the rest of the content into
 * ClassStateStore, then re-reads the database, so callers always get stored rows.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.utils.CommonParser;

import java.util.Hashtable;

import o.AccountManager2;
import common.ApiUrls;
import common.AppLogger;
import common.CacheRecordUtils;
import o.ClassHomepageUtils;
import o.ClassStateStore;
import common.ContentValuesConverter;
import common.CursorUtils;
import common.HttpUtils;
import o.NetworkUtils2;
import common.RequestParamsBuilder;

public class ClassIndexLoader extends BaseCursorLoader {
	private static final String TAG = "ClassIndexLoader";
	
	private Context context = null;
	private String userId;
	private String classId = "0";
	private boolean readCache = false;

	public ClassIndexLoader(Context context, String classId, Boolean readCache) {
		super(context);
		this.context = context;
		this.classId = classId;
		this.userId = AccountManager2.getUserId(context);
		this.readCache = readCache;
	}

	@Override
	public Cursor loadInBackground() {
		// The log line shows which user and class the load is for.
		AppLogger.i(TAG, "读取班级数据，userId = " + userId + ", classId = " + classId);

		// The record key matches the one saved at the end of a successful requestDataFromServer,
		// so each class is cached on its own.
		boolean needRefresh = CacheRecordUtils.isExpired(context, "class_home_page", 1, classId);
		
		if (needRefresh) {//缓存过期，请求服务器
			AppLogger.i(TAG, "缓存过期，请求服务器");
			cursor = requestDataFromServer(userId, classId);
		} else {//缓存未过期，读取数据库
			AppLogger.i(TAG, "缓存未过期，读取数据库");
			cursor = requestDataFromDB(userId, classId);
			// The empty cursor is closed before it is replaced by the server path.
			if (CursorUtils.isEmpty(cursor)) {//数据库读取无数据，请求服务器
				AppLogger.i(TAG, "数据库缓存不存在，请求服务器");
				CursorUtils.close(cursor);
				cursor = requestDataFromServer(userId, classId);
			}
		}

		return cursor;
	}

	public Cursor requestDataFromDB(String userId, String classId) {
		Cursor cursor = ClassStateStore.query(userId, classId);
		return cursor;
	}

	public Cursor requestDataFromServer(String userId, String classId) {
		Cursor cursor = null;

		String token = AccountManager2.getToken(context);
		
		// When the token is empty or "-1", the network step is skipped and the method falls
		// through to the database read at the end.
		if (!TextUtils.isEmpty(token) && !"-1".equals(token)) {			

			String response;
			Hashtable resultTable;

			// When the device is offline, the stored data is returned at once, no request is made
			// and no cache record is touched.
			if (!NetworkUtils2.isNetworkAvailable(MainApplication.getContext())) {
				cursor = requestDataFromDB(userId, classId);
				return cursor;
			}

			String request = HttpUtils.encode(RequestParamsBuilder.buildClassIndexParams(classId));
			AppLogger.d(TAG, "request data :" + request);
			response = HttpUtils.post(ApiUrls.CLASS_INDEX_URL, request);
			AppLogger.d(TAG, "request result :" + response);
			resultTable = CommonParser.parseContent(response);

			// The status is parsed into RESULT_CODE separately from the content check, so a reply
			// can carry a status with no content.
			if (resultTable != null && resultTable.containsKey("status")) {
				String status = String.valueOf(resultTable.get("status"));
				RESULT_CODE = Integer.valueOf(status);
				AppLogger.i(TAG, "status = " + status);
			}

			// RESULT_OK is set only when content is present, and the cache record is saved only
			// then, so a failed reply leaves the cache expired.
			if (resultTable != null && resultTable.containsKey("content")) {
				RESULT_OK = true;

				if (resultTable.containsKey("content")) {
					AppLogger.i(TAG, "更新班级信息");
					Hashtable content = (Hashtable) resultTable.get("content");
					Object urlObj = content.get("delayUrl");
					ClassHomepageUtils.setDelayUrl(classId, urlObj != null ? urlObj.toString() : null);
					Object iconUrlObj = content.get("delayCornerIcon");
					ClassHomepageUtils.setDelayCornerIcon(classId, iconUrlObj != null ? iconUrlObj.toString() : null);
					Object canDelay = content.get("canDelay");
					// canDelay counts as true only when its text is exactly "true". For example,
					// Boolean.TRUE gives true, while "1", "TRUE" or a missing key give false.
					ClassHomepageUtils.setCanDelay(classId, canDelay != null ? canDelay.toString().equals("true") : false);
					ContentValues values = ContentValuesConverter.toContentValues(content, null, null, null);
					ClassStateStore.update(userId, classId, values);
					CacheRecordUtils.saveRecord(context, "class_home_page", 1, classId);
				}
			}
		}

		// Every path that reaches here, whether the token check failed, the reply was empty or the
		// update succeeded, returns the current database contents.
		cursor = requestDataFromDB(userId, classId);

		return cursor;
	}

}
