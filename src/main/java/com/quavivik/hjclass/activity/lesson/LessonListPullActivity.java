/*
 * Shows one class's lessons in a pull-to-refresh list with pinned unit headers, and turns taps,
 * long presses and footer buttons into downloads, pause, resume or cancel, deletions, or playback.
 * A lesson tap first passes a permission check through StorageUtils.downloadLesson with a
 * PermissionCallback. The returned code either reaches handleLessonStudyModuleClick, which picks a
 * prompt, a toast or the player by download status, or reaches error reporting. Downloads run
 * through beginToDownload into saveDownloadList, which writes download-table rows and hands tasks
 * to the application's download service. Deletions go through LessonDeleteTask, which reports to
 * downloadHandler. Most handlers move the shared lessonCursor before reading columns, and most
 * then refresh mAdapter's status bean so the list redraws.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hj.download.TaskValues;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.utils.CommonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeoutException;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import common.ApiUrls;
import common.ClassColumns;
import common.ClassProviderUris;
import common.ClassRequestParams;
import common.ColumnHelper;
import common.ConfirmCallback;
import common.CurrencyFormatter;
import common.CustomDialog;
import o.DateUtils;
import common.DownloadDialog;
import common.DownloadHelper;
import common.DownloadRecord;
import common.HttpUtils;
import common.LessonColumns;
import common.LessonDeleteTask;
import common.LoaderStatusHandler;
import common.LogUtils;
import common.Logger;
import common.NetworkDownloadChecker;
import common.NetworkUtils;
import common.OperationDialog;
import common.PermissionCallback;
import common.ServiceDialog;
import common.StorageUtils;
import common.UpgradeUtils;
import common.SwipeTouchListener;
import common.ToastUtils;
import common.UserHelper;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Implementing PermissionCallback lets handleLessonAction pass the activity itself to
 * StorageUtils.downloadLesson, so the permission result for a plain item tap arrives in
 * handlePermissionCode below.
 */
public class LessonListPullActivity extends LessonListPullBaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshBase.OnPullEventListener, PermissionCallback {
    public static final String LAUNCH_LESSONLIST_FROM_SUB_ENTRY = "launch_lessonlist_from_sub_entry" ;
	
	/**
	 * Hands the lessons to beginToDownload on the UI thread (which asks first on mobile data). Once
	 * done, it dismisses the progress dialog and updates the download-all button on the UI thread.
	 */
	class StartDownloadSyncTask extends AsyncTask<String[], Void, String> {
		/**
		 * runOnUiThread is called from the worker thread here, so it only queues beginToDownload;
		 * the refresh on the next line can therefore run before that queued call has saved
		 * anything.
		 */
		@Override
		protected String doInBackground(String[]... params) {
			String[] lessonIDs = params[0];
			String username = UserHelper.getUserId(LessonListPullActivity.this);
			runOnUiThread(() -> beginToDownload(username, classShortName, lessonIDs));
			mAdapter.getLessonStatusBean().refresh();
			// The empty string carries no data; onPostExecute logs and updates the UI without
			// reading it.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			Logger.log("saveDownloadList add task onPostExecute ");
			if (downloadDialog != null) {
				Logger.log("saveDownloadList add task try to dismiss dialog ");
				downloadDialog.dismiss();
			}
			Logger.log("StartDownloadSyncTask downloadDialog dismiss");
			updateDownloadAllButton();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears every lesson the status bean reports as downloading off the UI thread, then dismisses
	 * the progress dialog and resets the download-all label on the UI thread.
	 */
	class ClearDownloadSyncTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String username = UserHelper.getUserId(LessonListPullActivity.this);
			clearDownloadingList(username);  
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
			// Sets the label directly to the download-all text rather than recomputing it with
			// updateDownloadAllButton.
			download_all_bt.setText(getString(R.string.btn_download_all));
			
		}
		
		/**
		 * Builds a one-entry map from lessonID to classID for LessonDeleteTask, whose result goes
		 * to downloadHandler, then shows a deleting dialog that neither back nor an outside tap
		 * can close.
		 */
		private void deleteDownloadTask(int lessonID,int classID) {
			SparseIntArray array = new SparseIntArray();
			array.append(lessonID, classID);
			LessonDeleteTask task = new LessonDeleteTask(LessonListPullActivity.this);
			task.setCallbackHandler(downloadHandler);
			task.execute(array);
			mOpDialog = OperationDialog.create(LessonListPullActivity.this);
			mOpDialog.setCancelable(false);
			mOpDialog.setCanceledOnTouchOutside(false);
			mOpDialog.setTitle(R.string.prompt_deleting);
			mOpDialog.show();
		}
	}
	
