/*
 * Shows the logged-out course screen: a login button plus a footer row of suggested courses. The
 * footer holds two or three course slots, chosen by screen width. The same width rule sets how
 * many courses are asked of ClassCenterNoLoginLoader. When the load finishes, the cursor is kept
 * in a field and each RelativeLayout slot is bound to the next row, in order. A click on a slot
 * opens ClassIntroActivity with that row's values. Once a cursor exists, later initPromptLessons
 * calls (from onResume) rebind from it instead of reloading. onDestroy closes the cursor and drops
 * loader 2222.
 */
package com.quavivik.hjclass.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.ClassCenterNoLoginLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import o.LoginTracker;
import o.ScreenHelper;
import common.ToastUtils;
import common.UserHelper;

/**
 * @Description 概述：未登录时的课程列表界面。<br/>
 */
@Deprecated
public class MyClassNoLoginFragment extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
    /**
     * 标签
     */
	public static String FRAG_TAG = "MyClassNoLoginFragment";
	
	/**
	 * 页面布局加载器
	 */
	LayoutInflater inflater = null;
	
	/**
	 * 数据加载器
	 */
	private LoaderManager loaderManager;
	
	/**
	 * 数据加载结果
	 */
	Cursor cursor = null;
	
	/**
	 * 数据加载器
	 */
	private ClassCenterNoLoginLoader classCenterNoLoginLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The view is inflated without a parent. addFootView below relies on both root and the
		// inflater field being set first.
		root = inflater.inflate(R.layout.frag_my_class_nologin, null);
		// Must be assigned before addFootView, because addFootView calls initPromptLessons, which
		// calls restartLoader on this manager.
		loaderManager = getLoaderManager();
		addFootView();
		return root; // 初始化页面
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so root already exists when addListeners looks up the login
		// button.
		addListeners(); // 添加监听器
	}
	
	/**
	 * 加载提示课程
	 */
	public void addFootView() {
		int lessonNo = 2; 
		LinearLayout foot = (LinearLayout) root.findViewById(R.id.foot_ll); 
		int[] screenSize = ScreenHelper.getScreenSize(getActivity());
		// If the first screen-size value is at least 523, the three-slot footer is used and three
		// courses are requested; otherwise two. For example, 480 gives two slots and lessonNo 2.
		if (screenSize[0] >= 523) {
			// Passing foot as the root attaches the inflated prompt layout directly inside
			// foot_ll.
			inflater.inflate(R.layout.include_three_lesson_prompt, foot);
			lessonNo = 3; 
		} else {
			inflater.inflate(R.layout.include_two_lesson_prompt, foot);
			lessonNo = 2; 
		}
		initPromptLessons(lessonNo);
	}
	
	@Override
	public void onDestroy() {		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (loaderManager != null) {
			// 2222 must match the id initPromptLessons uses in restartLoader.
			loaderManager.destroyLoader(2222);
		}
		super.onDestroy();
	}
	
	@Override
    public void onResume() {
		super.onResume();
        Intent intent = new Intent("com.quavivik.action.need_refresh_user_data");
        this.getActivity().sendBroadcast(intent);   
        // Repeats the width rule from addFootView, so the requested count matches the number of
        // slots already inflated.
        int[] screenSize = ScreenHelper.getScreenSize(getActivity());
        int lessonNo = 2; 
		if (screenSize[0] >= 523) {
			lessonNo = 3; 
		} else {
			lessonNo = 2; 
		}
        initPromptLessons(lessonNo);
	}

	/**
	 * 初始化提示课程列表
	 * 
	 * @param lessonNo 提示课程数量
	 */
	public void initPromptLessons(int lessonNo) {
		// While no result has arrived, each call restarts loader 2222 and passes lessonNo to
		// onCreateLoader in the bundle. After a cursor is stored, the slots are rebound from it
		// without loading again.
		if (cursor == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("lessonNo",lessonNo);
			loaderManager.restartLoader(2222, bundle, this);
		} else {
			showFootViewData();
		}
	}
	@SuppressWarnings("deprecation")
	private void showFootViewData (){
		int index = 0; 
		// prompt_lesson_ll only exists after a prompt layout is inflated into the footer; without
		// it nothing is bound.
		LinearLayout foot = (LinearLayout) root.findViewById(R.id.prompt_lesson_ll);
		if (foot == null) {
			return; 
		}
		// Cursor rows are handed out in slot order, so slot k gets row k. A child whose first view
		// is not a RelativeLayout uses up no row. With three slots and a two-row cursor, the third
		// slot is left as inflated.
		for (int i = 0; i < foot.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) foot.getChildAt(i);
			View view = ll.getChildAt(0);
			if (view == null || ! (view instanceof RelativeLayout)) {
				continue;
			}
			if (index >= cursor.getCount()) {
				break;
			}
			// Stops if the cursor was already closed, for example by onDestroy.
			if (cursor.isClosed()) {
				break;
			}
			if (index >= cursor.getCount()) {
				break;
			}
			cursor.moveToPosition(index);
			index++;
			initOnePromptLesson(view, cursor);
		}
	}
	/**
	 * 加载一个提示课程信息与点击监听器
	 * 
	 * @param view 课程条目视图
	 * @param classCursor 指向当前课程的游标
	 */
	private void initOnePromptLesson(View view, Cursor classCursor) {
		if (classCursor == null) {
			return;
		}
		final ImageView rowIcon = (ImageView) view.findViewById(R.id.row_iv);
		TextView rowTitle = (TextView) view.findViewById(R.id.row_title_tv);

		// The slot title uses the short name; the click listener reads the full class_name for the
		// intro screen.
		String className = classCursor.getString(classCursor.getColumnIndex("class_short_name"));
		rowTitle.setText(className); // 初始设置
		
		final String iconUrl = classCursor.getString(classCursor.getColumnIndex("class_midle_icon_url"));
        // Skipped when the URL is null or empty, or when the fragment is no longer attached to an
        // activity.
        if (iconUrl != null && ! "".equals(iconUrl) && getActivity() != null) {
        	getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(iconUrl, rowIcon);
				}
			});
        }
        // The listener copies the row's values at this point. The shared cursor moves on to the
        // next row for the next slot, so reading it later would give the wrong course.
        view.setOnClickListener(new PromptLessonClickListener(classCursor));
	}
	 
	/**
	 * 概述：未登录时的提示课程的点击事件监听器。<br/>
     * 功能：响应监听事件处理任务。<br/>
     * 用法：响应控件的点击事件处理。<br/>
	 */
	class PromptLessonClickListener implements OnClickListener {
		
		/**
		 * Every field is read from the cursor's current row when the listener is built, never at
		 * click time.
		 */
		public PromptLessonClickListener(Cursor classCursor) {
			classId = classCursor.getString(classCursor.getColumnIndex("class_id"));
			className = classCursor.getString(classCursor.getColumnIndex("class_name"));
			classNowPrice = classCursor.getString(classCursor.getColumnIndex("class_now_price"));
			classOriginPrice = classCursor.getString(classCursor.getColumnIndex("class_origin_price"));
			classKey = classCursor.getString(classCursor.getColumnIndex("class_key"));
			
		}
		
		String classId = null;
		
		String className = null;
		
		String classNowPrice = null;
		
		String classOriginPrice = null;
		
		String classKey = null;

		@Override
		public void onClick(View v) {
			// With no network, only a toast is shown and nothing is opened.
			if (!UserHelper.isNetworkConnected(getActivity())) {
				ToastUtils.makeText(
						getActivity(),
						MyClassNoLoginFragment.this.getActivity().getResources().getString(R.string.networkIsUnavailable), 
						Toast.LENGTH_SHORT).show(); // Toast提示网络不可用的状态
				return;
			} 
			Intent intent = new Intent(getActivity(), ClassIntroActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("class_id", classId);
			bundle.putString("class_name", className);
			bundle.putString("class_now_price", classNowPrice);
			bundle.putString("class_origin_price", classOriginPrice);
			bundle.putString("class_key", classKey);
			ActivityStatsTracker.trackClassClick(getActivity(), classId);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			ActivityAnimator.applyTransition(getActivity());
		}
	}

	@Override
	public void addListeners() {
		super.addListeners();
		View loginBt = root.findViewById(R.id.login_bt); 
		if (loginBt != null) {
			loginBt.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                // The login button only passes the click to the two trackers.
	                ActivityStatsTracker.trackLoginButtonClick(getActivity());
	                LoginTracker.trackLoginClick(getActivity());
	            }
	        });
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The application context keeps the loader from holding the activity. args carries
		// lessonNo from initPromptLessons.
		classCenterNoLoginLoader = new ClassCenterNoLoginLoader(MainApplication.getContext(), args);
		return classCenterNoLoginLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null result is stored as well, which leaves cursor null so the next initPromptLessons
		// call loads again.
		this.cursor = data;
		if (cursor != null) {
			showFootViewData();
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		 
	}
}
