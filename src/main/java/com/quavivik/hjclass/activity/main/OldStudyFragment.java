/*
 * Drives the study tab: a pull-to-refresh RecyclerView whose rows are rebuilt from a cached card
 * structure and then refreshed card by card through loaders. On creation it requests guide info.
 * Depending on the result and local flags, it shows the new-user gift dialog, the interest-label
 * screen or a student-card event, and it loads the structure through loader 39 in mode 3. Each
 * structure result rebuilds the row list from cache and restarts loaders for its cards; each card
 * result re-reads that card's cache and either patches or removes its row. Mode 1 comes from pull
 * refresh and the label broadcast, 2 from load more and 3 from the first load, while scrolling
 * moves the header between two parents and slides the small bulb view.
 */
package com.quavivik.hjclass.activity.main;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.dsp.views.bulb.DSPSmallBulbView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.RecommendLessonListActivity;
import com.quavivik.hjclass.activity.globalsearch.GlobalSearchActivity;
import com.quavivik.hjclass.activity.message.NewMessageCenterActivity;
import com.quavivik.hjclass.activity.studyreport.StudyReportActivity;
import com.quavivik.hjclass.activity.user.UserInterestLabelCategoryActivity;
import com.quavivik.hjclass.adapter.model.ArticleBean;
import com.quavivik.hjclass.adapter.model.ConfigModel;
import com.quavivik.hjclass.adapter.model.InformationFlowEntity;
import com.quavivik.hjclass.adapter.model.LessonCardEntity;
import com.quavivik.hjclass.adapter.model.QACardEntity;
import com.quavivik.hjclass.adapter.model.TaskBean;
import com.quavivik.hjclass.adapter.model.TaskCardBean;
import com.quavivik.hjclass.adapter.model.TaskCardEntity;
import com.quavivik.hjclass.appconfig.model.CheckInConfig;
import com.quavivik.hjclass.calendar.CalendarOfLiveClassActivity;
import com.quavivik.hjclass.checkin.bean.ChallengeActivityInfoBean;
import com.quavivik.hjclass.model.ClassmatesDynamicModel;
import com.quavivik.hjclass.model.DspBannerModel;
import com.quavivik.hjclass.model.GuideInfoBean;
import com.quavivik.hjclass.model.LearningForeignLanguageEveryDayBean;
import com.quavivik.hjclass.model.LearningForeignLanguageEveryDayEntity;
import com.quavivik.hjclass.model.OperationBean;
import com.quavivik.hjclass.model.ReciteWordsBean;
import com.quavivik.hjclass.model.ReciteWordsEntity;
import com.quavivik.hjclass.model.StudyInfoBaseBean;
import com.quavivik.hjclass.model.StudyStructureModel;
import com.quavivik.hjclass.network.model.CheckInBean;
import com.quavivik.hjclass.network.model.VIPInfoBean;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.HjBaseDialog;
import com.quavivik.hjclass.widgets.MyStduyHeader;
import com.quavivik.hjclass.widgets.StudyFragmentRefreshFooter;
import com.quavivik.hjclass.widgets.StudyFragmentRefreshHeader;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import common.SmallBulbOptions;
import common.SpacingDecoration;
import common.StudyAdapter;
import o.CheckInConfigRepository;
import common.LoadingEvent;
import common.ChallengeSettings;
import o.CheckInUpdatedEvent;
import o.ClassNavigator;
import o.CheckInApi;
import o.TaskLoadResult;
import o.CacheKeys;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import o.FreeClassLauncher;
import common.JsonParser;
import common.AppLogger;
import o.WechatGroupManager;
import o.ItemClickHelper;
import o.LoaderParamBuilder;
import o.DateUtils;
import o.UserSessionManager;
import o.SpannableUtils;
import o.RxSchedulers;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import o.NetworkUtils2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import common.MessageCounter;
import o.ObserverAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import common.RefreshStudyEvent;
import o.ShowStudentCardEvent;
import common.ProfileNavigator;
import common.UserInfoObservable;
import o.CacheStore;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 老版本学习页面模块
 */

