/*
 * Shows one experience class's outline as a flat list of unit headers and lessons. start()
 * launches it with a class ID; onCreate reads that ID and starts loader 0, which onCreateLoader
 * builds for the ID. onLoadFinished destroys the loader, then shows an error with refresh or fills
 * a ClassOutlineAdapter from parseData. midLoading restarts the same loader to retry.
 */
package com.quavivik.hjclass.activity.experience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassOutlineFragment;
import com.quavivik.hjclass.adapter.ClassOutlineAdapter;
import com.quavivik.hjclass.adapter.model.ClassOutlineModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.GetClassOutlineDetailLoader;

import java.util.ArrayList;
import java.util.List;

import common.SwipeTouchListener;
import common.ActivityTransitionUtils;

/**
 * 体验课程课程大纲列表页
 */
public class ExperienceLessonListActivity extends BaseSherlockFragmentActivity
		implements LoaderManager.LoaderCallbacks<ClassOutlineModel> {

	LoaderManager loaderManager = null;

	public static final String KEY_CLASS_ID = "classID";

	private ListView mListView;
	private View back;

	private String classID = "";

	private ClassOutlineAdapter adapter;

	private GetClassOutlineDetailLoader mGetClassOutlineDetailLoader;
	/**
	 * A right swipe acts as back navigation: it pops one back-stack fragment if any exist,
	 * otherwise finishes with the exit animation.
	 */
	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			// 右滑动效果
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
				ActivityTransitionUtils.finishAnimation(ExperienceLessonListActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_lesson_list);

		// setupData must run first, because loaderManager stays null until it does and initLoader
		// below uses it.
		setupData();
		setupViews();

		// Must be read before initLoader, since onCreateLoader builds the loader from classID; a
		// missing extra turns this into null.
		classID = getIntent().getStringExtra(KEY_CLASS_ID);

		loaderManager.initLoader(0, null, this);
	}

	public static void start(Activity activity, String classID) {
		// No caller or a null or empty ID means nothing is launched.
		if (activity == null || TextUtils.isEmpty(classID)) {
			return;
		}

		Intent intent = new Intent(activity, ExperienceLessonListActivity.class);
		intent.putExtra(KEY_CLASS_ID, classID);
		activity.startActivity(intent);
		ActivityTransitionUtils.enterAnimation(activity);
	}

	private void setupData()
	{
		loaderManager = getSupportLoaderManager();
	}

	private void setupViews()
	{
		mListView = (ListView) findViewById(R.id.listView);
		back = findViewById(R.id.header_left_ib);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 重试
	@Override
	public void midLoading() {
		// Resets the empty view to state 0, then restartLoader drops the old loader 0 and calls
		// onCreateLoader again.
		changeEmptyView(0);

		loaderManager.restartLoader(0, null, this);
	}

	/**
	 * 根据获得数据更新界面显示
	 */
	@Override
	public void onLoadFinished(Loader<ClassOutlineModel> arg0, ClassOutlineModel result) {
		// The finished loader is destroyed, so a retry gets a fresh one through restartLoader.
		loaderManager.destroyLoader(0);

		// Any missing level of the response becomes error state 2 with a refresh option.
		if (result == null || result.content == null || result.content.outline_list == null) {
			changeEmptyView(2);// 错误信息
			setRefreshModule();
			return;
		}
		adapter = new ClassOutlineAdapter(this);
		adapter.setData(parseData(result));

		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// outline_list is non-null here and parseData adds a row for every unit, so the count is
		// zero only for an outline with no units, which switches to state 1 with the empty
		// message.
		changeEmptyView(3);// 正常显示界面
		if (adapter.getCount() == 0) {
			changeEmptyView(1);
			showEmpty(getString(R.string.intro_outline_empty));
		}
	}

	/**
	 * loader reset回调
	 */
	@Override
	public void onLoaderReset(Loader<ClassOutlineModel> arg0) {

	}

	@Override
	public Loader<ClassOutlineModel> onCreateLoader(int id, Bundle arg1) {
		mGetClassOutlineDetailLoader = new GetClassOutlineDetailLoader(MainApplication.getContext(), classID);
		return mGetClassOutlineDetailLoader;
	}

	private void showEmpty(String string) {
		View view = findViewById(R.id.empty_view);
		TextView tvTitle = (TextView) view.findViewById(R.id.loading_empty_title_tv);
		tvTitle.setText(string);
	}

	/**
	 * Example: units A (lessons x, y) and B (no lesson list) give four rows: A as type 1 with num
	 * "0", then x and y as type 2 with their lesson_num, then B as type 1 with num "1".
	 */
	private List<ClassOutlineFragment.OutlineForListViewModel> parseData(ClassOutlineModel model) {
		List<ClassOutlineFragment.OutlineForListViewModel> data = new ArrayList<ClassOutlineFragment.OutlineForListViewModel>();
		List<ClassOutlineModel.ClassOutlineUnit> outlineList = model.content.outline_list;
		if (outlineList == null) {
			return data;
		}
		for (int unitNum = 0; unitNum < outlineList.size(); unitNum ++) {
			// 单元名
			ClassOutlineFragment.OutlineForListViewModel unit = new ClassOutlineFragment.OutlineForListViewModel();
			unit.type = 1;
			unit.num = unitNum + "";
			unit.name = outlineList.get(unitNum).unit_name;
			data.add(unit);
			// 课程名
			List<ClassOutlineModel.ClassOutlineLesson> lessonList = outlineList.get(unitNum).lesson_list;
			// A unit without a lesson list still keeps its header row.
			if (lessonList != null) {
				for (int lessonNum = 0; lessonNum < lessonList.size(); lessonNum ++) {
					ClassOutlineFragment.OutlineForListViewModel lesson = new ClassOutlineFragment.OutlineForListViewModel();
					lesson.type = 2;
					lesson.name = lessonList.get(lessonNum).lesson_name;
					lesson.num = lessonList.get(lessonNum).lesson_num;
					data.add(lesson);
				}
			}
		}
		return data;
	}
}
