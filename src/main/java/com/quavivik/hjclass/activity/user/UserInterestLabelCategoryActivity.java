/*
 * Shows a single-page grid of top-level interest labels, built from a per-user cached tag set, and
 * submits a skip choice. onCreate reads the cache. With cached data, entry from the study index
 * shows the grid at once; other entries first fetch the user's saved selections through loader 40.
 * Without cached data, it calls LabelCacheHelper.cache on an io thread and then rereads the cache.
 * Selection flags live on the tag bean objects that the grid adapter holds. Broadcasts and
 * EventBus events from other screens update that adapter or close this screen. Skipping posts an
 * empty tag list through loader 43, whose result records completion and chooses where to go next.
 */
package com.quavivik.hjclass.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.RecommendLessonListActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.UserInterestLabelCategoryAdapter;
import com.quavivik.hjclass.adapter.model.MarkLabel;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.InterestTagEntity;
import com.quavivik.hjclass.model.InterestingTagBean;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.UserInterestLabelShadowButton;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o.LabelFinishEvent;
import o.LabelsResetEvent;
import o.SelectClassCenterEvent;
import o.TaskLoadResult;
import o.LabelCacheHelper;
import o.JsonUtils;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import o.BroadcastHelper;
import o.LoaderParamBuilder;
import o.UserSessionManager;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import o.NetworkUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import o.ObserverAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import o.AppLogger;
import o.CacheKeyBuilder;
import o.CacheStore;
import o.UserInfoProvider;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 兴趣标签分类界面.
 */
public class UserInterestLabelCategoryActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<TaskLoadResult> {
	private static final String TAG = "UserInterestLabelCategoryActivity";
	/**
	 * Intent extra key. Its flag controls the skip and back button visibility, the subtitle, the
	 * loading margin, whether saved selections are fetched, and where to go after a submission.
	 */
	private static final String FROM_STUDY_INDEX = "from_study_index";

	private View mSelectorHiTalk;
	private LinearLayout mLLHjclass;
	private LinearLayout mLLHiTalk;
	private ImageButton ivBack;
	private TextView tvSubTitle;
	private UserInterestLabelShadowButton nextBtn;
	private TextView skipBtn;
	private ViewPager mVPLabelGroup;
	private CommonLoadingWidget loadingView;
	private VPLabelAdapter mVPLabelAdapter;
	// 展示的界面数组
	private List<View> mViewList;
	// 展示的是所有标签数据
	private GridView labelCategoryGridview;
	private UserInterestLabelCategoryAdapter mHJClassAdapter;

	private InterestingTagBean interestingTagBean;

	private boolean fromStudyIndex;