public class OldStudyFragment extends BaseStudyFragment implements Observer,
    LoaderManager.LoaderCallbacks<TaskLoadResult>, StudyAdapter.Listener {

	private static final String TAG = "OldStudyFragment";

	/**
	 * Structure content last applied by onLoadFinished. It is null until the first valid structure
	 * arrives, and handleCardsData drops card results while it is null. getUserType reads it and
	 * returns an empty string until then.
	 */
	private StudyStructureModel.StudyStructureContent structureContent;

	private SpacingDecoration decoration;

	private RecyclerView recyclerView;

	private SmartRefreshLayout refreshLayout;

	private CommonLoadingWidget loadingView;

	private DSPSmallBulbView dspSmallBulbView;

	private StudyAdapter recyclerAdapter;

	/**
	 * Row height by adapter position, recorded the first time that position is the first visible
	 * item and never updated afterwards. The scroll listener sums these values to estimate how far
	 * the list has scrolled.
	 */
	private HashMap<Integer , Integer> mMapList = new HashMap<>();

	private LinearLayoutManager linearLayoutManager;

	/**
	 * Scratch sum used only inside onScrolled. It is reset to 0 at the end of every call, so each
	 * call sums from scratch.
	 */
	private int currentTotalHeight;

	/**
	 * Backing list handed to the adapter. initListData resets it to the single header row of type
	 * 0 before every rebuild.
	 */
	private List<StudyInfoBaseBean> baseBeans = new ArrayList<>();

	/**
	 * Number of card loaders started but not yet finished. updateStudyContentView increments it
	 * for each card it starts, and onLoadFinished decrements it without going below 0. In this
	 * class it is only written to the log.
	 */
	private int requestNum;

	private MainActivity mActivity;

	/**
	 * Set while a check-in request is in flight so that repeated taps do not start a second
	 * request. It is cleared on error or on completion.
	 */
	private boolean isCheckingIn = false;

	/**
	 * Latest check-in result, set by a successful check-in or by CheckInUpdatedEvent. When it is
	 * present, the header's show action displays it instead of checking in again.
	 */
	private CheckInBean mCheckInBean;

	private ObjectAnimator dspSmallBulbViewBeginAnim;

	private ObjectAnimator dspSmallBulbViewBackAnim;

	/**
	 * Information-flow page last requested. Load more increments it before the request, and a
	 * failed or empty load-more result decrements it again. A successful mode 1 refresh resets it
	 * to 1.
	 */
	private int pageIndex = 1;

	private HjBaseDialog newUserGiftPackageDialog = null;

	/**
	 * Day string of the last guide-info request. loadStudyHomeData sets it during onCreateView, so
	 * it is already non-null when onResume compares it.
	 */
	private String lastRequestHomeDatatime;

	/**
	 * Handles the three actions registered in registReciver. A user-info update re-reads the
	 * unread count. A new-message notice shows the count from the intent extra, which is 0 if
	 * absent. A label submission reloads the structure as a mode 1 refresh.
	 */
	private BroadcastReceiver studyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (isDetached()) {
				return;
			}
			if ("com.quavivik.hjclass.update_user_info".equals(intent.getAction())) {
				myStduyHeader.setMessageCount(MessageCounter.getUnreadCount());
			} else if ("com.quavivik.action.new_message_notice".equals(intent.getAction())) {
				int count = intent.getIntExtra("message_new_count", 0);
				myStduyHeader.setMessageCount(count);
			} else if ("com.quavivik.hjclass.submit_user_label".equals(intent.getAction())) {
				loadStudyStructure(1);
			}
		}
	};

	/**
	 * Page size for every information-flow request, both the first page and each load more.
	 */
	public static final int PAGE_LIMIT = 15;

	private MyStduyHeader myStduyHeader;

	private LinearLayout upglideHeaderParentView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the subscribers below stay active for
		// the whole fragment lifetime, even while the view is gone.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		AppLogger.d("OldStudyFragment", "onCreateView()");

		View view = inflater.inflate(R.layout.fragment_study_old, null);

		// Order matters: initView creates the loading view, adapter and header that
		// initXiaoDengPao, loadStudyHomeData and their callbacks use.
		initView(view);

		initXiaoDengPao();

		loadStudyHomeData();

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The receiver and observer registered here are removed in onDestroy. registReciver needs
		// an attached activity because it calls getActivity().
		createBaseHandler();

		registReciver();

		registObserver();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// mActivity stays null under any other host. The scroll listener checks for that, but
		// loadUserInfo casts getActivity() to MainActivity directly.
		if (context instanceof MainActivity) {
			mActivity = (MainActivity) context;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume refreshes the task, word and article-task rows from the current adapter
		// data. It repeats the guide request only if the day has changed, and it refetches the
		// challenge activity state.
		refreshTaskCard();

		refreshReciteWordsCard();

		refreshArticleTaskCard();

		reloadStudyHomeDataForGiftPackage();

		loadChallengeActivityInfo();
	}

	@Override
	public void onFragmentShow() {
		BIUtils.onEvent(MainApplication.getContext(), "study_show");

		// Gives ItemClickHelper the same position callback used in initView. reciteWordsEvent logs
		// only for rows whose data is a ReciteWordsBean.
		ItemClickHelper.dispatchVisibleItems(recyclerView, new ItemClickHelper.Listener() {
			@Override
			public void onItemClick(View view, int position) {
				reciteWordsEvent(position);
			}
		});
	}

	@Override
	public void onFragmentHide() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate and onActivityCreated, and cancels any running
		// bulb animator.
		EventBus.getDefault().unregister(this);
		unRegistReciver();
		unregisterObserver();

		cancelAnim();
	}

	@Override
	protected void handleBaseMessage(Message msg) {

	}

	@Override
	public void scroll2Top() {
		// Does nothing before initView has created the layout manager.
		if (linearLayoutManager != null) {
			linearLayoutManager.scrollToPosition(0);
		}
	}

	private void registObserver() {
		UserInfoObservable.getInstance().addObserver(this);
	}

	private void unregisterObserver() {
		UserInfoObservable.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable o, Object arg) {
	}

	private void registReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavivik.hjclass.update_user_info");
		filter.addAction("com.quavivik.action.new_message_notice");
		filter.addAction("com.quavivik.hjclass.submit_user_label");
		getActivity().registerReceiver(studyReceiver, filter);
	}

	private void unRegistReciver() {
		if (studyReceiver != null) {
			getActivity().unregisterReceiver(studyReceiver);
		}
	}

	/**
	 * Two subscribers take VIPInfoBean, so EventBus delivers each posted bean to both; only this
	 * one updates the header's VIP state.
	 */
	@Subscribe
	public void onVipInfoUpdate(VIPInfoBean vipInfoBean) {
		if (vipInfoBean == null) {
			return;
		}
		AppLogger.d("OldStudyFragment", "VIP INFO request success studyFragment");

		myStduyHeader.setVipStatus(vipInfoBean.hasMember);
	}

	@Subscribe
	public void onVIPInfoReceived(VIPInfoBean vipInfoBean) {

	}

	/**
	 * Wires up the loading view, refresh layout, list, scroll listener and header. Pull refresh
	 * stays disabled until loadSuccessAndShowViews runs. Load more stays disabled until an
	 * information-flow result reports that more pages exist.
	 */
	private void initView(View view) {
		loadingView = view.findViewById(com.quavivik.R.id.loadingView);
		dspSmallBulbView = view.findViewById(R.id.bulb_view_study_fragment);
		RelativeLayout rlContainerStudy = view.findViewById(R.id.rl_container_study_fragment);
		rlContainerStudy.requestFocus();
		loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
			@Override
			public void reLoad() {
				// A retry repeats the whole first-load path, starting with the guide request.
				loadStudyHomeData();
			}
		});
		refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.study_fragment_refresh_layout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {

				// Pull refresh reloads user info, the structure in mode 1 and the check-in button
				// images. finishRefresh is called later, from onLoadFinished, not here.
				loadUserInfo();
				loadStudyStructure(1);
				loadCheckInImages();
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// When offline the footer closes at once and pageIndex is untouched. Otherwise
				// pageIndex advances before the request and is rolled back in
				// handleInformationFlowData if the page fails.
				if (!NetworkUtils2.isAvailable(getActivity().getApplicationContext())) {
					refreshLayout.finishLoadMore();
					return;
				}
				pageIndex++;
				loadInformationFlowData("", pageIndex, PAGE_LIMIT, 2);
			}
		});
		refreshLayout.setRefreshHeader(new StudyFragmentRefreshHeader(getActivity()));
		refreshLayout.setRefreshFooter(new StudyFragmentRefreshFooter(getActivity()));
		refreshLayout.setFooterHeight(getResources().getDimensionPixelOffset(R.dimen.padding_24_normal));
		refreshLayout.setEnableRefresh(false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_study_fragment);
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setLayoutAnimation(null);
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		refreshLayout.requestFocus();
		// baseBeans must already hold the header row when the adapter is built around it.
		initListData();
		recyclerAdapter = new StudyAdapter(getActivity(), baseBeans);
		recyclerAdapter.setListener(this);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setInitialPrefetchItemCount(3);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(recyclerAdapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// The 10-pixel dead zone keeps small scroll jitter from toggling the views. A
				// downward step over 10 hides the continue-learning view and slides the bulb out;
				// an upward step over 10 brings both back.
				if (dy > 10) {
					// 立即课程隐藏
					if (null != mActivity) {
						mActivity.startGoonLearningViewHideAnim();
					}
					startSmallBulbStartAnim();
				} else if (dy < -10) {
					// 立即课程出现
					startBackAnim();
					if (null != mActivity) {
						mActivity.startGoonLearningViewShowAnim();
					}
				}

				// The scroll offset is estimated as the sum of the cached heights of all rows
				// above the first visible one, minus that row's top. Example: row 0 measured 600
				// and row 1 is first visible with top -50, so the offset is 600 - (-50) = 650.
				int find = linearLayoutManager.findFirstVisibleItemPosition();

				View view = linearLayoutManager.findViewByPosition(find);

				if (view == null) {
					return;
				}

				/**
				 * 拿到高
				 */
				int itemHeight = view.getHeight();

				/**
				 * 拿到top
				 */
				int itemTop = view.getTop();

				// A position's height is cached only the first time it is seen here. Positions
				// that were never first visible add nothing to the sum.
				if (!mMapList.containsKey(find)) {
					mMapList.put(find, itemHeight);

					AppLogger.i("poi", "" + String.valueOf(mMapList));
				}

				for (int i = 0; i < find; i++) {
					Integer s = mMapList.get(i);
					if (s != null) {
						currentTotalHeight = currentTotalHeight + s;
					}
				}

				int currentScroll = currentTotalHeight - itemTop;

				// At or above the top, the header returns into the list and its scroll state
				// resets to 0.
				if (currentScroll <= 0) {
					AppLogger.d("OldStudyFragment", "rv scrolled to top already");
					changeHeaderParent(false);
					myStduyHeader.onHeaderScroll(0);
					if (onScrollListener != null) {
						onScrollListener.onScrollTop();
					}
				} else {
					if (onScrollListener != null && mMapList.get(0) != null) {
						// The ratio is measured against the header row's height. With the example
						// above the listener gets 650 and 650 / 600 ≈ 1.08. The call is skipped
						// until row 0 has been measured.
						onScrollListener.onScrollChanged(currentScroll, currentScroll * 1.0f / mMapList.get(0));
					}
					if (currentScroll > 0) {
						changeHeaderParent(true);
					} else {
						changeHeaderParent(false);
					}
					myStduyHeader.onHeaderScroll(currentScroll);
				}


				// Cleared so that the next scroll event sums from zero again.
				currentTotalHeight = 0;
			}
		});

		ItemClickHelper.attachClickListener(recyclerView, new ItemClickHelper.Listener() {
			@Override
			public void onItemClick(View view, int position) {
				reciteWordsEvent(position);
			}
		});

		// The header is built in code so that changeHeaderParent can move this one instance
		// between the list and the floating container.
		myStduyHeader = new MyStduyHeader(getActivity());
		myStduyHeader.setHeaderClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatches on the id of the tapped header child. Each branch opens a screen and
				// logs its analytics event; the icon and the name both open the profile.
				switch (v.getId()) {
					case R.id.bigStudyHeaderUserReport:
						StudyReportActivity.startStudyReportActivity(getActivity());
						BIUtils.onEventWithParams(getActivity(), "class_studyReport_outside",
								new String[]{"user_state"},
								new String[]{ClassHomepageUtils.getBiUserState(getUserType())});
						break;
					case R.id.bigStudyHeaderMessage:
						Intent intent = new Intent();
						intent.setClass(getActivity(), NewMessageCenterActivity.class);
						getActivity().startActivity(intent);
						BIUtils.onEvent(MainApplication.getContext(), "class_notifications");
						break;
					case R.id.bigStudyHeaderClassCalendar:
						CalendarOfLiveClassActivity.startCalendarOfLiveClassActivity(getActivity());
						myStduyHeader.onCalendarClick();
						BIUtils.onEvent(getContext(), "allclass_live_entrance_click");
						break;
					case R.id.bigStudyHeaderSearch:
						GlobalSearchActivity.startGlobalSearch(getActivity());
						BIUtils.onEvent(getContext(), "class_homepage_globalsearch");
						break;
					case R.id.bigStudyHeaderUserIcon:
					case R.id.bigStudyHeaderUserName:
						ProfileNavigator.getInstance().open(getActivity());
						break;
				}
			}
		});
		// The check-in action always sends a request. The show action reuses mCheckInBean when it
		// is set and checks in otherwise.
		myStduyHeader.setCheckInManager(new MyStduyHeader.CheckInManager() {
			@Override
			public void checkIn(boolean isShowCheckInCruve) {
				doCheckIn(isShowCheckInCruve);
			}

			@Override
			public void showCheckIn(boolean isShowCheckInCruve) {
				if (mCheckInBean != null){
					ClassNavigator.showCheckInResult(getContext(), mCheckInBean, true);
				}else {
					doCheckIn(isShowCheckInCruve);
				}
			}
		});

		upglideHeaderParentView = (LinearLayout) view.findViewById(R.id.upglideHeaderParentView);

		// Places the header into the list's first child only if a LinearLayout child already
		// exists at this point. Otherwise it is attached only when changeHeaderParent runs.
		if (recyclerView.getChildCount() > 0) {
			View childAt = recyclerView.getChildAt(0);
			if (childAt instanceof LinearLayout) {
				LinearLayout lin = (LinearLayout) childAt;
				lin.removeAllViews();
				lin.addView((myStduyHeader));
			}
		}

		// Load more starts off; the first information-flow result decides whether to enable it.
		refreshLayout.setEnableLoadMore(false);
	}

	/**
	 * Configures the small bulb view not to show itself automatically, to close on tap and to show
	 * a close button, then loads it for the current user id.
	 */
	private void initXiaoDengPao() {
		SmallBulbOptions options;
		SmallBulbOptions.Builder mBuilder = new SmallBulbOptions.Builder();
		mBuilder.setAutoShow(false)
				.setCloseOnClick(true)
				.setShowCloseButton(true)
				.setOnShowListener(new SmallBulbOptions.OnShowListener() {
					@Override
					public void onShow(String totast) {
						AppLogger.d("OldStudyFragment", " 小灯泡 onShow");
					}
				})
				.setOnCloseListener(new DSPSmallBulbView.OnCloseListener() {
					@Override
					public void onClose() {

					}

				})
		;

		options = mBuilder.build();

		String uid = AccountManager2.getUserId();
		ClassHomepageUtils.getBulbCloseDay(uid);

		dspSmallBulbView.setDSPSmallBulbOptions(options);

		dspSmallBulbView.load(AccountManager2.getUserId());
	}

	private void loadStudyHomeData() {
		lastRequestHomeDatatime = DateUtils.getToday();
		// First-load path: records today's day string, shows loading state 1 and requests guide
		// info. The check-in button images are requested in parallel at the end.
		loadingView.updateLoadingWidget(1);
		getCompositeDisposable().add(CheckInApi.fetchStudyHome(3)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new ObserverAdapter() {
					@Override
					public void onNext(Object value) {
						handleHomeData((BaseDataBean) value);
					}

					@Override
					public void onError(Throwable e) {
						// A network failure does not stop the page. showErrorViewsOrDoNothing
						// either shows the retry state or loads the structure anyway, and
						// MainActivity is asked to move on to its next dialog.
						showErrorViewsOrDoNothing();
						if (getActivity() != null && getActivity() instanceof MainActivity) {
							((MainActivity) getActivity()).tryShowNextDialog();
						}
					}

					@Override
					public void onComplete() {

					}

					private void handleHomeData(BaseDataBean homeData) {
						// A response that is not successful, or whose payload is of another type,
						// is handled exactly like a network error.
						if (!homeData.isSuccess() || !(homeData.data instanceof GuideInfoBean)) {
							showErrorViewsOrDoNothing();
							if (getActivity() != null && getActivity() instanceof MainActivity) {
								((MainActivity) getActivity()).tryShowNextDialog();
							}
							return;
						}

						GuideInfoBean guideInfoBean = (GuideInfoBean) homeData.data;

						AppLogger.d(TAG, guideInfoBean.isSelectedTag() ? "用户已选择标签" : "用户未选择标签");
						AppLogger.d(TAG, guideInfoBean.getDirectPage() == 1 ? "用户没有领取免礼包" : "用户已领取免礼包" );
						// The label flag is stored per account, so showErrorViewsOrDoNothing can
						// still load the structure when a later guide request fails.
						if (guideInfoBean.isSelectedTag()) {
							String key = PreferenceKeys.getStudyTagKey(AccountManager2.getInstance());
							AppPreferences.getInstance(MainApplication.getContext()).putBoolean(key, true);
						}
						// The structure load starts before any dialog decision, so the list fills
						// in behind whatever is shown next.
						loadStudyStructure(3);
						// Evaluation short-circuits: when the gift is disabled, no dialog is
						// attempted. The flag is true when no gift dialog was shown this time, and
						// only then does the label screen or the student-card event follow. If the
						// dialog was shown, its image tap makes that choice instead.
						boolean showGiftDialog = ClassHomepageUtils.isNewUserGiftDisabled() || !tryShowNewUserGiftPackageDialog(guideInfoBean);
						if (showGiftDialog) {
							if (!guideInfoBean.isSelectedTag()) {
								UserInterestLabelCategoryActivity.start(getActivity(), true);
								// Clears the loading state and enables pull refresh without
								// waiting for the structure result.
								loadSuccessAndShowViews();
							} else {
								AppLogger.d("MainActivity", "用户无需走新用户流程，尝试弹出学生证弹窗");
								EventBus.getDefault().post(new ShowStudentCardEvent());
							}
						}
					}
				}));

		loadCheckInImages();
	}

	/**
	 * 加载签到按钮icon
	 */
	private void loadCheckInImages() {
		getCompositeDisposable().add(CheckInConfigRepository.getInstance().fetchConfig()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new ObserverAdapter() {
					@Override
					public void onNext(Object value) {
						applyCheckInConfig((CheckInConfig) value);
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}

					private void applyCheckInConfig(CheckInConfig config) {
						// On error nothing is applied, so the header keeps its current check-in
						// images.
						myStduyHeader.setCheckInImages(config.signBtnIcon, config.signBtnBg, config.signBtnGif);
					}
				}));
	}

	private void loadStudyStructure(int loadMode) {
		// Only mode 3 shows the full loading state; modes 1 and 2 rely on the refresh header.
		if (loadMode == 3) {
			loadingView.updateLoadingWidget(1);
		}
		Bundle b = new Bundle();
		b.putSerializable("loader_parameter", LoaderParamBuilder.forStructure(loadMode));
		// restartLoader on id 39 discards any pending structure load, so back-to-back calls end in
		// a single result.
		getLoaderManager().restartLoader(39, b, this);
	}

	/**
	 * Does nothing when offline, or when the card has no loader id (card 5 or any unmapped type);
	 * the row then keeps its cached data. The old loader is destroyed first, so restartLoader
	 * always builds a fresh one with the new parameters.
	 */
	private void loadCardData(String cardId) {
		if (!NetworkUtils2.isAvailable(getActivity().getApplicationContext())) {
			return;
		}
		int loaderId = getLoaderId(cardId);
		if (loaderId <= 0) {
			return;
		}
		AppLogger.d("OldStudyFragment", "加载卡片数据: " + cardId);

		getLoaderManager().destroyLoader(loaderId);
		Bundle b = new Bundle();
		b.putSerializable("loader_parameter", LoaderParamBuilder.forCard(cardId));
		getLoaderManager().restartLoader(loaderId, b, this);
	}

	/**
	 * Same steps as loadCardData; updateStudyContentView uses it for card 13.
	 */
	private void loadLearnEverydayData(String cardId) {
		if (!NetworkUtils2.isAvailable(getActivity().getApplicationContext())) {
			return;
		}
		int loaderId = getLoaderId(cardId);
		if (loaderId <= 0) {
			return;
		}
		AppLogger.d("OldStudyFragment", "加载卡片数据: " + cardId);

		getLoaderManager().destroyLoader(loaderId);
		Bundle b = new Bundle();
		b.putSerializable("loader_parameter", LoaderParamBuilder.forCard(cardId));
		getLoaderManager().restartLoader(loaderId, b, this);
	}

	/**
	 * Same steps as loadCardData; updateStudyContentView uses it for card 14, while
	 * refreshReciteWordsCard goes through loadCardData.
	 */
	private void loadReciteWordsData(String cardId) {
		if (!NetworkUtils2.isAvailable(getActivity().getApplicationContext())) {
			return;
		}
		int loaderId = getLoaderId(cardId);
		if (loaderId <= 0) {
			return;
		}
		AppLogger.d("OldStudyFragment", "加载卡片数据: " + cardId);

		getLoaderManager().destroyLoader(loaderId);
		Bundle b = new Bundle();
		b.putSerializable("loader_parameter", LoaderParamBuilder.forCard(cardId));
		getLoaderManager().restartLoader(loaderId, b, this);
	}

	/**
	 * Always uses card 3's loader id, whatever cardName is. The parameters carry the page, page
	 * size and mode, and the result's load_mode later tells a first load, a refresh and a load
	 * more apart. Load more passes an empty cardName.
	 */
	private void loadInformationFlowData(String cardName, int pageIndex, int limit, int loadMode) {
		if (!NetworkUtils2.isAvailable(getActivity().getApplicationContext())) {
			return;
		}
		int loaderId = getLoaderId("3");
		if (loaderId <= 0) {
			return;
		}
		getLoaderManager().destroyLoader(loaderId);
		Bundle b = new Bundle();
		b.putSerializable("loader_parameter", LoaderParamBuilder.forInformationFlow(cardName, pageIndex, limit, loadMode));
		getLoaderManager().restartLoader(loaderId, b, this);
	}

	/**
	 * Assumes the host is MainActivity; any other host fails the cast.
	 */
	private void loadUserInfo() {
		((MainActivity) getActivity()).requestUserInfo();
	}


	@Override
	public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
		// One callback serves every loader id. The parameter map that the load methods put under
		// loader_parameter decides what BusinessLoader does.
		return BusinessLoader.createBusinessLoader(getActivity(), (HashMap) args.getSerializable("loader_parameter"));
	}

	@Override
	public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult data) {
		// Each loader is destroyed as soon as it delivers, so a finished result is not handed back
		// again later.
		getLoaderManager().destroyLoader(loader.getId());
		if (loader.getId() == 39) {

			// The structure is parsed from the JSON cached under the home key, not from the loader
			// result; only load_mode is taken from the result extras. Unsupported card ids are
			// dropped before the rows are built or the A/B event is sent.
			StudyStructureModel structureModel = JsonParser.fromJson(CacheStore.getString(CacheKeys.homeKey()), StudyStructureModel.class);
			if (structureModel != null && structureModel.checkData()) {
				List<StudyStructureModel.CardItem> cardItemList = new ArrayList<>();
				List<StudyStructureModel.CardItem> cardItems = structureModel.getData().getItems();
				for (StudyStructureModel.CardItem cardItem : cardItems) {
					if (isValidType(cardItem.getCardId())) {
						cardItemList.add(cardItem);
					}
				}
				structureModel.getData().setItems(cardItemList);
				sendABTestEvent(cardItemList);
			}
			// Assumes BusinessLoader put load_mode into the extras; a missing key would fail when
			// it is unboxed to int.
			int loadMode = (int) data.extras.get("load_mode");
			// On failure, mode 3 shows error state 2 and the other modes only close the refresh
			// header. The current rows are left as they are.
			if (structureModel == null || !structureModel.checkData()) {
				AppLogger.i(TAG, "框架数据下拉刷新失败");
				if (loadMode == 3) {
					loadingView.updateLoadingWidget(2);
				} else {
					refreshLayout.finishRefresh();
				}
				return;
			}
			AppLogger.i(TAG, "框架数据下拉刷新成功");
			if (loadMode == 3) {
				loadSuccessAndShowViews();
			} else {
				refreshLayout.finishRefresh();
			}
			// Set before updateStudyContentView so that getUserType and the card handlers see the
			// new content.
			structureContent = structureModel.getData();
			updateStudyContentView(structureContent, loadMode);
			if (structureContent != null) {
				UserSessionManager.getInstance().setUserType(structureContent.getUserType());
			}
		} else {
			// Every card result counts down requestNum, whatever its type.
			if (loader.getId() != getLoaderId("12")) {
				requestNum = requestNum > 0 ? requestNum - 1 : 0;
			}
			AppLogger.v(TAG, "请求返回，当前 request个数：" + requestNum);
			// Card 3 results go to the paging logic; every other card is patched from its cache.
			if (loader.getId() == getLoaderId("3")) {
				handleInformationFlowData(loader, data);
			} else {
				handleCardsData(loader, data);
			}
		}
	}

	/**
	 * Reports group ttxwy when any kept card is 13 and original otherwise. It runs once for each
	 * valid structure result.
	 */
	private void sendABTestEvent(List<StudyStructureModel.CardItem> cardItemList) {
		for (StudyStructureModel.CardItem cardItem : cardItemList) {
			if ("13".equals(cardItem.getCardId())) {
				BIUtils.onABTestEvent(getActivity(), "ttxwy0523", "ttxwy");
				return;
			}
		}
		BIUtils.onABTestEvent(getActivity(), "ttxwy0523", "original");
	}

	/**
	 * The position must be a valid index into the adapter data. Only rows whose data is a
	 * ReciteWordsBean log the word-book exposure.
	 */
	private void reciteWordsEvent(int position) {
		if (recyclerAdapter == null || recyclerAdapter.getData() == null) {
			return;
		}
		StudyInfoBaseBean bean = recyclerAdapter.getData().get(position);
		if (bean.data instanceof ReciteWordsBean) {
			BIUtils.onEvent(getActivity(), "native_wordbook_exposure");
		}
	}

	private void loadSuccessAndShowViews() {
		// Hides the loading state (0) and turns on pull refresh, which initView left off.
		loadingView.updateLoadingWidget(0);
		refreshLayout.setEnableRefresh(true);
	}

	private void handleInformationFlowData(Loader<TaskLoadResult> loader, TaskLoadResult data) {
		String cardId = (String) data.extras.get("cardId");
		int loadMode = (int) data.extras.get("load_mode");
		// Result code 0 means failure. Only load more reacts visibly: it closes the footer, shows
		// a toast and steps pageIndex back. The decrement sits inside the log string, so removing
		// that log line would stop the rollback.
		if (data.resultCode == 0) {
			AppLogger.i(TAG, "信息流数据加载失败");
			if (loadMode == 2) {
				refreshLayout.finishLoadMore();
				HJToast.show(R.string.forums_load_fail);
				AppLogger.i(TAG, "信息流数据上拉加载更多失败  当前pageIndex : " + (--pageIndex));
			}
			return;
		}

		List<StudyInfoBaseBean> itemList = recyclerAdapter.getData();
		if (itemList == null) {
			return;
		}

		//先在itemList中查找
		StudyInfoBaseBean foundInfoBaseBean = null;
		// Finds the first row of the flow card type. That row is the empty placeholder added when
		// updateStudyContentView found no cached flow, and every outcome below removes it.
		for (int i = 0; i < itemList.size(); i++) {
			StudyInfoBaseBean infoBaseBean = itemList.get(i);
			if (cardId.equals(infoBaseBean.cardType)) {
				foundInfoBaseBean = infoBaseBean;
				break;
			}
		}

		// Mode 3 ignores data.data and rebuilds from the cached flow; modes 1 and 2 use the page
		// carried in the result.
		if (loadMode == 3) {
			AppLogger.i(TAG, "首次启动 刷新信息流数据");
			Object cacheData = CacheStore.getObject(CacheKeys.infoFlowKey());
			if (cacheData instanceof InformationFlowEntity.informationListBean && ((InformationFlowEntity.informationListBean) cacheData).informationBeans != null) {
				InformationFlowEntity.informationListBean cInfos = (InformationFlowEntity.informationListBean) cacheData;
				removeBlankArticleBeanIfPossible(itemList, foundInfoBaseBean);

				removeFlowData(itemList);
				// Flow rows are appended after the card rows, so they always form the tail of the
				// list.
				itemList.addAll(cInfos.informationBeans);
				refreshLayout.setEnableLoadMore(cInfos.hasMore);
			} else {
				AppLogger.i(TAG, "无缓存的信息流数据");
				removeBlankArticleBeanIfPossible(itemList, foundInfoBaseBean);

				refreshLayout.setEnableLoadMore(false);
			}
		} else {
			AppLogger.i(TAG, "非初始化 信息流数据");
			Object obj = data.data;
			if (obj instanceof InformationFlowEntity.informationListBean && ((InformationFlowEntity.informationListBean) obj).informationBeans != null) {
				InformationFlowEntity.informationListBean informationLists = (InformationFlowEntity.informationListBean) obj;
				// Mode 1 replaces the old flow rows and restarts paging at 1; mode 2 appends the
				// next page after the rows already shown.
				if (loadMode == 1) {
					AppLogger.i(TAG, "信息流数据下拉刷新成功");
					pageIndex = 1;
					removeBlankArticleBeanIfPossible(itemList, foundInfoBaseBean);

					removeFlowData(itemList);
				}
				if (loadMode == 2) {
					AppLogger.i(TAG, "信息流数据上拉刷新成功");
					refreshLayout.finishLoadMore();
				}
				itemList.addAll(informationLists.informationBeans);
				refreshLayout.setEnableLoadMore(informationLists.hasMore);
			} else {
				// No usable page: the placeholder is still removed, and a failed load more rolls
				// paging back. Example: on page 2, load more sets pageIndex to 3, and an unusable
				// page returns it to 2.
				removeBlankArticleBeanIfPossible(itemList, foundInfoBaseBean);
				if (loadMode == 2) {
					refreshLayout.finishLoadMore();
					pageIndex--;
				}
			}
		}
		// Hands the same list back so the adapter shows the added or removed rows.
		recyclerAdapter.setData(itemList);
	}

	private void removeBlankArticleBeanIfPossible(List<StudyInfoBaseBean> itemList, StudyInfoBaseBean foundInfoBaseBean) {
		if (foundInfoBaseBean != null) {
			AppLogger.i(TAG, "有文章占位图，有缓存的信息流数据");
			// Removing by reference leaves any other row of the same type in place.
			itemList.remove(foundInfoBaseBean);
		} else {
			AppLogger.i(TAG, "无文章占位图，有缓存的信息流数据");
		}
	}

	/**
	 * 移除信息流相关数据
	 */
	private void removeFlowData(List<StudyInfoBaseBean> itemList) {
		// Removes operation, flow-title, article and type 104 rows through the iterator, so the
		// list can shrink while it is walked.
		Iterator itemIterator = itemList.iterator();
		while (itemIterator.hasNext()) {
			StudyInfoBaseBean infoBeans = (StudyInfoBaseBean) itemIterator.next();
			if ("102".equals(infoBeans.cardType)) {
				AppLogger.d(TAG, "已删除信息流title");
				itemIterator.remove();
			} else if ("103".equals(infoBeans.cardType)) {
				AppLogger.d(TAG, "已删除文章");
				itemIterator.remove();
			} else if ("101".equals(infoBeans.cardType)) {
				AppLogger.d(TAG, "已删除运营位");
				itemIterator.remove();
			} else if ("104".equals(infoBeans.cardType)) {
				AppLogger.d(TAG, "已删除104");
				itemIterator.remove();
			}
		}
	}

	/**
	 * 处理卡片Loader返回的数据，用缓存中的数据刷新对应卡片
	 */
	private void handleCardsData(Loader<TaskLoadResult> loader, TaskLoadResult data) {
		// The card id comes back in the result extras and must map to the loader that delivered
		// it; on a mismatch the result is dropped.
		String cardType = (String) data.extras.get("cardId");
		int loaderId = getLoaderId(cardType);
		if (loaderId != loader.getId()) {
			return;
		}
		AppLogger.i(TAG, "本次更新的cardType是：" + cardType);
		if (structureContent == null) {
			return;
		}
		// The row data is re-read from the card cache, not taken from the loader result.
		StudyStructureModel.CardItem item = structureContent.getCardItem(cardType);

		Object cardData = getCardCacheData(item);

		List<StudyInfoBaseBean> itemList = recyclerAdapter.getData();
		// Only the first row of this type is updated, and every branch returns after one change.
		// An invalid payload removes the row and notifies removal at index i, and the loop ends
		// right after that.
		for (int i = 0; i < itemList.size(); i++) {
			StudyInfoBaseBean infoBaseBean = itemList.get(i);
			if (cardType.equals(infoBaseBean.cardType)) {
				switch (cardType) {
					// 检查新小四块数据合不合法
					case "10":
						boolean isValid = checkSmall4DataIsValid(cardData);
						if (isValid) {
							AppLogger.i(TAG, "新小四块 数据合法");
							infoBaseBean.data = cardData;
							recyclerAdapter.notifyItemChanged(i);
						} else {
							AppLogger.i(TAG, "新小四块 数据不合法");
							itemList.remove(infoBaseBean);
							recyclerAdapter.notifyItemRemoved(i);
						}
						return;
					// 检查毕业用户卡片数据合不合法
					case "11":
						isValid = checkSmall4DataIsValid(cardData);
						if (isValid) {
							AppLogger.i(TAG, "毕业用户卡片 数据合法");
							infoBaseBean.data = cardData;
							recyclerAdapter.notifyItemChanged(i);
						} else {
							AppLogger.i(TAG, "毕业用户卡片 数据不合法");
							itemList.remove(infoBaseBean);
							recyclerAdapter.notifyItemRemoved(i);
						}
						return;
					// Cards 8 and 5 share checkTaskDataIsValid, which accepts either a lesson card
					// with data or an article task card with items.
					case "8":
						// 检查今日任务卡片数据合不合法
					case "5":
						isValid = checkTaskDataIsValid(cardData);
						if (isValid) {
							AppLogger.i(TAG, "任务卡片 数据合法");
							infoBaseBean.data = cardData;
							recyclerAdapter.notifyItemChanged(i);
						} else {
							AppLogger.i(TAG, "任务卡片 数据不合法");
							itemList.remove(infoBaseBean);
							recyclerAdapter.notifyItemRemoved(i);
						}
						return;
					// 检查天天学外语卡片数据合不合法
					case "13":
						isValid = checkLearnEverydayDataIsValid(cardData);
						if (isValid) {
							AppLogger.i(TAG, "天天学外语卡片 数据合法");
							infoBaseBean.data = cardData;
							// Clears the isInit flag that was set when the row was built. Cards 13
							// and 14 clear it here; the other cards keep it until refreshTaskCard
							// or refreshArticleTaskCard clears it.
							infoBaseBean.isInit=false;
							recyclerAdapter.notifyItemChanged(i);
						} else {
							AppLogger.i(TAG, "天天学外语卡片 数据不合法");
							itemList.remove(infoBaseBean);
							recyclerAdapter.notifyItemRemoved(i);
						}
						return;
					// 检查背单词卡片数据合不合法
					case "14":
						isValid = checkReciteWordsDataIsValid(cardData);
						if (isValid) {
							AppLogger.i(TAG, "背单词卡片 数据合法");
							infoBaseBean.data = cardData;
							infoBaseBean.isInit=false;
							recyclerAdapter.notifyItemChanged(i);
						} else {
							AppLogger.i(TAG, "背单词卡片 数据不合法");
							itemList.remove(infoBaseBean);
							recyclerAdapter.notifyItemRemoved(i);
						}
						return;
					default:
						break;
				}
				// Reached only by card types without a case above; it stores the cached data
				// unchecked, even null.
				infoBaseBean.data = cardData;
				recyclerAdapter.notifyItemChanged(i);
				return;
			}
		}
	}

	/**
	 * Returns true only for a SubConfigItem that has both an image and a link and whose banner is
	 * not closed.
	 */
	private boolean checkADDataIsValid(Object cacheData) {
		if (cacheData instanceof ConfigModel.SubConfigItem) {
			ConfigModel.SubConfigItem subConfigItem = (ConfigModel.SubConfigItem) cacheData;
			if (!TextUtils.isEmpty(subConfigItem.getImage()) && !TextUtils.isEmpty(subConfigItem.getLink()) && !subConfigItem.isBannerClose()) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Valid only for a ConfigModel with at least one show-data entry; null or any other type
	 * counts as invalid.
	 */
	private boolean checkSmall4DataIsValid(Object cacheData) {
		if (cacheData instanceof ConfigModel) {
			ConfigModel configModel = (ConfigModel) cacheData;
			if (configModel.getShowData() == null || configModel.getShowData().size() == 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Valid only for a LearningForeignLanguageEveryDayBean whose list is non-null and non-empty.
	 */
	private boolean checkLearnEverydayDataIsValid(Object cacheData) {
		if (cacheData instanceof LearningForeignLanguageEveryDayBean) {
			LearningForeignLanguageEveryDayBean everyDayInfos = (LearningForeignLanguageEveryDayBean) cacheData;
			if (everyDayInfos.getList() == null || everyDayInfos.getList().size() == 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Valid only for a ReciteWordsBean whose list is non-null and non-empty.
	 */
	private boolean checkReciteWordsDataIsValid(Object cacheData) {
		if (cacheData instanceof ReciteWordsBean) {
			ReciteWordsBean reciteWordsBean = (ReciteWordsBean) cacheData;
			if (reciteWordsBean.list == null || reciteWordsBean.list.size() == 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	private boolean checkTaskDataIsValid(Object cacheData) {
		if (cacheData instanceof TaskCardEntity) {
			TaskCardEntity taskCardEntity = (TaskCardEntity) cacheData;
			// An article task card counts only if its data holds at least one item. A
			// LessonCardEntity is checked next, so either shape can pass.
			if (taskCardEntity.getData() != null && taskCardEntity.getData().getItems().size() > 0) {
				AppLogger.i(TAG, "文章任务卡片 数据合法");
				return true;
			}
		}
		if (cacheData instanceof LessonCardEntity) {
			LessonCardEntity lessonCardEntity = (LessonCardEntity) cacheData;
			if (lessonCardEntity.data != null && !lessonCardEntity.data.isEmpty()) {
				AppLogger.i(TAG, "班级任务卡片 数据合法");
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoaderReset(Loader<TaskLoadResult> loader) {

	}

	@Override
	public void onArticleItemClick(ArticleBean articleBean, int position) {
		if (articleBean == null) {
			return;
		}

		// Marks an article as clicked, opens its URL and logs the click with user status, tag, id
		// and title. A null bean does nothing.
		SpannableUtils.setArticleClicked(true);

		FreeClassLauncher.open(getActivity(), articleBean.getArticleUrl());

		BIUtils.onEventWithParams(getActivity(), "class_article_clickIn",
				new String[]{"user_status", "article_lable", "article_id", "article_title"},
				new String[]{UserSessionManager.getInstance().getUserStatus(), articleBean.getTag(), articleBean.getArticleId(), articleBean.getTitle()}
		);

		AppLogger.i(TAG, "学习>精选文章推荐>点击文章 打点");
	}

	@Override
	public void onOperationItemClick(OperationBean.OperationItemBean bean, int position) {
		if (bean == null) {
			return;
		}

		// Opens the content link, reports the view link, then logs one of two events depending on
		// whether the item is a live card.
		FreeClassLauncher.open(getActivity(), bean.contentLink);

		String src = bean.viewLink;

		CheckInApi.reportViewLink(src);

		if (bean.isLiveType) {
			BIUtils.onEventWithParams(getActivity(), "class_liveCard_clickIn",
					new String[]{"user_status", "title"},
					new String[]{UserSessionManager.getInstance().getUserStatus(), bean.title}
			);

			AppLogger.i(TAG, "学习>直播卡片点击 打点");

		} else {

			BIUtils.onEventWithParams(getActivity(), "class_commonCard_clickIn",
					new String[]{"user_status", "title"},
					new String[]{UserSessionManager.getInstance().getUserStatus(), bean.title}
			);

			AppLogger.i(TAG, "学习>其他卡片点击 打点");
		}
	}

	/**
	 * Slides the bulb back to translation 0 and restores full opacity over 500 ms. The animator is
	 * built once, only when the bulb sits exactly at the hidden offset, and its start point is
	 * fixed at that offset.
	 */
	private void startBackAnim() {
		if (dspSmallBulbViewBackAnim == null) {

			float xiaoDengPaoViewLocation = dspSmallBulbView.getTranslationX();

			if (xiaoDengPaoViewLocation != xiaoDengPaoViewGoneLocation) {
				return;
			}

			PropertyValuesHolder translationAnim = PropertyValuesHolder.ofFloat("translationX",
					xiaoDengPaoViewLocation, 0);

			PropertyValuesHolder alphaAnim = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1.0f);

			dspSmallBulbViewBackAnim = ObjectAnimator.ofPropertyValuesHolder(dspSmallBulbView, translationAnim, alphaAnim);

			dspSmallBulbViewBackAnim.setDuration(500);
		}

		// Starts only from the exact hidden offset and only when not already running, so repeated
		// upward scroll events do not restart it.
		if (dspSmallBulbView.getTranslationX() == xiaoDengPaoViewGoneLocation && !dspSmallBulbViewBackAnim.isRunning()) {
			dspSmallBulbViewBackAnim.start();
		}
	}

	/**
	 * Bulb translations captured when the hide animator is first built; both stay 0 until then.
	 * The hidden value is the start plus dip2px of 55, so a start of 0 gives exactly that
	 * converted amount.
	 */
	public float xiaoDengPaoViewInitLocation;
	public float xiaoDengPaoViewGoneLocation;

	/**
	 * Slides the bulb right by the converted 55 offset and fades it to half opacity over 500 ms.
	 * The animator and both stored positions are fixed on first use.
	 */
	private void startSmallBulbStartAnim() {
		if (dspSmallBulbViewBeginAnim == null) {

			float xiaoDengPaoViewLocation = dspSmallBulbView.getTranslationX();

			PropertyValuesHolder translationAnim = PropertyValuesHolder.ofFloat("translationX",
					xiaoDengPaoViewLocation, DisplayUtils.dip2px(getActivity(), 55.0f));

			xiaoDengPaoViewInitLocation = xiaoDengPaoViewLocation;
			xiaoDengPaoViewGoneLocation = DisplayUtils.dip2px(getActivity(), 55.0f) + xiaoDengPaoViewLocation;

			AppLogger.d("OldStudyFragment", "xiaoDengPaoViewInitLocation123=" + xiaoDengPaoViewInitLocation);
			AppLogger.d("OldStudyFragment", "xiaoDengPaoViewGoneLocation123=" + xiaoDengPaoViewGoneLocation);

			PropertyValuesHolder alphaAnim = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.5f);

			dspSmallBulbViewBeginAnim = ObjectAnimator.ofPropertyValuesHolder(dspSmallBulbView, translationAnim, alphaAnim);

			dspSmallBulbViewBeginAnim.setDuration(500);
		}

		// Starts only from the exact starting translation and only when not already running, so
		// the many scroll events of one swipe start it once.
		if (dspSmallBulbView.getTranslationX() == xiaoDengPaoViewInitLocation && !dspSmallBulbViewBeginAnim.isRunning()) {
			dspSmallBulbViewBeginAnim.start();
		}
	}

	private void cancelAnim() {

		// Only running animators are cancelled; ones that are built but idle are left alone.
		if (dspSmallBulbViewBeginAnim != null && dspSmallBulbViewBeginAnim.isRunning()) {
			dspSmallBulbViewBeginAnim.cancel();
		}

		if (dspSmallBulbViewBackAnim != null && dspSmallBulbViewBackAnim.isRunning()) {
			dspSmallBulbViewBackAnim.cancel();
		}
	}

	/**
	 * synchronized together with isCheckingIn allows one check-in at a time; later calls return at
	 * once until the request errors or completes. A loading event opens and closes around the
	 * request, and the date sent is today, formatted from the current time.
	 */
	public synchronized void doCheckIn(final boolean isShowCheckInCruve) {
		if (isCheckingIn) {
			return;
		}
		isCheckingIn = true;
		EventBus.getDefault().post(new LoadingEvent(true, getString(R.string.spoken_training_loading)));
		long currentTime = System.currentTimeMillis();
		getCompositeDisposable().add(CheckInApi.checkIn(DateUtils.formatDate(currentTime))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new ObserverAdapter() {
					@Override
					public void onNext(Object value) {
						handleCheckInResult((BaseDataBean) value);
					}

					@Override
					public void onError(Throwable e) {
						EventBus.getDefault().post(new LoadingEvent(false));
						HJToast.show(R.string.check_in_failed_msg);
						myStduyHeader.setMessageCount(MessageCounter.getUnreadCount());
						isCheckingIn = false;
					}

					@Override
					public void onComplete() {
						isCheckingIn = false;
					}


					// Any response other than a successful CheckInBean shows the failure toast.
					// The unread count is refreshed in every case.
					private void handleCheckInResult(BaseDataBean bean) {
						EventBus.getDefault().post(new LoadingEvent(false));
							if (bean != null && bean.isSuccess()) {
								if (bean.data instanceof CheckInBean) {
									mCheckInBean = (CheckInBean) bean.data;
									ClassNavigator.showCheckInResult(getContext(), mCheckInBean, isShowCheckInCruve);
									// 签到成功，保存总签到次数
									MessageCounter.saveTotalSignInCount(AccountManager2.getUserId(), String.valueOf(mCheckInBean.totalSignInCount));
								} else {
									HJToast.show(R.string.check_in_failed_msg);
								}
							} else {
								HJToast.show(R.string.check_in_failed_msg);
							}
							// 未领取的消息个数标亮需要更新
							myStduyHeader.setMessageCount(MessageCounter.getUnreadCount());
					}
				}));
	}

	/**
	 * Every rebuild starts from this single header row of type 0, so card rows begin at position
	 * 1.
	 */
	private void initListData() {
		if (baseBeans.size() > 0) {
			baseBeans.clear();
		}
		//仅添加头部一项
		StudyInfoBaseBean myTitleInfoBean = new StudyInfoBaseBean();
		myTitleInfoBean.cardType = "0";
		baseBeans.add(myTitleInfoBean);
	}

	/**
	 * 改变头的父布局
	 *
	 * @param isSuspension
	 */
	private void changeHeaderParent(boolean isSuspension) {
		// A view can have only one parent, so the header is detached from its old container before
		// addView; adding it while still attached throws. Floating mode moves it once, when the
		// top container is empty, and list mode moves it back only when the list's header slot is
		// empty.
		if (isSuspension) {
			if (upglideHeaderParentView.getChildCount() <= 0) {
				LinearLayout linearLayout = recyclerAdapter.getHeaderLayout();
				if (linearLayout != null) {
					linearLayout.removeAllViews();
				}
				upglideHeaderParentView.addView((myStduyHeader));
			}
		} else {
			LinearLayout linearLayout = recyclerAdapter.getHeaderLayout();
			if (linearLayout != null && linearLayout.getChildCount() <= 0) {
				upglideHeaderParentView.removeAllViews();
				linearLayout.addView((myStduyHeader));
			}
		}
	}

	/**
	 * 日期变化后重新请求引导信息，尝试弹出新用户礼包弹窗
	 */
	private void reloadStudyHomeDataForGiftPackage() {
		// Runs only when the day has changed since the last guide request, for example when a page
		// left open overnight is resumed. Errors are ignored.
		if (lastRequestHomeDatatime.equals(DateUtils.getToday())) {
			return;
		}
		lastRequestHomeDatatime = DateUtils.getToday();
		getCompositeDisposable().add(CheckInApi.fetchStudyHome(3)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new ObserverAdapter() {
					@Override
					public void onNext(Object value) {
						handleGiftPackageData((BaseDataBean) value);
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onComplete() {

					}

					private void handleGiftPackageData(BaseDataBean homeData) {
						if (!homeData.isSuccess() || !(homeData.data instanceof GuideInfoBean)) {
							return;
						}
						GuideInfoBean guideInfoBean = (GuideInfoBean) homeData.data;
						if (guideInfoBean.isSelectedTag()) {
							String key = PreferenceKeys.getStudyTagKey(AccountManager2.getInstance());
							AppPreferences.getInstance(MainApplication.getContext()).putBoolean(key, true);
						}

						// Here the dialog is the only possible outcome; the label-screen and
						// student-card paths of the first load are not repeated.
						if (!ClassHomepageUtils.isNewUserGiftDisabled()) {
							tryShowNewUserGiftPackageDialog(guideInfoBean);
						}
					}
				}));
	}

	/**
	 * Falls back on the label flag stored per account. Without the flag it shows the retry state
	 * (2); with it, it loads the structure in mode 3 anyway.
	 */
	private void showErrorViewsOrDoNothing() {
		String key = PreferenceKeys.getStudyTagKey(AccountManager2.getInstance());
		boolean tagSelected = AppPreferences.getInstance(getActivity().getApplicationContext()).getBoolean(key, false);
		if (!tagSelected) {
			AppLogger.d(TAG, "引导接口请求失败，用户本地未选择标签，点击重新加载");
			loadingView.updateLoadingWidget(2);
		} else {
			AppLogger.d(TAG, "引导接口请求失败，用户本地已选择标签，加载框架数据");
			loadStudyStructure(3);
		}
	}

	/**
	 * Shows the dialog at most once a day per account. It needs directPage 1 and no new
	 * registration, and it skips when the stored day equals today. The day is stored before the
	 * dialog shows, and true means it was shown.
	 */
	private boolean tryShowNewUserGiftPackageDialog(GuideInfoBean guideInfoBean) {
		if (guideInfoBean == null) {
			return false;
		}
		if (guideInfoBean.getDirectPage() != 1) {
			return false;
		}
		if(guideInfoBean.isNewRegister()){
			return false;
		}
		String key = PreferenceKeys.getGiftPackageKey(AccountManager2.getInstance());
		String result = AppPreferences.getInstance(getContext()).getString(key, "");
		String time = DateUtils.getToday();
		if (result.equals(time)) {
			return false;
		}
		AppPreferences.getInstance(getContext()).putString(key, time);
		showNewUserGiftPackageDialog(guideInfoBean.isSelectedTag());
		return true;
	}

	private void showNewUserGiftPackageDialog(final boolean isSelectedTag) {
		// A dialog already on screen is not stacked with a second one.
		if (newUserGiftPackageDialog != null && newUserGiftPackageDialog.isShowing()) {
			return;
		}
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_user_gift_package, null);
		ImageView closeBtn = contentView.findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newUserGiftPackageDialog == null) {
					return;
				}
				newUserGiftPackageDialog.dismiss();
			}
		});
		ImageView imageView = contentView.findViewById(R.id.iv_new_user_gift_package);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newUserGiftPackageDialog == null) {
					return;
				}
				newUserGiftPackageDialog.dismiss();
				BIUtils.onEvent(MainApplication.getContext(), "popup_gift_get");
				// Tapping the gift image sends users without a label to the label screen and the
				// others to the recommended lesson list; the close button only dismisses.
				if (!isSelectedTag) {
					UserInterestLabelCategoryActivity.start(getActivity(), true);
					loadSuccessAndShowViews();
				} else {
					RecommendLessonListActivity.Companion.start(getActivity(), false);
				}
			}
		});
		newUserGiftPackageDialog = new HjBaseDialog(getActivity());
		// Touching outside does not close the dialog; only the two buttons do.
		newUserGiftPackageDialog.setCanceledOnTouchOutside(false);
		newUserGiftPackageDialog.initStyle();
		newUserGiftPackageDialog.setContentView(contentView);
		newUserGiftPackageDialog.show();
		BIUtils.onEvent(MainApplication.getContext(), "popup_gift_exp");
	}

	/**
	 * Rebuilds every row from cache, swaps in the adapter data, then starts the loaders that
	 * refresh each card. The rows are the header, then one per structure item in order, except
	 * that card 3 expands to the cached flow rows or a single placeholder and card 12 appears only
	 * with banner data.
	 */
	private void updateStudyContentView(StudyStructureModel.StudyStructureContent structureContent, int loadMode) {

		myStduyHeader.setUserType(getUserType());

		List<StudyStructureModel.CardItem> models = structureContent.getItems();
		if (models == null) {
			return;
		}
		initListData();

		// Index in models, not in baseBeans, of the DSP banner, or -1 if there is none; it is
		// passed to the spacing decoration.
		int headerPosition = -1;

		for (int i = 0; i < models.size(); i++) {
			StudyStructureModel.CardItem cardItemModel = models.get(i);
			if (cardItemModel == null) {
				continue;
			}
			String cardType = cardItemModel.getCardId();
			if ("3".equals(cardType)) {
				Object informations = CacheStore.getObject(CacheKeys.infoFlowKey());
				AppLogger.d(TAG, "框架数据刷新，从缓存读取信息流数据");
				if (!(informations instanceof InformationFlowEntity.informationListBean)) {
					AppLogger.d(TAG, "缓存无信息流数据，显示信息流默认图");
					// 先塞个空信息流数据，并显示占位图，稍候更新
					StudyInfoBaseBean informationArticle = new StudyInfoBaseBean();
					informationArticle.cardType = cardType;
					informationArticle.data = null;
					informationArticle.isInit=true;
					informationArticle.userType = getUserType();
					baseBeans.add(informationArticle);
				} else {
					AppLogger.d(TAG, "缓存有信息流数据，显示信息流");
					//过滤掉不合法的数据
					List<StudyInfoBaseBean> baseInfoBeanList = filterInvalidData(((InformationFlowEntity.informationListBean) informations).informationBeans);
					if (baseInfoBeanList != null) {
						baseBeans.addAll(baseInfoBeanList);
					}
				}
			} else if (cardType.equals("12")) {
				DspBannerModel dspBannerModel = getDspBannerData(cardItemModel);
				if (dspBannerModel != null) {
					headerPosition = i;
					ClassHomepageUtils.saveDspIds(dspBannerModel.dspIdList);
					StudyInfoBaseBean dspBanner = new StudyInfoBaseBean();
					dspBanner.cardType = cardType;
					dspBanner.data = dspBannerModel;
					dspBanner.isInit = true;
					dspBanner.userType = getUserType();
					baseBeans.add(dspBanner);
				}
			} else if (cardType.equals("13")) {
				StudyInfoBaseBean everyDayInfos = new StudyInfoBaseBean();
				Object cache = getCardCacheData(cardItemModel);
				everyDayInfos.cardType = cardType;
				everyDayInfos.data = cache;
				everyDayInfos.isInit = true;
				everyDayInfos.userType = getUserType();
				baseBeans.add(everyDayInfos);
			} else if (cardType.equals("14")) {
				StudyInfoBaseBean reciteWordsBean = new StudyInfoBaseBean();
				Object cache = getCardCacheData(cardItemModel);
				reciteWordsBean.cardType = cardType;
				reciteWordsBean.data = cache;
				reciteWordsBean.isInit = true;
				reciteWordsBean.userType = getUserType();
				baseBeans.add(reciteWordsBean);
			} else {
				StudyInfoBaseBean infoBaseBean = new StudyInfoBaseBean();
				Object cache = getCardCacheData(cardItemModel);
				infoBaseBean.cardType = cardType;
				infoBaseBean.data = cache;
				infoBaseBean.isInit = true;
				infoBaseBean.userType = getUserType();
				baseBeans.add(infoBaseBean);
			}
		}//end for

		// The old decoration is removed first so that repeated rebuilds do not stack spacing.
		if (null != decoration) {
			recyclerView.removeItemDecoration(decoration);
		}

		decoration = new SpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_12_normal), headerPosition);
		recyclerView.addItemDecoration(decoration);
		recyclerAdapter.setData(baseBeans);

		// Card 12 gets no loader. Cards 3, 13 and 14 use their own load methods, and the rest go
		// through loadCardData, which skips card 5 because it has no loader id. requestNum is
		// bumped for every card except 12.
		for (StudyStructureModel.CardItem cardItem : models) {
			if ("3".equals(cardItem.getCardId())) {
				requestNum++;
				loadInformationFlowData(cardItem.getCardId(), 1, PAGE_LIMIT, loadMode);
			} else if ("13".equals(cardItem.getCardId())) {
				requestNum++;
				loadLearnEverydayData(cardItem.getCardId());
			} else if ("14".equals(cardItem.getCardId())) {
				requestNum++;
				loadReciteWordsData(cardItem.getCardId());
			} else if (!"12".equals(cardItem.getCardId())) {
				requestNum++;
				loadCardData(cardItem.getCardId());
			}
			AppLogger.v(TAG, "开始请求，request个数：" + requestNum);
		}
	}


	/**
	 * 过滤掉不合法的数据
	 *
	 * @param informationBeans
	 * @return
	 */
	private List<StudyInfoBaseBean> filterInvalidData(List<StudyInfoBaseBean> informationBeans) {
		// A null list stays null, and the caller then adds no flow rows.
		if (informationBeans == null) {
			return null;
		}
		List<StudyInfoBaseBean> resultBeanList = new ArrayList<>();
		AppLogger.d(TAG, "信息流缓存数据 : " + informationBeans.size() + " 条");
		for (StudyInfoBaseBean infoBaseBean : informationBeans) {
			if (isValidArticleType(infoBaseBean.cardType)) {
				resultBeanList.add(infoBaseBean);
			}
		}
		AppLogger.d(TAG, "信息流可用缓存数据 : " + resultBeanList.size() + " 条");
		return resultBeanList;
	}
	/**
	 * 判断卡片类型是否合法
	 *
	 * @param cardType
	 * @return
	 */
	private boolean isValidType(String cardType) {
		// Supported card ids; any other id is dropped from the structure in onLoadFinished.
		return "10".equals(cardType)
				|| "3".equals(cardType)
				|| "5".equals(cardType)
				|| "8".equals(cardType)
				|| "11".equals(cardType)
				|| "13".equals(cardType)
				|| "12".equals(cardType)
				|| "14".equals(cardType);
	}

	private boolean isValidArticleType(String cardType) {

		// Row types accepted from the cached information flow; removeFlowData clears the same four
		// types.
		return "101".equals(cardType)
				|| "102".equals(cardType)
				|| "103".equals(cardType)
				|| "104".equals(cardType);
	}

	/**
	 * When an activity has begun, the join tip is enabled only if the user has not yet joined its
	 * group, and the activity id is stored. Otherwise the settings are left as they were, and
	 * errors are ignored.
	 */
	private void loadChallengeActivityInfo() {
		getCompositeDisposable().add(
				CheckInApi.fetchChallengeActivity(3)
						.compose(RxSchedulers.getScheduler())
						.subscribeWith(new ObserverAdapter() {
							@Override
							public void onNext(Object value) {
								handleChallengeActivityInfo((BaseDataBean) value);
							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onComplete() {

							}

							private void handleChallengeActivityInfo(BaseDataBean bean) {
								if (bean.data instanceof ChallengeActivityInfoBean) {
									ChallengeActivityInfoBean activityInfoBean = (ChallengeActivityInfoBean) bean.data;
									if (activityInfoBean.isBeginning()) {
										boolean hasJoin = WechatGroupManager.getInstance().isJoined(activityInfoBean.id);

										ChallengeSettings.INSTANCE
												.setShowJoinTip(!hasJoin)
												.setActivityId(activityInfoBean.id);
									}
								}
							}
						})
		);
	}

	private void refreshReciteWordsCard() {
		// Reloads card 14 only if a row for it exists. A null row ends the scan early; the other
		// two refresh methods do the same.
		List<StudyInfoBaseBean> itemList = recyclerAdapter.getData();
		if (itemList == null) {
			return;
		}
		for (int i = 0; i < itemList.size(); i++) {
			StudyInfoBaseBean infoBaseBean = itemList.get(i);
			if (infoBaseBean == null) {
				return;
			}
			if ("14".equals(infoBaseBean.cardType)) {
				loadCardData("14");
				break;
			}
		}
	}

	private void refreshTaskCard() {
		List<StudyInfoBaseBean> itemList = recyclerAdapter.getData();
		if (itemList == null) {
			return;
		}
		for (int i = 0; i < itemList.size(); i++) {
			StudyInfoBaseBean infoBaseBean = itemList.get(i);
			if (infoBaseBean == null) {
				return;
			}
			if ("8".equals(infoBaseBean.cardType)) {
				// When offline the row falls back to cached task data; when online the loader
				// result patches it later through handleCardsData.
				boolean isNetAvailable = NetworkUtils2.isAvailable(getActivity().getApplicationContext());
				if (isNetAvailable) {
					loadCardData("8");
				} else {
					// structureContent is non-null here, because rows of type 8 exist only after a
					// structure result has set it.
					Object cacheData = getCardCacheData(structureContent.getCardItem("8"));
					if (cacheData == null) {
						AppLogger.d(TAG, "没有任务卡片缓存数据");
						return;
					}
					infoBaseBean.data = cacheData;
					infoBaseBean.isInit=false;
					recyclerAdapter.setData(itemList);
				}
				break;
			}
		}
	}

	private void refreshArticleTaskCard() {
		List<StudyInfoBaseBean> itemList = recyclerAdapter.getData();
		if (itemList == null) {
			return;
		}
		for (int i = 0; i < itemList.size(); i++) {
			StudyInfoBaseBean infoBaseBean = itemList.get(i);
			if (infoBaseBean == null) {
				return;
			}
			if ("5".equals(infoBaseBean.cardType)) {
				// Card 5 never loads from the network; every resume rebuilds it from the
				// article-task preference.
				Object cacheData = getCardCacheData(structureContent.getCardItem("5"));
				if (cacheData == null) {
					AppLogger.d(TAG, "没有文章任务卡片缓存数据");
					return;
				}
				infoBaseBean.data = cacheData;
				infoBaseBean.isInit=false;
				recyclerAdapter.setData(itemList);
				break;
			}
		}
	}

	/**
	 * Parses the card's cached JSON into the model its type uses and copies the title, and usually
	 * the link, from the structure item. An empty cache returns null, except for card 5, which is
	 * built from preferences instead. Cards 13 and 14 return the inner data rather than the
	 * wrapper, and an unlisted type returns null.
	 */
	private Object getCardCacheData(StudyStructureModel.CardItem model) {
		if (model == null) {
			return null;
		}
		Object cache = null;
		String cardType = model.getCardId();

		String cacheData = CacheStore.getString(CacheKeys.cardKey(cardType));
		if (TextUtils.isEmpty(cacheData) && !"5".equals(cardType)) {
			AppLogger.d(TAG, "缓存无数据: " + cardType);
			return null;
		}
		AppLogger.d(TAG, "缓存有数据: " + cardType);
		if ("10".equals(cardType) || "2".equals(cardType)
				|| "11".equals(cardType)) {
			ConfigModel adItem = JsonParser.fromJson(cacheData, ConfigModel.class);
			if (adItem != null) {
				adItem.setTitle(model.getTitle());
				adItem.setLink(model.getLink());
			}
			cache = adItem;
		} else if ("3".equals(cardType)) {
			InformationFlowEntity flowData = JsonParser.fromJson(cacheData, InformationFlowEntity.class);
			if (flowData != null) {
				flowData.informationFlowTitle = model.getTitle();
			}
			cache = flowData;
		} else if ("4".equals(cardType)) {
			QACardEntity entity = JsonParser.fromJson(cacheData, QACardEntity.class);
			if (entity != null) {
				entity.setQaTitle(model.getTitle());
				entity.setQaTitleUrl(model.getLink());
			}
			cache= entity;
		} else if ("5".equals(cardType)) {
			TaskCardEntity entity = getArticleTaskCardEntity();
			entity.title = model.getTitle();
			entity.url = model.getLink();
			cache= entity;
		} else if ("6".equals(cardType)) {
			ClassmatesDynamicModel entity = JsonParser.fromJson(cacheData, ClassmatesDynamicModel.class);
			if (entity != null) {
				entity.title = model.getTitle();
				entity.schemeUrl = model.getLink();
			}
			cache= entity;
		} else if ("14".equals(cardType)) {
			ReciteWordsEntity entity = null;
			// Parse errors for cards 14, 8, 13 and 12 are caught here and leave the result null.
			try {
				entity = JsonParser.fromJson(cacheData, ReciteWordsEntity.class);
				if (entity != null && entity.data != null) {
					entity.data.title = model.getTitle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cache= (entity == null) ? null : entity.data;
		} else if ("8".equals(cardType)) {
			LessonCardEntity entity = null;
			try {
				entity = JsonParser.fromJson(cacheData, LessonCardEntity.class);
				if (entity != null) {
					entity.title = model.getTitle();
					entity.url = model.getLink();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cache= entity;
		} else if ("13".equals(cardType)) {
			LearningForeignLanguageEveryDayEntity entity = null;
			try {
				entity = JsonParser.fromJson(cacheData, LearningForeignLanguageEveryDayEntity.class);
				if (entity != null && entity.data != null) {
					entity.data.setTitle(model.getTitle());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cache= (entity == null) ? null : entity.data;
		} else if ("12".equals(cardType)) {
			LessonCardEntity entity = null;
			try {
				entity = JsonParser.fromJson(cacheData, LessonCardEntity.class);
				if (entity != null) {
					entity.title = model.getTitle();
					entity.url = model.getLink();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cache= entity;
		}
		return cache;
	}

	/**
	 * Needs both a remark, used as the group id, and a link. The link is split on commas into the
	 * id list, so "a,b" gives [a, b]. If either is empty it returns null and the banner row is
	 * left out.
	 */
	private DspBannerModel getDspBannerData(StudyStructureModel.CardItem model) {
		if (model == null) {
			return null;
		}
		if (TextUtils.isEmpty(model.getRemark()) || TextUtils.isEmpty(model.getLink())) {
			return null;
		}
		String originData = model.getLink();
		String[] idList = originData.split(",");
		DspBannerModel dspBannerModel = new DspBannerModel();
		dspBannerModel.groupId = model.getRemark();
		dspBannerModel.dspIdList = Arrays.asList(idList);
		return dspBannerModel;
	}

	@NonNull
	private TaskCardEntity getArticleTaskCardEntity() {
		// The preference holds "<day>,<state>". A missing value, a field count other than 2,
		// another day or state 0 gives the unfinished card; any other state recorded today gives
		// the finished one.
		String prefsKey = PreferenceKeys.articleTaskKey(AccountManager2.getUserId());
		String taskData = AppPreferences.getInstance(MainApplication.getContext()).getString(prefsKey, "");
		if (TextUtils.isEmpty(taskData)) {
			AppLogger.d(TAG, "getArticleTaskCardEntity : taskData is empty!");
			return getDefaultArticleTaskCardEntity();
		}
		String[] taskDataArray = taskData.split(",");
		if (taskDataArray.length != 2) {
			AppLogger.d(TAG, "getArticleTaskCardEntity : split length != 2 !");
			return getDefaultArticleTaskCardEntity();
		}
		String todayDate = DateUtils.getToday();
		String spDate = taskDataArray[0];
		if (!todayDate.equals(spDate)) {
			AppLogger.d(TAG, "getArticleTaskCardEntity : date is not today !");
			return getDefaultArticleTaskCardEntity();
		}
		String taskStateString = taskDataArray[1];
		if ("0".equals(taskStateString)) {
			AppLogger.d(TAG, "getArticleTaskCardEntity : the task of today is not done !");
			return getDefaultArticleTaskCardEntity();
		} else {
			AppLogger.d(TAG, "getArticleTaskCardEntity : the task of today is done !");
			return getDoneArticleTaskCardEntity();
		}
	}

	@NonNull
	private TaskCardEntity getDefaultArticleTaskCardEntity() {
		// Default article task: one item, 0 of 1 done, not all finished.
		TaskCardEntity entity = new TaskCardEntity();
		TaskCardBean taskCardBean = new TaskCardBean();
		TaskBean bean = new TaskBean();
		bean.setClass_name("阅读文章");
		bean.setIs_allfinish("false");
		bean.setTask_finish_count(0);
		bean.setTask_count(1);
		bean.setIs_article_task("true");
		ArrayList<TaskBean> beans = new ArrayList<>();
		beans.add(bean);
		taskCardBean.setItems(beans);
		entity.setData(taskCardBean);
		return entity;
	}

	@NonNull
	private TaskCardEntity getDoneArticleTaskCardEntity() {
		// Finished variant of the same item: 1 of 1 done, all finished.
		TaskCardEntity entity = new TaskCardEntity();
		TaskCardBean taskCardBean = new TaskCardBean();
		TaskBean bean = new TaskBean();
		bean.setClass_name("阅读文章");
		bean.setIs_allfinish("true");
		bean.setTask_finish_count(1);
		bean.setTask_count(1);
		bean.setIs_article_task("true");
		ArrayList<TaskBean> beans = new ArrayList<>();
		beans.add(bean);
		taskCardBean.setItems(beans);
		entity.setData(taskCardBean);
		return entity;
	}

	/**
	 * Maps a card type to a fixed loader id. Card 5, card 12 and unknown types give -1, which
	 * callers treat as having no loader. No card maps to 39, the structure loader's id.
	 */
	private int getLoaderId(String cardType) {
		int loaderId = -1;
		switch (cardType) {
			case "10":
				loaderId = 44;
				break;
			case "2":
				loaderId = 45;
				break;
			case "3":
				loaderId = 47;
				break;
			case "4":
				loaderId = 50;
				break;
			case "5":
				loaderId = -1;
				break;
			case "6":
				loaderId = 51;
				break;
			case "7":
				loaderId = 46;
				break;
			case "8":
				loaderId = 49;
				break;
			case "9":
				loaderId = 48;
				break;
			case "11":
				loaderId = 101;
				break;
			case "13":
				loaderId = 103;
				break;
			case "14":
				loaderId = 104;
				break;
			default:
				break;
		}

		return loaderId;
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(CheckInUpdatedEvent event) {
		// Runs on a background thread and only stores the bean; the header's next show tap reads
		// it.
		if (event != null && event.checkInBean != null) {
			mCheckInBean = event.checkInBean;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RefreshStudyEvent event) {
		// Any non-null refresh event disables the challenge settings; it does not reload the page.
		if (event != null) {
			ChallengeSettings.INSTANCE.setEnabled(false);
		}
	}

	/**
	 * 获取用户类型
	 */
	public String getUserType() {
		// Empty string until a structure carrying a user type has been applied.
		String userType = "";
		if (structureContent != null && structureContent.getUserType() != null) {
			userType = structureContent.getUserType();
		}
		return userType;
	}
}