	/**
	 * Sentinel status passed to handleLessonIconClick by the header listener; it sits outside the
	 * download statuses that method switches on (-9 to 0), so it selects the fold toggle instead
	 * of a download action.
	 */
	public static final int REFRESH_ADAPTER = -1001;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnPullEventListener(this);
		stickyList.setOnItemLongClickListener(this);
		// A pinned header click passes the section index as the position argument;
		// handleLessonIconClick then reads unitCursor, not lessonCursor, at that index.
		stickyList.setHeaderOnClikListener(new PinnedHeaderListView.OnHeaderClickListener() {
			
			@Override
			public void onHeaderClick(int section) {
				handleLessonIconClick(section, REFRESH_ADAPTER);
			}
		});
		// Both buttons get their first state here, after super.onCreate has set up the list and
		// its views.
		updateDownloadAllButton();
		updateDeleteAllButton();
	}
	
	@Override
	protected void loadingCompletion() {
		// continue_learn is cleared after one run, so the jump to the last lesson happens once per
		// time the flag is set, not on every later load.
		if(continue_learn){
		     continueToLearn();
		     continue_learn = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		// The exit state is saved before super.finish so it is recorded even when the branch below
		// starts MainActivity.
		LoaderStatusHandler.saveExitState(this, UserHelper.getUserId(this),
				classID, false);
		super.finish();
		// When opened from a sub entry, closing the list opens MainActivity rather than leaving
		// the user on whatever screen lies underneath.
		if(mLaunchFromSubEntry){
			Intent intent = new Intent(LessonListPullActivity.this,MainActivity.class); 
			startActivity(intent);
		}
	}
	/**
	 * Reads lesson_play_time and is_study from lessonCursor at its current row without moving it,
	 * so callers must first place lessonCursor on this lesson, as handlePermissionCode does.
	 */
	protected void handleLessonStudyModuleClick(String aLessonName, int status, String isLock, int aLessonVersion, int aLessonID, int lessonPositionInAdpater , int lessonType) {

    	// Only lessonType 1 can be downloaded or played here; any other type gets a toast before
    	// network or status checks run.
    	if (lessonType != 1) {
    		ToastUtils.makeText(this, getString(R.string.prompt_class_cannot_download), Toast.LENGTH_SHORT).show();
    		return;
    	}

        // 未下载完成时需要网络
        if(status != -1 && !NetworkUtils.isNetworkConnected(this)){
            // Any status other than -1 needs a connection, so without one the alert is shown and
            // no status branch runs; status -1 can be played offline.
            LoaderStatusHandler.showNetworkAlert(this, getString(R.string.prompt_network_disconnect), true);
            return;
        }
        // Statuses -9, -2 and 0 only toast; -8, -5 and -4 prompt for download; -7 and -6 show the
        // same not-deployed toast; -1 tries playback; any other value does nothing.
        switch (status) {
        case -9:
        case -2:
        case 0:// 下载中
            ToastUtils.makeText(this, getString(R.string.prompt_class_downloaing), Toast.LENGTH_SHORT).show();
            break;
        case -8:
        case -5:
        case -4:
    		// 检查用户当前是否3G，是则提示用户
        	if(NetworkUtils.isMobileNetwork(this)){
        		// On mobile data the prompt uses the mobile-data message and continue-downloading
        		// button; otherwise the plain download prompt is used.
        		showPromptDialog(getString(R.string.prompt_class_download_3g), getString(R.string.btn_goon_downloading), lessonPositionInAdpater);
        		break;
        	}
            showPromptDialog(getString(R.string.prompt_class_download), getString(R.string.btn_download), lessonPositionInAdpater);
            break;
        case -7:
        	ToastUtils.makeText(this, getString(R.string.prompt_class_not_deployed), Toast.LENGTH_SHORT).show();
        	break;
        case -6:
            ToastUtils.makeText(this, getString(R.string.prompt_class_not_deployed), Toast.LENGTH_SHORT).show();
            break;
        case -1:// 已下载
                // The lock test is case-sensitive, so only the exact text "true" blocks playback
                // with the locked toast.
                if (!isLock.equals("true")) {

                	String userID = UserHelper.getUserId(this);
                	// A failed device-binding check shows the too-many-devices alert and stops
                	// before the file check.
                	if(!StorageUtils.checkDeviceBinding(LessonListPullActivity.this, userID)) {
                		LoaderStatusHandler.showAlert(LessonListPullActivity.this, getString(R.string.bind_over_max_devices_title), true);
                		break;
                	}
                
	                    String token = UserHelper.getToken(this);
                    boolean autoplay = true;

                    // checkLessonFile result -2 shows the broken-file toast, -1 the no-permission
                    // toast, and 0 launches the player; any other result falls through silently.
                    int checkResult = LoaderStatusHandler.checkLessonFile( this, userID, classID, "" + aLessonID );
                    switch ( checkResult ) {
                        case -2: {
                            ToastUtils.makeText( this, R.string.prompt_class_file_broken,
                                    Toast.LENGTH_LONG ).show();
                            break;
                        }

                        case -1: {
                            ToastUtils.makeText( this, R.string.prompt_class_file_no_permission,
                                    Toast.LENGTH_LONG ).show();
                            break;
                        }

                        case 0: {

                            int play_time = lessonCursor.getInt(lessonCursor
                                    .getColumnIndex("lesson_play_time"));
                            int old_study_status = 0;

                            String study_status = lessonCursor.getString(lessonCursor
                                    .getColumnIndex("is_study"));
                            boolean is_draft = false;
                            // is_draft is tested case-insensitively while the lock check above is
                            // case-sensitive, so reaching here with a value like "TRUE" marks the
                            // launch as a draft.
                            if(isLock.equalsIgnoreCase("true")){
                                is_draft = true;
                            }
                            // These three lookups return 0 when the user has no study row for the
                            // lesson, so a first play starts with score 0, position 0 and status
                            // 0.
                            int aLessonScore = getLessonScore(aLessonID, userID);
                            int play_position = getLessonTime(aLessonID, userID);
                            old_study_status = getLessonStatus(aLessonID, userID);

                            int curr_study_status;
                            // The cursor's is_study text is mapped to 1 for "true" in any case and
                            // to 0 for anything else, which matches the study_sign values stored
                            // locally.
                            if (study_status.equalsIgnoreCase("true")) {
                                curr_study_status = 1;
                            } else {
                                curr_study_status = 0;
                            }

                            //# 更新学习完成状态
                            if ( curr_study_status != old_study_status ) {
                                // When the cursor and the local study table disagree, the cursor
                                // wins. The table is rewritten, and the player receives the new
                                // value. Example: is_study "true" with a stored 0 writes 1 and
                                // passes 1.
                                old_study_status = curr_study_status;
                                updateLessonStudyStatus(userID, aLessonID, curr_study_status, aLessonScore);
                            }

                            //更改 last_enter_time 数据
                            ContentValues values = new ContentValues();
                            // Stamps the class's last_enter_time for this user before launching,
                            // using the same user_id and class_id filter as the user-class table
                            // elsewhere.
                            values.put("last_enter_time",
                                    DateUtils.getCurrentTime() );
                            getContentResolver().update(
                                    ClassProviderUris.USER_CLASS_URI,
                                    values,
                                    "user_id=? and class_id=? ",
                                    new String[] { UserHelper.getUserId( this ), "" + classID } );

                            // Autoplay is always true here; play_time comes from the lesson row
                            // and play_position from the user's study row.
                            LoaderStatusHandler.launchPlayer( this,
                                    LoaderStatusHandler.createPlayerBundle( this, classID, aLessonName,
                                            token, "" + aLessonID, autoplay, play_time, aLessonScore,
                                            old_study_status, play_position, false), "" + aLessonVersion, is_draft);
                            break;
                        }
                    }
                } else {
                	ToastUtils.makeText( this, R.string.prompt_lesson_locked, Toast.LENGTH_LONG).show();
                }
            break;
        default:
            break;
        }
    }
	
	/**
	 * Same routing as the seven-argument version, except that play time and study flag come from
	 * the caller, so lessonCursor need not sit on the lesson. The prompts also carry the lesson id
	 * instead of resolving it through the adapter.
	 */
	protected void handleLessonStudyModuleClick(String aLessonName, int status, String isLock, int aLessonVersion, int aLessonID, int lessonPositionInAdpater , int lessonType, int playTime, String isStudy) {

    	if (lessonType != 1) {
    		ToastUtils.makeText(this, getString(R.string.prompt_class_cannot_download), Toast.LENGTH_SHORT).show();
    		return;
    	}

        // 未下载完成时需要网络
        if(status != -1 && !NetworkUtils.isNetworkConnected(this)){
            LoaderStatusHandler.showNetworkAlert(this, getString(R.string.prompt_network_disconnect), true);
            return;
        }
        switch (status) {
        case -9:
        case -2:
        case 0:// 下载中
            ToastUtils.makeText(this, getString(R.string.prompt_class_downloaing), Toast.LENGTH_SHORT).show();
            break;
        case -8:
        case -5:
        case -4:
    		// 检查用户当前是否3G，是则提示用户
        	if(NetworkUtils.isMobileNetwork(this)){
        		// Passing the id string makes the prompt download exactly this lesson, even if the
        		// adapter position does not match lessonCursor's order.
        		showPromptDialog(getString(R.string.prompt_class_download_3g), getString(R.string.btn_goon_downloading), lessonPositionInAdpater , "" + aLessonID);
        		break;
        	}
            showPromptDialog(getString(R.string.prompt_class_download), getString(R.string.btn_download), lessonPositionInAdpater, "" + aLessonID );
            break;
        case -7:
        	ToastUtils.makeText(this, getString(R.string.prompt_class_not_deployed), Toast.LENGTH_SHORT).show();
        	break;
        case -6:
            ToastUtils.makeText(this, getString(R.string.prompt_class_not_deployed), Toast.LENGTH_SHORT).show();
            break;
        case -1:// 已下载
                if (!isLock.equals("true")) {

                	String userID = UserHelper.getUserId(this);
                	if(!StorageUtils.checkDeviceBinding(LessonListPullActivity.this, userID)) {
                		LoaderStatusHandler.showAlert(LessonListPullActivity.this, getString(R.string.bind_over_max_devices_title), true);
                		break;
                	}
                
	                    String token = UserHelper.getToken(this);
                    boolean autoplay = true;

                    int checkResult = LoaderStatusHandler.checkLessonFile( this, userID, classID, "" + aLessonID );
                    switch ( checkResult ) {
                        case -2: {
                            ToastUtils.makeText( this, R.string.prompt_class_file_broken,
                                    Toast.LENGTH_LONG ).show();
                            break;
                        }

                        case -1: {
                            ToastUtils.makeText( this, R.string.prompt_class_file_no_permission,
                                    Toast.LENGTH_LONG ).show();
                            break;
                        }

                        case 0: {

                            int old_study_status = 0;

                            boolean is_draft = false;
                            if(isLock.equalsIgnoreCase("true")){
                                is_draft = true;
                            }
                            int aLessonScore = getLessonScore(aLessonID, userID);
                            int play_position = getLessonTime(aLessonID, userID);
                            old_study_status = getLessonStatus(aLessonID, userID);

                            int curr_study_status;
                            // isStudy replaces the is_study column read of the other overload; it
                            // must not be null, since equalsIgnoreCase is called on it.
                            if (isStudy.equalsIgnoreCase("true")) {
                                curr_study_status = 1;
                            } else {
                                curr_study_status = 0;
                            }

                            //# 更新学习完成状态
                            if ( curr_study_status != old_study_status ) {
                                old_study_status = curr_study_status;
                                updateLessonStudyStatus(userID, aLessonID, curr_study_status, aLessonScore);
                            }

                            //更改 last_enter_time 数据
                            ContentValues values = new ContentValues();
                            values.put("last_enter_time",
                                    DateUtils.getCurrentTime() );
                            getContentResolver().update(
                                    ClassProviderUris.USER_CLASS_URI,
                                    values,
                                    "user_id=? and class_id=? ",
                                    new String[] { UserHelper.getUserId( this ), "" + classID } );

                            // The caller's playTime is passed where the other overload reads
                            // lesson_play_time from lessonCursor.
                            LoaderStatusHandler.launchPlayer( this,
                                    LoaderStatusHandler.createPlayerBundle( this, classID, aLessonName,
                                            token, "" + aLessonID, autoplay, playTime, aLessonScore,
                                            old_study_status, play_position, false), "" + aLessonVersion, is_draft);
                            break;
                        }
                    }
                } else {
                	ToastUtils.makeText( this, R.string.prompt_lesson_locked, Toast.LENGTH_LONG).show();
                }
            break;
        default:
            break;
        }
    }

	/**
	 * Writes a study flag for one user and lesson into the study table. It inserts a full row when
	 * none exists and returns 0; otherwise it returns the provider's update count.
	 */
	public int updateLessonStudyStatus(String userID, int aLessonID, int aLessonStatus, int aScore) {
		ContentValues values = new ContentValues();
		values.put("study_sign", aLessonStatus);
		ClassPorvider provider = new ClassPorvider();
		// The true flag makes getLessonData return -1 rather than 0 when no row exists, so a
		// stored 0 flag can be told apart from a missing row.
		int r_status = getLessonData( "study_sign", aLessonID, userID, true );
		LogUtils.debug("r_status :" + r_status);
		// 没有学习记录时插入新记录
		if ( r_status == -1 ) {
			ContentValues v = new ContentValues();
			v.put( "user_id", "" + userID );
			v.put( "lesson_id", "" + aLessonID );
			v.put( "study_sign", aLessonStatus );
			v.put( "study_score", "" + aScore );
			// A new row stores the score passed in; the update branch below writes only study_sign
			// and leaves any existing score unchanged.
			provider.insert( ClassProviderUris.STUDY_URI, v );
			return 0;
		} else {
			return provider.update( ClassProviderUris.STUDY_URI, values, "user_id=? and lesson_id=?",
					new String[] { userID, "" + aLessonID } );
		}
	}

	/**
	 * Reads an integer column from the user's study row for one lesson, defaulting to 0 when the
	 * row is missing.
	 */
	private int getLessonData(String columName, int aLessonID, String userID) {
		return getLessonData(columName, aLessonID, userID,false);
	}

	/**
	 * defaultValue selects the fallback: false gives 0 and true gives -1. The fallback is also
	 * returned when the query yields no cursor.
	 */
	private int getLessonData(String columName, int aLessonID, String userID,boolean defaultValue) {
		int defaultValue_does_not_exists = 0;
		if ( defaultValue ) {
			defaultValue_does_not_exists = -1;
		}
		Cursor lessonCursor = null;
		lessonCursor = this.getContentResolver().query( ClassProviderUris.STUDY_URI, null,
				"user_id=? AND lesson_id = ?",
				new String[] { "" + userID, "" + aLessonID }, null );
		int data = defaultValue_does_not_exists;
		if ( lessonCursor != null ) {
			LogUtils.debug( "lessonID: " + aLessonID );
			LogUtils.debug( "userID: " + userID );
			LogUtils.debug( "getCount: " + lessonCursor.getCount() );
			// Only the first matching row is read; extra rows for the same user and lesson are
			// ignored.
			if ( lessonCursor.moveToNext() ) {
				data = lessonCursor.getInt(lessonCursor.getColumnIndex(columName));
			}
			LogUtils.debug( "data: " + data );
			lessonCursor.close();
		}
		return data;
	}

	/**
	 * These three wrappers use the 0 fallback, so callers cannot tell a missing study row from
	 * stored zeros.
	 */
	private int getLessonTime(int aLessonID, String userID) {
		return getLessonData( "play_position", aLessonID, userID );
	}

	private int getLessonStatus(int aLessonID, String userID) {
		return getLessonData( "study_sign", aLessonID, userID );
	}

	private int getLessonScore(int aLessonID, String userID) {
		return getLessonData( "study_score", aLessonID, userID );
	}

    
	/**
	 * Checks the SD card, the leave flag and isAllowDownload in that order before asking
	 * StorageUtils for permission. DownloadLessonCallback then enqueues the lesson, and any
	 * exception is only printed.
	 */
	private void startDownload(int lessonPositionInAdapter) {
    	
    	try {
    		if (!UpgradeUtils.isSdcardAvailable()) {
    			ToastUtils.makeText(this, R.string.prompt_sdcard_not_exist, Toast.LENGTH_SHORT).show();
    			return;
    		}
    		
    		//获取当前lesson相关参数
    		lessonCursor.moveToPosition(lessonPositionInAdapter);
    		// lessonCursor is positioned on the adapter position first; is_leave and
    		// isAllowDownload both rely on the same row.
    		int aLessonID = lessonCursor.getInt(lessonCursor.getColumnIndex("lesson_id"));
			String userID = UserHelper.getUserId(this);
			String token = UserHelper.getToken(this);
			String is_leave = lessonCursor.getString(lessonCursor.getColumnIndex("is_leave"));
			if ("true".equalsIgnoreCase(is_leave)) {
				ToastUtils.makeText(this, R.string.prompt_class_leave, Toast.LENGTH_LONG).show();
				return;
			}
            // isAllowDownload moves lessonCursor to the same position again, so the row stays the
            // same for the later reads.
            int isAllowDownload = isAllowDownload(lessonPositionInAdapter);
            if (isAllowDownload !=0) {
				if (isAllowDownload == 1) {
					ToastUtils.makeText(this, getString(R.string.prompt_class_not_deployed), Toast.LENGTH_SHORT).show();
				}
				if (isAllowDownload == 2) {
					ToastUtils.makeText(this, getString(R.string.prompt_class_cannot_download), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			// lessonPositionInAdapter travels with the request and comes back in
			// DownloadLessonCallback, which resolves the lesson id through the adapter.
			StorageUtils.downloadLesson(this, aLessonID, userID, token, lessonPositionInAdapter,new DownloadLessonCallback());

		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Flips the stored fold flag for every lesson row of the unit at this position in unitCursor.
	 */
	private void unfoldStart(int lessonPositionInAdapter) {
		ClassPorvider provider = new ClassPorvider();
		
		ContentValues values = new ContentValues();
		
		unitCursor.moveToPosition(lessonPositionInAdapter);
		String aUnitID = unitCursor.getString(unitCursor.getColumnIndex("unit_id"));
		// A unit id of "0" is skipped, so such a unit's header click only restarts the loader.
		if("0".equals(aUnitID)){
			return;
		}
		String aClassID = unitCursor.getString(unitCursor.getColumnIndex("class_id"));
		// Example: lesson rows with unfold 1 make the query return false, so 0 is written; rows
		// with 0, or no rows, make it return true, so 1 is written.
		boolean foldStatus = queryLessonUnfoldStatus(aClassID,aUnitID);
		values.put("unfold", foldStatus ? 1:0);

		provider.update(ClassProviderUris.LESSON_URI, values, "class_id=? and unit_id=?",
				new String[] { aClassID, "" + aUnitID });
	}
	/**
	 * Reads the unfold value of the first lesson row matching the class and unit ids; the second
	 * argument is bound to unit_id despite its name.
	 */
	private boolean queryLessonUnfoldStatus(String classid, String userid) {
		Cursor cursor = null;
		int status = 0;
		try {
			ClassPorvider provider = new ClassPorvider();
			cursor = provider.query(ClassProviderUris.LESSON_URI, null,
					"class_id=? and unit_id=?", new String[] { classid,
							"" + userid }, null);
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				status = cursor.getInt(cursor.getColumnIndex("unfold"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// A stored 1 maps to false and any other value to true. That includes a missing row or a
		// swallowed query error, both of which leave status at 0.
		return status==1?false:true;
	}
	
	/**
	 * Called for both header toggles and download-icon taps. REFRESH_ADAPTER toggles a unit's fold
	 * state; any other value is the lesson's current download status and picks pause, resume,
	 * start or cancel.
	 */
	@Override
	public void handleLessonIconClick(int lessonPositionInAdapter, int status) {
		if(status == REFRESH_ADAPTER){
			Logger.log("---------handleLessonIconClick positionInAllList="+lessonPositionInAdapter);
			unfoldStart(lessonPositionInAdapter);
			// Restarting loader 0 re-queries the list so the new fold flags take effect before the
			// adapter redraws.
			loaderManager.restartLoader(0, null, this);
			mAdapter.notifyDataSetChanged();
			return;
		}
		//获取当前lesson相关参数
		lessonCursor.moveToPosition(lessonPositionInAdapter);
		// This row lookup runs for every non-refresh status, including ones that fall to default
		// and do nothing.
		int aLessonID = lessonCursor.getInt(lessonCursor.getColumnIndex("lesson_id"));
		switch(status){
		case -9: {
			String userID = UserHelper.getUserId(LessonListPullActivity.this);
			// Status -9 is settled by the stored downloaded_size. Example: "2048" pauses and keeps
			// the partial file, while "0" or "" cancels, which deletes the task through
			// LessonDeleteTask.
			String downloadSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "downloaded_size", classID, "" + aLessonID, userID);
			// 已有下载进度则暂停，否则取消
			if(!"0".equals(downloadSize) && !"".equals(downloadSize)) {
				pauseDownload(lessonPositionInAdapter);
				break;
			}
			cancelDownload(lessonPositionInAdapter);
			break;
		}
		// Statuses -8 and -4 both start a fresh download through the permission check, -5 resumes
		// an existing task, and -2 and 0 pause it.
		case -8:
			startDownload(lessonPositionInAdapter);
			break;
		case -5:
			resumeDownload(lessonPositionInAdapter);
        	break;
		case -4:
			startDownload(lessonPositionInAdapter);
			break;
		case -2:
			pauseDownload(lessonPositionInAdapter);
	        break;
		case 0:
			pauseDownload(lessonPositionInAdapter);
	        break;
		default:
			break;
		}
		
		// The status bean is refreshed after any action so the icon reflects the new state; the
		// adapter itself is not notified here.
		mAdapter.getLessonStatusBean().refresh();
	}
	
	/**
	 * 继续下载
	 */
	private void resumeDownload(int lessonPositionInAdapter) {
		
		// Both guards return quietly, so a missing cursor or an out-of-range position does
		// nothing.
		if (this.lessonCursor == null) return;
		if (!this.lessonCursor.moveToPosition(lessonPositionInAdapter)) return;
		try {
			String userID = UserHelper.getUserId(LessonListPullActivity.this);
			String lessonID = lessonCursor.getString(lessonCursor
					.getColumnIndex("lesson_id"));
			// Tasks are keyed by DownloadHelper.getTaskId of class and lesson, the same key
			// saveDownloadList stores as task_id.
			String id = DownloadHelper.getTaskId(classID, lessonID);
			MainApplication.getDownloadService().resumeTask(id);
			String progress = "" + caculatorPercent(
					(DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "downloaded_size", classID, lessonID, userID)),
						(DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "file_size", classID, lessonID, userID)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns downloaded size over file size as a fraction, not a percent. Null, empty, or
	 * zero-size input returns 0, and so does text that does not parse as an int.
	 */
	private double caculatorPercent(String aSize, String bSize) {
		if( aSize == null || bSize == null || "".equals(aSize) || "".equals(bSize) ||"0".equals(bSize)) return 0D;
		int a;
		int b;
		try {
			a = Integer.parseInt(aSize);
			b = Integer.parseInt(bSize);
		}catch(NumberFormatException e){
			return 0D;
		}
		// Example: "512" and "2048" give 512 * 1.0 / 2048 = 0.25; the 1.0 factor forces
		// floating-point division.
		return a*1.0/b;
	}
    
    /**
     * 暂停
     */
	private void pauseDownload(int lessonPositionInAdapter) {
		
		// Pauses the service task for the lesson at this position, keyed by class and lesson id as
		// in resumeDownload.
		if (this.lessonCursor == null) return;
		if (!this.lessonCursor.moveToPosition(lessonPositionInAdapter)) return;
		try {
			String lessonID = lessonCursor.getString(lessonCursor
					.getColumnIndex("lesson_id"));
			String id = DownloadHelper.getTaskId(classID, lessonID);
			MainApplication.getDownloadService().pauseTask(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

    
    /**取消下载
     */
	private void cancelDownload(int lessonPositionInAdapter) {
		
		// Cancelling deletes the lesson through LessonDeleteTask instead of a service call, so
		// downloadHandler receives the result as with other deletions.
		if (this.lessonCursor == null) return;
		if (!this.lessonCursor.moveToPosition(lessonPositionInAdapter)) return;
		
		try {  
			String lessonID = lessonCursor.getString(lessonCursor
					.getColumnIndex("lesson_id"));
			
			SparseIntArray array = new SparseIntArray();
			// Both ids are parsed as ints for the SparseIntArray key and value; a non-numeric id
			// throws and is caught below, so nothing is deleted.
			array.append(Integer.parseInt(lessonID), Integer.parseInt(classID));
			LessonDeleteTask task = new LessonDeleteTask(LessonListPullActivity.this);
			task.setCallbackHandler(downloadHandler);
			task.execute(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
	
	
	/**
	 * Deletes every lesson that the status bean lists as downloading for this class. The userID
	 * argument is not used in the selection; the key set comes only from the adapter.
	 */
	public void clearDownloadingList(String userID) {
		int classID2 = Integer.parseInt(classID);
		
		SparseIntArray array = new SparseIntArray();
			
		ClassPorvider provider = new ClassPorvider();
		
		// Each key of the downloading table is a lesson id string and maps to the current class id
		// in the deletion array.
		Enumeration<String> e = mAdapter.getLessonStatusBean().getDownloadingLessons().keys();
		while(e.hasMoreElements()){
			String lessonID = e.nextElement();
			array.append(Integer.parseInt(lessonID), classID2);
		}
		// The task runs even when the array is empty, so downloadHandler still gets a completion
		// for an empty list.
		LessonDeleteTask task = new LessonDeleteTask(LessonListPullActivity.this);
		task.setCallbackHandler(downloadHandler);
		task.execute(array);
	}
	/**
	 * Records the given lessons in the download table and hands them to the download service.
	 * Lessons already on disk are registered as downloaded tasks, and the rest are enqueued for
	 * download.
	 */
	public void saveDownloadList(String userID, String classShortName,
			String[] lessonIDs) {
		ClassPorvider provider = new ClassPorvider();
		
		StringBuffer sb = new StringBuffer();
		// Joins the ids with commas, for example {"12","15","20"} becomes "12,15,20", which is
		// inlined into the IN list of the query below.
		for (int i = 0; i < lessonIDs.length; i++) {
			if(sb.length() > 0){
				sb.append(",");
			}
			sb.append(lessonIDs[i]);
		}
		String lessonIDsString = "" + sb.toString();
		Cursor cursor = null;
		try {
			cursor = provider.query(ClassProviderUris.LESSON_URI, ColumnHelper.getColumns(LessonColumns.class),
					"class_id=" + classID + " and lesson_id in ("
							+ lessonIDsString + ")", null, null);
			int count = cursor.getCount();

			List<ContentValues> values = new ArrayList<ContentValues>();
			TaskValues valuesOfDownload = null;
			// taskValues is created once and reused, so each call replaces the values it holds
			// before enqueue.
			if (taskValues == null) {
				taskValues = new TaskValues();
			}
			

			List<ContentValues> valuesDownloading = new ArrayList<ContentValues>();
			List<ContentValues> valuesDownloaded = new ArrayList<ContentValues>();

			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				String download_url = cursor.getString(cursor.getColumnIndex("lesson_download_path"));

				// Rows without a download path are skipped entirely: no download record and no
				// service task.
				if (download_url == null || "".equals(download_url)) {
					continue;
				}

				String lesson_id = cursor.getString(cursor.getColumnIndex("lesson_id"));
				// The on-disk check decides both the stored download_status and which service list
				// the task joins.
				boolean downloaded = DownloadHelper.isDownloaded(classID, lesson_id);

				String lesson_name = cursor.getString(cursor.getColumnIndex("lesson_name"));

				// A download row is added only when none exists for this class, lesson and user,
				// so repeated calls do not duplicate records.
				if (!provider.isDataExist(ClassProviderUris.DOWNLOAD_URI, 
							"class_id=? and lesson_id=? and user_id=?",
						new String[] {classID, lesson_id, userID})) {
					ContentValues value = new ContentValues();
					value.put("user_id", userID);
					value.put("class_id", classID);
					value.put("lesson_id", lesson_id);
					value.put("class_name", classShortName);
					value.put("class_key", classKEY);
					value.put("lesson_version",
							cursor.getString(cursor.getColumnIndex("lesson_version")));
					value.put("lesson_name", lesson_name);
					value.put("islock",
							cursor.getString(cursor.getColumnIndex("is_lock")));
					value.put("download_url", download_url); 
					if (downloaded) { // 本地已存在的也保存进数据库
						value.put("download_status", 200);
					} else {
						value.put("download_status", 190);
					}
					value.put("add_time", DateUtils.getCurrentTime());
					values.add(value);
				}

				// A task entry is built for every row with a path, even when a download record
				// already existed, so an existing lesson can be enqueued again.
				try {
					String token = UserHelper.getToken(this);
					int mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));

					ContentValues value = new ContentValues();
					value.put("task_id", DownloadHelper.getTaskId(classID, lesson_id));
					value.put("task_url", download_url);
					value.put("file_path", DownloadHelper.getFilePath(classID, lesson_id));
					value.put("task_priority", 0);
					value.put("plus_info_1", classID);
					value.put("plus_info_2", lesson_id);
					value.put("plus_info_3", userID);
					value.put("target_name", lesson_name);
					if (downloaded) {
						valuesDownloaded.add(value);
					} else {
						valuesDownloading.add(value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			
			// With no download service, no task is handed over, but the new download records are
			// still bulk-inserted below.
			if(MainApplication.getDownloadService()!= null ) {
				int size = valuesDownloading.size();
				if (size > 0) {

					ContentValues[] valuesDownLoading = new ContentValues[size];
					valuesDownloading.toArray(valuesDownLoading);
					// Only lessons not yet on disk are enqueued for fetching; lessons already on
					// disk go through addDownloadedTasks in a fresh TaskValues.
					taskValues.setValues(valuesDownLoading);
					MainApplication.getDownloadService().enqueue(taskValues);
				}
				int sizeOfDownloaded = valuesDownloaded.size();
				if (sizeOfDownloaded > 0) {
					valuesOfDownload= new TaskValues();
					ContentValues[] valuesDownLoading = new ContentValues[sizeOfDownloaded];
					valuesDownloaded.toArray(valuesDownLoading);
					valuesOfDownload.setValues(valuesDownLoading);
					MainApplication.getDownloadService().addDownloadedTasks(valuesOfDownload);
				}
			}
			
			// Records are copied into an array for bulkInsert after the service calls, so a
			// failure while building tasks prevents the insert as well.
			ContentValues[] arrayValues = new ContentValues[values.size()];
			for (int i = 0; i < values.size(); i++) {

				arrayValues[i] = values.get(i);
			}
			provider.bulkInsert(ClassProviderUris.DOWNLOAD_URI, arrayValues);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Wires the clear-all, settings, download-all, start-study and back controls, after the base
	 * class has added its own listeners.
	 */
	@Override
	public void addListeners() {
		super.addListeners();

		TextView headerMidView = (TextView) findViewById(R.id.header_mid_ib);
		// Clear-all asks for confirmation, then deletes every lesson of the class whose status is
		// -1 and shows a deleting dialog that cannot be closed by back or an outside tap.
		mDeleteImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityStatsTracker.trackClearAllClick(LessonListPullActivity.this);
				try {
					final CustomDialog dialog = new CustomDialog(LessonListPullActivity.this);
					dialog.setTitle(getString(R.string.class_clear_all_download));
					dialog.setMessageSize(16f);
					dialog.setNegativeButton(getString(R.string.class_clear_cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ActivityStatsTracker.trackClearAllCancel(LessonListPullActivity.this);
						}
					});
					dialog.setPositiveButton(getString(R.string.class_clear_all), new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							ActivityStatsTracker.trackClearAllConfirm(LessonListPullActivity.this);
							Cursor cursor = null;
							try {
								SparseIntArray array = new SparseIntArray();
								// The raw query lists all lessons of the class in _id order,
								// joined to the download table on user and lesson to bring in the
								// prompted column.
								String querySQL = "select a.*, b.prompted from tlesson_info a left join tdownload b on (a.user_id=b.user_id and a.lesson_id=b.lesson_id) where a.class_id="
										+ classID + " order by _id asc";
								ClassPorvider provider = new ClassPorvider();
								cursor = provider.rawQuery(querySQL, null);
								for (int i = 0; i < cursor.getCount(); i++) {
									cursor.moveToPosition(i);

									int classID2 = cursor.getInt(lessonCursor.getColumnIndex("class_id"));
									int lessonID2 = cursor.getInt(lessonCursor.getColumnIndex("lesson_id"));

									DownloadHelper.getTaskId("" + classID2, "" + lessonID2); 
									String userID2 = UserHelper.getUserId(LessonListPullActivity.this);
									
									int status = mAdapter.getLessonStatusBean().getStatus(cursor, userID2);
									// Only lessons with status -1 are added; other states are left
									// for the download-all button.
									if (status == -1) {
										array.append(lessonID2, classID2);
									}
								}
								
								LessonDeleteTask task = new LessonDeleteTask(LessonListPullActivity.this);
								task.setCallbackHandler(downloadHandler);
								task.execute(array);
								mAdapter.getLessonStatusBean().refresh();
								mOpDialog = OperationDialog.create(LessonListPullActivity.this);
								mOpDialog.setCancelable(false);
								mOpDialog.setCanceledOnTouchOutside(false);
								mOpDialog.setTitle(R.string.prompt_deleting);
								mOpDialog.show();
							} catch (Exception e) {
							} finally {
								if (cursor != null)
									cursor.close();
							}

						}
					});
					dialog.setCancelable(false);
					dialog.show();
				} catch (Exception e) {
				}
			}
		});

		// Opens a focusable popup below the settings button; outside touches dismiss it because a
		// background drawable is set.
		mSettingImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = getLayoutInflater();
				View view = layoutInflater.inflate(R.layout.popupwindow_setting, null);
				PopupWindow popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popupwindow_bg));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.showAsDropDown(mSettingImageButton);
				mClearDownloadedTextView = (TextView) view.findViewById(R.id.clear_downloaded);
				mClearDownloadedTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		});

		// The download-all button first needs a network connection, then acts on
		// getDownloadAllStatus: 0 starts a permission check for the whole class and 1 cancels all
		// downloading lessons.
		download_all_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					
					if(!UserHelper.isNetworkAvailable(LessonListPullActivity.this)){
					 	ToastUtils.makeText(LessonListPullActivity.this, getResources().getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
					 	return;
					}
					int downloadMode = getDownloadAllStatus();
					switch (downloadMode) {
					case 0: {
						String userID = UserHelper.getUserId(LessonListPullActivity.this);
						String token = UserHelper.getToken(LessonListPullActivity.this);

						// The permission check for download-all is made against the first lesson
						// row at position 0; DownloadAllCallback then collects every lesson to
						// download.
						lessonCursor.moveToPosition(0);
						int aLessonID = lessonCursor.getInt(lessonCursor
								.getColumnIndex("lesson_id"));
						StorageUtils.downloadLesson(LessonListPullActivity.this, aLessonID, userID, token, 0,new DownloadAllCallback());
						break;
					}
					case 1: {
						// The dialog shown here is assigned to the shared downloadDialog field,
						// the one the sync tasks dismiss.
						downloadDialog = DownloadDialog.create(LessonListPullActivity.this);
						downloadDialog.setMessage(getString(R.string.prompt_class_deleteing_jobs));
						downloadDialog.show();

						String userID2 = UserHelper.getUserId(LessonListPullActivity.this);
						clearDownloadingList(userID2);
						break;
					}
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			
		});
		
		
		// The footer button exists only in some layouts, hence the null check; it acts on the
		// first lesson of the class by _id.
		if (foot_start_study_bt != null) {
			foot_start_study_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					ActivityStatsTracker.trackStudyClick(LessonListPullActivity.this, true);
					
					String querySQL = "select a.*, b.prompted from tlesson_info a left join tdownload b on (a.user_id=b.user_id and a.lesson_id=b.lesson_id) where a.class_id="
							+ classID + " order by _id asc";
					Cursor cursor = null;
					try {
						ClassPorvider provider = new ClassPorvider();
						cursor = provider.rawQuery(querySQL, null);
						// The first row drives everything below: a leave toast, ignoring statuses
						// 0, -2, 101 and -9, playback on -1, or a download prompt.
						cursor.moveToFirst();

						int aLessonID = cursor.getInt(cursor.getColumnIndex("lesson_id"));
						int aLessonVersion = cursor.getInt(cursor.getColumnIndex("lesson_version"));
						int play_time = cursor.getInt(cursor.getColumnIndex("lesson_play_time"));
						String userID = UserHelper.getUserId(LessonListPullActivity.this);
						int status = mAdapter.getLessonStatusBean().getStatus(cursor, userID);
						String isLock = cursor.getString(cursor.getColumnIndex("is_lock"));
						String is_leave = cursor.getString(cursor.getColumnIndex("is_leave"));
						if ("true".equalsIgnoreCase(is_leave)) {
							ToastUtils.makeText(LessonListPullActivity.this, R.string.prompt_class_leave, Toast.LENGTH_LONG).show();
							return;
						}
						// 下载中的课件不处理
				        if (status == 0 || status == -2 || status == 101 || status == -9) {
				            return;
				        }
						// 已下载则直接播放，否则提示下载
						if (status == -1) {
							// Playback mirrors handleLessonStudyModuleClick's -1 branch, but skips
							// the device-binding and lesson-file checks and the last_enter_time
							// update.
							boolean is_draft = false;
							if(isLock.equalsIgnoreCase("true")){
								is_draft = true;
							}
							String token = UserHelper.getToken(LessonListPullActivity.this);
							int aLessonScore = getLessonScore(aLessonID, userID);
							int old_study_status = getLessonStatus(aLessonID, userID);
							int play_position = getLessonTime(aLessonID, userID);
							String study_status = cursor.getString(cursor.getColumnIndex("is_study"));
							int curr_study_status;
							if (study_status.equalsIgnoreCase("true")) {
								curr_study_status = 1;
							} else {
								curr_study_status = 0;
							}
							if (curr_study_status != old_study_status) {
								old_study_status = curr_study_status;
								updateLessonStudyStatus(userID, aLessonID, curr_study_status, aLessonScore);
							}

							// The lesson name is passed, as on the other paths.
							Bundle params2 = LoaderStatusHandler.createPlayerBundle(LessonListPullActivity.this, classID, cursor.getString(cursor.getColumnIndex("lesson_name")),
									token, "" + aLessonID, true, play_time, aLessonScore, old_study_status, play_position, false);
							LoaderStatusHandler.launchPlayer(LessonListPullActivity.this,
									params2, "" + aLessonVersion, is_draft);
						} else if ( NetworkUtils.isMobileNetwork(LessonListPullActivity.this)) {
			                // Position 0 is passed along with the lesson id; the four-argument
			                // prompt downloads by id, so the position is not used to find the
			                // lesson.
			                showPromptDialog(getString(R.string.prompt_class_download_3g), getString(R.string.btn_goon_downloading), 0, "" + aLessonID);
			            } else {
			                showPromptDialog(getString(R.string.prompt_class_download), getString(R.string.btn_download), 0, "" + aLessonID);
			            }
					} catch (Exception e2) {
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			});
		}

		// Back finishes first, so the overridden finish saves the exit state before the exit
		// animation plays.
		View leftBackView = findViewById(R.id.header_left_back_ib);
		if (leftBackView != null) {
			leftBackView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					ActivityAnimator.playExitAnimation(LessonListPullActivity.this);
				}
			});
		}

	}
	

	/**
	 * Reopens the lesson numbered lastLessonNum for this user and class; a negative number means
	 * there is nothing to continue.
	 */
	private void continueToLearn(){
		if( lastLessonNum<0){
			return;
		}
		String userID = UserHelper.getUserId(LessonListPullActivity.this);
		ClassPorvider provider = new ClassPorvider();
		Cursor cursor = null;
		try {
			cursor = provider.query(ClassProviderUris.LESSON_URI, null, "user_id=? and class_id=? and lesson_num=?",
					new String[] { userID, classID,""+lastLessonNum}, null);
			// Only the first matching row is used; with no match nothing happens.
			if ( cursor.moveToFirst() ) {
				int aLessonID = cursor.getInt( cursor
                        .getColumnIndex( "lesson_id" ) );
                int status = mAdapter.getLessonStatusBean().getStatus( cursor, userID );
                String isLock = cursor.getString( cursor
                        .getColumnIndex( "is_lock" ) );
                int aLessonVersion = cursor.getInt( cursor
                        .getColumnIndex( "lesson_version" ) );
                String aLessonName = cursor.getString( cursor.getColumnIndex( "lesson_name" ) );
                int lessonType = cursor.getInt( cursor.getColumnIndex( "lesson_type" ) );
				// The adapter position is looked up by lesson id, so the prompt can still find the
				// row if the list order differs from the query order.
				int lessonPositionInAdpater = mAdapter.getLessonPosition( aLessonID );
				int playTime = cursor.getInt( lessonCursor
						.getColumnIndex( "lesson_play_time" ) );
				String isStudy = cursor.getString( lessonCursor
						.getColumnIndex( "is_study" ) );

				String is_leave = cursor.getString(cursor.getColumnIndex("is_leave"));
				if ("true".equalsIgnoreCase(is_leave)) {
					ToastUtils.makeText(LessonListPullActivity.this, R.string.prompt_class_leave, Toast.LENGTH_LONG).show();
					return;
				}
	            // Lessons still downloading are left alone, as with the start-study button,
	            // instead of showing the downloading toast.
	            if (status == 0 || status == -2 || status == 101 || status == -9) {
	                return;
	            }
	            // The nine-argument overload is used because the play time and study flag come
	            // from this query's cursor, not from lessonCursor.
	            handleLessonStudyModuleClick( aLessonName, status, isLock, aLessonVersion, aLessonID,
	                    lessonPositionInAdpater, lessonType,playTime,isStudy );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			if ( cursor != null ) {
				cursor.close();
			}
		}
	
	}
	
    /**
     * Ignores taps unless the user is logged in and the SD card is present. A finished class
     * (classKind "2") gets a toast, and everything else starts the permission check for the tapped
     * lesson.
     */
    @Override
    public void onItemClick( AdapterView <?> arg0, View view, int arg2, long arg3 ) {
        if ( !UserHelper.isLogin(getApplicationContext()) ) {
            return;
        }

        // SDCard检查
        if ( !UpgradeUtils.isSdcardAvailable() ) {
            ToastUtils.makeText( this, R.string.prompt_sdcard_not_exist, Toast.LENGTH_SHORT ).show();
            return;
		}
		if (classKind.equals("2")){
			ToastUtils.makeText( this, R.string.prompt_class_finished, Toast.LENGTH_LONG ).show(); 
			return;
		}
        
		// The row's id_tv view holds the lesson's position in lessonCursor as text, for example
		// "7" selects row 7; header rows lack it and are ignored.
		View lessonView = view.findViewById( R.id.id_tv );
		if ( lessonView == null )
			return;
		try {
			int aPosition = Integer.parseInt( "" + ( (TextView) lessonView ).getText() );

			lessonCursor.moveToPosition( aPosition );
			int lessonIDError = lessonCursor.getInt(lessonCursor
					.getColumnIndex("lesson_id"));
			int unitID = lessonCursor.getInt(lessonCursor.getColumnIndex("unit_id"));
			int classID2 = lessonCursor.getInt(lessonCursor.getColumnIndex("class_id"));

			String is_leave = lessonCursor.getString(lessonCursor.getColumnIndex("is_leave"));
			String is_draft = lessonCursor.getString(lessonCursor.getColumnIndex("is_draft"));
			// A left lesson is blocked only when is_draft is "false"; a left draft still goes on
			// to handleLessonAction.
			if ("true".equalsIgnoreCase(is_leave) && "false".equalsIgnoreCase(is_draft)) {
				ToastUtils.makeText(LessonListPullActivity.this, R.string.prompt_class_leave, Toast.LENGTH_LONG).show();
				return;
			}
            /************ 保存 上次展开位置************/
            int top = stickyList.getRefreshableView().getFirstVisiblePosition();
            // Stores the first visible list position with the tapped unit so the list can be
            // reopened at the same spot.
            saveOnclickItem(UserHelper.getUserId(this), classID2, unitID, top);
            
			String userID = UserHelper.getUserId(this);
			
			// The tapped lesson is saved as the user's last lesson before any permission or
			// download check.
			LoaderStatusHandler.saveLastLesson(this, userID, classID, "" + lessonIDError);
			ClassPorvider provider = new ClassPorvider();
			Cursor cursor = provider.query(ClassProviderUris.CLASS_URI, ColumnHelper.getColumns(ClassColumns.class),
					"class_id=? and user_id=?", new String[] { "" + classID,
							userID }, "1");

			boolean is_exp_class = false;

			if (cursor.moveToFirst()) {
				String is_expstr = cursor.getString(cursor.getColumnIndex("is_exp_class"));
				// The class-table flag is normalized before comparison, so only a normalized
				// "true" marks an experience class.
				is_exp_class = CurrencyFormatter.normalizeFlag(is_expstr).equals("true");
			}
			cursor.close();
			// The experience flag matters only when the lesson is a draft; then handleLessonAction
			// offers the class intro instead of a toast.
			handleLessonAction(aPosition, lessonIDError, is_exp_class);
					
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a position row when no position row exists for this user and class; otherwise it
	 * updates the existing row.
	 */
	private void saveOnclickItem(String userID,int classID, int unitID, int top ) {
		ClassPorvider provider = new ClassPorvider();

		// The row's user_id comes from the userID field, while the existence check and the update
		// filter use the userID argument.
		ContentValues values = new ContentValues();
		values.put("user_id", this.userID);
		values.put("class_id", classID);
		values.put("unit_id", unitID);
		values.put("last_position", top );
		if(!provider.isDataExist(ClassProviderUris.POSITION_URI, "user_id=? and class_id=? ",
				new String[] { userID, "" + classID })){
			provider.insert(ClassProviderUris.POSITION_URI, values);
		}else{
			provider.update(ClassProviderUris.POSITION_URI, values, "user_id=? and class_id=? ",
					new String[] { userID, "" + classID });
		}
	}
	
	/**
	 * Returns true when the user has no download rows for the class, by counting DOWNLOAD_URI
	 * rows.
	 */
	private boolean queryLessonUnfoldStatus(String userID, int classID) {
		int count = 0;

		ClassPorvider provider = new ClassPorvider();
		Cursor mCursor = provider.query(ClassProviderUris.DOWNLOAD_URI, null, "user_id=? and class_id=? ",
				new String[] { userID, "" + classID }, null);

		count = mCursor.getCount();
        mCursor.close();

		return count==0;
	}

	/**
	 * A permitted lesson goes to StorageUtils.downloadLesson with this activity as callback, so
	 * the result lands in handlePermissionCode with the same adapter position.
	 */
	private void handleLessonAction(int lessonPositionInAdpater, int aLessonID, boolean is_exp_class) {
		try {
			int isAllowDownload = isAllowDownload(lessonPositionInAdpater);
			if (isAllowDownload !=0) {
				if (isAllowDownload == 1) {
					if  (is_exp_class) {
						syncIntroClass();
					} else {
					ToastUtils.makeText(this, getString(R.string.prompt_class_not_deployed), Toast.LENGTH_SHORT).show();
					}
				}
				if (isAllowDownload == 2) {
					ToastUtils.makeText(this, getString(R.string.prompt_class_cannot_download), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			String token = UserHelper.getToken(this);
			// The userID field is used here, not a fresh UserHelper lookup as in the callers.
			StorageUtils.downloadLesson(this, aLessonID, userID, token, lessonPositionInAdpater,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stops repeated taps on the open-class button from starting a second request; set in
	 * onPreExecute and cleared in onPostExecute, both on the UI thread.
	 */
	boolean isIntoChecking = false;
	/**
	 * Needs a connection, then asks to open the class intro; confirming fetches the class details
	 * in the background and opens ClassIntroActivity only when the reply has content with a
	 * class_id.
	 */
	private void syncIntroClass() {
		if(!NetworkUtils.isNetworkConnected(this)){
			LoaderStatusHandler.showNetworkAlert(this, getString(R.string.prompt_network_disconnect), true);
			return;
		}
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setMessage(getString(R.string.prompt_open_intro_class));
		OnClickListener negativeClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		
		dialog.setNegativeButton(getString(R.string.hj_half_screen_btn_cancel),negativeClick);
		
		OnClickListener positiveClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isIntoChecking){
            		return;
            	}
				// 体验课跳转的时候进入class_introduction
        		new AsyncTask<Void, Void, Hashtable>() {
        			private Hashtable requestParams = null;
        			@Override
        			protected void onPreExecute() {
        				super.onPreExecute();
        				isIntoChecking = true;
        				// Request parameters are built on the UI thread before the background
        				// request starts, from the current classID.
        				requestParams = ClassRequestParams.buildClassParams(LessonListPullActivity.this,classID);
        			}
        			
        			// Returns null on any request or parse failure, which onPostExecute reports as
        			// a missing class.
        			protected Hashtable fetchClassInfo(Void... paramVarArgs) {
        				Hashtable tempHashtable = null;
        				try {
        					String post = HttpUtils.buildQuery(requestParams);
        					String response = HttpUtils.post(ApiUrls.API_URL, post);
        					Logger.log("post is " + post);
        					Logger.log("result is " + response);
        					tempHashtable = CommonParser.parseContent(response);
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				return tempHashtable;
        			}
        			
        			@Override
        			protected Hashtable doInBackground(Void... paramArrayOfParams) {
        				return fetchClassInfo();
        			}

					// Each value is read with "" + value, so a missing key becomes the text "null"
					// rather than a null extra.
					void openClassIntro(Hashtable result) {
						Hashtable classAllResult = (Hashtable) result.get("content");
        				String class_id = "" + classAllResult.get("class_id");
        				String class_price = "" + classAllResult.get("class_price");
        				String class_name = "" + classAllResult.get("class_name");
        				
        				String class_valid_date = "" + classAllResult.get("class_valid_date");
        				String long_time_class = "" + classAllResult.get("long_time_class");
        				
        				String class_origin_price = "" + classAllResult.get("class_rigin_price");
        				String opening = "" + classAllResult.get("is_in_class");
        				String class_open_time = "" + classAllResult.get("class_open_time");
        				String class_end_time = "" + classAllResult.get("class_end_time");
        				String class_midle_icon_url = "" + classAllResult.get("class_icon_url");
        				String total_lesson_num = "" + classAllResult.get("total_lesson_num");
        				Intent intent = null;
        				String contact_qq = "" + classAllResult.get("contact_qq");
        				String contact_phone = "" + classAllResult.get("contact_phone");
        				intent = new Intent(LessonListPullActivity.this, ClassIntroActivity.class);
        				Bundle bundleVar = new Bundle();
        				bundleVar.putString("class_id", class_id);
        				bundleVar.putString("class_name", class_name);
        				bundleVar.putString("class_now_price", class_price);
        				bundleVar.putString("class_origin_price", class_origin_price);
        				bundleVar.putString("class_key", classKEY);
        				bundleVar.putString("opening", opening);
        				bundleVar.putString("class_valid_date",class_valid_date);
        				bundleVar.putString("long_time_class",long_time_class);
        				bundleVar.putString("class_open_time", class_open_time);
        				bundleVar.putString("class_end_time", class_end_time);
        				bundleVar.putString("contact_phone", contact_phone);
        				bundleVar.putString("contact_qq", contact_qq);
        				bundleVar.putString("total_lesson_num", total_lesson_num);
        				bundleVar.putString("class_midle_icon_url", class_midle_icon_url);
        				intent.putExtras(bundleVar);
        				startActivity(intent);
        				ActivityAnimator.playEnterAnimation(LessonListPullActivity.this);
					}
        			
        			@Override
        			protected void onPostExecute(Hashtable result) {
        				isIntoChecking = false;
        				dialog.dismiss();
        				// 没有返回值就显示提示
        				if (result == null) {
        					ToastUtils.makeText(LessonListPullActivity.this, R.string.prompt_class_not_exist, Toast.LENGTH_SHORT).show();
        				} else {
        					Logger.log("" + result.get("status"));
        					Hashtable tempSinglenessClass = (Hashtable) result.get("content");
        					// A reply without content, or content without class_id, gets the same
        					// toast as a failed request and keeps this screen open.
        					if (tempSinglenessClass == null
        							|| (!tempSinglenessClass.containsKey("class_id"))) {
        						ToastUtils.makeText(LessonListPullActivity.this, R.string.prompt_class_not_exist, Toast.LENGTH_SHORT).show();
        						return;
        					}
        					// finish runs before the intro opens, so the exit state is saved and,
        					// for a sub-entry launch, MainActivity is started first.
        					finish();	
        					openClassIntro(result);
        				}
        			}
        		}.execute();

			}
		};
		
		dialog.setPositiveButton(getString(R.string.btn_open_class), positiveClick);
		dialog.show();
		
	}

	/**
	 * Code 0 from the permission check moves lessonCursor to the lesson and routes it through the
	 * seven-argument handleLessonStudyModuleClick with its current status; any other code is
	 * reported to the server and shown to the user.
	 */
	@Override
	public void handlePermissionCode(int code, int lessonPosition) {
		
		if (code == 0) {
			// Positioning lessonCursor here satisfies the seven-argument overload, which reads
			// play time and study flag from the current row.
			lessonCursor.moveToPosition(lessonPosition);
			int lessonID = lessonCursor.getInt(lessonCursor.getColumnIndex("lesson_id"));
			int lessonVersion = lessonCursor.getInt(lessonCursor.getColumnIndex("lesson_version"));
			String isLock = lessonCursor.getString(lessonCursor.getColumnIndex("is_lock"));
			String lessonName = lessonCursor.getString(lessonCursor.getColumnIndex("lesson_name"));
			String userID = UserHelper.getUserId(LessonListPullActivity.this);
			int status = mAdapter.getLessonStatusBean().getStatus(lessonCursor, userID);
			int lessonType = lessonCursor.getInt(lessonCursor.getColumnIndex("lesson_type"));
			
			handleLessonStudyModuleClick(lessonName, status, isLock, lessonVersion, lessonID, lessonPosition, lessonType);
		} else {
			submitErrorCodeToServer(code);
			showErrorDialog(code);
		}
	}


    /**
     * Returns early once the activity is finishing, so no toast or dialog is attached to a closing
     * window.
     */
    private void showErrorDialog(final int code) {
        if (isFinishing()) return;
        // 网络问题
        if (code == 88010010||code == 88020007||code == 88020004) {
            // These three codes get only a short network toast; every other code opens the contact
            // dialog with a shortened code.
            ToastUtils.makeText(this, "请检查你的网络是否正常", Toast.LENGTH_LONG).show();
        } else {
        	// The positive button opens a view intent for the contact link built from the
        	// str_show_error_contact_qq resource.
        	final ServiceDialog dialog = new ServiceDialog(this, R.layout.widget_error_alert_dialog);
            dialog.initViews();
            OnClickListener negativeClick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri qqUri = Uri.parse("http://wpa.qq.com/msgrd?v=3&uin="+ getResources().getString(R.string.str_show_error_contact_qq) + "&site=qq&menu=yes");
                    Intent intent = new Intent(Intent.ACTION_VIEW, qqUri);
                    startActivity(intent);
                }
            };

            dialog.setPositiveButton( "QQ："+ getResources().getString(R.string.str_show_error_contact_qq),negativeClick);
            dialog.setTitle(getResources().getString(R.string.prompt_no_lesson_permission_error_dialog_title));
            dialog.setMessage(getResources().getString(R.string.prompt_no_lesson_permission_error_dialog_code));
            String codeStr = String.valueOf(code);
            // An 8-digit code is cut to its fourth digit plus its last two, for example 12345678
            // becomes "4" + "78" = "478"; other lengths are shown whole.
            if (codeStr.length() == 8) {
                codeStr = codeStr.substring(3, 4) + codeStr.substring(6,8);
            }
            dialog.setErrorCode(codeStr);

            dialog.applyLayout();
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }
	
	/**
	 * Posts the error code with diagnostics from a new thread. Code 88020008 sends ping output,
	 * and any other code sends the token, device id and chunk file, joined with semicolons.
	 */
	private void submitErrorCodeToServer(int code) {
		new Thread(() -> {
		String chunkFile = "";
		String ips = "PING FAILED";
		// If the ping throws, ips keeps "PING FAILED", so the server still receives the code with
		// that marker.
		if(TextUtils.equals(String.valueOf(code), "88020008")) {
			try {
			 ips = pingClassApiIp("ping -c 1 -i 0.2 -w 1 api.example" , 1000 );
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
		} else {
			try {
				String token = UserHelper.getToken(this);
				chunkFile = StorageUtils.getChunkFile(LessonListPullActivity.this, userID);
				// If building this string fails, ips keeps its default, and the report is still
				// sent after the catch.
				ips = "token="+token + ";"+"deviceid="+StorageUtils.getDeviceId(LessonListPullActivity.this)+";"+"chunkfile="+chunkFile;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This posts from a background thread, so callers on the UI thread do not wait for the
		// request to finish.
		String params = HttpUtils.buildQuery(ClassRequestParams.buildErrorParams(this, code + ":" + ips));
		HttpUtils.post(ApiUrls.API_URL, params);
		}).start();
	}
	
	/**
	 * Runs a shell command and returns its whole standard output with the lines joined without
	 * separators. It throws TimeoutException if the process has not exited within timeout
	 * milliseconds after the output ends.
	 */
	public static String pingClassApiIp(String cmd, long timeout)
			throws IOException, InterruptedException, TimeoutException {
		Process process = Runtime.getRuntime().exec(cmd);
		
		InputStream in = process.getInputStream();
		BufferedReader reader = new BufferedReader( new InputStreamReader(in));
		String result = "";
		String now = null;
		// Reading to end of stream blocks until the command closes its output, so the timeout
		// below only covers the time between that and the exit.
		while ((now = reader.readLine()) != null) {
			result += now;
		}

		// A separate waiter thread lets join apply the timeout, since waitFor on this thread would
		// block without limit.
		ProcessWaiter processWaiter1 = new ProcessWaiter(process);
		processWaiter1.start();

		try {
			processWaiter1.join(timeout);
			// A null exitCode after join means waitFor has not returned in time.
			if (processWaiter1.exitCode == null) {
				throw new TimeoutException();
			}

		} catch (InterruptedException ex) {
			// On interruption the waiter is interrupted too, and the caller's interrupt flag is
			// restored before rethrowing.
			processWaiter1.interrupt();
			Thread.currentThread().interrupt();
			throw ex;
		} finally {
			// The process is destroyed on every path, including success, timeout and interruption.
			process.destroy();
		}

		return result;

	}

	/**
	 * Thread that blocks in waitFor and stores the exit code, so pingClassApiIp can tell from null
	 * whether the process ended in time.
	 */
	static class ProcessWaiter extends Thread {

		private final Process process;

		/**
		 * Stays null until waitFor returns, and stays null if the waiter is interrupted first.
		 */
		private Integer exitCode;

		private ProcessWaiter(Process process) {
			this.process = process;
		}

		@Override
		public void run() {
			try {
				exitCode = process.waitFor();
			} catch (InterruptedException ignore) {
				return;
			}
		}

	}

	/**
	 * @return 0 可下载，1 未发布，2 不支持下载
	 */
	private int isAllowDownload(int lessonPositionInAdapter) {
		// The draft check runs first, so a draft lesson of a type other than 1 returns 1, not 2.
		lessonCursor.moveToPosition(lessonPositionInAdapter);
		if (lessonCursor.getString(lessonCursor.getColumnIndex("is_draft")).equals("true")) {
			return 1;
		}
		if (lessonCursor.getInt(lessonCursor.getColumnIndex("lesson_type")) != 1) {
			return 2;
		}
		return 0;
	}

	/**
	 * Long press offers to delete a lesson's download, except in a finished class or when the
	 * status is -4 or -6; returning false there lets the list handle the press normally.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		if (classKind.equals("2"))	//结课课件
				return false;
			View lessonView = view.findViewById(R.id.id_tv);
			if (lessonView == null) {
				return false;
			}
			int aPosition = Integer.parseInt("" + ((TextView)lessonView).getText());
			lessonCursor.moveToPosition(aPosition);
			final String aLessonName = lessonCursor.getString(lessonCursor.getColumnIndex("lesson_name"));
			String is_draft = lessonCursor.getString(lessonCursor.getColumnIndex("is_draft"));
			String userID = UserHelper.getUserId(this);
			int state = mAdapter.getLessonStatusBean().getStatus(lessonCursor, userID);
			// Every status other than -4 and -6 opens the confirm dialog, including lessons still
			// downloading.
			if (!(state == -4 || state == -6)) {
				LoaderStatusHandler.showConfirmDialog(this, aLessonName, new DeleteLessonCallback(aPosition));
				return true;
			} else {
				return false;
			}
		
	}

    /**
     * Holds the lessonCursor position from the long press until the user confirms, then deletes
     * that lesson's download.
     */
    class DeleteLessonCallback implements ConfirmCallback {
        int position = 0;

        public DeleteLessonCallback(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onConfirm() {
            // The cursor is moved again on confirm because other handlers may have moved the
            // shared lessonCursor while the dialog was open.
            lessonCursor.moveToPosition(position);
            int aLessonID = lessonCursor.getInt(lessonCursor.getColumnIndex("lesson_id"));
            String userID = UserHelper.getUserId(LessonListPullActivity.this);
            Logger.log("download status="+mAdapter.getLessonStatusBean().getStatus(lessonCursor,userID));
            
            deleteDownloadTask(aLessonID, lessonCursor.getInt(lessonCursor.getColumnIndex("class_id")));
            mAdapter.getLessonStatusBean().refresh();
        }

        private void deleteDownloadTask(int lessonID, int classID) {
			SparseIntArray array = new SparseIntArray();
			array.append(lessonID, classID);
			LessonDeleteTask task = new LessonDeleteTask(LessonListPullActivity.this);
			task.setCallbackHandler(downloadHandler);
			task.execute(array);
			mOpDialog = OperationDialog.create(LessonListPullActivity.this);
			mOpDialog.setCancelable(false);
			mOpDialog.setCanceledOnTouchOutside(false);
			mOpDialog.setTitle(R.string.prompt_deleting);
			mOpDialog.show();
		}
    }
	

	/**
	 * Prompt whose confirm button downloads the lesson found at this adapter position through
	 * mAdapter.getLessonId.
	 */
	public void showPromptDialog(String message, String button, final int lessonPosition ) {
		try {
			final CustomDialog dialog = new CustomDialog( LessonListPullActivity.this );
			dialog.setMessage(message);
			
			dialog.setNegativeButton(getString(R.string.hj_half_screen_btn_cancel), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ActivityStatsTracker.trackPromptCancel( LessonListPullActivity.this, "LessonListPullActivity" );
				}
			});
			dialog.setPositiveButton(button, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!UserHelper.isNetworkAvailable(LessonListPullActivity.this)) {
						// Without a connection the dialog closes with a toast, and
						// skipDownloadPrompt is not set.
						dialog.dismiss();
						
						ToastUtils.makeText(LessonListPullActivity.this, getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
						return;
					}
					String userID = UserHelper.getUserId( LessonListPullActivity.this );
					String[] lessonIDs = new String[] { "" + mAdapter.getLessonId(lessonPosition) };
					beginToDownload( userID, classShortName, lessonIDs );
					dialog.dismiss();
					// The shared NetworkUtils flag is set only after a download has been started
					// from this prompt.
					NetworkUtils.skipDownloadPrompt = true;
					ActivityStatsTracker.trackPromptConfirm( LessonListPullActivity.this, "LessonListPullActivity" );
				}
			});
			dialog.show();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

    /**
     * Same prompt, but downloads the given lesson id directly, so the position argument does not
     * affect which lesson is chosen.
     */
    public void showPromptDialog(String message, String button, final int lessonPosition , final String lessonId ) {
        try {
            final CustomDialog dialog = new CustomDialog( LessonListPullActivity.this );
            dialog.setMessage(message);
            
            dialog.setNegativeButton(getString(R.string.hj_half_screen_btn_cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityStatsTracker.trackPromptCancel( LessonListPullActivity.this, "LessonListPullActivity" );
                }
            });
            dialog.setPositiveButton(button, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserHelper.isNetworkAvailable(LessonListPullActivity.this)) {
                        dialog.dismiss();
                        
                        ToastUtils.makeText(LessonListPullActivity.this, getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String userID = UserHelper.getUserId( LessonListPullActivity.this );
                    String[] lessonIDs = new String[] { lessonId };
                    beginToDownload( userID, classShortName, lessonIDs );
                    dialog.dismiss();
                    NetworkUtils.skipDownloadPrompt = true;
                    ActivityStatsTracker.trackPromptConfirm( LessonListPullActivity.this, "LessonListPullActivity" );
                }
            });
            dialog.show();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Every touch goes to the swipe listener before normal dispatch, so a right swipe can close
     * the screen from anywhere on it.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		onSwipeTouchListener.onTouch(event);
		return super.dispatchTouchEvent(event);
    }
	
	/**
	 * A right swipe finishes the activity with the exit animation, like the back button; a left
	 * swipe only runs the base handler.
	 */
	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		public void onSwipeRight() {
			super.onSwipeRight();
			finish();
			ActivityAnimator.playExitAnimation(LessonListPullActivity.this);
		}
	};
    
	/**
	 * @return true means validate code is ok, and false means be setting code
	 *         is error.
	 */
	private boolean handlePermissionCheckToast(int errorCode) {
		// Any nonzero code returns false and stops the caller. 88020020 only toasts in debug
		// builds and is not reported, while every other code is reported and shown in the error
		// dialog.
		if (errorCode != 0) {
			if ("88020020".equals("" + errorCode)) {
				if(Logger.debug) {
					String post = getString(R.string.prompt_time_error_lesson_permission);
					if(Logger.showErrorCode) {
						post += " ERRORCODE=" + errorCode;
					}
					ToastUtils.makeText(LessonListPullActivity.this, post, Toast.LENGTH_LONG).show();
				}
			} else {
				submitErrorCodeToServer(errorCode);
				showErrorDialog(errorCode);
			}
			return false;
		}
		return true;
	}

	/**
	 * Both paths save the list, refresh the status bean and notify the adapter; when the network
	 * checker is enabled above level 1, that work waits for its onPassed callback.
	 */
	private void beginToDownload(final String userID, final String classShortName, final String[] lessonIDs) {
		// 需要检查时，检查通过后再加入下载
		if (NetworkDownloadChecker.isEnabled() && NetworkDownloadChecker.getLevel() > 1) {
			NetworkDownloadChecker.check(this, new NetworkDownloadChecker.Callback() {
				@Override
				public void onPassed() {
					saveDownloadList(userID, classShortName, lessonIDs);
					mAdapter.getLessonStatusBean().refresh();
					mAdapter.notifyDataSetChanged();
				}
			});
			return;
		}
		saveDownloadList(userID, classShortName, lessonIDs);
		mAdapter.getLessonStatusBean().refresh();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Permission result for download-all: on success it gathers every lesson the adapter marks for
	 * download, shows the adding dialog and starts StartDownloadSyncTask.
	 */
	class DownloadAllCallback implements PermissionCallback {
		@Override
		public void handlePermissionCode(int code, int lessonPosition) {
			if(!handlePermissionCheckToast(code)){
				return;
			}
			// If gathering the ids throws, the array stays empty, and the sync task still runs,
			// dismissing any shown dialog when it ends.
			String[] array = new String[] {};
			try {
				List<String> list = mAdapter.getAllLessonIDToDownloaing();
				array = list.toArray(new String[0]);

				downloadDialog = DownloadDialog.create(LessonListPullActivity.this);
				downloadDialog.setMessage(getString(R.string.prompt_class_adding_jobs));
				downloadDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			new StartDownloadSyncTask().execute(new String[][] { array });
		}
	}
	/**
	 * Permission result for a single-lesson download: it needs a connection, then saves the lesson
	 * for download directly, without beginToDownload's network checker.
	 */
	class DownloadLessonCallback implements PermissionCallback {

		@Override
		public void handlePermissionCode(int code, int lessonPosition) {

			if (!handlePermissionCheckToast(code)) {
				return;
			}
			if (!UserHelper.isNetworkAvailable(LessonListPullActivity.this)) {
				ToastUtils.makeText(LessonListPullActivity.this, getString(R.string.networkIsUnavailable),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String userID = UserHelper.getUserId(LessonListPullActivity.this);
			// The lesson id comes from the adapter at the position carried through the permission
			// check.
			String[] array = new String[] { "" + mAdapter.getLessonId(lessonPosition) };
			saveDownloadList(userID, classShortName, array);

			// The refresh is posted to the UI thread, so it works whichever thread runs this
			// callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.getLessonStatusBean().refresh();
					mAdapter.notifyDataSetChanged();					
				}
			});

		}
	}
}
