/*
 * Shows a user's classes from a database Cursor as list rows, in one of three layouts picked by
 * classKind: 0 booked, 1 studying, any other value finished. newView only inflates the layout and
 * stores its widgets in a ViewHolder, and bindView is empty. All row filling happens in getView,
 * after super.getView has positioned the cursor. Column indexes are cached by init and refreshed
 * whenever swapCursor gets a non-null cursor. Every row also shows a download status icon or
 * animation taken from DownloadStatusHelper, and the studying layout draws a progress bar.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.widgets.ClassPercentBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.ClassContract;
import common.ClassOpenRecord;
import o.DateParser;
import common.DisplayOptions;
import common.DownloadStatusHelper;
import common.NetworkUtil;
import common.StringFormatter;
import common.TextFormatter;

/**
 * 我的课程数据适配器
 */
public class MyClassCursorAdapter extends CursorAdapter {
	private Context context = null;	
	
	/**
	 * Defaults to the studying layout. The constructor and setClassKind overwrite it, and both
	 * newView and getView branch on it.
	 */
	private int classKind = 1;	
	
	/**
	 * Column indexes are filled in by init. getColumnIndex gives -1 for a column the cursor lacks.
	 */
	private int totalLessonColumnIndex;
	
	private int studyLessonColumnIndex;
	
	private int classIDColumnIndex;
	
	private int classOpenTimeColumnIndex;
	
	private int classEndTimeColumnIndex;
	
	private int classValidTimeColumnIndex;
	
	private int titleColumnIndex;
	
	private int midIconColumnIndex;
	
	private int scoreColumnIndex;
	
	private int containTestClassIndex;
	
	private int classDelayIndex;
	
	private String userID = null;
	
	private DisplayOptions imageLoadOptions = null;
	
	/**
	 *  
	 * @param context 
	 * @param c Cursor
	 * @param _kind 课程种类: 0 已预订, 1 学习中, 其他 已结课
	 */
	public MyClassCursorAdapter(Context context, Cursor c, int _kind) {
		// init runs after super so the indexes match the cursor the base class now holds.
		super(context, c);
		this.context = context;
		this.classKind = _kind;
		init(c);
		userID = NetworkUtil.getUserId(context);
		// One shared options object for every row: images are cached in memory and on disk, a
		// blank placeholder shows while loading and on failure, and RGB_565 halves the bytes per
		// pixel against ARGB_8888.
		imageLoadOptions = new DisplayOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.home_blank_s)
			.showImageOnFail(R.drawable.home_blank_s)
			.imageConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Changes the layout newView inflates and the update getView applies from the next row built.
	 * Views that already exist keep the layout they were inflated with.
	 */
	public void setClassKind(int _kind) {
		classKind = _kind;
	}
	
