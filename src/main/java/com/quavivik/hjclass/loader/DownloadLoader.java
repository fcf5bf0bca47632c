/*
 * Supplies cursors over download records for an expandable list, split into an in-progress mode
 * and a finished mode by comparing download_status with 200. groupPosition picks the job: -2 first
 * rebuilds the ClassItem filter from the database and then runs the group query, and any other
 * negative value runs only the group query, one row per class via GROUP BY class_id. Zero or more
 * runs the child query for the class id in args. In the in-progress mode the rebuild also marks
 * rows whose DownloadRecord status is already 200 as finished.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.adapter.model.ClassItem;
import com.quavivik.hjclass.db.ClassPorvider;

import common.ClassProviderUris;
import common.DownloadHelper;
import common.DownloadRecord;
import common.DownloadService;
import common.LogUtils;
import common.UserHelper;

/**
 * 通过DownloadHelper.getTaskId(final String classID, String lessonID)
 * 生成judge的组合再判断
 * 
 */
public class DownloadLoader extends BaseCursorLoader {
	
	public static String[] INIT_PROJECTION = new String[] {
		"class_id",
		"lesson_id"	
	};
	
	/**
	 * Joined into a comma-separated column list for the raw group query.
	 */
	public static String[] GROUP_PROJECTION = new String[] {
		"_id",
		"class_id",
		"class_name"
	};
	
	
	
	public static String[] CHILD_PROJECTION = new String[]{
	    	"_id",
	    	"class_id",
	    	"class_name",
	    	"lesson_id",
	    	"lesson_name",
	    	"lesson_version",
	    	"download_status",
	    	"class_key",
	    	"file_size",
	    	"islock"
	};
	
	Context mContext = null;
	String mClassId = "";
	private boolean mInitLoader = false;
	private boolean mIsChildrenLoader = false;
	//要过滤的classids
	ClassItem mCLassItems = null;
	int mMode = 0;
	ClassPorvider mProvider = new ClassPorvider();

    public DownloadLoader(Context context, int mode, int groupPosition, Bundle args, ClassItem items){
        super(context);
        mContext = context;
        mMode = mode;
        // The flags never both hold: -2 sets only mInitLoader, 0 or more sets only
        // mIsChildrenLoader, and other negatives set neither.
        mIsChildrenLoader = groupPosition >= 0 ? true: false;
        mInitLoader = groupPosition == -2 ? true : false;
        if (null != args) {
        	 mClassId = args.getString("classId");
		}
        mCLassItems = items;
    }
    
    public static final int MODE_DOWNLOADING = 0;
    public static final int MODE_DOWNLOADED = 1;
    
    /**
     * Both modes map to "200", and the modes differ only in whether the queries compare with = or
     * != against it. Any other mode yields an empty string.
     */
    private String getDownloadStatus(){
    	String status = "";
    	switch (mMode) {
		case MODE_DOWNLOADING:
			status = "200";
			break;
		case MODE_DOWNLOADED:
			status = "200";
			break;
		}
    	return status;
    }

