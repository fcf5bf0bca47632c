/*
 * Shows a class's leaderboard. Each load first fetches the ranking from the server, then reads the
 * top ranks from the local rank table. requestFromServer splits the response content into two
 * parts: the "list" entries go to CLASS_RANK_URI through save2ClassRankDB, and the remaining
 * fields, tagged with the class id and user id, become one row in MY_CLASS_RANK_URI through
 * save2MyRankDB. Both tables are wiped first by clearDBData, so they only ever hold the most
 * recent class fetched.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavivik.hjclass.utils.CommonParser;

import java.util.ArrayList;
import java.util.Hashtable;

import o.AccountManager2;
import common.ApiUrls;
import common.AppLogger;
import common.ContentValuesConverter;
import common.HttpUtils;
import common.LogUtils;
import common.MessageContract;

/**
 * 用于加载排名的数据源
 */
public class ClassRankLoader extends BaseCursorLoader
{

    private final Context context;

    private String        classId;

    public ClassRankLoader(Context context, String classId)
    {
        super(context);
        this.context = context;
        this.classId = classId;
    }

    @Override
    public Cursor loadInBackground()
    {
    	// 每次加载都先请求服务器，再读取本地数据
    	requestFromServer();
    	
    	// The local read always runs, even when the request fails, so the last saved ranking is
    	// shown in that case.
    	return getDataFromLocal();
    }

    public void requestFromServer()
    {
        // Any exception, such as a failed request, a non-numeric status or an unexpected content
        // type, is caught and printed. In that case the stored tables are left as they were.
        try
        {
        	String response = HttpUtils.get(getRequestUrl());
        	AppLogger.d("ClassRankLoader", " ClassRankLoader result : " + response);
            Hashtable resultTable =CommonParser.parseContent(response);
            if(resultTable != null) {
            	
            	if (resultTable.containsKey("status")) {
    				RESULT_CODE = Integer.valueOf(String.valueOf(resultTable
    						.get("status")));
    			}

    			if (resultTable.containsKey("content")) {
    				RESULT_OK = true;

    				LogUtils.i("resultTable is " + resultTable.toString(),
    						LogUtils.TAG);
    				Object tempObject = null;
                    // The "list" entry is removed from the content before the remaining fields are
                    // saved, so the personal-rank row does not include the ranking list.
                    Hashtable content = (Hashtable) resultTable.get("content");
                    if (content.containsKey("list"))
                    {
                        tempObject = content.remove("list");
                    }
                    
                    // The class id and user id are added so that the personal row records whose
                    // rank it is and for which class.
                    content.put("class_id", classId);
                    content.put("user_id", AccountManager2.getUserId(context));
                    // The tables are cleared only after a reply with content has arrived. A failed
                    // fetch therefore never empties them.
                    clearDBData();
                    save2MyRankDB(content);
                    save2ClassRankDB(tempObject);
    			}
            	
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void save2ClassRankDB(Object tempObject)
    {
        // Only an ArrayList is saved, and each of its elements must be a Hashtable, or the cast
        // throws. The exception is caught in requestFromServer.
        if (tempObject != null && tempObject instanceof ArrayList)
        {
            ArrayList tempList = (ArrayList) tempObject;
            ContentValues[] values = new ContentValues[tempList.size()];
            for (int i = 0; i < tempList.size(); i++)
            {
                Hashtable content = (Hashtable) tempList.get(i);
                values[i] = new ContentValues();
                // Each row is converted along with the class_id key and the loader's class id.
                values[i] = ContentValuesConverter.toContentValuesWithKey(content, "class_id", classId, null);
            }

            // An empty list skips the insert, which leaves the rank table empty after the clear.
            if (values.length > 0)
            {
                AppLogger.d("ClassRankLoader", "TCLASS_RANK insert count : " + context.getContentResolver().bulkInsert(MessageContract.CLASS_RANK_URI, values));
            }
        }
    }

    protected void save2MyRankDB(Hashtable content)
    {
        ContentValues values = new ContentValues();
        // The converted content replaces the freshly created ContentValues, and is inserted as a
        // single row.
        values = ContentValuesConverter.toContentValues(content);
        context.getContentResolver().insert(MessageContract.MY_CLASS_RANK_URI, values);
    }

    private Cursor getDataFromLocal()
    {
        // The query is not filtered by class: after clearDBData the table only holds the last
        // class fetched. The "rank <= ?" filter is bound to "3".
        cursor = context.getContentResolver().query(MessageContract.CLASS_RANK_URI, null, "rank <= ?", new String[] { "3" }, null);
        return cursor;
    }

    private String getRequestUrl()
    {
        // The class id is appended to the query string exactly as given.
        String tempUrl = ApiUrls.BASE_URL + "user/Ranking?classID=" + classId;
        LogUtils.d(tempUrl);
        return tempUrl;
    }
    
    /**
     * 保存前，先清空对应的数据
     */
    protected void clearDBData()
    {
        // Both deletes pass a null selection, which removes every row in each table, not just
        // those of this class.
        context.getContentResolver().delete(MessageContract.MY_CLASS_RANK_URI, null, null);
        AppLogger.d("ClassRankLoader", "clearDBData TMYCLASS_RANK");
        context.getContentResolver().delete(MessageContract.CLASS_RANK_URI, null, null);
        AppLogger.d("ClassRankLoader", "clearDBData TCLASS_RANK");
    }

}