	private View initStudingView() {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_my_class_studying, null);
		ViewHolder holder = new ViewHolder();
		holder.idText = (TextView) view.findViewById(R.id.row_id);
		holder.iconImage = (ImageView) view.findViewById(R.id.row_iv);
		holder.titleText = (TextView) view.findViewById(R.id.row_title);
		holder.promptText = (TextView) view.findViewById(R.id.class_prompt_tv);
		holder.progressBar = (ClassPercentBar) view.findViewById(R.id.class_progressbar);
		holder.expirationTimeText = (TextView) view.findViewById(R.id.class_expiration_time);
		holder.redDot = (ImageView) view.findViewById(R.id.row_red_dot_is_had_opened);
		holder.downloadStatusIcon = (ImageView) view.findViewById(R.id.row_class_download_status);
		holder.downloadingAnim = (ImageView) view.findViewById(R.id.row_class_downloading_anim);
		view.setTag(holder);
		return view;
	}
	
	private View initBookingView() {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_my_class_booking, null);
		ViewHolder holder = new ViewHolder();
		holder.idText = (TextView) view.findViewById(R.id.row_id);
		holder.iconImage = (ImageView) view.findViewById(R.id.row_iv);
		holder.titleText = (TextView) view.findViewById(R.id.row_title);
		holder.promptText = (TextView) view.findViewById(R.id.class_prompt_tv);
		holder.validateTimeText = (TextView) view.findViewById(R.id.class_validate_time_tv);
		// Saves the label text from the layout at inflate time. updateBookingView can then put it
		// back on every bind, because a long-time row overwrites it and recycled views would
		// otherwise keep that text.
		holder.validateTimeLabel = holder.validateTimeText.getText();
		holder.startTimeText = (TextView) view.findViewById(R.id.class_start_time_tv);
		holder.lessonNoText = (TextView) view.findViewById(R.id.class_lesson_no_tv);
		holder.lessonValidateText = (TextView) view.findViewById(R.id.class_lesson_validate_tv);
		holder.downloadStatusIcon = (ImageView) view.findViewById(R.id.row_class_download_status);
		holder.downloadingAnim = (ImageView) view.findViewById(R.id.row_class_downloading_anim);
		view.setTag(holder);
		return view;
	}
	
	private View initFinishedView() {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_my_class_finished, null);
		ViewHolder holder = new ViewHolder();
		holder.idText = (TextView) view.findViewById(R.id.row_id);
		holder.iconImage = (ImageView) view.findViewById(R.id.row_iv);
		holder.titleText = (TextView) view.findViewById(R.id.row_title);
		holder.promptText = (TextView) view.findViewById(R.id.class_prompt_tv);
		holder.endTimeText = (TextView) view.findViewById(R.id.class_end_time_tv);
		holder.lessonScoreText = (TextView) view.findViewById(R.id.class_lesson_get_score_tv);
		holder.downloadStatusIcon = (ImageView) view.findViewById(R.id.row_class_download_status);
		holder.downloadingAnim = (ImageView) view.findViewById(R.id.row_class_downloading_anim);
		view.setTag(holder);
		return view;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The factory must match getView's branch on classKind, because each update method reads
		// only the holder fields its own layout filled in.
		if (classKind == 0) {
			return initBookingView();
		} else if (classKind == 1) {
			return initStudingView();
		}
		return initFinishedView();
	}
	
	/**
	 * Swapping in null also goes through the swapCursor override. Its null check keeps the old
	 * column indexes, and getSize then returns 0.
	 */
	public void clearData() {
		swapCursor(null);
		notifyDataSetChanged();
	}
	
	public void updateStudingView(View view, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ImageView iv = (ImageView) holder.iconImage;
		TextView titleTv = holder.titleText;
		TextView idTv = holder.idText;
		TextView expirationTv = holder.expirationTimeText;
		ImageView redDot = holder.redDot;
		titleTv.setText(cursor.getString(titleColumnIndex)); // title
		String bitmapUrl = cursor.getString(midIconColumnIndex); // topic image
		//课程的到期时间
		expirationTv.setText(context.getResources().getString(R.string.class_lesson_validate1)+TextFormatter.getSegment(cursor.getString(classEndTimeColumnIndex), 0, "."));
		String classID = cursor.getString(classIDColumnIndex);
		// The column index is looked up on every bind rather than cached. The dot shows for any
		// non-zero new_downloads value.
		redDot.setVisibility(cursor.getInt(cursor.getColumnIndex("new_downloads")) == 0? View.GONE : View.VISIBLE);
		idTv.setText(classID);
		
		String study = StringFormatter.safeString(cursor.getString(studyLessonColumnIndex));
		String total = StringFormatter.safeString(cursor.getString(totalLessonColumnIndex));
		String progressText = study +"/"+ total;
		// If both the study and total parts are empty, the joined text is just "/", so the prompt
		// is cleared instead.
		holder.promptText.setText(progressText.equals("/") ? "" : progressText);
		ImageLoader.getInstance().displayImage(bitmapUrl, iv, imageLoadOptions);	
		ClassPercentBar progressBar = holder.progressBar;
		String containTest = cursor.getString(containTestClassIndex);
		// The test-class flag is true only for the text "true" in any letter case. The percent
		// comes from caculatorStudyPercent, which prefers a stored local progress value.
		progressBar.setPercent(caculatorStudyPercent(classID,study,total, containTest != null && containTest.length() > 0 && "true".equalsIgnoreCase(containTest))); // 课程进度
		updateDownloadStatusUI(holder, classID);
	}
	
	private boolean isHadOpened(String userId,String classId){
		String  uid = NetworkUtil.getUserId(context); //uid
		return !ClassOpenRecord.hasOpenRecord(context,uid,classId);
	}	
	
	public void updateBookingView(View view, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ImageView iv = (ImageView) holder.iconImage;
		TextView titleTv = holder.titleText;
		TextView idTv = holder.idText;
		titleTv.setText(cursor.getString(titleColumnIndex)); // title
		String bitmapUrl = cursor.getString(midIconColumnIndex); // topic image
		
		String study = StringFormatter.safeString(cursor.getString(studyLessonColumnIndex));
		String total = StringFormatter.safeString(cursor.getString(totalLessonColumnIndex));
		String progressText = study +"/"+ total;
		holder.promptText.setText(progressText.equals("/") ? "" : progressText);
		String longTime = cursor.getString(cursor.getColumnIndex("long_time_class"));
		
		String classID = StringFormatter.safeString(cursor.getString(classIDColumnIndex));
		String openTime = StringFormatter.safeString(cursor.getString(classOpenTimeColumnIndex));
		String endTime = StringFormatter.safeString(cursor.getString(classEndTimeColumnIndex));
		String validTime = StringFormatter.safeString(cursor.getString(classValidTimeColumnIndex));
		idTv.setText(classID);
		holder.lessonNoText.setText(total);
		
		ImageLoader.getInstance().displayImage(bitmapUrl, iv, imageLoadOptions);
		
		// Default texts are set first so a recycled row drops what an earlier class left behind.
		// The two checks below may then override them.
		holder.startTimeText.setText(openTime);
		holder.lessonValidateText.setText(endTime);
		holder.validateTimeText.setVisibility(View.VISIBLE);
		holder.validateTimeText.setText(holder.validateTimeLabel);
		// Long-time classes show a duration in days instead of an end date. For example, validTime
		// "30" shows "30天".
		if (TextUtils.equals(longTime, "true")) {
			holder.validateTimeText.setText("有效期:");
			holder.lessonValidateText.setText(validTime+"天");
		}
		// Runs after the long-time branch, so a class whose end time has passed shows the closed
		// text and hides the label in either case.
		if (DateParser.parseMillis(endTime)<System.currentTimeMillis()) {
			holder.validateTimeText.setVisibility(View.GONE);
			holder.lessonValidateText.setText(context.getResources().getString(R.string.class_closed));
		}
		updateDownloadStatusUI(holder, classID);
	}
	
	public void updateFinishedView(View view, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		ImageView iv = (ImageView) holder.iconImage;
		TextView titleTv = holder.titleText;
		TextView idTv = holder.idText;
		titleTv.setText(cursor.getString(titleColumnIndex)); // title
		String bitmapUrl = cursor.getString(midIconColumnIndex); // topic image
		
		String study = StringFormatter.safeString(cursor.getString(studyLessonColumnIndex));
		String total = StringFormatter.safeString(cursor.getString(totalLessonColumnIndex));
		String progressText = study +"/"+ total;
		holder.promptText.setText(progressText.equals("/") ? "" : progressText);
		
		String classID = StringFormatter.safeString(cursor.getString(classIDColumnIndex));
		String endTime = StringFormatter.safeString(cursor.getString(classEndTimeColumnIndex));
		String score = StringFormatter.safeString(cursor.getString(scoreColumnIndex));
		idTv.setText(classID);
		ImageLoader.getInstance().displayImage(bitmapUrl, iv, imageLoadOptions);
		holder.endTimeText.setText(endTime);
		holder.lessonScoreText.setText(score);
		updateDownloadStatusUI(holder, classID);
	}
	
	// download status: 0 none, 1 downloading, 2 paused, 3 waiting
	private void updateDownloadStatusUI(ViewHolder holder, String classID) {
		userID = NetworkUtil.getUserId(context);
		// Status codes per the comment above: 0 none, 1 downloading, 2 paused, 3 waiting.
		int downloadStatus = DownloadStatusHelper.getDownloadStatus(classID, userID);
		AnimationDrawable downloadingAnimation = (AnimationDrawable) holder.downloadingAnim.getBackground();
		int vAnim = holder.downloadingAnim.getVisibility();
		// Stops and hides a running animation before the switch, so a recycled row that was
		// downloading doesn't keep animating for a class that isn't.
		if (downloadStatus != 1 && vAnim == View.VISIBLE) {
			downloadingAnimation.stop();
			holder.downloadingAnim.setVisibility(View.GONE);
		}
		switch (downloadStatus) {
		// Statuses 0 and 1 hide the static icon. Status 1 shows the animation in its place.
		case 0:
			updateViewVisibility(holder.downloadStatusIcon, false);
			break;
		case 1:
			updateViewVisibility(holder.downloadStatusIcon, false);
			// The animation starts only from GONE, which avoids restarting an already visible one.
			// A view left INVISIBLE is never started.
			if (vAnim == View.GONE) {
				holder.downloadingAnim.setVisibility(View.VISIBLE);
				downloadingAnimation.start();
			}
			break;
		case 2:
			updateViewVisibility(holder.downloadStatusIcon, true);
			holder.downloadStatusIcon.setImageResource(R.drawable.myclass_pic_pause);
			break;
		case 3:
			updateViewVisibility(holder.downloadStatusIcon, true);
			holder.downloadStatusIcon.setImageResource(R.drawable.myclass_pic_waiting);
			break;
		// Any other code leaves the icon as it was.
		default:
			break;
		}
	}
	
	/**
	 * Only switches between GONE and VISIBLE. A view set to INVISIBLE stays as it is whatever show
	 * is.
	 */
	private void updateViewVisibility(View v, boolean show) {
		int status = v.getVisibility();
		if (show) {
			if (status == View.GONE)
				v.setVisibility(View.VISIBLE);
		} else {
			if (status == View.VISIBLE)
				v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Left empty because getView does all the filling, on freshly inflated and recycled views
	 * alike.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// do nothing
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base getView moves the cursor to position and calls newView when there is no view to
		// reuse. That is why getCursor() below already points at this row.
		View contentView = super.getView(position, convertView, parent);
		if (contentView != null) {
			if (classKind == 0) {
				updateBookingView(contentView, getCursor());
			} else if (classKind == 1) {
				updateStudingView(contentView, getCursor());
			} else {
				updateFinishedView(contentView, getCursor());
			} 
		}
		return contentView;
	}
	

	/**
	 * Reads the signed-in user id and caches every column index the update methods use. A null
	 * cursor leaves the earlier indexes untouched.
	 */
	private void init(Cursor c) {
		userID = NetworkUtil.getUserId(context);
		if (c != null) {
			titleColumnIndex = c.getColumnIndex("class_short_name");
			midIconColumnIndex = c.getColumnIndex("class_midle_icon_url");
			totalLessonColumnIndex = c.getColumnIndex("lesson_num");
			studyLessonColumnIndex = c.getColumnIndex("study_num");
			classIDColumnIndex = c.getColumnIndex("class_id");
			classOpenTimeColumnIndex = c.getColumnIndex("class_open_time");
			classEndTimeColumnIndex = c.getColumnIndex("class_end_time");
			classValidTimeColumnIndex = c.getColumnIndex("class_valid_date");
			scoreColumnIndex = c.getColumnIndex("score");
			containTestClassIndex = c.getColumnIndex("contain_test_class");
			classDelayIndex = c.getColumnIndex("class_delay");
		}
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Re-reads the indexes before handing over, since a new query may order its columns
		// differently.
		if (newCursor != null) {
			init(newCursor);
		}
		return super.swapCursor(newCursor);
	}
	
	/**
	 * Uses the base class's cursor field, so a cleared or never-set cursor counts as 0 rows.
	 */
	public int getSize() {
		if (mCursor == null) {
			return 0;
		}
		return mCursor.getCount();
	}
	
	/**
	 * One holder type serves all three layouts. Fields a layout lacks stay null, so only the
	 * matching update method may read them.
	 */
	static class ViewHolder {
		public ImageView iconImage;
		public TextView idText;
		public TextView titleText;
		public TextView promptText;
		public TextView expirationTimeText;
		public ClassPercentBar progressBar = null;
		public TextView validateTimeText;
		public CharSequence validateTimeLabel;
		public TextView startTimeText;
		public TextView lessonNoText;
		public TextView lessonValidateText;
		public TextView endTimeText;
		public TextView lessonScoreText;
		private ImageView redDot;
		public ImageView downloadStatusIcon;
		public ImageView downloadingAnim;

		private ViewHolder() {
		}
	}
	
	
	/**
	 * 计算课程或班级的学习进度
	 *
	 * @param classId 班级id
	 * @param study 已学习的节数
	 * @param total 课程总节数
	 * @param isContainTestClass 是否包含测验课
	 */
	private int caculatorStudyPercent(String classId,String study,String total, boolean isContainTestClass) {
		// A null or empty string counts as 0. Any other text goes to Integer.parseInt unguarded,
		// so non-numeric text throws.
		int studyLessonsNo = study != null && !study.equals("") ? Integer.parseInt(study) : 0;
		int totalLessonsNo = total != null && !total.equals("") ? Integer.parseInt(total) : 0;
		int percent = caculatorStudyPercent( classId, studyLessonsNo, totalLessonsNo,  isContainTestClass);
		return percent;
	}
	private int caculatorStudyPercent(String classId,int study,int total, boolean isContainTestClass) {
		// A stored progress above 0 wins over the computed value. 0, including the case where the
		// lookup failed, falls through to the calculation.
		int localProgress = getLocalProgress(classId);
		if (localProgress > 0)
			return localProgress; //如果数据库里有了,取数据库中的返回

		// A test class does not count as a lesson. For example, study 3 with total 11 becomes
		// total 10, which gives 30.
		if (isContainTestClass) {
			total = total -1;
		}
		// Guards the division. A total of 0, or 1 that drops to 0 after the test-class step, gives
		// 0.
		if (total <= 0 ) {
			return 0;
		}
		
		//已学习课程/总课程*100
		int percent = 0;
		try {
			// Integer division rounds down. Study 1 of 200 gives 0, so the code below turns any
			// nonzero study into 1 and some progress always shows.
			percent = study * 100 / total;
		} catch (Exception e) {
			return 0;
		}
		if (percent > 0)
			return percent;
		
		if (study == 0) {
			return 0;
		}else{
			return 1;
		}
	}
	
	private int getLocalProgress(String classId) {
		Cursor cursor = null;
		int progress = 0;
		try {
			// Queries a ClassPorvider built right here by filtering ClassContract.CONTENT_URI on
			// class_id and the current user id. Only the first matching row's class_study_progress
			// is read.
			ClassPorvider provider = new ClassPorvider();
			String selection = "class_id=? and user_id=?";
			String[] selectionArgs = new String[] {
					classId,NetworkUtil.getUserId(context)+"" };
			cursor = provider.query(ClassContract.CONTENT_URI, null,
					selection, selectionArgs, null);
			// With no matching row the result stays 0.
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				progress = cursor.getInt(cursor
						.getColumnIndex("class_study_progress"));
			}
		} catch (Exception e) {
			// Any exception, including a null cursor from the query, yields the 0 that progress
			// still holds. The finally block closes any cursor that was opened.
			return progress;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return progress;
	}

}
