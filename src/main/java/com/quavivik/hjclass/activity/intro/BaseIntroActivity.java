/*
 * Shows a course introduction screen. It loads the class detail through a support loader, builds
 * three tab fragments from the result, and feeds them to a ViewPager whose header slides up as the
 * active tab's list scrolls. It also offers sharing, a collection (favourite) toggle,
 * discount-code checks and a trial lesson that can be downloaded and then played. Download state
 * comes from the stored DownloadRecord status at load time and is updated afterwards by
 * download-service callbacks, which are routed through a main-thread Handler. setupData must run
 * before setupViews, and onLoadFinished must fill the fragment list before initDisplay rebinds the
 * pager.
 */
package com.quavivik.hjclass.activity.intro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.download.TaskEvent;
import com.hj.download.TaskValues;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.CommonTopIndicator;
import com.quavivik.hjclass.widgets.CommonTopIndicator.OnTopIndicatorListener;
import com.quavivik.hjclass.activity.lesson.ClassIndexLoadingActivity;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.GetClassDetailLoader;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import common.ClassProviderUris;
import common.CourseCollectionTask;
import common.CustomDialog;
import o.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import common.DownloadCallback;
import common.DownloadHelper;
import common.DownloadRecord;
import common.DownloadService;
import common.LoaderStatusHandler;
import common.Logger;
import common.LogUtils;
import common.NetworkDownloadChecker;
import common.NetworkDownloadChecker.Callback;
import common.NetworkUtils;
import common.ScrollTabHolder;
import common.SwipeTouchListener;
import o.TaskCallback;
import o.TaskLoadResult;
import common.ToastUtils;
import common.UserHelper;