    @Override
    public Cursor loadInBackground(){
    	//无用户登录显示空白列表
    	String userId = UserHelper.getUserId(mContext);
    	if (null == userId || userId.isEmpty()) {
    		// Substituting -1 keeps every user_id filter bound to a value when nobody is logged
    		// in.
    		userId = "-1";
		}
    	
    	LogUtils.d("userID: " + userId);
    	
    	//初始化时，遍历数据库，将过滤条件加入CLassItems
    	if (mInitLoader) {
    		// Init loaders must be given a non-null ClassItem. It is cleared first so it holds
    		// only what this load finds.
    		mCLassItems.clear();
    		String[] projection = INIT_PROJECTION;
    		String selection = "";
        	if (MODE_DOWNLOADING == mMode) {
        		selection = "download_status!=?";
        		if (!userId.isEmpty()) {
        			selection += " AND " + "user_id =?";
				}
			}else {
				selection = "download_status=?";
				if (!userId.isEmpty()) {
					selection += " AND " + "user_id =?";
				}
			}
        	
        	String[] selectionArgs = {};
        	if (!userId.isEmpty()) {
        		selectionArgs = new String[]{getDownloadStatus(), userId};
        	}else {
				selectionArgs = new String[]{getDownloadStatus()};
			}
        	
        	Cursor c = getContext().getContentResolver().query(
        			ClassProviderUris.DOWNLOAD_URI,
        			projection,
        			selection,
        			selectionArgs,
        			null
        			);
        	try {
        		if (null != c) {
                	while (c.moveToNext()) {
                		String classId = c.getString(c.getColumnIndex("class_id"));
                		String lessonId = c.getString(c.getColumnIndex("lesson_id"));
        				// Rows still listed as in progress but recorded as done are updated to
        				// status 200 instead of being added to the filter.
        				if (MODE_DOWNLOADING == mMode && isDownloaded(classId, lessonId)) {
        					downloadFinished(lessonId, classId);
                        } else {
                        	// A non-numeric id throws here. The catch below ends the loop at that
                        	// row, and finally still closes the cursor.
                        	int parseInt = Integer.parseInt(classId);
        					mCLassItems.addClass(parseInt);
        					mCLassItems.addLesson(parseInt, Integer.parseInt(lessonId));
        				}
                	}
                	LogUtils.d("c.getCount(): " + c.getCount());
                }
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (null != c) {
					c.close();
				}
			}
		}
    	
    	
    	if (mIsChildrenLoader) {

            String selection = "";
        	if (MODE_DOWNLOADING == mMode) {
        		selection = "download_status!=? AND user_id =? AND class_id =?";
			}else {
				selection = "download_status=? AND user_id =? AND class_id =?";
			}
        	String[] selectionArgs = new String[]{getDownloadStatus(), userId, mClassId};
        	
        	//查找具体子项(视频行)
        	cursor = getContext().getContentResolver().query(
        			ClassProviderUris.DOWNLOAD_URI,
        			CHILD_PROJECTION,
        			selection,
        			selectionArgs,
        			null
        			);
        }else{

    		String projection = "";
    		for (int i = 0; i < GROUP_PROJECTION.length; i++) {
    			if (0 == i) {
    				projection = GROUP_PROJECTION[i];
    			}else {
    				projection += ", " + GROUP_PROJECTION[i];
    			}
			}
    		
    		// Values are concatenated into the SQL text. In the in-progress mode with user 42 the
    		// statement becomes: select _id, class_id, class_name from tdownload where
    		// download_status!=200 AND user_id =42 GROUP BY class_id. GROUP BY rides inside the
    		// where string because the format has no other slot for it.
    		String where = "";
        	if (MODE_DOWNLOADING == mMode) {
        		where = "download_status!=" + getDownloadStatus() + " AND user_id =" + userId + " GROUP BY class_id";
        	}else {
        		where = "download_status=" + getDownloadStatus() + " AND user_id =" + userId + " GROUP BY class_id";
			}
    		
    		
        	if (userId.isEmpty()) {
        		where = "download_status=" + getDownloadStatus() + " GROUP BY class_id";
			}
        	
        	//根据classid阿分组，查找分组（课程项）
        	String sql = String.format("select %s from %s where %s",
        			projection,
        			"tdownload",
        			where
        			);
        	// Runs against the table directly through ClassPorvider, rather than through the
        	// content resolver used by the other queries.
        	cursor = mProvider.rawQuery(sql, null);
        	LogUtils.d("group cursor.getCount(): " + cursor.getCount());
        }
        return cursor;
	}
    
    /**
     * Returns false whenever the download service is absent. Otherwise it returns true only for a
     * DownloadRecord status of 200 under the raw user id, without the -1 substitution.
     */
    private boolean isDownloaded(String classId, String lessonId){
    	DownloadService downloadService = MainApplication.getDownloadService();
    	if(downloadService == null)
    		return false;
    	else{
			String userId = UserHelper.getUserId(mContext);
			int queryStatus = DownloadRecord.queryStatus(mContext, "download_status", classId, lessonId, userId);
			if(200 == queryStatus){
				return true;
			}
			return false;
    	}
    }
    
    /**
     * Returns 0 without a download service. Otherwise it asks the service for the size of the task
     * keyed by DownloadHelper.getTaskId(classId, lessonId).
     */
    private int getSize(String classId, String lessonId){
    	DownloadService downloadService = MainApplication.getDownloadService();
    	if(downloadService == null)
    		return 0;
    	else{
    		String key = DownloadHelper.getTaskId(classId, lessonId);
    		return downloadService.getFileSize(key);
    	}
    }
    
    /**
     * Sets status 200 and the file size from getSize, which is 0 when no download service is
     * running.
     */
    private void downloadFinished(String lessonId, String classId){
    	int fileSize = getSize(classId, lessonId);
    	ContentValues values = new ContentValues();
    	values.put("download_status", 200);
    	values.put("file_size", fileSize);
		String userId = UserHelper.getUserId(mContext);
		if (null == userId || userId.isEmpty()) {
			userId = "-1";
		}
		// The update matches on lesson_id, class_id and user_id, so only this user's row changes.
		mContext.getContentResolver().update(
				ClassProviderUris.DOWNLOAD_URI,
				values,
				"lesson_id=? AND class_id=? AND user_id=?",
				new String[] {lessonId, classId, userId});
    }

}
