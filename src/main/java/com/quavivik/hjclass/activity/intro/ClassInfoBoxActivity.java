/*
 * Shows a details box for one class that is fetched by its id, with buttons to continue studying,
 * see more, or buy or open the class. onCreate reads the class id and the experience flag from the
 * intent, then builds the views and starts loader 0. onLoadFinished either binds the returned
 * ClassModel or switches to the failure view with a refresh option. midLoading and refresh restart
 * the same loader. The experience flag decides the buy button's label and whether a tap opens the
 * class in place through OpenClassHelper or goes to WebClassIntroActivity. mLessonId is sent with
 * every analytics event.
 */
package com.quavivik.hjclass.activity.intro;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.GetClassDetailLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import common.ImageLoaderUtils;
import util.OpenClassHelper;

/**
 * 体验课报名
 *
 */
public class ClassInfoBoxActivity extends BaseSherlockFragmentActivity
		implements LoaderManager.LoaderCallbacks<ClassModel>, View.OnClickListener {
	protected LoaderManager loaderManager = null;
	private GetClassDetailLoader myGetClassDetailLoader;
	protected ClassModel myClassModel;
	
	private View wholeView;
	private View topView;  
	private DisplayImageOptions imageLoadOptions = null;
	private TextView className;
	private View continueStudy;
	private View more;
	private View buyNow;
	private ImageView classImg;
	private TextView buyTextView;
	private TextView classValidDate;
	private TextView currentPrice;
	private TextView originPrice;
	private TextView lessonNum;

	String mClassId;
	/**
	 * Stays null until a successful load finds class_intro_info, so events logged before that send
	 * a null lesson id.
	 */
	String mLessonId;
	/** 是否是体验课*/
	private boolean isExperience;
	/**
	 * Intent extra key that onCreate reads into isExperience; a missing extra defaults to false.
	 */
	private final String KEY_IS_EXPERIENCE = "isExperience";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mClassId = getIntent().getStringExtra("class_id");
		isExperience = getIntent().getBooleanExtra(KEY_IS_EXPERIENCE, false);
		// A missing or empty id shows a toast and finishes before setContentView. The return stops
		// the view lookups and the loader from running for an activity that is already closing.
		if (TextUtils.isEmpty(mClassId)) {
			HJToast.makeText(getString(R.string.intro_play_param_error),
					1).show();
			finish();
			return;
		}

		setContentView(R.layout.activity_class_detail);

		loaderManager = getSupportLoaderManager();
		// Shared by image loads in this screen: memory and disc caching, the blank course drawable
		// for an empty URI or a failed load, and RGB_565 to use two bytes per pixel instead of
		// four.
		imageLoadOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.common_course_blank)
				.showImageOnFail(R.drawable.common_course_blank)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// initView must come first because bindView, reached from onLoadFinished, writes into the
		// views it looks up.
		initView();
		loaderManager.initLoader(0, null, this);
		changeEmptyView(0);
	}

	@Override
	public Loader<ClassModel> onCreateLoader(int id, Bundle args) {
		// Every load, including restarts from midLoading and refresh, builds a fresh loader for
		// the id taken from the intent.
		myGetClassDetailLoader = new GetClassDetailLoader(this, mClassId, null);
		return myGetClassDetailLoader;
	}

	@Override
	public void onLoadFinished(Loader<ClassModel> loader, ClassModel data) {
		// The loader is destroyed as soon as a result arrives, so the result is handled once and
		// later reloads go through restartLoader.
		loaderManager.destroyLoader(0);
		// Only a non-null model with status 0 counts as success. myClassModel is replaced only on
		// success, so a failed reload keeps the earlier model for the buy button.
		if (data != null && data.status == 0) {
			myClassModel = data;
			changeEmptyView(3);
			bindView(myClassModel);
		} else {
			changeEmptyView(2);
			setRefreshModule();
		}

	}

	@Override
	public void onLoaderReset(Loader<ClassModel> loader) {
	}

	private void initView() {
		classImg = (ImageView) findViewById(R.id.class_img);
		className = (TextView) findViewById(R.id.class_name);
		currentPrice = (TextView) findViewById(R.id.current_price);
		originPrice = (TextView) findViewById(R.id.origin_price);
		lessonNum = (TextView) findViewById(R.id.lesson_num);
		classValidDate = (TextView) findViewById(R.id.class_date);
		
		
		continueStudy = findViewById(R.id.continue_study);
		continueStudy.setOnClickListener(this);
		more = findViewById(R.id.more);
		more.setOnClickListener(this);
		buyNow = findViewById(R.id.buy_now);
		buyNow.setOnClickListener(this);
		wholeView = findViewById(R.id.whole_view);
		wholeView.setOnClickListener(this);
		topView = findViewById(R.id.top_view);
		topView.setOnClickListener(this);
		buyTextView = (TextView) findViewById(R.id.buy_text);
		// The label is chosen once from the intent flag. The listener below may later change it to
		// the opening prompt.
		if(isExperience){
			buyTextView.setText(getString(R.string.intro_open));
		}else{
			buyTextView.setText(getString(R.string.intro_play_buy_now));
		}
		loadingRefresh();
	}
	
	private void bindView(ClassModel model){
		// If content or class_detail is null, nothing is bound, and the views keep whatever
		// initView left in them.
		if(model != null
				&& model.content != null 
				&& model.content.class_detail != null){
			ImageLoaderUtils.displayImage(model.content.class_detail.class_big_icon_url, classImg, imageLoadOptions);
			className.setText(model.content.class_detail.class_name);
			currentPrice.setText("￥" + model.content.class_detail.class_now_price);
			originPrice.setText("￥" + model.content.class_detail.class_origin_price);
			// ORing with the current paint flags adds strike-through and keeps the flags already
			// set on the original price.
			originPrice.getPaint().setFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Built as prefix string, then the lesson count, then suffix string, with no
			// separators added.
			lessonNum.setText(getString(R.string.intro_play_total) + model.content.class_detail.total_lesson_num +getString(R.string.class_no_pre));
			classValidDate.setText(model.content.class_detail.class_open_time 
					+ " - " + model.content.class_detail.class_end_time );

			// mLessonId is only overwritten when intro info is present; otherwise it keeps its
			// earlier value.
			if(model.content.class_detail.class_intro_info != null){
				mLessonId = model.content.class_detail.class_intro_info.lesson_id;
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Taps on the top view are consumed without action. Taps on whole_view fall to the default
		// branch and close the box, so only taps outside the top panel dismiss it.
		case R.id.top_view:
			break;

		case R.id.continue_study:
			BIUtils.onEvent(getApplicationContext(), "OCS_audition_continue", 
				new String[]{"classid", "lessonid"}, new String[]{mClassId, mLessonId});
			finish();
			break;

		case R.id.more:
			WebClassIntroActivity.startByClassId(this, mClassId);
			BIUtils.onEvent(getApplicationContext(), "OCS_audition_more", 
					new String[]{"classid", "lessonid"}, new String[]{mClassId, mLessonId});
			break;
			
		case R.id.buy_now:
			if(isExperience){
				// The label text doubles as the in-progress flag. Once the listener has set the
				// opening prompt, further taps return here before the pay event is logged.
				if(getString(R.string.prompt_class_opening).equals(buyTextView.getText().toString())){
					return;
				}
				// Before the first successful load there is no model, so a tap only logs the pay
				// event.
				if(myClassModel != null 
						&& myClassModel.content != null 
						&& myClassModel.content.class_detail != null){
					openExperienceClass(mClassId, myClassModel.content.class_detail.class_name);
				}
			} else {
				WebClassIntroActivity.startByClassId(this, mClassId);
			}
			BIUtils.onEvent(getApplicationContext(), "OCS_audition_pay", 
					new String[]{"classid", "lessonid"}, new String[]{mClassId, mLessonId});
			
			break;
			
		default:
			finish();
			break;
		}
	}
	
	private void openExperienceClass(String classId, String className){
		// A new helper is made on each tap, but all helpers report to the one listener field
		// below.
		OpenClassHelper openClassHelper = new OpenClassHelper(this, openClassListener);
		openClassHelper.openClass(classId, className);
	}
	
	OpenClassHelper.Listener openClassListener = new OpenClassHelper.Listener() {
		
		@Override
		public void onOpenResult(int code, String text) {
			// Result codes 0 and 6 lock the button by showing the opening prompt and disabling the
			// text view. Any other code leaves it usable for another try. The returned text is
			// toasted in every case.
			if(code == 0
					|| code == 6){
				buyTextView.setText(getString(R.string.prompt_class_opening));
				buyTextView.setEnabled(false);
			}
			HJToast.show(text);
		}
	};

	@Override
	public void midLoading() {
		// midLoading and refresh do the same thing: show the loading state, then restartLoader,
		// which calls onCreateLoader again.
		changeEmptyView(0);
		loaderManager.restartLoader(0, null, this);
	}

	@Override
	protected void refresh() {
		changeEmptyView(0);
		loaderManager.restartLoader(0, null, this);

	}
}