public class BaseIntroActivity extends BaseSherlockFragmentActivity
		implements ScrollTabHolder, OnPageChangeListener,
		LoaderCallbacks<ClassModel>, OnTopIndicatorListener, TaskCallback {
	public final static int ACTION_DOWNLOAD = 1;
	protected Context context;
	protected LoaderManager loaderManager = null;
	protected String classId;
	protected String userId;
	/**
	 * Registered with the download service in onCreate and unregistered in onDestroy; it stays
	 * null when the service was unavailable at creation.
	 */
	private DownloadProgressListener mMonitor = null;
	/**
	 * Discount code taken from the "coupon_info" extra; it is passed to the loader and is cleared
	 * by removeDiscount when the server rejects it.
	 */
	protected String mDiscountCode = null;
	protected CouponModel.Coupon coupon = null;
	/**
	 * Fixed class id under which every intro trial lesson is stored in the download and record
	 * tables, instead of the real classId.
	 */
	public static final String CLASS_ID_FOR_INTRO = "999999";// classid
	public static final String KEY_IS_EXPERIENCE = "isExperience";
	private ImageButton header_left_back_ib;
	private ImageView bt_download;

	private ImageView loading_animation;
	private LinearLayout lin_download;
	private TextView download_progress;
	private RelativeLayout rel_progress;
	private ImageView unzpi;
	protected String userToken;
	protected String lessonID;
	protected String classKey;
	protected String lesssonName;
	protected String downloadUrl;
	protected String className;
	protected String lessonVerson;
	// 课程有效期的天数
	protected String mClassVaildDate;
	protected String mClassOpenTime;// 开课时间
	protected String mClassEndTime;// 结课时间
	// 课程的简写名称
	protected String classIntroName;
	// 中等图标的url
	protected String classIconUrl;
	// 课程总课数
	protected String totalLessonNum;
	// 课程价格
	protected String nowPrice;
	// 课程折扣价格
	protected String discountPrice;
	// 课程原总价
	protected String origin_price;
	// 是否长期课程的根据
	protected String mLongTimeClass;

	protected ClassModel myClassModel;
	protected LinearLayout contact_tool;
	protected LinearLayout bottom_tool;
	private ImageView classIntroShare;

	private IntroPriceControls price_controls;

	private GetClassDetailLoader myGetClassDetailLoader;

	private DownloadService iDownloadService;

	private ViewPager mViewPager;
	private TabPagerAdapter mPagerAdapter;
	private CommonTopIndicator mTopIndicator;

	private View mHeader;
	private ImageView top_bg;
	/**
	 * Header geometry: the full header height and how far the header may slide up, which is the
	 * picture height minus a padding dimension; mMinHeaderTranslation is the negative of that
	 * distance.
	 */
	private int mMinHeaderHeight;
	private int mHeaderHeight;
	private int mMinHeaderTranslation;

	private FragmentManager myFragmentManager;
	/**
	 * Tab fragments in pager order. The list is empty until a successful load appends the three
	 * fragments, so the adapter reports zero pages before then.
	 */
	private List<Fragment> fragmentList;

	private DisplayImageOptions imageLoadOptions = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMinHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.class_index_pic_height)
				- getResources().getDimensionPixelSize(
						R.dimen.padding_38_normal);
		mHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.class_index_pic_height);
		mMinHeaderTranslation = -mMinHeaderHeight;
		setContentView(R.layout.activity_class_intro1);
		context = this;
		setupData();
		setupViews();
		classId = getIntent().getStringExtra("class_id");
		if (null == classId) {
			ToastUtils.showMessage(R.string.error_parameter);
			finish();
			return;
		}

		try {
			coupon = (CouponModel.Coupon) getIntent().getSerializableExtra(
					"coupon_info");
			if (coupon != null) {
				mDiscountCode = coupon.encrypt_code;
			}
		} catch (Exception e) {
		}
		// Puts the empty view into its loading state (0) before the detail request; onLoadFinished
		// later switches it to 2 on failure or 3 on success.
		changeEmptyView(0);
		loaderManager.restartLoader(0, null, this);
		registrDownloadListeners();
	}

	// 注册回调监听
	private void registrDownloadListeners() {
		// If the application has no download service at this point, no progress listener is
		// registered and the download button only changes when initDownloadStatus runs again.
		iDownloadService = MainApplication.getDownloadService();
		if (iDownloadService != null) {
			mMonitor = new DownloadProgressListener();
			iDownloadService.registerCallback(mMonitor);
		}
	}

	/**
	 * Holds the running collection request; while it is non-null, further add or cancel clicks are
	 * ignored.
	 */
	private CourseCollectionTask collectionTask = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the wait dialog exists closes the dialog and cancels the collection request,
		// and consumes the key so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && commonWaitDialog != null) {
			hideBaseWaitDialog();
			stopCollectionTask();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the progress listener and cancels any collection request before the base
		// teardown.
		Logger.debug("BaseIntroActivity onDestroy() --");
		if (iDownloadService != null) {
			iDownloadService.unregisterCallback(mMonitor);
		}
		stopCollectionTask();
		super.onDestroy();
	}

	private void setupData() {
		// Images are cached in memory and on disk and decoded as RGB_565; a blank course drawable
		// is shown while loading and when the URL is empty.
		imageLoadOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.common_course_blank)
				.showImageForEmptyUri(R.drawable.common_course_blank)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		fragmentList = new ArrayList<Fragment>();
		loaderManager = getSupportLoaderManager();
		myFragmentManager = getSupportFragmentManager();
	}

	/**
	 * All three fragments receive the same Bundle holding the model under "data". Their add order
	 * fixes the tab positions: 0 info, 1 outline, 2 consult, which CONSULT_PAGE_POSITION and
	 * onIndicatorSelected rely on. The list is appended to and never cleared.
	 */
	private void loadingFragment(ClassModel model) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", model);
		ClassInfoFragment classInfoFragment = new ClassInfoFragment();
		classInfoFragment.setArguments(bundle);
		ClassOutlineFragment classOutlineFragment = new ClassOutlineFragment();
		classOutlineFragment.setArguments(bundle);
		ClassConsultFragment classConsultFragment = new ClassConsultFragment();
		classConsultFragment.setArguments(bundle);
		fragmentList.add(classInfoFragment);
		fragmentList.add(classOutlineFragment);
		fragmentList.add(classConsultFragment);
	}

	private void setupViews() {

		mHeader = findViewById(R.id.top);
		price_controls = (IntroPriceControls) findViewById(R.id.price_controls);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// The adapter is built from myFragmentManager, which is why setupData must already have
		// run.
		mPagerAdapter = new TabPagerAdapter(myFragmentManager);
		mTopIndicator = (CommonTopIndicator) findViewById(R.id.top_indicator);
		mTopIndicator.setOnTopIndicatorListener(this);
		baseEmptyView = findViewById(R.id.empty_view);

		lin_download = (LinearLayout) findViewById(R.id.lin_download);
		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
		download_progress = (TextView) findViewById(R.id.download_progress);
		top_bg = (ImageView) findViewById(R.id.top_bg);
		bt_download = (ImageView) findViewById(R.id.download);
		classIntroShare = (ImageView) findViewById(R.id.class_intro_share);
		loading_animation = (ImageView) findViewById(R.id.loading_animation);
		unzpi = (ImageView) findViewById(R.id.unzpi);
		contact_tool = (LinearLayout) findViewById(R.id.contact_tool);
		bottom_tool = (LinearLayout) findViewById(R.id.bottom_tool);
		header_left_back_ib = (ImageButton) findViewById(R.id.header_left_back_ib);

		classIntroShare.setOnClickListener(shareOnClickListener);
		header_left_back_ib.setOnClickListener(backListener);
		bt_download.setOnClickListener(downloadListener);

		courseCollectionView = findViewById(R.id.courseCollectionView);
		courseCollectionBtn = (ImageView) findViewById(R.id.courseCollectionBtn);
		courseCollectionBtn.setOnClickListener(collectionListener);

		loadingRefresh();
		// At this point the pager is bound to an empty fragment list; onLoadFinished binds it
		// again once the fragments exist.
		initDisplay();
	}

	// 下载提示框
	public void showPromptDialog(String string) {
		try {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setMessage(string);
			dialog.setNegativeButton(
					context.getString(R.string.hj_half_screen_btn_cancel),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ActivityStatsTracker.trackPageExit(context,
									"BaseIntroActivity");
						}
					});
			dialog.setPositiveButton(
					context.getString(R.string.btn_goon_downloading),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!UserHelper.isNetworkAvailable(context)) {
								dialog.dismiss();
								ToastUtils.makeText(
										context,
										context.getString(R.string.networkIsUnavailable),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// After the network check passes, the download starts and the
							// mobile-network prompt is turned off through
							// NetworkUtils.skipDownloadPrompt.
							startDownload();
							dialog.dismiss();
							NetworkUtils.skipDownloadPrompt = true;
							ActivityStatsTracker.trackPageEnter(context,
									"BaseIntroActivity");
						}
					});
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 试看视频的播放
	private void playVideo() {
		// Reads score, study sign and play position from the progress table for the trial lesson.
		// lessonID must parse as an integer, because Integer.parseInt throws otherwise. The player
		// is launched under the intro class id, with a scheme string ending in classId and the
		// experience flag read from ExperienceClassIntroActivity.
		String userId = UserHelper.getUserId(context);
		int study_score = getLessonScore(Integer.parseInt(lessonID), userId);
		int data = getLessonStatus(Integer.parseInt(lessonID), userId);
		int time = getLessonTime(Integer.parseInt(lessonID), userId);
		Bundle bundle = LoaderStatusHandler.createPlayerBundle(context,
				CLASS_ID_FOR_INTRO, className, userToken, lessonID, true,
				0, study_score, data, time,
				false);
		bundle.putString("zenrevan_key_intro_scheme",
				"hujiangclass3://hjclass.quavivik.com/classintro_box/" + classId);
		if (ExperienceClassIntroActivity.isExperience) {
			bundle.putBoolean(KEY_IS_EXPERIENCE, true);
		} else {
			bundle.putBoolean(KEY_IS_EXPERIENCE, false);
		}
		
		LoaderStatusHandler.launchPlayer(BaseIntroActivity.this, bundle,
				lessonVerson, false);

	}

	private void startDownload() {
		// When the network checker requires confirmation and more than one download is active, the
		// download is deferred to the checker's onConfirm callback; otherwise it starts at once.
		// Either path parses lessonVerson as an integer.
		if (NetworkDownloadChecker.isCheckRequired()
				&& NetworkDownloadChecker.getActiveCount() > 1) {
			NetworkDownloadChecker.check(this, new Callback() {

				@Override
				public void onConfirm() {
					int verson = Integer.parseInt(lessonVerson);
					downloadVideo(lesssonName, downloadUrl, verson);

				}
			});
			return;
		}
		int verson = Integer.parseInt(lessonVerson);
		downloadVideo(lesssonName, downloadUrl, verson);
	}

	/**
	 * Hides the play button, shows the spinner and a percentage reset to "0%", and starts the
	 * rotation. downloadHandler also falls back to this method for any status it does not list.
	 */
	private void showLoadingStatus() {
		unzpi.setVisibility(View.GONE);
		bt_download.setVisibility(View.GONE);
		loading_animation.setVisibility(View.VISIBLE);
		lin_download.setVisibility(View.VISIBLE);
		download_progress.setVisibility(View.VISIBLE);
		download_progress.setText("0%");
		stareDownloadAnimation(loading_animation);
	}

	/**
	 * Resets to the play image with the spinner stopped; used for status 196 and for any stored
	 * status not matched in initDownloadStatus.
	 */
	private void initDownloadButton() {

		lin_download.setVisibility(View.GONE);
		download_progress.setVisibility(View.GONE);
		unzpi.setVisibility(View.GONE);
		loading_animation.setVisibility(View.GONE);
		loading_animation.clearAnimation();
		bt_download.setImageResource(R.drawable.xml_bt_intro_play);
		bt_download.setVisibility(View.VISIBLE);
	}

	private void showUnZipStatus() {
		unzpi.setVisibility(View.VISIBLE);
		loading_animation.setVisibility(View.VISIBLE);
		stareDownloadAnimation(loading_animation);
		lin_download.setVisibility(View.GONE);
		download_progress.setVisibility(View.GONE);
		bt_download.setVisibility(View.GONE);
	}

	private void showPlaystatus() {
		lin_download.setVisibility(View.GONE);
		loading_animation.clearAnimation();
		loading_animation.setVisibility(View.GONE);
		download_progress.setVisibility(View.GONE);
		unzpi.setVisibility(View.GONE);
		bt_download.setVisibility(View.VISIBLE);
		bt_download.setImageResource(R.drawable.xml_bt_intro_play);
	}

	/**
	 * A linear interpolator keeps the rotation speed constant. Each call starts the animation
	 * again, which downloadHandler does on every 192 progress message.
	 */
	private void stareDownloadAnimation(View v) {

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_anim);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		v.startAnimation(animation);

	}

	private void initDownloadStatus() {
		// Maps the stored record status to a button state: 200 shows play, 203 shows loading, 197
		// shows the unzpi state, and 196 or any other value shows the default button.
		switch (getStatus(lessonID)) {
		case 196:
			initDownloadButton();
			break;
		case 197:
			showUnZipStatus();
			break;
		case 200:
			showPlaystatus();
			break;
		case 203:
			showLoadingStatus();
			break;
		default:
			initDownloadButton();
			break;
		}
	}

	// 获取当前播放状态
	private int getStatus(String lessonId) {
		// Looks the record up by the intro class id, the lesson and the userId field; userId is
		// only set by setDownloadData, so this is meaningful only after a successful load.
		int status = DownloadRecord.queryStatus(context, "download_status",
				CLASS_ID_FOR_INTRO, lessonId, userId);
		return status;
	}

	private void downloadVideo(String Name, String strUrl, int begin) {
		// The downloaded check decides both the status written to a new record and whether the
		// task is enqueued or only registered as already downloaded.
		boolean isDownloaded = DownloadHelper.isDownloaded(CLASS_ID_FOR_INTRO, lessonID);

		ClassPorvider mClassPorvider = new ClassPorvider();
		// 如果不存在本条记录，插入本条下载记录
		String[] selectionArgs = new String[] { getUserId_2(),
				CLASS_ID_FOR_INTRO, lessonID, };
		Cursor cursor = mClassPorvider.query(ClassProviderUris.DOWNLOAD_URI, null,
				"user_id=? and class_id=? and lesson_id=?",
				selectionArgs, null);
		// A record is inserted only when none exists for this user, the intro class id and the
		// lesson. className is replaced with the free-lesson label before it is stored. A new
		// record gets status 200 if the file is already downloaded, otherwise 203.
		if (cursor == null || !cursor.moveToFirst()) {

			ContentValues insertContentValue = new ContentValues();
			insertContentValue.put("user_id", getUserId_2());
			className = getString(R.string.free_lesson);
			insertContentValue.put("class_id",
					CLASS_ID_FOR_INTRO);
			insertContentValue.put("class_key", classKey);
			insertContentValue.put("lesson_id", lessonID);
			insertContentValue.put("class_name", className);
			insertContentValue.put("lesson_name", Name);
			insertContentValue.put("download_url", strUrl);
			insertContentValue.put("lesson_version", begin);
			if (isDownloaded) {
				insertContentValue.put("download_status", 200);
			} else {
				insertContentValue.put("download_status", 203);
			}
			insertContentValue.put("add_time",
					DateUtils.currentTime());
			mClassPorvider.insert(ClassProviderUris.DOWNLOAD_URI, insertContentValue);
		}
		if (cursor != null) {
			cursor.close();
		}
		String lessonTaskId = DownloadHelper
				.getTaskId(CLASS_ID_FOR_INTRO, lessonID);
		// Builds a single task that carries the class id, lesson and user in plus_info_1 to
		// plus_info_3, with priority 9.
		ContentValues[] contentValues = new ContentValues[1];
		ContentValues value = new ContentValues();// 实例化一个ContentValues用来装载待插入或者是待更新的各个字段
		value.put("task_id", lessonTaskId);
		value.put("task_url", strUrl);
		value.put("file_path",
				DownloadHelper.getFilePath(CLASS_ID_FOR_INTRO, lessonID));
		value.put("task_priority", 9);
		value.put("plus_info_1", CLASS_ID_FOR_INTRO);
		value.put("plus_info_2", lessonID);
		value.put("plus_info_3", getUserId_2());
		value.put("target_name", Name);
		contentValues[0] = value;
		TaskValues taskValues = new TaskValues();
		taskValues.setValues(contentValues);
		// An existing file is registered with addDownloadedTasks and the button is refreshed from
		// the stored status. Otherwise the task is enqueued and the loading view is shown. Both
		// view updates go through runOnUiThread, so they run on the UI thread whichever thread
		// calls this method.
		if (isDownloaded) {
			MainApplication.getDownloadService().addDownloadedTasks(taskValues);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initDownloadStatus();
				}
			});
		} else {
			MainApplication.getDownloadService().enqueue(taskValues);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoadingStatus();
				}
			});
		}

	}

	// 根据视频的userId，lessonId查找该视频观看到的时长
	private int getLessonTime(int lessonId, String userId) {
		return getLessonData("play_position", lessonId, userId);
	}

	// 根据视频的userId，lessonId查找该视频的观看状态
	private int getLessonStatus(int lessonId, String userId) {
		return getLessonData("study_sign", lessonId, userId);
	}

	// 获取视频的成绩

	private int getLessonScore(int lessonId, String userId) {
		return getLessonData("study_score", lessonId, userId);
	}

	/**
	 * Returns the named integer column of the first progress row matching the user and lesson, or
	 * 0 when the query returns no cursor or no rows. userId and lessonId are turned into strings
	 * with "" + so that a null userId becomes "null" rather than failing.
	 */
	private int getLessonData(String column, int lessonId, String userId) {
		int data = 0;
		Uri uri = ClassProviderUris.PROGRESS_URI;
		String selection = "user_id=? AND lesson_id = ?";
		String[] selectionArgs = new String[] { "" + userId, "" + lessonId };
		Cursor cursor = context.getContentResolver().query(uri, null,
				selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				data = cursor.getInt(cursor.getColumnIndex(column));
			}
			LogUtils.debug("data: " + data);
			cursor.close();
		}
		return data;
	}

	private void initDisplay() {
		// Called once with no pages and again after loading. An offscreen limit of 3 covers the
		// three tabs, so none of their fragments is torn down while the user switches tabs.
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOffscreenPageLimit(3);
		mPagerAdapter.setTabHolderScrollingContent(this);
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Serves fragments from fragmentList and remembers each one, keyed by position, as a
	 * ScrollTabHolder. This lets onPageSelected tell the newly shown tab where the header
	 * currently ends.
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		private ScrollTabHolder mListener;

		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
		}

		public void setTabHolderScrollingContent(ScrollTabHolder listener) {
			mListener = listener;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The cast requires every listed fragment to be a BaseIntroFragment. When a listener
			// is set, each fragment reports list scrolls back to the activity's onScroll.
			BaseIntroFragment fragment = (BaseIntroFragment) fragmentList
					.get(position);
			mScrollTabHolders.put(position, fragment);
			if (mListener != null) {
				fragment.setScrollTabHolder(mListener);
			}

			return fragment;
		}

		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}

	}

	@Override
	public Loader<ClassModel> onCreateLoader(int arg0, Bundle arg1) {
		myGetClassDetailLoader = new GetClassDetailLoader(context, classId,
				mDiscountCode);
		return myGetClassDetailLoader;
	}

	@Override
	protected void refresh() {
		changeEmptyView(0);
		loaderManager.restartLoader(0, null, this);
	}

	// 异步网络数据加载完成
	@Override
	public void onLoadFinished(Loader<ClassModel> arg0, ClassModel data) {
		// Destroys loader 0 right away, so a later refresh creates a fresh loader. A null result
		// or a non-zero status shows the error view (2) and sets up nothing else.
		loaderManager.destroyLoader(0);
		if (null == data) {
			changeEmptyView(2);
			return;
		}
		if (data.status != 0) {
			changeEmptyView(2);
			return;
		}
		myClassModel = data;
		classIntroShare.setVisibility(View.VISIBLE);
		// parseDiscountCode and setDownloadData run before the fragments are created and before
		// initDownloadStatus, because the status lookup needs the lessonID and userId set by
		// setDownloadData.
		parseDiscountCode();
		setDownloadData(myClassModel);
		loadingFragment(myClassModel);// 相应fragment实例化
		initDisplay();
		initDownloadStatus();
		changeEmptyView(3);
		bottom_tool.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				myClassModel.content.class_detail.class_big_icon_url, top_bg,
				imageLoadOptions);
		price_controls.setData(myClassModel);
		initContact();
		initBuy();
		showDownloadButton(myClassModel);
		// The model marks a collected course with the string "1"; any other value shows the
		// add-to-collection state.
		updateCourseCollection("1"
				.equals(myClassModel.content.class_detail.class_collection));
		
	}

	private void showDownloadButton(ClassModel model) {
		if (model == null || model.content == null
				|| model.content.class_detail == null) {
			return;
		}
		// The trial-lesson area is shown only when the server sets is_play_button.
		if (model.content.class_detail.is_play_button) {
			rel_progress.setVisibility(View.VISIBLE);
		} else {
			rel_progress.setVisibility(View.GONE);
		}
	}

	// 解析折扣码
	private void parseDiscountCode() {
		// Only runs when a code was supplied. Status 1 accepts the code and copies it into the
		// model. Statuses 0 and 2 to 5 show the matching error toast and drop the code, and any
		// other status drops it without a message.
		if (mDiscountCode != null) {
			switch (myClassModel.content.class_detail.discount_status) {
			case 0:
				ToastUtils.makeText(
						getResources().getString(R.string.intro_discount_error1),
						Toast.LENGTH_SHORT).show();
				removeDiscount();
				break;
			case 1:
				myClassModel.content.class_detail.mDiscountCode = mDiscountCode;
				break;
			case 2:
				ToastUtils.makeText(
						getResources().getString(R.string.intro_discount_error2),
						Toast.LENGTH_SHORT).show();
				removeDiscount();
				break;
			case 3:
				ToastUtils.makeText(
						getResources().getString(R.string.intro_discount_error3),
						Toast.LENGTH_SHORT).show();
				removeDiscount();
				break;
			case 4:
				ToastUtils.makeText(
						getResources().getString(R.string.intro_discount_error4),
						Toast.LENGTH_SHORT).show();
				removeDiscount();
				break;
			case 5:
				ToastUtils.makeText(
						getResources().getString(R.string.intro_discount_error5),
						Toast.LENGTH_SHORT).show();
				removeDiscount();
				break;
			default:
				removeDiscount();
				break;
			}
		}
	}

	// 处理无效折扣码
	private void removeDiscount() {
		mDiscountCode = null;
	}

	/**
	 * Empty hook called after the price controls are filled; subclasses add the contact area here.
	 */
	protected void initContact() {

	}

	/**
	 * Empty hook called right after initContact; subclasses add the buy action here.
	 */
	protected void initBuy() {

	}

	private void setDownloadData(ClassModel classModel) {
		// Returns early when the trial-lesson info is missing, which leaves lessonID and the other
		// download fields unset.
		if (classModel == null || classModel.content == null
				|| classModel.content.class_detail == null
				|| classModel.content.class_detail.class_intro_info == null) {
			return;
		}
		className = myClassModel.content.class_detail.class_name;
		lessonID = myClassModel.content.class_detail.class_intro_info.lesson_id;
		classKey = myClassModel.content.class_detail.class_key;
		lesssonName = myClassModel.content.class_detail.class_intro_info.lesson_name;
		downloadUrl = myClassModel.content.class_detail.class_intro_info.lesson_download_path;
		lessonVerson = myClassModel.content.class_detail.class_intro_info.lesson_version;
		userToken = UserHelper.getUserToken(context);
		// An empty token becomes "-1", and a null or empty user id also becomes "-1", so lookups
		// always use a non-empty value.
		userToken = userToken.equals("") ? "-1" : userToken;
		userId = UserHelper.getUserId(context);
		userId = (userId == null || userId.isEmpty()) ? "-1" : "" + userId;

		nowPrice = "" + myClassModel.content.class_detail.class_now_price;
		origin_price = "" + myClassModel.content.class_detail.class_origin_price;
		// 课程有效期的天数
		mClassVaildDate = "" + myClassModel.content.class_detail.class_valid_date;
		mLongTimeClass = "" + myClassModel.content.class_detail.long_time_class;
		mClassOpenTime = myClassModel.content.class_detail.class_open_time;// 开课时间
		mClassEndTime = myClassModel.content.class_detail.class_end_time;// 结课时间
		classIntroName = myClassModel.content.class_detail.class_name;
		classIconUrl = classModel.content.class_detail.class_midle_icon_url;
		totalLessonNum = "" + classModel.content.class_detail.total_lesson_num;
		discountPrice = ""
				+ classModel.content.class_detail.class_discount_price;

	}

	@Override
	public void onLoaderReset(Loader<ClassModel> arg0) {
	}

	/**
	 * 跳转到课表
	 */
	protected void goToClass() {
		// Opens the class index loading screen, plays the forward transition and closes this
		// screen.
		ClassIndexLoadingActivity.start(this, classId);
		ActivityAnimator.applyForwardAnimation(this);
		finish();
	}

	OnClickListener shareOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing until a detail model with class_detail has loaded; then it fills a
			// ShareModel from the share fields and opens the half-screen share panel.
			if (null == myClassModel || null == myClassModel.content
					|| null == myClassModel.content.class_detail) {
				return;
			}
			ShareModel shareModel = new ShareModel();
			shareModel.imageUrl = myClassModel.content.class_detail.share_image_url;
			shareModel.description = myClassModel.content.class_detail.share_description;
			shareModel.link = myClassModel.content.class_detail.share_link;
			shareModel.shareTitle = myClassModel.content.class_detail.share_title;
			ShareManager
					.instance(BaseIntroActivity.this)
					.showHalfScreenSharePanel(
							BaseIntroActivity.this,
							shareModel,
							getString(R.string.hj_half_screen_title));

			ActivityStatsTracker.trackClick(BaseIntroActivity.this,
					"onclick_intro_share");
		}
	};

	OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back transition is applied after onBackPressed, so it replaces the default exit
			// animation.
			onBackPressed();
			ActivityStatsTracker.trackClick(BaseIntroActivity.this,
					"onclick_intro_back");
			ActivityAnimator.applyBackAnimation(BaseIntroActivity.this);
		}
	};

	OnClickListener downloadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Status 200 means the lesson is available, so it plays at once. Otherwise a mobile
			// connection goes through the confirmation dialog, and any other connection is tracked
			// and downloads directly.
			if (200 == getStatus(lessonID)) {
				playVideo();
				ActivityStatsTracker.trackEvent(BaseIntroActivity.this,
						"onclick_intro_download", new String[] { "play_classid" },
						new String[] { classId });
				return;
			}
			if (NetworkUtils.isMobileNetwork(context)) {
				showPromptDialog(context
						.getString(R.string.prompt_class_download_3g));

			} else {
				ActivityStatsTracker.trackEvent(BaseIntroActivity.this,
						"onclick_intro_download", new String[] { "download_classid" },
						new String[] { classId });
				startDownload();
			}

		}
	};
	private ImageView courseCollectionBtn;
	private View courseCollectionView;

	/**
	 * Position of the consult tab in fragmentList; selecting it records a class view.
	 */
	private final int CONSULT_PAGE_POSITION = 2;

	OnClickListener collectionListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (myClassModel == null || myClassModel.content == null
					|| myClassModel.content.class_detail == null) {
				return;
			}
			// The tag is the Boolean stored by updateCourseCollection and holds the current
			// collected state. The second task argument is the user token from UserHelper.
			boolean isCollection = (Boolean) v.getTag();
			String classId = String
					.valueOf(myClassModel.content.class_detail.class_id);
			String userId = UserHelper
					.getUserToken(getApplicationContext());
			addOrCancelCourseCollection(isCollection, classId,
					userId);
			ActivityStatsTracker.trackClick(BaseIntroActivity.this,
					"onclick_intro_collection");
		}
	};

	@Override
	public void onIndicatorSelected(int index) {
		mViewPager.setCurrentItem(index);
		// Only the first two tabs record a click here; the consult tab is tracked in
		// onPageSelected instead.
		if (index == 0) {
			ActivityStatsTracker.trackClick(this, "onclick_intro_detail");
		} else if (index == 1) {
			ActivityStatsTracker.trackClick(this, "onclick_intro_schedule");
		}

	}

	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {

		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();

		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();

			// A right swipe pops the fragment back stack if it has entries; otherwise it finishes
			// the activity with the back transition.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0)
				getSupportFragmentManager().popBackStack();
			else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
				ActivityAnimator.applyBackAnimation(BaseIntroActivity.this);
			}

		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swipes are detected only on the first tab, so on other tabs horizontal gestures just
		// page the ViewPager. Every event still reaches super.
		if (mViewPager.getCurrentItem() == 0)
			onSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		try {
			// Tells the newly shown tab where the header's visible bottom is: its height plus its
			// (negative) translation. For example, a 400px header translated by -150 gives 250.
			// Any exception is swallowed, so a missing holder leaves the scroll unchanged.
			mTopIndicator.setCurrentItem(position);
			ScrollTabHolder currentHolder = mPagerAdapter.getScrollTabHolders()
					.valueAt(position);
			currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper
					.getTranslationY(mHeader)));
		} catch (Exception e) {
		}
		if (position == CONSULT_PAGE_POSITION) {//统计咨询的点击量
			ActivityStatsTracker.trackClassView(this, classId);
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the visible tab moves the header. The header is moved up by the scroll distance but
		// never beyond mMinHeaderTranslation. For example, with a limit of -324, a scroll of 100
		// gives -100 and a scroll of 520 is clamped to -324.
		if (mViewPager.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			ViewHelper.setTranslationY(mHeader,
					Math.max(-scrollY, mMinHeaderTranslation));
		}
	}

	/**
	 * Estimates the list's scroll distance from the first visible child, assuming equal row
	 * heights. Past the first row it adds the full header height. With no children it returns 0.
	 * For example, position 0 with top -30 gives 30, and position 2 with top -20, row height 100
	 * and header 300 gives 20 + 200 + 300 = 520.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may update views. arg2 carries the task status and arg1 the percent. 199 does nothing,
	 * and any unlisted status falls back to the loading view, which resets the text to "0%".
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 此处可执行更新UI的操作。
			switch (msg.arg2) {
			case 199:
				break;
			case 192:
				download_progress.setText(msg.arg1 + "%");
				stareDownloadAnimation(loading_animation);
				break;
			case 200:
				showPlaystatus();
				break;
			case 203:
				download_progress.setText(msg.arg1 + "%");
				break;
			case 196:
				initDownloadButton();
				ToastUtils.makeText(context, "下载出错!", Toast.LENGTH_SHORT).show();
				break;
			case 197:
				showUnZipStatus();
				break;
			default:
				showLoadingStatus();
				break;
			}

		}

	};

	/**
	 * Only onProgress acts. It ignores events for other lessons and forwards the percent and
	 * status to downloadHandler, because the callback's thread is not guaranteed to be the UI
	 * thread.
	 */
	class DownloadProgressListener implements DownloadCallback {

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void onEnqueue(TaskEvent event) {

		}

		@Override
		public void onProgress(TaskEvent event) {
			if (!event.lessonId.equals(lessonID)) {
				return;
			}
			int percent = LoaderStatusHandler.computePercent(
					event.downloadedSize, event.totalSize);
			Message msg = new Message();
			msg.what = ACTION_DOWNLOAD;
			msg.arg1 = percent;
			msg.arg2 = event.status;
			downloadHandler.sendMessage(msg);

		}

		@Override
		public void onInProgress(TaskEvent event) {
		}

		@Override
		public void onComplete(TaskEvent event) {

		}

	}

	@Override
	public void onTaskSuccess(int type, TaskLoadResult result) {
		// Results that arrive while finishing are dropped. Otherwise the task slot is cleared and
		// the dialog hidden before the button state changes: type 9 (add) marks the course
		// collected, and type 10 (cancel) unmarks it.
		if (isFinishing()) {
			return;
		}
		collectionTask = null;
		hideBaseWaitDialog();
		if (type == 9) {
			updateCourseCollection(true);
			ToastUtils.showMessage(R.string.course_add_collection_succ);
		} else if (type == 10) {
			updateCourseCollection(false);
			ToastUtils.showMessage(R.string.course_cancel_collection_succ);
		}
	}

	@Override
	public void onTaskFail(int type, TaskLoadResult result) {
		// Clears the task slot and hides the dialog, so the user can retry; the collected state is
		// left unchanged.
		if (isFinishing()) {
			return;
		}
		collectionTask = null;
		hideBaseWaitDialog();
		if (type == 9) {
			ToastUtils.showMessage(R.string.course_add_collection_fail);
		} else if (type == 10) {
			ToastUtils.showMessage(R.string.course_cancel_collection_fail);
		}
	}

	private void updateCourseCollection(boolean isCollected) {
		// When collection is unavailable for the user, the whole view is hidden and the tag is not
		// updated. Otherwise the image and tag follow isCollected.
		boolean isShow = UserHelper.isCollectionAvailable(getApplicationContext());
		if (isShow) {
			courseCollectionView.setVisibility(View.VISIBLE);
			if (isCollected) {
				courseCollectionBtn
						.setImageResource(R.drawable.btn_cancel_course_collection);
			} else {
				courseCollectionBtn
						.setImageResource(R.drawable.btn_course_collection);
			}
			courseCollectionBtn.setTag(isCollected);
		} else {
			courseCollectionView.setVisibility(View.GONE);
		}
	}

	private void addOrCancelCourseCollection(boolean isCollected,
			String classId, String userId) {
		// Skips empty ids or tokens, shows a toast when offline, and allows only one request at a
		// time. A collected course sends type 10 to cancel, and an uncollected one sends type 9 to
		// add.
		if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(userId)) {
			return;
		}
		if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
			ToastUtils.showMessage(R.string.prompt_network_disconnect);
			return;
		}
		if (collectionTask != null) {
			return;
		}
		if (isCollected) {
			showBaseWaitDialog(getResources().getString(
					R.string.course_cancel_collection_doing));
			collectionTask = new CourseCollectionTask(
					10,
					new String[] { classId, userId }, this);
		} else {
			showBaseWaitDialog(getResources().getString(
					R.string.course_add_collection_doing));
			collectionTask = new CourseCollectionTask(
					9, new String[] {
							classId, userId }, this);
		}
		collectionTask.start();
	}

	private void stopCollectionTask() {
		// Cancels and clears the running request; called on back while the dialog is open and on
		// destroy.
		if (collectionTask != null) {
			collectionTask.cancel();
			collectionTask = null;
		}
	}

}
