/*
 * Loads a class's graduated-home record as a Cursor over the local tclass rows for class_id and
 * the user id. With a usable session it sends a request, posts the result to the secondary URL and
 * parses the reply. It stores the reply's status in RESULT_CODE and, when content is present, sets
 * RESULT_OK and saves the class row, LinkedIn details and the never-expire flag. In every case it
 * returns rows read back from the database.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.db.model.ClassAdditionalInfo;
import com.quavivik.hjclass.model.ClassLinkedinInfo;
import com.quavivik.hjclass.utils.CommonParser;

import java.util.Hashtable;

import o.AccountManager2;
import common.ApiUrls;
import o.ClassStateStore;
import common.ContentValuesConverter;
import o.CursorFactory;
import common.DebugLog;
import o.DownloadStatusUtils;
import o.HttpHelper;
import o.InfoKeyBuilder;
import o.InfoStore;
import o.RequestBuilder;

public class ClassGraduatedHomeLoader extends BaseCursorLoader {

	private Context context;
	private String class_id;
	private String userID;

	public ClassGraduatedHomeLoader(Context context, String class_id) {
		super(context);
		this.context = context;
		this.class_id = class_id;
		// The user id is read once here, so every later query and save uses the account that was
		// current at construction.
		userID = AccountManager2.getUserId(context);
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursorNet = requestDataFromServer();
		// requestDataFromServer already returns a database cursor, so an empty result is closed
		// and the same query is run once more. The new cursor replaces the base-class cursor
		// field.
		if (cursorNet == null || cursorNet.getCount() <= 0) {
			if (cursorNet != null) {
				cursorNet.close();
			}
			return requestDataFromDB(class_id);
		}

		return cursorNet;
	}

	public Cursor requestDataFromServer() {
		String session = AccountManager2.getSessionId(context);

		// With an empty session or "-1", no request is sent and RESULT_OK stays false, so
		// getResultStatus reports 2 even when local rows exist.
		if (TextUtils.isEmpty(session) || "-1".equals(session)) {
			return requestDataFromDB(class_id);
		}

		String requestData = RequestBuilder.buildGraduatedRequest(context, class_id);
		String requestResult = HttpHelper.send(requestData);
		String result = HttpHelper.post(ApiUrls.baseUrlSecondary, requestResult);
		Hashtable<String, Object> resultTable = CommonParser.parseContent(result);
		// 首先获取返回码
		if (resultTable != null && resultTable.containsKey("status")) {
			// The status must be numeric text for Integer.valueOf; for example, "0" stores
			// RESULT_CODE 0.
			RESULT_CODE = Integer.valueOf(String.valueOf(resultTable.get("status")));

		}
		if (resultTable != null && resultTable.containsKey("content")) {
			// RESULT_OK is set whenever the content key exists, even if the content is empty and
			// nothing is saved.
			RESULT_OK = true;
			DebugLog.logWithLevel("resultTable is " + resultTable.toString(), DebugLog.LEVEL);
			if (resultTable.containsKey("content")) {
				Hashtable<String, Object> contentMap = (Hashtable<String, Object>) resultTable.get("content");
				if (contentMap != null && contentMap.size() > 0) {
					boolean courseNeverExpire = false;
					// class_id and user_id are put after the conversion, so they replace any
					// same-named keys from the server and the saved row matches the query in
					// requestDataFromDB.
					ContentValues cv = ContentValuesConverter.toContentValues(contentMap);
					cv.put("class_id", class_id);
					cv.put("user_id", userID);
					ClassStateStore.saveClassInfo(userID, new ContentValues[] { cv });
					// 解析并存储领英信息
					saveLinkedInData(userID, class_id, contentMap);

					// Only a String value equal to "true", in any case, sets the flag; a missing
					// or non-String value leaves it false.
					if (contentMap.get("coursewareNeverExpire") instanceof String) {
						courseNeverExpire = "true".equalsIgnoreCase((String) contentMap.get("coursewareNeverExpire"));
					}
					ClassAdditionalInfo additionalInfo = ClassStateStore.getAdditionalInfo(userID, class_id);
					if (additionalInfo == null) {
						additionalInfo = new ClassAdditionalInfo(userID, class_id);
					}
					additionalInfo.setData(courseNeverExpire);
					// The record is keyed on user and class, so repeated loads update one record
					// instead of adding new ones.
					additionalInfo.saveOrUpdate("userId = ? and classId = ?", userID, class_id);
				}

			}

		}
		return requestDataFromDB(class_id);
	}

	public Cursor requestDataFromDB(String class_id) {

		ClassPorvider classPorvider = new ClassPorvider();
		// The result is stored in the inherited cursor field that getResultStatus inspects.
		cursor = classPorvider.rawQuery("select * from tclass where class_id=? and user_id=?",
				new String[] { class_id, userID }, CursorFactory.CURSOR_FACTORY);

		return cursor;
	}

	private void saveLinkedInData(String userId, String itemNo, Hashtable<String, Object> contentMap) {
		// Nothing is saved unless both the user id and the class id are non-empty.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(itemNo)) {
			return;
		}

		// 解析是否是linkedin课程
		if (contentMap == null || contentMap.size() == 0) {
			return; // 接口未返回这些信息
		}
		ClassLinkedinInfo linkedinInfo = new ClassLinkedinInfo();
		// is_linkedin must be exactly the String "true"; unlike coursewareNeverExpire, this check
		// is case-sensitive.
		linkedinInfo.isLinkedin = "true".equals(contentMap.get("is_linkedin"));
		linkedinInfo.linkedinLink = (String) contentMap.get("linkedin_link");
		int linkedinType = DownloadStatusUtils.parseType((String) contentMap.get("linkedin_type"));
		// A negative parse result leaves linkedinType at the value ClassLinkedinInfo starts with.
		if (linkedinType >= 0) {
			linkedinInfo.linkedinType = linkedinType;
		}
		// The info is stored under a key built from the user id and the class id.
		InfoStore.save(InfoKeyBuilder.buildKey(userId, itemNo), linkedinInfo);
	}

}
