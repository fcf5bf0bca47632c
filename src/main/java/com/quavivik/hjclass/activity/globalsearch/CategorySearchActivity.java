/*
 * Shows paged search results for one category inside a single activity. The category type string
 * and an optional starting keyword arrive as intent extras set by startCategorySearch. onCreate
 * reads them, builds the list and the search box, and then either raises the keyboard or starts
 * searching. requestSearchResult creates one SearchTask whose params array holds the category,
 * key, page and load-more flag. onTaskSuccess and onTaskFail read those params back to replace or
 * append adapter rows and to switch pull-up paging on or off. The task, curPageNum and searchKey
 * fields are shared by all these paths, and tapping a row opens its scheme URL through
 * SchemeActivity.
 */
package com.quavivik.hjclass.activity.globalsearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.GlobalSearchCCLiveModel;
import com.quavivik.hjclass.model.GlobalSearchClassModel;
import com.quavivik.hjclass.model.GlobalSearchCourseModel;
import com.quavivik.hjclass.model.GlobalSearchHomeWorkModel;
import com.quavivik.hjclass.model.GlobalSearchQuestionModel;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.GlobalSearchBoxView;

import o.ActivityAnimator;
import o.CategorySearchAdapter;
import o.DateUtils;
import o.NetworkUtils2;
import o.SearchTask;
import o.TaskCallback;
import o.TaskLoadResult;

/**
 * Implements TaskCallback so that the SearchTask created in requestSearchResult reports back
 * through onTaskSuccess and onTaskFail.
 */
public class CategorySearchActivity extends BaseSherlockFragmentActivity implements TaskCallback
{
	/******************************************************************/
	/********************************常量**********************************/
	/******************************************************************/

	private static final String CATEGORY_TYPE = "category_type";

	/**
	 * The intent extra for the starting keyword; when it is null or empty, showView raises the
	 * keyboard instead of searching.
	 */
	private static final String SEARCH_KEY = "search_key";

	/**
	 * Message codes handled by mHandler; both act on the search box's input view and are always
	 * posted with a delay.
	 */
	private static final int SHOW_SOFT_INPUT_METHOD = 0;

	private static final int HIDE_SOFT_INPUT_METHOD = 1;

	/******************************************************************/
	/******************************变量************************************/
	/*****************************************************************/

	// 分类类型
	private String categoryType;

	// 搜索关键字
	private String searchKey;

	// 当前页
	private int curPageNum;

	// 搜索任务
	private SearchTask task;

	/******************************************************************/
	/******************************UI控件************************************/
	/*****************************************************************/

	//分类条目搜索View
	private GlobalSearchBoxView searchBoxView;

	//分类搜索ListView
	private PullToRefreshListView searchResultListView;

	//适配器
	private CategorySearchAdapter adpter;