	private View verticalLine;
	/**
	 * Registered through BroadcastHelper in onCreate and removed in onDestroy. It either closes
	 * the screen or copies a label change into the adapter. Missing label ids default to -1, and a
	 * missing select flag defaults to false.
	 */
	private BroadcastReceiver labelCategoryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 结束界面时重复接收到广播不做处理
			if (isFinishing()) {
				return;
			}
			String action = intent.getAction();
			if ("com.quavivik.hjclass.close_user_label_category".equals(action)) {
				finish();
			} else if ("com.quavivik.hjclass.change_user_label".equals(action)) {
				int labelId = intent.getIntExtra("label_id", -1);
				int childLabelId = intent.getIntExtra("sub_label_id", -1);
				boolean select = intent.getBooleanExtra("select", false);
				// Safe to dereference here because onCreate runs initView, which creates the
				// adapter, before registerReceiver.
				mHJClassAdapter.updateSelection(labelId, childLabelId, select);
			}
		}
	};

	private ImageView backBtn;

	public static void start(Activity context, boolean isFromStudyIndex) {
		// A null context is ignored without starting anything.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, UserInterestLabelCategoryActivity.class);
		intent.putExtra(FROM_STUDY_INDEX, isFromStudyIndex);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_label_category);

		fromStudyIndex = getIntent().getBooleanExtra(FROM_STUDY_INDEX, false);

		initView();
		// Registration comes after initView so the receiver never meets a null adapter.
		registerReceiver();
		EventBus.getDefault().register(this);

		// 获取标签的本地缓存
		interestingTagBean = getAllLabelFromCache();
		// Cached tags go through checkNeedShowView. A missing or invalid cache triggers a full
		// reload that rereads the cache on success.
		if (interestingTagBean != null) {
			AppLogger.d(TAG, "onCreate(), 标签有缓存");
			checkNeedShowView();
		} else {
			AppLogger.d(TAG, "onCreate(), 标签无缓存");
			// 重新请求网络
			loadAllLabel();
		}

		if (fromStudyIndex) {
			BIUtils.onEvent(getApplicationContext(), "popup_label");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors both registrations made in onCreate.
		unregisterReceiver();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only entry from the study index sends the exit_app broadcast, and it does so after the
		// default back handling.
		if (fromStudyIndex) {
			sendBroadcast(new Intent("com.quavivik.hjclass.exit_app"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.nextBtn:
				// Hands the adapter's current selected tag ids and the entry flag to
				// UserInterestLabelActivity.
				UserInterestLabelActivity.start(this, mHJClassAdapter.getSelectedTagIds(), fromStudyIndex);
				break;
			case R.id.skipBtn:
				// Skip submits an empty tag list, not the current grid selection.
				postUserSelectedLabels();
				BIUtils.onEventWithParams(getApplicationContext(), "popup_label_skip", new String[]{"user_state"}, new String[]{UserSessionManager.getInstance().getUserState()});
				break;
			default:
				break;
		}
	}

	@Override
	public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
		// Loader 40 takes no parameters. Loader 43 reads the map that postUserSelectedLabels
		// stores under "loader_parameter". Any other id gets null.
		if (id == 40) {
			return BusinessLoader.createBusinessLoader(UserInterestLabelCategoryActivity.this, null);
		} else if (id == 43) {
			return BusinessLoader.createBusinessLoader(UserInterestLabelCategoryActivity.this, (HashMap<String, Object>) args
				.getSerializable("loader_parameter"));
		}

		return null;
	}

	@Override
	public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult data) {
		if (loader.getId() == 40) {
			// 请求用户已选中的标签完成
			// 销毁加载器
			getSupportLoaderManager().destroyLoader(40);

			// resultCode 0 counts as failure and shows error state 2. Because interestingTagBean
			// is already set, the retry hook will call loadUserSelectLabel again.
			if (data.resultCode == 0) {
				AppLogger.d(TAG, "加载用户已选标签失败");
				loadingView.updateLoadingWidget(2);
				return;
			}
			// Maps each top-level tag id to the set of child tag ids the user saved before.
			Map<Integer, Set<Integer>> userLabels = (Map<Integer, Set<Integer>>) data.data;
			// The grid cannot be built without cached school tags, so that case also shows the
			// error state.
			if (interestingTagBean == null || interestingTagBean.getSchoolTags() == null || interestingTagBean.getSchoolTags().size() == 0) {
				loadingView.updateLoadingWidget(2);
				return;
			}
			AppLogger.d(TAG, "加载用户已选标签成功");
			loadingView.updateLoadingWidget(0);
			showView(interestingTagBean, userLabels);
		} else if (loader.getId() == 43) {
			// 提交用户选中的标签
			getSupportLoaderManager().destroyLoader(43);
			loadingView.updateLoadingWidget(0);
			// Only resultCode 1 counts as success. Any other code, or a null result, shows the
			// network toast and keeps the screen open.
			if (data == null || data.resultCode != 1) {
				HJToast.show(R.string.prompt_network_disconnect);
				return;
			}
			// 标记用户已完成兴趣标签选择
			String labelFillFinishKey = PreferenceKeys.getUserLabelFillFinishKey(AccountManager2.getUserId());
			// The completion flag is keyed by user id, so each account keeps its own flag.
			AppPreferences.getInstance(getApplicationContext()).putBoolean(labelFillFinishKey, true);
			sendBroadcast(new Intent("com.quavivik.hjclass.submit_user_label"));
			if (fromStudyIndex) {
				// data.value carries the next step, and data.data may carry a prompt text. A
				// non-String prompt leaves promptMsg empty.
				int nextStep = (Integer) data.value;
				String promptMsg = "";
				if (data.data instanceof String) {
					promptMsg = (String) data.data;
				}
				// Example: with nextStep 1 and the class center enabled, it goes to MainActivity
				// tab 4. With it disabled, it opens the recommended lesson list and this screen is
				// not finished. Any other step posts LabelsResetEvent and closes.
				if (nextStep == 1) {
					if (ClassHomepageUtils.isClassCenterEnabled()) {
						gotoSelectClassCenter(promptMsg);
					} else {
						RecommendLessonListActivity.Companion.start(this, true);
					}
				} else {
					EventBus.getDefault().post(new LabelsResetEvent());
					finish();
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Posts three events before opening MainActivity with 4. The LabelFinishEvent posted here also
	 * reaches this activity's own onEvent, because the activity is still registered.
	 */
	private void gotoSelectClassCenter(String content) {
		EventBus.getDefault().post(new LabelsResetEvent());
		EventBus.getDefault().post(new LabelFinishEvent());
		EventBus.getDefault().post(new SelectClassCenterEvent(content));
		MainActivity.start(this, 4);
		finish();
	}

	@Override
	public void onLoaderReset(Loader<TaskLoadResult> loader) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LabelFinishEvent event) {
		if (event != null) {
			finish();
		}
	}

	/**
	 * 注册标签相关的BroadcastReceiver.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavivik.hjclass.close_user_label_category");
		filter.addAction("com.quavivik.hjclass.change_user_label");
		BroadcastHelper.getInstance().register(labelCategoryReceiver, filter);
	}

	/**
	 * 注销标签相关的BroadcastReceiver.
	 */
	private void unregisterReceiver() {
		BroadcastHelper.getInstance().unregister(labelCategoryReceiver);
	}

	/**
	 * Must run before any loader callback or broadcast, because initGridLabel at its end creates
	 * both adapters.
	 */
	private void initView() {
		skipBtn = (TextView) findViewById(R.id.skipBtn);
		nextBtn = (UserInterestLabelShadowButton) findViewById(R.id.nextBtn);
		mVPLabelGroup = (ViewPager) findViewById(R.id.vp_label_interest_tag);
		ivBack = (ImageButton) findViewById(R.id.ivBack);
		tvSubTitle = (TextView) findViewById(R.id.tv_sub_title_category_select);
		ivBack.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
		skipBtn.setVisibility(fromStudyIndex ? View.VISIBLE : View.INVISIBLE);
		ivBack.setVisibility(fromStudyIndex ? View.INVISIBLE : View.VISIBLE);

		loadingView = (CommonLoadingWidget) findViewById(com.quavivik.R.id.loadingView);
		// Retry reruns whichever stage is missing: no tag bean means a full tag reload, otherwise
		// only the saved-selection fetch.
		loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
			@Override
			public void reLoad() {
				if (interestingTagBean == null) {
					loadAllLabel();
				} else {
					loadUserSelectLabel();
				}
			}
		});

		// Outside the study-index flow, the loading view is pushed 40dp down and the subtitle text
		// changes.
		if (!fromStudyIndex) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
			layoutParams.topMargin = DisplayUtils.dp2px(getApplicationContext(), 40f);
			loadingView.setLayoutParams(layoutParams);

			tvSubTitle.setText(R.string.user_interest_lable_category_subtitle_not_first);
		}

		initGridLabel();
	}

	/**
	 * 更新下一步按钮状态
	 */
	private void updateNextBtnStatus() {
		// Example: 3 selected top-level tags puts 3 into the formatted label and enables the
		// button. With 0 selected, it shows the no-select text and disables the button.
		int selectedCount = mHJClassAdapter.getSelectedCount();
		if (selectedCount > 0) {
			nextBtn.setText(String.format(getString(R.string.user_interest_lable_category_select), selectedCount));
			nextBtn.setEnabled(true);
		} else {
			nextBtn.setText(R.string.user_interest_lable_no_select);
			nextBtn.setEnabled(false);
		}
	}

	/**
	 * 无交互跳过选过程
	 */
	private void postUserSelectedLabels() {
		// Without a network it only shows a toast, and the loading state stays as it is.
		if(!NetworkUtils2.isNetworkAvailable(this)) {
			HJToast.show(R.string.prompt_network_disconnect);
			return;
		}
		loadingView.updateLoadingWidget(1);
		// A translucent overlay is used while submitting, unlike the white background used for the
		// initial loads.
		loadingView.setCommonLoadingWidgetBackground("#66000000");
		MarkLabel markLabel = new MarkLabel();
		markLabel.setTagIds(new ArrayList<>());
		Bundle bundle1 = new Bundle();
		// The second argument is "1" when entered from the study index and "0" otherwise.
		HashMap<String, Object> param = LoaderParamBuilder.build(markLabel, fromStudyIndex ? "1" : "0");
		bundle1.putSerializable("loader_parameter", param);
		// restartLoader drops any earlier loader 43, so each tap starts a new submission.
		getSupportLoaderManager().restartLoader(43, bundle1, this);
	}

	// 加载用户已选标签
	private void loadUserSelectLabel() {
		AppLogger.d(TAG, "加载用户已选择标签");
		if(!NetworkUtils2.isNetworkAvailable(this)) {
			AppLogger.d(TAG, "加载用户已选择标签-无网络");
			// Unlike the skip path, a missing network here shows the retryable error state.
			loadingView.updateLoadingWidget(2);
			return;
		}
		loadingView.updateLoadingWidget(1);
		loadingView.setCommonLoadingWidgetBackground("#ffffff");
		getSupportLoaderManager().restartLoader(40, null, this);
	}

	// 加载所有标签
	private void loadAllLabel() {
		AppLogger.d(TAG, "加载所有标签");
		if(!NetworkUtils2.isNetworkAvailable(this)) {
			AppLogger.d(TAG, "加载所有标签-无网络");
			loadingView.updateLoadingWidget(2);
			return;
		}
		loadingView.updateLoadingWidget(1);
		loadingView.setCommonLoadingWidgetBackground("#ffffff");
		// The subscription is added to the activity's composite disposable.
		getCompositeDisposable().add(
			Observable.create(new ObservableOnSubscribe<Boolean>() {
				@Override
				public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
					// The cache work runs on an io thread. The emitted value is ignored; success
					// is judged by whether the cache now yields valid data on the main thread.
					LabelCacheHelper.cache(new TaskLoadResult());
					e.onNext(true);
					e.onComplete();
				}
			}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new ObserverAdapter<Boolean>() {
					@Override
					public void onNext(Boolean result) {
						interestingTagBean = getAllLabelFromCache();
						if (interestingTagBean != null) {
							AppLogger.d(TAG, "加载所有标签成功");
							loadingView.updateLoadingWidget(0);
							checkNeedShowView();
						} else {
							AppLogger.d(TAG, "加载所有标签失败");
							loadingView.updateLoadingWidget(2);
						}
					}

					@Override
					public void onError(Throwable e) {
						AppLogger.d(TAG, "加载所有标签失败");
						loadingView.updateLoadingWidget(2);
					}

					@Override
					public void onComplete() {
					}
				}));
	}

	/**
	 * 从缓存读取所有标签数据
	 *
	 * @return 缓存数据
	 */
	private InterestingTagBean getAllLabelFromCache() {
		// Returns null when parsing yields nothing, when the entity has no data, or when
		// checkData() rejects it.
		String cacheKey = CacheKeyBuilder.build(UserInfoProvider.getUserId());
		InterestTagEntity entity = JsonUtils.fromJson(CacheStore.getString(cacheKey), InterestTagEntity.class);
		if (entity == null) {
			return null;
		}
		InterestingTagBean allLabel = entity.data;
		if (allLabel != null && allLabel.checkData()) {
			return allLabel;
		} else {
			return null;
		}
	}

	private void checkNeedShowView() {
		// 从首页直接进入
		if (fromStudyIndex) {
			// interestingTagBean是所有标签
			showView(interestingTagBean, null);
		} else {
			// 进入用户更换标签界面
			loadUserSelectLabel();
		}
	}

	/**
	 * A parent is marked selected only when the user saved at least one child and the parent has
	 * children; each child's flag is then set to whether it was saved. Example: userLabels
	 * {5:{51}} and tag 5 with children 51 and 52 gives 5 selected, 51 true and 52 false. Parents
	 * without saved children keep their existing flags.
	 */
	private void showView(InterestingTagBean allLabels, Map<Integer, Set<Integer>> userLabels) {
		AppLogger.d(TAG, "显示标签分类界面");

		if (userLabels != null && userLabels.size() > 0) {
			if (allLabels != null) {
				if (allLabels.getSchoolTags().size() > 0) {
					for (InterestingTagBean.SchoolTagsBean item : allLabels.getSchoolTags()) {
						Set<Integer> subLabels = userLabels.get(item.getTagId());
						if (subLabels != null && subLabels.size() != 0 && item.getSubTags() != null && item.getSubTags().size() != 0) {
							item.setSelected(true);
							for (InterestingTagBean.SchoolTagsBean.SubTagsBean subItem : item.getSubTags()) {
								subItem.setSelected(subLabels.contains(subItem.getTagId()));
							}
						}
					}
				}

				if (allLabels.getHitalkTags() != null && allLabels.getHitalkTags().size() > 0) {
					for (InterestingTagBean.SchoolTagsBean item : allLabels.getHitalkTags()) {
						Set<Integer> subLabels = userLabels.get(item.getTagId());
						if (subLabels != null && subLabels.size() != 0 && item.getSubTags() != null && item.getSubTags().size() != 0) {
							item.setSelected(true);
							for (InterestingTagBean.SchoolTagsBean.SubTagsBean subItem : item.getSubTags()) {
								subItem.setSelected(subLabels.contains(subItem.getTagId()));
							}
						}
					}
				}
			}
		}

		// Only school tags feed the grid, although hitalk tags are also marked above. The pager is
		// refreshed because it hosts the grid page.
		mHJClassAdapter.setData(allLabels.getSchoolTags());
		mHJClassAdapter.notifyDataSetChanged();
		mVPLabelAdapter.notifyDataSetChanged();
		updateNextBtnStatus();
	}

	/**
	 * 初始化
	 */
	private void initGridLabel() {
		// 获取第一个界面展示 Grid
		View viewGrid = LayoutInflater.from(UserInterestLabelCategoryActivity.this).inflate(R.layout.activity_interest_label_category_vp_grid, null);

		mHJClassAdapter = new UserInterestLabelCategoryAdapter(this);
		labelCategoryGridview = (GridView) viewGrid.findViewById(R.id.labelCategoryGridview);
		labelCategoryGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InterestingTagBean.SchoolTagsBean labelDesp = (InterestingTagBean.SchoolTagsBean) mHJClassAdapter.getItem(position);
				if (labelDesp == null) {
					return;
				}
				// Toggles the shared bean in place. Deselecting a parent also clears all of its
				// children, so they do not stay selected under an unselected parent.
				labelDesp.setSelected(!labelDesp.isSelected());

				// 如果标签被取消，选中的子标签也要取消
				if (!labelDesp.isSelected() && labelDesp.getSubTags() != null) {
					for (InterestingTagBean.SchoolTagsBean.SubTagsBean subTag : labelDesp.getSubTags()) {
						subTag.setSelected(false);
					}
				}

				updateNextBtnStatus();
				mHJClassAdapter.notifyDataSetChanged();

				if (labelDesp.isSelected()) {
					// Only a selection, not a deselection, is logged, with the tag image value as
					// the root_label parameter.
					BIUtils.onEventWithParams(getApplicationContext(), "popup_label_root", new String[]{"root_label"}, new String[]{labelDesp.getTagImage()});
				}
			}
		});
		labelCategoryGridview.setAdapter(mHJClassAdapter);

		mViewList = new ArrayList<>();
		// The pager has exactly one page: the grid view inflated above.
		mViewList.add(viewGrid);

		mVPLabelAdapter = new VPLabelAdapter(mViewList);
		mVPLabelGroup.setAdapter(mVPLabelAdapter);
	}

	/**
	 * 标签ViewPager数据适配器.
	 */
	class VPLabelAdapter extends PagerAdapter {

		/**
		 * The same list instance the activity built, so pages are the prebuilt views themselves.
		 */
		private List<View> mViewList;

		public VPLabelAdapter(List<View> viewList) {
			mViewList = viewList;
		}

		@Override
		public int getCount() {
			return mViewList.size();// 页卡数
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view stored at that position, matching the view added in
			// instantiateItem.
			container.removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViewList.get(position);
			container.addView(view);
			return view;
		}
	}
}
