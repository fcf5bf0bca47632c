/*
 * Shows one day's study tasks for a class and handles what the user does with them. setArguments
 * reads the date, class id, open and leave flags, and loadData either picks a blank state from
 * CalendarController's selected day or fetches the list. A fetched list is written to
 * LearningSystemCache on an io thread, read back from it, and bound to the adapter on the main
 * thread, and the result is passed to the optional TaskStatusChangeListener. Item clicks go
 * through itemEnabled, then LearningSystemLessonHelper, then a dispatch on task type, while the
 * shared submit button runs a one-time confirm dialog and the commit request. mTaskUIBean keeps
 * the last bound data for the card and submit handlers.
 */
package com.quavivik.hjclass.taskmodule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.TaskPostResutModel;
import com.quavivik.hjclass.model.AutoCreatePaperBean;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemStageTestBean;
import com.quavivik.hjclass.taskmodule.classmainpage.BaseLazyFragment;
import com.quavivik.hjclass.taskmodule.classmainpage.TaskModuleClassMainPageActivity;
import com.quavivik.hjclass.taskmodule.classmainpage.model.ReservationInfoBean;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleCalendarModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleSubmitSuccessReturnBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.CompletedTaskDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import common.LessonRouter;
import common.ItemClickListener;
import common.OnTaskItemClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import o.CheckInApi;
import o.CetTaskRecyclerAdapter;
import o.CalendarController;
import o.LearningSystemLessonHelper;
import o.TaskStatusChangeListener;
import o.TaskItemDecoration;
import o.TaskUIBean;
import o.FreeClassLauncher;
import o.LearningSystemCache;
import o.AppLogger;
import o.DateUtils;
import o.LiveRoomNavigator;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import o.NetworkUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import o.ObserverAdapter;
import o.ClassHomepageUtils;

public class CetTaskSystemFragment extends BaseLazyFragment implements ItemClickListener, OnTaskItemClickListener {

	private static final String TAG = CetTaskSystemFragment.class.getSimpleName();

	private CommonLoadingWidget loadingView;

	private View blankViewContainer;

	private CetTaskRecyclerAdapter cetTaskRecyclerAdapter;

	private View taskDoneContainer;

	private TextView tvBlankTitle;

	private TextView tvBlankDescription;

	private ImageView ivBlank;

	/**
	 * Raw date string from the arguments. It is passed as is to getTaskList and dismissCard, but
	 * parsed and reformatted as yyyy-MM-dd when used as the cache key.
	 */
	private String mDate;

	private String mClassId;

	/**
	 * Last non-empty task data bound to the list. It stays null until the first non-empty result,
	 * and an empty result later does not clear it. loadData uses null to decide whether to show
	 * the loading widget.
	 */
	private TaskUIBean mTaskUIBean;

	/**
	 * When false, itemEnabled rejects every item click with a toast.
	 */
	private boolean mClassIsOpen;

	/**
	 * When true, only items of task type "1" pass itemEnabled.
	 */
	private boolean mClassIsLeave;

	private TaskItemDecoration mItemDecoration;

	/**
	 * True when the task summary argument had status -1. loadData then shows the waiting views
	 * instead of fetching.
	 */
	private boolean isEmptyWaiting;

	/**
	 * Key and value arrays shared by most BIUtils events. BIValue is only built in setArguments,
	 * so it is null before that.
	 */
	private String[] BIKey = {"classId"};

	private String[] BIValue;

	private TaskStatusChangeListener listener;

	private boolean isOnCreateView;