	//没有数据时视图
	private View emptyView;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so these
	 * keyboard actions run on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case SHOW_SOFT_INPUT_METHOD:
					showSoftInputMethod(searchBoxView.getInputView());
					break;
				case HIDE_SOFT_INPUT_METHOD:
					hideSoftInputMethod(searchBoxView.getInputView());
					break;
				default:
					break;
			}
		}
	};

	/**
	 * initData must run before initView, because the adapter and the no-data text both depend on
	 * categoryType; showView runs last because it uses searchBoxView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_search);

		// 初始化数据
		initData();

		// 初始化控件
		initView();

		showView();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels a search still running when the activity is destroyed.
		stopSearchTask();
	}

	@Override
	public void onTaskSuccess(int taskId, TaskLoadResult loadResult)
	{
		// The task field is cleared before anything else so that the duplicate check in
		// requestSearchResult never treats this finished task as still running.
		task = null;
		//如果Activity已经被销毁了
		if(isFinishing())
		{
			return;
		}
		// 全局搜索任务
		if(taskId == 4)
		{
			//是否是加载更多
			boolean isLoadMore = (Boolean)loadResult.params[3];

			// The params are read with the same indexes as the array built in requestSearchResult,
			// where index 3 is the load-more flag; a pull-up must always end its refresh
			// indicator.
			if(isLoadMore)
			{
				searchResultListView.onRefreshComplete();
			}

			// Null data during load-more means no further page, so paging is turned off; null data
			// on a first-page search shows the empty view with status 1 (no data).
			if(loadResult.data == null)
			{
				if(isLoadMore)
				{
					searchResultListView.setMode(Mode.DISABLED);
				}
				else
				{
					// 无数据
					showLoadingView(1);
				}
			}
			else
			{
				showSearchReslutView();
				//加载第几页
				curPageNum = (Integer)loadResult.params[2];
				searchKey = (String)loadResult.params[1];

				// Each branch casts data to the model for categoryType, replaces rows on a new
				// search or appends them on load-more, and uses has_more to choose between
				// PULL_FROM_END and DISABLED.
				if("myclasslist".equals(categoryType))
				{
					GlobalSearchClassModel searchClassModel = (GlobalSearchClassModel)loadResult.data;
					if(!isLoadMore)
					{
						adpter.replaceClassItems(searchClassModel.list);
					}
					else
					{
						adpter.appendClassItems(searchClassModel.list);
					}
					if(searchClassModel.has_more)
					{
						searchResultListView.setMode(Mode.PULL_FROM_END);
					}
					else
					{
						searchResultListView.setMode(Mode.DISABLED);
					}
				}
				else if("classlist".equals(categoryType))
				{
					GlobalSearchCourseModel searchCourseModel = (GlobalSearchCourseModel)loadResult.data;
					if(!isLoadMore)
					{
						adpter.replaceCourseItems(searchCourseModel.list);
					}
					else
					{
						adpter.appendCourseItems(searchCourseModel.list);
					}
					if(searchCourseModel.has_more)
					{
						searchResultListView.setMode(Mode.PULL_FROM_END);
					}
					else
					{
						searchResultListView.setMode(Mode.DISABLED);
					}
				}

				else if("questionlist".equals(categoryType))
				{
					GlobalSearchQuestionModel searchQuestionModel = (GlobalSearchQuestionModel)loadResult.data;
					if(!isLoadMore)
					{
						adpter.replaceQuestionItems(searchQuestionModel.list);
					}
					else
					{
						adpter.appendQuestionItems(searchQuestionModel.list);
					}
					if(searchQuestionModel.has_more)
					{
						searchResultListView.setMode(Mode.PULL_FROM_END);
					}
					else
					{
						searchResultListView.setMode(Mode.DISABLED);
					}
				}

				else if("joblist".equals(categoryType))
				{
					GlobalSearchHomeWorkModel searchHomeworkModel = (GlobalSearchHomeWorkModel)loadResult.data;
					if(!isLoadMore)
					{
						adpter.replaceHomeWorkItems(searchHomeworkModel.list);
					}
					else
					{
						adpter.appendHomeWorkItems(searchHomeworkModel.list);
					}
					if(searchHomeworkModel.has_more)
					{
						searchResultListView.setMode(Mode.PULL_FROM_END);
					}
					else
					{
						searchResultListView.setMode(Mode.DISABLED);
					}
				}

				else if("grouplist".equals(categoryType))
				{
					GlobalSearchCCLiveModel searchCCLiveModel = (GlobalSearchCCLiveModel)loadResult.data;
					if(!isLoadMore)
					{
						adpter.replaceCCLiveItems(searchCCLiveModel.list);
					}
					else
					{
						adpter.appendCCLiveItems(searchCCLiveModel.list);
					}
					if(searchCCLiveModel.has_more)
					{
						searchResultListView.setMode(Mode.PULL_FROM_END);
					}
					else
					{
						searchResultListView.setMode(Mode.DISABLED);
					}
				}

				// A fresh search scrolls back to the first row; load-more keeps the current scroll
				// position.
				if(!isLoadMore)
				{
					searchResultListView.getRefreshableView().setSelection(0);
				}
			}
		}
	}

	@Override
	public void onTaskFail(int taskId, TaskLoadResult loadResult)
	{
		// On failure, load-more only stops the indicator and leaves curPageNum unchanged, so the
		// next pull retries the same page; a first-page failure shows status 2.
		task = null;
		//如果Activity已经被销毁了
		if(isFinishing())
		{
			return;
		}
		// 全局搜索任务
		if(taskId == 4)
		{
			// 获取是否是加载更多
			boolean isLoadMore = (Boolean)loadResult.params[3];

			if(isLoadMore)
			{
				searchResultListView.onRefreshComplete();
			}
			else
			{
				// 加载失败
				showLoadingView(2);
			}
		}
	}

	@Override
	public void reLoadData()
	{
		// Restarts at page 1 with the text currently in the search box rather than the stored
		// searchKey.
		curPageNum = 1;
		requestSearchResult(searchBoxView.getKeyword(), curPageNum, false);
	}

	private void initData()
	{
		categoryType = getIntent().getStringExtra(CATEGORY_TYPE);
		searchKey = getIntent().getStringExtra(SEARCH_KEY);
		curPageNum = 1;
	}

	private void initView()
	{
		//初始化空视图 
		initEmptyView();

		// The no-data text follows the category; a category matching none of these strings keeps
		// whatever text was set before.
		setNoDataIcon(R.drawable.common_blank);

		if("myclasslist".equals(categoryType))
		{
			setNoDataText(R.string.search_global_class_nodata);
		}
		else if("classlist".equals(categoryType))
		{
			setNoDataText(R.string.search_global_course_nodata);
		}
		else if("questionlist".equals(categoryType))
		{
			setNoDataText(R.string.search_global_question_nodata);
		}
		else if("joblist".equals(categoryType))
		{
			setNoDataText(R.string.search_global_homework_nodata);
		}
		else if("grouplist".equals(categoryType))
		{
			setNoDataText(R.string.search_global_cclive_nodata);
		}

		searchBoxView = (GlobalSearchBoxView)findViewById(R.id.searchBoxView);
		emptyView = findViewById(R.id.empty_view);
		searchResultListView = (PullToRefreshListView)findViewById(R.id.searchResultListView);

		searchBoxView.setCallBack(globalSearchBoxCallBack);

		adpter = new CategorySearchAdapter(getApplicationContext(), categoryType);
		searchResultListView.setAdapter(adpter);
		searchResultListView.setOnItemClickListener(itemClickListener);
		searchResultListView.setOnRefreshListener(refreshListener);
		// Only pull-from-end paging is enabled; the pull-down handler is empty.
		searchResultListView.setMode(Mode.PULL_FROM_END);
	}

	private void showView()
	{
		searchBoxView.setCategoryType(categoryType);

		// With no starting keyword the keyboard opens after 200 ms; otherwise the box is filled
		// and page 1 is requested at once.
		if(TextUtils.isEmpty(searchKey))
		{
			mHandler.sendEmptyMessageDelayed(SHOW_SOFT_INPUT_METHOD, 200);
		}
		else
		{
			searchBoxView.setInputText(searchKey);
			requestSearchResult(searchKey, curPageNum, false);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////// 显示UI ///////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	//显示搜索结果的View
	private void showSearchReslutView()
	{
		// INVISIBLE, not GONE, keeps the hidden view's layout space.
		if(emptyView.getVisibility() == View.VISIBLE)
		{
			emptyView.setVisibility(View.INVISIBLE);
		}

		if(searchResultListView.getVisibility() != View.VISIBLE)
		{
			searchResultListView.setVisibility(View.VISIBLE);
		}
	}

	//显示空状态视图
	private void showLoadingView(int status)
	{
		// The status passed to changeEmptyView is 0 for loading, 1 for no data and 2 for failure,
		// as marked at the call sites.
		if(emptyView.getVisibility() != View.VISIBLE)
		{
			emptyView.setVisibility(View.VISIBLE);
		}

		if(searchResultListView.getVisibility() == View.VISIBLE)
		{
			searchResultListView.setVisibility(View.INVISIBLE);
		}

		changeEmptyView(status);
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////// Action ///////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	/**
	 *  停止搜索任务
	 */
	private void stopSearchTask()
	{
		// Cancels and forgets the running task; this does nothing when no task is held.
		if(task != null)
		{
			task.cancel();
			task = null;
		}
	}

	//页面加载刷新
	private PullToRefreshListView.OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// Paging continues the last successful search, whatever the box now holds.
			String key = searchKey;
			requestSearchResult(key, curPageNum + 1, true);
		}
	};

	/**
	 * requestSearchResult(请求搜索数据)
	 * 为了避免重复提交，非加载更多时，如果当前task的关键字与本次相同，则不再重新提交。
	 * @param key 搜索关键字
	 * @param page 第几页
	 * @param isLoadMore 是否是加载更多
	 * <p>
	 *  1.建立搜素任务.
	 *  2.显示加载中界面显示.
	 * </p>
	 */
	private void requestSearchResult(String key, int page, boolean isLoadMore)
	{
		// An empty key sends no request, but a pull-up still needs onRefreshComplete, or its
		// indicator would keep spinning.
		if(TextUtils.isEmpty(key))
		{
			if(isLoadMore)
			{
				searchResultListView.onRefreshComplete();
			}
			return ;
		}
		// Without a network the user gets a toast and no task is created; the refresh indicator is
		// closed in the same way.
		if(!NetworkUtils2.isNetworkAvailable(getApplicationContext()))
		{
			HJToast.show(R.string.prompt_network_disconnect);
			if(isLoadMore)
			{
				searchResultListView.onRefreshComplete();
			}
			return ;
		}

		// For a new search, a running task with an equal key is left to finish and this call is
		// dropped, so tapping search twice on the same key sends one request; any other case
		// cancels the old task first.
		if(task != null)
		{
			boolean submited = false;
			if(!isLoadMore)
			{
				submited = task != null && key.equals(task.loadResult.params[1]);
			}
			if(submited)
			{
				return ;
			}
			task.cancel();
			task = null;
		}
		// The keyboard is hidden 100 ms after any request that passes the checks.
		mHandler.sendEmptyMessageDelayed(HIDE_SOFT_INPUT_METHOD, 100);
		// Load-more keeps the current list on screen; only a new search switches to the loading
		// view.
		if(!isLoadMore)
		{
			// 加载中
			showLoadingView(0);
		}
		// 全局搜索任务
		task = new SearchTask(4, new Object[] {
				categoryType, key, page, isLoadMore
		}, this);
		// The id 4 is the value both callbacks check; params index 1 holds the key, index 2 the
		// page and index 3 the load-more flag, and the callbacks and the duplicate check read them
		// back by those indexes.
		task.execute();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(adpter == null)
			{
				return ;
			}
			// The adapter index is taken as one less than the clicked list position.
			Object item = adpter.getItem(position - 1);
			if(item == null)
			{
				return ;
			}
			String schemeUrl = null;
			// The scheme URL is resolved from the item's model type; the live-item model names its
			// field schemeUrl, and an unmatched type leaves the URL null for gotoByScheme to
			// check.
			if(item instanceof GlobalSearchClassModel.GlobalSearchClassItemModel)
			{
				schemeUrl = ((GlobalSearchClassModel.GlobalSearchClassItemModel)item).scheme_url;
			}
			else if(item instanceof GlobalSearchCourseModel.GlobalSearchCourseItemModel)
			{
				schemeUrl = ((GlobalSearchCourseModel.GlobalSearchCourseItemModel)item).scheme_url;
			}
			else if(item instanceof GlobalSearchQuestionModel.GlobalSearchQuestionItemModel)
			{
				schemeUrl = ((GlobalSearchQuestionModel.GlobalSearchQuestionItemModel)item).scheme_url;
			}
			else if(item instanceof GlobalSearchHomeWorkModel.GlobalSearchHomeWorkItemModel)
			{
				schemeUrl = ((GlobalSearchHomeWorkModel.GlobalSearchHomeWorkItemModel)item).scheme_url;
			}
			else if(item instanceof GlobalSearchCCLiveModel.GlobalSearchCCLiveItemModel)
			{
				schemeUrl = ((GlobalSearchCCLiveModel.GlobalSearchCCLiveItemModel)item).schemeUrl;
			}
			//跳转到详情页面
			gotoByScheme(schemeUrl);
			// The click event is logged even when gotoByScheme returns without navigating.
			BIUtils.onEvent(getApplicationContext(), "onclick_gserach_name_more_list", new String[] {"name"},
					GlobalSearchActivity.getStatisticsParamValueByCategoryType(categoryType));
		}
	};

	private GlobalSearchBoxView.Callback globalSearchBoxCallBack = new GlobalSearchBoxView.Callback()
	{
		@Override
		public void onFocusChange(boolean hasFocus)
		{
			if(hasFocus)
			{
				// Focusing the box raises the keyboard after 100 ms.
				mHandler.sendEmptyMessageDelayed(SHOW_SOFT_INPUT_METHOD, 100);
			}
		}

		@Override
		public void onClear()
		{
		}

		@Override
		public void onSearch(String text, boolean isKeyboard)
		{
			// A box search always starts again from page 1 as a new, not load-more, request.
			requestSearchResult(text, 1, false);

			if(isKeyboard)
			{
				BIUtils.onEvent(getApplicationContext(), "onclick_gserach_name_more_ksearch", new String[] {"name"},
						GlobalSearchActivity.getStatisticsParamValueByCategoryType(categoryType));
			}
			else
			{
				BIUtils.onEvent(getApplicationContext(), "onclick_gserach_name_more_search", new String[] {"name"},
						GlobalSearchActivity.getStatisticsParamValueByCategoryType(categoryType));
			}
		}

		@Override
		public void onCancel()
		{
			// The keyboard is hidden before finish() closes the page.
			hideSoftInputMethod(searchBoxView.getInputView());
			finish();
			BIUtils.onEvent(getApplicationContext(), "onclick_gserach_name_more_cancel", new String[] {"name"},
					GlobalSearchActivity.getStatisticsParamValueByCategoryType(categoryType));
		}

	};

	/**
	 * gotoByScheme(根据scheme_url到详情页面)
	 * 
	 * @param scheme_url 详情页面的scheme
	 */
	private void gotoByScheme(String scheme_url)
	{
		// 防止重复点击
		if(DateUtils.isFastClick())
		{
			// Clicks that DateUtils.isFastClick reports as too quick are ignored.
			return;
		}
		// Only URLs that SchemeActivity.validateScheme accepts are opened, as the intent data of
		// SchemeActivity.
		if(!SchemeActivity.validateScheme(scheme_url)) return;
		Intent intent = new Intent(this, SchemeActivity.class);
		intent.setData(Uri.parse(scheme_url));
		startActivity(intent);
	}

	/**
	 * Static entry point: a null activity or an empty category type starts nothing, while the
	 * search key may be empty and only decides whether a search runs on open.
	 */
	public static void startCategorySearch(Activity activity, String categoryType, String searchKey)
	{
		if(activity == null) return;
		if(TextUtils.isEmpty(categoryType)) return;
		Intent intent = new Intent(activity, CategorySearchActivity.class);
		intent.putExtra(CATEGORY_TYPE, categoryType);
		intent.putExtra(SEARCH_KEY, searchKey);
		activity.startActivity(intent);
		// The transition runs on the calling activity after startActivity.
		ActivityAnimator.enter(activity);
	}
}
