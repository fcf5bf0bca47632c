/*
 * Loads one class's home-page row for the signed-in user, as a cursor. The data comes from the
 * local database, or from the server when the cache record has expired or no local row exists.
 * loadInBackground chooses the source. requestDataFromServer posts the request, writes any
 * returned content into the stored class row, refreshes the "class_home_page" cache record and
 * then reads back through requestDataFromDB. Because of this, callers always receive database
 * rows, never the raw response.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.utils.CommonParser;

import java.util.HashMap;
import java.util.Hashtable;

import o.AccountManager2;
import common.ApiUrls;
import common.CacheRecordUtils;
import common.ContentValuesConverter;
import common.HttpUtils;
import common.LogUtils;
import common.MessageContract;
import common.RequestParamsBuilder;

public class ClassHomeLoader extends BaseCursorLoader
{
    private Context  context;
    private String   class_id;
    private String   index;
    private String   userID;

    /**
     * 班级主页初始化,从服务器端对应的数据
     * 
     * @param context
     * @param class_id
     * @param index
     */
    public ClassHomeLoader(Context context, String class_id, String index)
    {
        super(context);
        this.context = context;
        this.class_id = class_id;
        this.index = index;
        // The user id is read once, when the loader is built, and every later query and update is
        // scoped to it.
        userID = AccountManager2.getUserId(context);
    }

    @Override
    public Cursor loadInBackground()
    {
    	Cursor cursor = null;

    	// The expiry check is keyed by "class_home_page", 1 and the class id. It is the same key
    	// that requestDataFromServer saves after a successful fetch, so a fetch marks this class
    	// as fresh.
    	boolean needRefresh = CacheRecordUtils.isExpired(context,"class_home_page", 1, "" + class_id);
        if (needRefresh)
        {//大于一小时
        	LogUtils.i("大于一小时，取服务器");
            cursor = requestDataFromServer();
        }
        else
        {//小于一小时
            cursor = requestDataFromDB(class_id);
            LogUtils.i("小于一小时，取本地");
            // Even when the cache is fresh there may be no row for this class yet. In that case
            // the empty cursor is closed before it is replaced, so it does not leak.
            if (cursor.getCount() <= 0)
            {//小于一小时，但是本地没本班级的数据
                cursor.close();
                cursor = requestDataFromServer();
                LogUtils.i("小于一小时，本地没数据，从服务器拉");
            }
        }

        return cursor;
    }

    public Cursor requestDataFromServer()
    {

        String token = AccountManager2.getToken(context);
        // Without a usable token the request is skipped, and whatever is stored locally is
        // returned, which may be empty.
        if (TextUtils.isEmpty(token)||"-1".equals(token))
        {//token为空或为-1时，不从服务器请求数据
            return requestDataFromDB(class_id);
        }

        Cursor cursor = null;
        String response;
        Hashtable resultTable;

        // All branches below finish by re-querying the database, so the returned cursor shows the
        // stored state after any update.
        HashMap<String,String> params = RequestParamsBuilder.buildClassHomeParams(context, class_id);
        String headers = HttpUtils.encode(params);

        response = HttpUtils.post(ApiUrls.CLASS_HOME_URL, headers);

        resultTable =CommonParser.parseContent(response);
        if(resultTable != null) {
			// Integer.valueOf throws NumberFormatException if the status is not a whole number.
			if (resultTable.containsKey("status")) {
				RESULT_CODE = Integer.valueOf(String.valueOf(resultTable
						.get("status")));
			}

			if (resultTable.containsKey("content")) {
				RESULT_OK = true;

				LogUtils.i("resultTable is " + resultTable.toString(),
						LogUtils.TAG);
				if (resultTable.containsKey("content")) {
					ContentValues values = ContentValuesConverter
							.toContentValues((Hashtable) resultTable
									.get("content"));

					// This is an update, not an insert: it only changes an existing row that
					// matches both the class id and the user id, and adds none.
					context.getContentResolver().update(
							MessageContract.CLASS_URI,
							values,
							"class_id=? and user_id=? ",
							new String[] { "" + class_id, userID });

					// The fetch time is recorded only when content was returned and written, so a
					// failed or empty reply leaves the cache expired.
					CacheRecordUtils.saveRecord(context, "class_home_page", 1, "" + class_id);
				}
			}
		}

        /**
         * 从数据库获取数据,返回cursor
         */
        cursor = requestDataFromDB(class_id);

        return cursor;
    }

    public Cursor requestDataFromDB(String classId)
    {
        ClassPorvider porvider = new ClassPorvider();
        // The query selects every column of tclass for the given class and the current user, and
        // binds both as parameters.
        cursor = porvider.rawQuery("select * from tclass where class_id=? and user_id=?",
        		new String[] { classId, userID}, MessageContract.CLASS_HOME_URI);
        return cursor;
    }

}