	/**
	 * Passed to LearningSystemLessonHelper.handleItemClick. Type 1 routes to the main item handler
	 * and type 2 to the mini icon handler, matching the mode numbers onItemClick and
	 * onMiniIconClick pass in.
	 */
	private LearningSystemLessonHelper.Callback lessonHelperCallBack = new LearningSystemLessonHelper.Callback() {

		@Override
		public void onItemAction(int type, LearningSystemItemBean learningSystemItemBean) {
			if (type == 1) {
				handleOnItemClick(learningSystemItemBean);
			} else if (type == 2) {
				handleMiniIconClick(learningSystemItemBean);
			}
		}

		@Override
		public void onItemAction(int type, LearningSystemItemBean learningSystemItemBean, String miniIconTitle) {
			if (type == 1) {
				handleOnItemClick(learningSystemItemBean);
			} else if (type == 2) {
				handleMiniIconClick(learningSystemItemBean);
			}

			// The three-argument variant also lets the adapter refresh using the given title after
			// routing.
			cetTaskRecyclerAdapter.onLessonUpdated(miniIconTitle);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onStart() {
		}
	};

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// The bundle is read directly, so callers must pass a non-null one; the class detail and
		// summary entries may be absent.
		ClassModel.ClassDetail classInfo = (ClassModel.ClassDetail) args.getSerializable("class_detail");
		mDate = args.getString("class_task_date");
		mClassId = args.getString("classId");
		mClassIsOpen = args.getBoolean("class_is_open");
		TaskModuleCalendarModel.SummaryListBean summaryListBean = (TaskModuleCalendarModel.SummaryListBean) args
			.getSerializable("class_task");
		if (summaryListBean != null) {
			// A task status of -1 gives true and any other value gives false; with no summary the
			// flag keeps its default of false.
			isEmptyWaiting = -1 == summaryListBean.getTaskStatus();
		}

		if (classInfo != null) {
			mClassIsLeave = classInfo.is_leave;
		}

		// Built here so every BI event logs the class id read from these arguments.
		BIValue = new String[]{mClassId};
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppLogger.i(TAG, "onCreateView");
		// The views, including the adapter that downloadResult updates, are created before the
		// download listener is opened.
		View rootView = initViews(inflater, container);
		openDownloadListener();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		AppLogger.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@NonNull
	private View initViews(LayoutInflater inflater, ViewGroup container) {
		// Not attached to the container, because the fragment returns the root itself.
		View rootView = inflater.inflate(R.layout.task_module_fragment_recycler, container, false);
		// recyclerView is not declared here, so this assigns an inherited field.
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_cet_task_fragment);
		loadingView = (CommonLoadingWidget) rootView.findViewById(R.id.loadingView_cet_task_fragment);
		loadingView.setLoadErrorIcon(R.drawable.home_blank_load);
		loadingView.setLoadingClickable(false);
		blankViewContainer = rootView.findViewById(R.id.ll_blank_container_cet_task_fragment);
		taskDoneContainer = rootView.findViewById(R.id.ll_container_cet_task_finish_done);
		tvBlankTitle = ((TextView) rootView.findViewById(R.id.tv_blank_title_cet_task_fragment));
		ivBlank = (ImageView) rootView.findViewById(R.id.iv_blank_cet_task_fragment);
		tvBlankDescription = (TextView) rootView.findViewById(R.id.tv_blank_description_cet_task_fragment);
		// The adapter starts with no list. This fragment receives both the card button actions and
		// the item clicks.
		cetTaskRecyclerAdapter = new CetTaskRecyclerAdapter(getActivity(), null);
		cetTaskRecyclerAdapter.setTaskCardActionListener(this);
		cetTaskRecyclerAdapter.setOnItemClickListener(this);
		recyclerView.setAdapter(cetTaskRecyclerAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mItemDecoration = new TaskItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_16_normal),
			getResources().getDimensionPixelOffset(R.dimen.padding_32_normal), 0);
		recyclerView.addItemDecoration(mItemDecoration);
		// The loading and blank views get the same computed height so they fill the space below
		// the header.
		calculateAndSetViewsLayoutParams(loadingView);
		calculateAndSetViewsLayoutParams(blankViewContainer);
		// Retry always reloads with the loading widget, so a second failure shows the error state
		// again.
		loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
			@Override
			public void reLoad() {
				getDataFromNet(true);
			}
		});
		return rootView;
	}

	/**
	 * Height is the screen height minus a 414dp header, floored at 200dp. For example, at density
	 * 3 on a 2400px screen, the header is 1242px and the height is 1158px. On a 1000px screen the
	 * result would be negative, so it becomes the 600px minimum.
	 */
	private void calculateAndSetViewsLayoutParams(View view) {
		int windowHeight = getResources().getDisplayMetrics().heightPixels;
		float headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 414, getResources().getDisplayMetrics());
		float blankViewContainerMinHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
		// The view must already have layout params from the inflated layout, since they are
		// changed in place.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The cast truncates fractional pixels.
		int shouldSize = (int) (windowHeight - headerHeight);
		if (shouldSize < blankViewContainerMinHeight) {
			shouldSize = (int) blankViewContainerMinHeight;
		}
		params.height = shouldSize;
		view.setLayoutParams(params);
	}

	@Override
	protected void loadData() {
		AppLogger.i(TAG, "loadData: " + mDate);
		// The blank-state decision uses CalendarController's selected day, not the summary passed
		// in the arguments.
		TaskModuleCalendarModel.SummaryListBean currentSummary = CalendarController.getInstance().getSelectedDay();
		if (currentSummary == null) {
			return;
		}
		int dateStatus = currentSummary.getDateStatus();
		// A -1 date with no class id returns silently; with a class id it falls through to the
		// empty views below.
		if (dateStatus == -1 && TextUtils.isEmpty(mClassId)) {
			return;
		}

		// Status 3 is checked before -1, and both are checked before isEmptyWaiting, so the date
		// status wins over the waiting flag.
		if (dateStatus == 3) {
			showExpiredViews();
			return;
		}

		if (dateStatus == -1) {
			showEmptyViews();
			return;
		} 
		
		if(isEmptyWaiting){
			showWaitingViews();
			return;
		}
		// The first load shows the loading widget. Later loads refresh silently and keep the
		// current list on screen.
		if (mTaskUIBean == null) {
			getDataFromNet(true);
		} else {
			getDataFromNet(false);
		}

		// The submit button is shared through CalendarController. Every load rebinds its listener,
		// so the button submits for whichever date loaded last.
		CalendarController.getInstance().submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLogger.i(TAG, "当前任务的日期是：" + mDate + " taskBean : " + String.valueOf(mTaskUIBean));
				showConfirmDialogIfNeed();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Network result, then cache write, then cache read, then UI binding. showLoading also decides
	 * whether an empty result shows the empty views and whether an error shows the error state.
	 */
	private void getDataFromNet(final boolean showLoading) {
		if (showLoading) {
			loadingView.updateLoadingWidget(1);
		}

		// The subscription goes into the composite from getCompositeDisposable. The flatMap runs
		// on an io thread because it does cache work.
		getCompositeDisposable().add(CheckInApi.getTaskList(mClassId, mDate, 3).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new
			Function<BaseDataBean, ObservableSource<TaskUIBean>>() {
			@Override
			public ObservableSource<TaskUIBean> apply(final BaseDataBean baseDataBean) throws Exception {
				// The network model is only written to the cache. What reaches the UI is what
				// loadTaskList returns for the same class id and yyyy-MM-dd key.
				if (baseDataBean.isSuccess()) {
					// Parsing and reformatting mDate gives the save and the later load the same
					// key form. This assumes data is a TaskModuleClassTaskModel.
					LearningSystemCache.saveTaskList(mClassId, DateUtils.format(DateUtils.parse(mDate), "yyyy-MM-dd"), (TaskModuleClassTaskModel) baseDataBean.data);
					AppLogger.d(TAG, "get net data success , save taskInfos to db on Thread : "
						+ Thread.currentThread().getName());
					return Observable.create(new ObservableOnSubscribe<TaskUIBean>() {
						@Override
						public void subscribe(ObservableEmitter<TaskUIBean> emitter) throws Exception {
							//从数据库查询本地已下载的/未下载的任务列表，这里查询的都是最新的状态
							TaskUIBean taskUIBean = LearningSystemCache.loadTaskList(mClassId, DateUtils.format(DateUtils.parse(mDate), "yyyy-MM-dd"), true);
							AppLogger.d(TAG, "get taskInfos from db on Thread : " + Thread.currentThread().getName());
							// A missing cache entry becomes an empty TaskUIBean, which
							// handleTaskData treats as an empty list.
							emitter.onNext(taskUIBean == null ? new TaskUIBean() : taskUIBean);
						}
					});
				} else {
					return Observable.create(new ObservableOnSubscribe<TaskUIBean>() {
						@Override
						public void subscribe(ObservableEmitter<TaskUIBean> emitter) throws Exception {
							//上一步结果为Fail则不走缓存
							AppLogger.d(TAG, "get net data failed");
							// A failed response ends in onError, so on the loading path the error
							// state with retry is shown.
							emitter.onError(null);
						}
					});
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter
			<TaskUIBean>() {


			@Override
			public void onNext(TaskUIBean taskUIBean) {
				handleTaskData(taskUIBean);
			}

			public void handleTaskData(TaskUIBean taskUIBean) {
				// Empty results hide the spinner. Only the loading path shows the empty views, so
				// a silent refresh leaves the previous list and mTaskUIBean in place.
				if (taskUIBean == null || taskUIBean.taskList == null || taskUIBean.taskList.size() == 0) {
					loadingView.updateLoadingWidget(0);
					if (showLoading) {
						showEmptyViews();
					}
					return;
				}

				hideBlankViews();
				showTaskDoneViewsIfNeed(taskUIBean.allDone);
				cetTaskRecyclerAdapter.setTaskList(taskUIBean.taskList);
				// Keeps the decoration's item count equal to the bound list size.
				mItemDecoration.setItemCount(taskUIBean.taskList.size());
				loadingView.updateLoadingWidget(0);

				if (listener != null) {
					TaskModuleCalendarModel.SummaryListBean currentSummary = CalendarController.getInstance().getSelectedDay();
					if (currentSummary != null) {
						// The listener gets the selected day's date from CalendarController, not
						// mDate.
						listener.onCetTaskStatusChange(taskUIBean, currentSummary.getDate());
					}
				}
				// Stored after binding and notifying, so the handlers only see data that is on
				// screen.
				mTaskUIBean = taskUIBean;
			}

			@Override
			public void onError(Throwable error) {
				// Errors during a silent refresh change nothing on screen.
				if (showLoading) {
					loadingView.updateLoadingWidget(2);
				}
			}

			@Override
			public void onComplete() {
			}
		}));

	}

	private void showTaskDoneViewsIfNeed(boolean allDone) {
		if (allDone) {
			taskDoneContainer.setVisibility(View.VISIBLE);
		} else {
			taskDoneContainer.setVisibility(View.GONE);
		}
	}

	private void hideBlankViews() {
		if (blankViewContainer.getVisibility() == View.VISIBLE) {
			blankViewContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The expired, empty and waiting states share one blank layout and differ only in image and
	 * text. Each one tells the listener there is no task data and clears the adapter.
	 */
	private void showExpiredViews() {
		blankViewContainer.setVisibility(View.VISIBLE);
		ivBlank.setImageResource(R.drawable.home_blank_date);
		tvBlankTitle.setText(R.string.expired);
		tvBlankDescription.setText(R.string.expired_tip);
		if (listener != null) {
			listener.onCetTaskStatusChange(null, null);
		}
		cetTaskRecyclerAdapter.setTaskList(null);
	}

	public void setOnTaskStatusChangeListener(TaskStatusChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Used both for a -1 date status and for an empty result on the loading path.
	 */
	private void showEmptyViews() {
		blankViewContainer.setVisibility(View.VISIBLE);
		ivBlank.setImageResource(R.drawable.home_blank_task);
		tvBlankTitle.setText(R.string.day_off);
		tvBlankDescription.setText(R.string.no_plan_today);
		if (listener != null) {
			listener.onCetTaskStatusChange(null, null);
		}
		cetTaskRecyclerAdapter.setTaskList(null);
	}
	
	private void showWaitingViews(){
		blankViewContainer.setVisibility(View.VISIBLE);
		ivBlank.setImageResource(R.drawable.home_blank_task);
		tvBlankTitle.setText(R.string.waiting_for_schedule_title);
		tvBlankDescription.setText(R.string.waiting_for_schedule_des);
		if (listener != null) {
			listener.onCetTaskStatusChange(null, null);
		}
		cetTaskRecyclerAdapter.setTaskList(null);
	}

	@Override
	public void onGoToReserveButtonClick(String ccId) {
		FreeClassLauncher.launch(getActivity(), ccId);
		BIUtils.onEvent(MainApplication.getContext(), "class_myClass_order", BIKey, BIValue);
	}

	@Override
	public void onModifyPlanButtonClick() {
		CustomPlansActivity.start(getActivity(), mClassId);
		// behindday is missDayCount as text, or "0" when there is no behindInfo. For example, 3
		// missed days logs "3".
		BIUtils.onEvent(MainApplication.getContext(), "class_studybehindcard_adjustplan",new String[]{"classId","behindday"},new 
				String[]{mClassId,mTaskUIBean.card.behindInfo == null ? "0" : (mTaskUIBean.card.behindInfo.missDayCount + "")});
	}

	@Override
	public void onCloseHeaderTeacherCardButtonClick() {
		if(mTaskUIBean == null || mTaskUIBean.card == null){
			return;
		}
		// The card is dismissed in the cache, then the list reloads. The reload is asynchronous,
		// so the switch below still reads the dismissed card from mTaskUIBean.
		LearningSystemCache.dismissCard(mClassId, mDate, String.valueOf(mTaskUIBean.card.cardId));
		loadData();
		// Types 1 and 2 share one event, and types outside 0 to 5 log nothing.
		switch(mTaskUIBean.card.cardType){
		
		case 0:
			BIUtils.onEvent(MainApplication.getContext(), "class_showstudycard",BIKey,BIValue);
			break;
			
		case 1:
		case 2:
			BIUtils.onEvent(MainApplication.getContext(), "class_studybehindcard_close",new String[]{"classId","behindday"},new 
					String[]{mClassId,mTaskUIBean.card.behindInfo == null ? "0" : (mTaskUIBean.card.behindInfo.missDayCount + "")});
			break;
			
		case 3:
			BIUtils.onEvent(MainApplication.getContext(), "class_teststagecard_close",BIKey,BIValue);
			break;
			
		case 4:
			BIUtils.onEvent(MainApplication.getContext(), "class_teststagecard_finish_close",BIKey,BIValue);
			break;
			
		case 5:
			BIUtils.onEvent(MainApplication.getContext(), "class_closeclasscard_close",BIKey,BIValue);
			break;
		}
		
	}

	@Override
	public void onDoStageTestButtonClick(LearningSystemStageTestBean stageTestBean) {
		// Doing a stage test and viewing one go through the same handler.
		handlerStageTestClick(stageTestBean);
	}

	@Override
	public void onViewStageTestButtonClick(LearningSystemStageTestBean stageTestBean) {
		handlerStageTestClick(stageTestBean);
	}

	@Override
	public void onMakeUpStageTestButtonClick(TaskModuleClassTaskModel.ScheduleCardBean unfinishedCard) {
		if (unfinishedCard == null) {
			return;
		}
		// Only records the make-up date in CalendarController; no screen is opened here.
		CalendarController.getInstance().setMakeUpDate(unfinishedCard.unfinishedDate);
		BIUtils.onEvent(MainApplication.getContext(), "class_studybehindcard_morelessons",new String[]{"classId","behindday"},new
				String[]{mClassId,mTaskUIBean.card.behindInfo == null ? "0" : (mTaskUIBean.card.behindInfo.missDayCount + "")});
	}

	@Override
	public void onItemClick(LearningSystemItemBean learningSystemItemBean) {
		if (learningSystemItemBean == null) {
			return;
		}

		if (!itemEnabled(learningSystemItemBean)) {
			return;
		}

		// The helper is tried first and returning true means it took the click. Task type "23"
		// skips it and always reaches the "23" branch of handleOnItemClick.
		if (!"23".equals(learningSystemItemBean.getTaskType()) && new LearningSystemLessonHelper().handleItemClick(getActivity(), mClassId, 1, learningSystemItemBean, true, false, lessonHelperCallBack)) {
			return;
		}

		handleOnItemClick(learningSystemItemBean);

	}

	@Override
	public void onMiniIconClick(LearningSystemItemBean learningSystemItemBean) {
		if (learningSystemItemBean == null) {
			return;
		}

		if (!itemEnabled(learningSystemItemBean)) {
			return;
		}

		// Same order as onItemClick, but with helper mode 2 so the callback routes to
		// handleMiniIconClick.
		if (!"23".equals(learningSystemItemBean.getTaskType()) && new LearningSystemLessonHelper().handleItemClick(getActivity(), mClassId, 2, learningSystemItemBean,
			true, false, lessonHelperCallBack)) {
			return;
		}

		handleMiniIconClick(learningSystemItemBean);
	}

	@Override
	public void onLongClick(LearningSystemItemBean LearningSystemItemBean) {

	}

	private void showConfirmDialogIfNeed() {
		// A per-user flag that, once set, makes every later submit commit without asking.
		if (AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.getCommitDialogKey
			(AccountManager2.getUserId()), false)) {
			commitStudyTask();
			return;
		}

		// The dialog needs a live activity, so nothing is shown or committed while it is
		// finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		//显示确定提交作业的Dialog
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setTitle(getString(R.string
			.class_index_learning_system_fragment_sure_to_commit_task));
		dialog.setMessage(getString(R.string
			.class_index_learning_system_fragment_sure_to_commit_task_description));
		dialog.setNegativeText(R.string.btn_cancel);
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel puts back the submit button, since the click does not hide it.
				showSubmitBtn();
			}
		});
		dialog.setPositiveText(R.string.btn_ok_2);
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitStudyTask();
				dialog.dismiss();
			}
		});
		dialog.show();

		// Set as soon as the dialog is shown, whichever button is pressed, so each user sees the
		// confirmation at most once.
		AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.getCommitDialogKey(AccountManager2.getUserId()), true);
	}

	private void commitStudyTask() {
		// The button is hidden first and shown again on every path that does not succeed. Here
		// that means no task data or an empty submitId.
		hideSubmitBtn();
		if (mTaskUIBean == null || TextUtils.isEmpty(mTaskUIBean.submitId)) {
			showSubmitBtn();
			return;
		}

		loadingView.updateLoadingWidget(1);
		CheckInApi.commitTask(mTaskUIBean.submitId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
			.mainThread()).subscribe(new ObserverAdapter<BaseDataBean>() {


			@Override
			public void onNext(BaseDataBean baseDataBean) {
				handleCommitResult(baseDataBean);
			}

			public void handleCommitResult(BaseDataBean baseDataBean) {
				loadingView.updateLoadingWidget(0);
				// Success needs both the flag and a TaskModuleSubmitSuccessReturnBean as data. On
				// success the button stays hidden, and the list reloads with the loading widget.
				if (baseDataBean.isSuccess() && baseDataBean.data instanceof TaskModuleSubmitSuccessReturnBean) {
					TaskPostResutModel taskPostResutModel = ClassHomepageUtils.toTaskPostResult((TaskModuleSubmitSuccessReturnBean) baseDataBean.data);
					//显示提交作业成功的Dialog
					showCommitSuccessDialogIfPossible(taskPostResutModel);
					//刷新列表
					getDataFromNet(true);
					//刷新calendar
					if (getActivity() instanceof TaskModuleClassMainPageActivity) {
						((TaskModuleClassMainPageActivity) getActivity()).updateHeaderAndCalendarDataOnResume();
					}
				} else {
					// Any other response restores the button so the user can retry.
					showSubmitBtn();
					HJToast.showToast(R.string.extension_commit_failed);
				}
			}

			@Override
			public void onError(Throwable error) {
				showSubmitBtn();
				HJToast.showToast(R.string.extension_commit_failed);
				loadingView.updateLoadingWidget(0);
			}

			@Override
			public void onComplete() {
			}
		});

	}

	/**
	 * For task type "101" with download status 305, the cached status is set to 6 before the
	 * lesson view opens.
	 */
	private void handleMiniIconClick(LearningSystemItemBean learningSystemItemBean) {
		if (learningSystemItemBean == null) {
			return;
		}

		if ("101".equals(learningSystemItemBean.getTaskType()) && learningSystemItemBean
			.getDownloadStatus
			() == 305) {
			LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
		}

		LessonRouter.openLessonView(getActivity(), mClassId, learningSystemItemBean.getTaskKey(), null, "\u667a\u80fd\u73ed_\u56db\u516d\u7ea7_\u4efb\u52a1\u5217\u8868");

	}

	/**
	 * Dispatches on the task type string. Each branch opens its own screen, and some also update
	 * the cached status or log an event. Unknown types need a network and open the task link
	 * through SchemeActivity.
	 */
	private void handleOnItemClick(LearningSystemItemBean learningSystemItemBean) {
		if (learningSystemItemBean == null) {
			return;
		}

		//课程
		if ("1".equals(learningSystemItemBean.getTaskType())) {
			LessonRouter.openLessonPlayer(getActivity(), mClassId, learningSystemItemBean.getTaskKey(), false, true, null,
				"\u667a\u80fd\u73ed_\u56db\u516d\u7ea7_\u4efb\u52a1\u5217\u8868");
			//试听
			if ("1".equals(learningSystemItemBean.getPackageType())) {
			}
			//视频课
		} else if ("101".equals(learningSystemItemBean.getTaskType())) {
			LessonRouter.openLessonPlayer(getActivity(), mClassId, learningSystemItemBean.getTaskKey(), false, true, null, "\u667a\u80fd\u73ed_\u56db\u516d\u7ea7_\u4efb\u52a1\u5217\u8868");
			// Same status update as in handleMiniIconClick, done here after the player is opened.
			if (learningSystemItemBean.getDownloadStatus() == 305) {
				LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
			}
			if ("1".equals(learningSystemItemBean.getPackageType())) {
				if (!TextUtils.isEmpty(ClassHomepageUtils.getComplexityText(learningSystemItemBean.getComplexity()))) {
				}
			}
			//文章
		} else if ("20".equals(learningSystemItemBean.getTaskType())) {
			ClassHomepageUtils.openLink((Context) getActivity(), learningSystemItemBean.getTaskLink());
			//测试
		} else if ("21".equals(learningSystemItemBean.getTaskType())) {
			// Test items need a network, whether or not a link is already stored.
			if (!NetworkUtils2.isNetworkAvailable(MainApplication.getContext())) {
				HJToast.showToast(R.string.net_error);
				return;
			}

			// Without a link, the paper link is requested first. Once stored on the item, later
			// clicks open it directly.
			if (TextUtils.isEmpty(learningSystemItemBean.getTaskLink())) {
				getTestPaperLinkFrom(learningSystemItemBean);
			} else {
				LearningSystemWebActivity.start(getActivity(), learningSystemItemBean.getTaskLink(), false);
				BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_test", BIKey, BIValue);
			}

			//帮助
		} else if ("22".equals(learningSystemItemBean.getTaskType())) {

			String taskLink = learningSystemItemBean.getTaskLink();
			ClassHomepageUtils.openLink(getActivity(), taskLink);

		} else if ("24".equals(learningSystemItemBean.getTaskType())) {
			SchemeActivity.startSchemeActivity(getActivity(), learningSystemItemBean.getTaskLink());
			LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
		} else if ("23".equals(learningSystemItemBean.getTaskType())) {
			AppLogger.d(TAG, "直播课 item click");
			// Only reservation statuses 3 and 4 open the live room. Status 5 opens a lesson only
			// when ocsLessonId is non-zero, and any other status does nothing.
			ReservationInfoBean knowledgeDetailBean = learningSystemItemBean.getReservationInfo();
			if (knowledgeDetailBean == null) {
				return;
			}
			if (knowledgeDetailBean.getStatus() == 3 || knowledgeDetailBean.getStatus() == 4) {
				// The room id is turned into a string by concatenation.
				LiveRoomNavigator.openLiveRoom(getActivity(), knowledgeDetailBean.getCcRoomId() + "");
				BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_live", BIKey, BIValue);
			} else if (knowledgeDetailBean.getStatus() == 5) {
				//回放跳转到直播课
				if (knowledgeDetailBean.getOcsLessonId() != 0) {
					LessonRouter.openLessonPlayer(getActivity(), mClassId, String.valueOf(knowledgeDetailBean.getOcsLessonId()), false, true, null,
						"\u667a\u80fd\u73ed_\u56db\u516d\u7ea7_\u4efb\u52a1\u5217\u8868");
				}
			}

		} else if ("102".equals(learningSystemItemBean.getTaskType())) {
			PdfActivity.start(getActivity(), learningSystemItemBean.getTaskLink(), learningSystemItemBean.getTaskSummary());
			LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
			BIUtils.onEvent(MainApplication.getContext(), "class_myClass_strengthstudy_pdf", BIKey, BIValue);
		} else {
			// This fallback only checks the network before opening the scheme link.
			if (!NetworkUtils2.isNetworkAvailable(MainApplication.getContext())) {
				HJToast.showToast(R.string.net_error);
				return;
			}

			SchemeActivity.startSchemeActivity(getActivity(), learningSystemItemBean.getTaskLink());
		}

	}

	/**
	 * Shows the loading widget and requests a generated paper for the item's content, section and
	 * package type. A returned link is saved on the item and opened in LearningSystemWebActivity.
	 */
	public void getTestPaperLinkFrom(final LearningSystemItemBean leaningSystemItemBean) {
		loadingView.updateLoadingWidget(1);
		getCompositeDisposable().add(CheckInApi.getAutoPaper(mClassId, leaningSystemItemBean.getContentId(),
			leaningSystemItemBean.getSectionId(), leaningSystemItemBean.getPackageType(), 3).subscribeOn(Schedulers.io
			()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter<BaseDataBean>() {
			@Override
			public void onNext(BaseDataBean requestResult) {
				handleTestPaperResult(requestResult);
			}

			public void handleTestPaperResult(BaseDataBean requestResult) {
				loadingView.updateLoadingWidget(0);
				if (requestResult.isSuccess() && requestResult.data instanceof AutoCreatePaperBean) {
					String taskLink = ((AutoCreatePaperBean) requestResult.data).clientTestLink;
					// A success response without a link gets the same failure toast as a failed
					// response.
					if (TextUtils.isEmpty(taskLink)) {
						//弹Toast 获取试卷失败
						HJToast.showToast(R.string.learning_system_class_index_get_paper_fail);
						return;
					}

					AppLogger.w(TAG, "taskLink is : " + taskLink);
					leaningSystemItemBean.setTaskLink(taskLink);
					LearningSystemWebActivity.start(getActivity(), taskLink, false);
				} else {
					//弹Toast 获取试卷失败
					HJToast.showToast(R.string.learning_system_class_index_get_paper_fail);
				}
			}

			@Override
			public void onError(Throwable error) {
				// Errors only hide the loading widget; no toast is shown.
				loadingView.updateLoadingWidget(0);
			}

			@Override
			public void onComplete() {
			}
		}));
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false: class not
	 * open, then item not enabled, then a class on leave. For example, a class on leave rejects a
	 * "101" item but lets a "1" item through.
	 */
	private boolean itemEnabled(LearningSystemItemBean item) {
		if (!mClassIsOpen) {
			//弹Toast 课程还未开课，无法进行学习
			HJToast.showToast(getResources().getString(R.string.class_list_no_class_can_learn));
			return false;
		}

		if (!item.isEnabled()) {
			//弹Toast 课程未释放
			HJToast.showToast(getResources().getString(R.string
				.learning_system_lesson_list_item_not_release));
			return false;
		}

		if (mClassIsLeave && !"1".equals(item.getTaskType())) {
			HJToast.showToast(getResources().getString(R.string.prompt_class_leave));
			return false;

		}

		return true;
	}


	private void handlerStageTestClick(LearningSystemStageTestBean stageTestBean) {
		if (stageTestBean == null) {
			return;
		}

		// A finish status of "2" only shows a tip. Otherwise the helper may open the paper, and if
		// it does not, the web activity opens the paper URL.
		if ("2".equals(stageTestBean.getFinishStatus())) {
			HJToast.showToast(R.string.stage_test_skip_tip);
			return;
		}

		if (new LearningSystemLessonHelper().tryOpenPaper(getActivity(), mClassId, stageTestBean.getPaperUrl(), true)) {
			return;
		}

		LearningSystemWebActivity.start(getActivity(), stageTestBean.getPaperUrl(), false, false, true);
	}

	private void showCommitSuccessDialogIfPossible(TaskPostResutModel taskPostResutModel) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		if (taskPostResutModel == null) {
			return;
		}

		// Uses the activity's support loader manager, so a live activity is checked above.
		new CompletedTaskDialog(getActivity(), mClassId, getActivity().getSupportLoaderManager(),
			taskPostResutModel).show();
		BIUtils.onEvent(MainApplication.getContext(), "class_taskpopup_show", BIKey, BIValue);

	}

	private void hideSubmitBtn() {
		// The shared button is null-checked because the controller may not hold one.
		if (CalendarController.getInstance().submitButton != null) {
			CalendarController.getInstance().submitButton.setVisibility(View.GONE);
		}
	}

	private void showSubmitBtn() {
		if (CalendarController.getInstance().submitButton != null) {
			CalendarController.getInstance().submitButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void downloadResult(String downloadKey, int status, OCSDownloadInfo downloadInfo) {
		// Ignores downloads for other classes by comparing the info's class id as text with
		// mClassId.
		if (!mClassId.equals(String.valueOf(downloadInfo.getClassId()))) {
			return;
		}
		if (cetTaskRecyclerAdapter == null) {
			return;
		}
		// Progress comes from ClassHomepageUtils using the downloaded and total sizes. The adapter
		// then updates the entry matching downloadKey with that progress and the info's status.
		int progress = ClassHomepageUtils.calculateProgress(downloadInfo.getDownloadedSize(), downloadInfo
			.getTotalSize());
		int downloadStatus = downloadInfo.getStatus();
		cetTaskRecyclerAdapter.updateDownloadState(downloadKey, downloadStatus, progress);
	}
}
