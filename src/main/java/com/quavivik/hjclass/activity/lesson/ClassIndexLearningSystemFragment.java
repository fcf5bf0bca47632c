/*
 * Shows one class's learning-system task list and swaps among several screen states: task list,
 * load failed, all tasks done, current stage done, and no tasks. Three loader ids share one set of
 * callbacks: 52 fetches the task list, 53 submits finished tasks, and 54 fetches a test-paper
 * link. Each finished loader is destroyed and its result sent to its own handler. setArguments
 * must run before onResume, because classId and classIsOpen decide whether and what to request.
 * Every task-list result goes through setTaskList, which picks the screen state; for an
 * in-progress list it fills the adapter, the section progress display and the submit buttons.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.studyreport.StudyReportActivity;
import com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity;
import com.quavivik.hjclass.adapter.model.TaskPostResutModel;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemBreTestModel;
import com.quavivik.hjclass.model.LearningSystemClassTaskAssembleModel;
import com.quavivik.hjclass.model.LearningSystemClassTaskCompleteModel;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;
import com.quavivik.hjclass.model.LearningSystemTaskBean;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleSubmitSuccessReturnBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.ClassTaskIconView;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.FabBottomToolBar;
import com.quavivik.hjclass.widgets.TasksCompletedView;
import com.quavivik.hjclass.widgets.progress.StepsView;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import o.TaskListAdapter;
import common.CursorUtils;
import common.LessonRouter;
import common.OnTaskItemClickListener;
import o.TaskLoadResult;
import o.ClassHomepageUtils;
import o.LearningSystemCache;
import common.AppLogger;
import o.LoaderParamBuilder;
import o.ItemSpacingDecoration;
import o.DateUtils;
import com.quavivik.hjclass.widgets.CompletedTaskDialog;
import o.AccountManager2;
import common.NetworkUtils;
import o.AppPreferences;
import o.PreferenceKeys;
import o.ImageLoaderHelper;

/**
 * Acts as the click listener for every view registered in initViews, and as the callbacks for all
 * three loader ids; onCreateLoader and onLoadFinished tell the requests apart only by id.
 */
public class ClassIndexLearningSystemFragment extends BaseSherlockFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<TaskLoadResult> {
    private static final String TAG = "ClassIndexLearningSystemFragment";

    /**
     * Passed to PreTestActivity when the pre-test is unfinished; onActivityResult only reacts to
     * results carrying this code.
     */
    private static final int REQUEST_CODE = 19193;
    // UI容器
    private RecyclerView mRecyclerView;
    /**
     * Created in initLocalData and null until then; downloadResult, updateWhenTasksSubmitted and
     * setTaskList all write into it.
     */
    private TaskListAdapter taskListAdapter;
    private View mLayoutNoTaskContainer;                    // 所有任务、任务为空view
    private View mLayoutTaskGetFailedContainer;         // 任务获取失败view
    private View mLayoutAllTaskDoneContainer;           // 所有任务完成view
    private View mLayoutCurrentTaskDoneContainer;       // 阶段性任务完成view
    private View mLayoutClassNotBeginContainer;         // 开班时间未到view
    private View mLayoutTAskWithData;                   //  有进行中的任务
    /**
     * Clickable footer that opens the list of classmates who finished. It is shown explicitly in
     * setTaskList for the all-done and stage-done states.
     */
    private View mLayoutBottomNoneData;
    private View mLayoutBottomWithData;
    private View mLayoutMiddle;

    /**
     * Its layout params are rewritten by showTaskBeiCiEntryIfPossible and
     * hideTaskBeiCiEntryIfPossible, depending on whether the beici button is visible beside it.
     */
    private View mBtnGetMore;
    /**
     * Its view tag holds the link set in updateView, and onClick reads that tag back when the
     * button is pressed.
     */
    private View mBtnBeici;
    private Button mBtnPreview;
    private Button mBtnTaskSubmitBottom;    // 右下角提交任务按钮
    /**
     * Enabled only when initStepView counts no unfinished sections; otherwise it is greyed out and
     * shows how many tasks remain.
     */
    private Button mBtnTaskSubmit;
    private Button mBtnSeeAllLessons;

    private ProgressBar mProgressBar;       // 阶段数大于5时显示的进度
    private StepsView mStepView;       // 进度
    private ImageView mImageTaskAllDone;
    /**
     * Hosts the bottom-right submit button; initStepView reveals it, with or without animation,
     * once every section is finished.
     */
    private FabBottomToolBar fabToolbar;

    private TextView mTvCurrentTaskDoneTotalLessons;        // 层数
    private TextView mTvCurrentTaskDoneRestLessons;         // 本阶段剩余层数
    private TextView mTvCurrentTaskDoneDoneLessons;         // 已完成的层数
    private TextView mTvCurrentTaskDoneRestDays;            //  本阶段毕业剩天
    private TextView mTextTaskDoneNumNoneTask;               // 完成任务人数
    private TasksCompletedView mTasksCompletedView;          //  阶段性任务完成 圆环
    private ClassTaskIconView mFinishedClassMatesIconContainer;
    private CommonLoadingWidget mLoadingView;

    // 数据
    private LoaderManager mManager;
    private ItemSpacingDecoration mItemDecoration;
    /**
     * Parallel key/value arrays sent with every analytics event; BIValue[0] stays null until
     * setArguments copies classId into it.
     */
    private String[] BIKey = new String[]{"class_id"};
    private String[] BIValue = new String[1];

    /**
     * Used with graduateDay in setToDoTaskData to pick the colour of the remaining-days text.
     */
    private int classValidDate;
    private String classId;
    private String className;
    /**
     * Shown as the remaining-days figure of the stage-done view.
     */
    private long graduateDay;
    /**
     * When false, getTaskInfo requests nothing and itemEnabled rejects every item click.
     */
    private boolean classIsOpen;
    /**
     * When true, itemEnabled blocks every item except those whose task type is "1".
     */
    private boolean classIsLeave;

    /**
     * Captured once in initLocalData; if getActivity() was null at that point, the rest of setup
     * is skipped and mManager and taskListAdapter stay null.
     */
    private Activity mActivity;

    /**
     * Handles no messages; it only schedules the delayed reveal of the bottom submit button in
     * initStepView. A no-argument Handler binds to the Looper of the thread that creates the
     * fragment.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_classindex_learning_system, container, false);
        // Views must be bound before initLocalData, which configures mRecyclerView and the
        // adapter.
        initViews(viewRoot);
        initLocalData();
        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a lesson, web page or pre-test refreshes the
        // task list.
        getDataFromNet();
    }

    public void getDataFromNet() {
        // The last request time is stored per user and class and compared with now by calendar day
        // only.
        long lastRequestTimeMills = AppPreferences.getInstance(MainApplication.getContext()).getLong(PreferenceKeys.lastTaskRequestTimeKey(AccountManager2.getUserId(), classId));
        Date lastRequestDate = new Date(lastRequestTimeMills);
        // Same day: draw the cached data first and then refresh quietly. Otherwise, show the
        // loading overlay and fetch. For example, a last request at 23:59 and a resume at 00:01
        // fall on different days, so the network path is taken.
        if (DateUtils.isSameDay(lastRequestDate, new Date())) {
            AppLogger.d(TAG, "请求在同一天内,先读缓存再读网络 : 上次请求时间: " + lastRequestDate.toString() + ",本次请求时间 : " + new Date().toString());
            getTaskInfo(false);
        } else {
            AppLogger.d(TAG, "请求不在同一天内,从网络获取数据");
            getTaskInfo(true);
        }
    }

    // 52: 任务列表, 53: 提交任务, 54: 试卷链接
    @Override
    public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
        // All three ids build the same business loader from the "loader_parameter" map in args, so
        // the parameters decide what is fetched. Any other id returns null.
        Loader<TaskLoadResult> loader = null;
        switch (id) {
            case 52:
                loader = BusinessLoader.createBusinessLoader(mActivity, (HashMap<String, String>) args.get("loader_parameter"));
                break;
            case 53:
                loader = BusinessLoader.createBusinessLoader(mActivity, (HashMap<String, String>) args.get("loader_parameter"));
                break;

            case 54:
                loader = BusinessLoader.createBusinessLoader(mActivity, (HashMap<String, String>) args.get("loader_parameter"));
                break;

            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult data) {
        int id = loader.getId();
        // Destroying the loader before handling its result stops the same result being delivered
        // again, and makes the next restartLoader with this id start a fresh load.
        mManager.destroyLoader(id);
        switch (id) {
            case 52:
                updateTaskViews(data);
                break;
            case 53:
                updateWhenTasksSubmitted(data);
                break;
            case 54:
                gotoTest(data);
                break;
            default:
                break;
        }
    }

    public void gotoTest(TaskLoadResult data) {
        // Clears the overlay raised by getTestPaperLinkFrom, whatever the outcome.
        mLoadingView.updateLoadingWidget(0);
        // The item bean travels in the result extras so the fetched link can be stored on it; the
        // next click on that item then opens the link directly instead of loading it again.
        Object extra = data.extras.get("section_item_bean");
        // Needs a String payload and a non-zero result code; otherwise nothing opens and no
        // message is shown.
        if (data.data instanceof String && data.resultCode != 0) {
            AppLogger.d(TAG, "taskLink is : " + data.data);
            if (extra instanceof LearningSystemItemBean) {
                AppLogger.d(TAG, "设置内存item taskLink 为: " + data.data);
                LearningSystemItemBean itemBean = (LearningSystemItemBean) extra;
                itemBean.setTaskLink((String) data.data);
            }
            if (data.data instanceof String) {
                LearningSystemWebActivity.start(mActivity, (String) data.data, false);
            }
        }
    }

    public void updateWhenTasksSubmitted(TaskLoadResult data) {
        // Success needs both the submit bean and result code 1. Anything else shows a failure
        // toast and clears the overlay raised by commitStudyTask.
        if (data.data instanceof TaskModuleSubmitSuccessReturnBean && data.resultCode == 1) {
            TaskPostResutModel taskPostResutModel = ClassHomepageUtils.toTaskPostResult((TaskModuleSubmitSuccessReturnBean) data.data);
            // 显示提交成功以及所有群内同学是否提交的弹窗
            showCommitSuccessDialogIfPossible(taskPostResutModel);
            // 显示新任务
            if (mRecyclerView != null) {
                // Empties the list so the submitted tasks are not shown while the new task list
                // loads.
                taskListAdapter.setTasks(new ArrayList<LearningSystemBaseNodeBean>());
            }
            AppLogger.d(TAG, "提交任务后，请求新任务");
            // This reload comes back through id 52 to updateTaskViews, which clears the overlay
            // that is still showing from the submit.
            requestTaskDataFromNet(false);
        } else {
            HJToast.show(R.string.class_index_commit_task_fail);
            mLoadingView.updateLoadingWidget(0);
        }

    }

    public void updateTaskViews(TaskLoadResult data) {
        // Clears the overlay first, so every branch below, including an unrecognised payload, ends
        // with it hidden.
        mLoadingView.updateLoadingWidget(0);
        // A result code of 0 means the fetch failed, whatever the payload holds.
        if (0 == data.resultCode) {
            // 获取任务列表失败
            AppLogger.w(TAG, "获取学习系统数据失败");
            showTaskListGetFailedView();
        } else if (data.data instanceof LearningSystemBreTestModel) {
            AppLogger.w(TAG, "前测未完成");
            // The pre-test comes back through onActivityResult with REQUEST_CODE.
            PreTestActivity.start(getActivity(), (LearningSystemBreTestModel) data.data, REQUEST_CODE, 5);
        } else if (data.data instanceof LearningSystemClassTaskAssembleModel) {
            LearningSystemClassTaskAssembleModel entity = (LearningSystemClassTaskAssembleModel) data.data;
            AppLogger.w(TAG, "获取学习系统数据成功");
            setTaskList(entity);
        }
    }

    @Override
    public void onLoaderReset(Loader<TaskLoadResult> loader) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Only result code 123 on REQUEST_CODE has an effect: it finishes the host activity,
        // unless it is already finishing.
        switch (requestCode) {
            case REQUEST_CODE:
                switch (resultCode) {
                    case 123:
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    //响应点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_get_more_task:
                // Checks the network before forcing a reload, so an offline tap gets a toast
                // instead of a failed request.
                if (!NetworkUtils.isNetworkConnected(mActivity)) {
                    HJToast.show(R.string.prompt_network_disconnect);
                    return;
                }
                // Sends ignoreCache "1" and shows no loading overlay, unlike the retry path below.
                requestTaskDataFromNet(true);
                break;
            case R.id.btn_classindex_preview:
                StudyReportActivity.startStudyReportActivity(mActivity);
                break;
            case R.id.btn_classindex_beici:
                // Opens the link stored as the view tag by updateView.
                ClassHomepageUtils.openLink(getActivity(), (String) v.getTag());
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_wordsFinish", BIKey, BIValue);
                break;
            case R.id.btn_classindex_submit:
            case R.id.btn_classindex_submit_task:
                // Both submit buttons share the confirm-then-commit path.
                showConfirmDialogIfNeed();
                break;
            case R.id.rl_classindex_bottom_none:
                if (!NetworkUtils.isNetworkConnected(mActivity)) {
                    HJToast.show(mActivity.getResources().getString(R.string.net_tip));
                    return;
                }
                CompletedTaskUsersActivity.start(mActivity, classId);
                break;
            case R.id.ll_classindex_task_get_fail_container:
                // Retrying from the failure view shows the loading overlay; the classIsOpen gate
                // in getTaskInfo still applies.
                getTaskInfo(true);
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_reload", BIKey, BIValue);
                break;
            case R.id.btn_see_all_lessons:
                // The link comes from the cache; if it is empty, the tap does nothing and no event
                // is logged.
                String url = LearningSystemCache.getSeeAllUrl(AccountManager2.getUserId(), classId);
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                LearningSystemWebActivity.start(mActivity, url, false, true);
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_scheme", BIKey, BIValue);
                break;
            default:
                break;
        }

    }

    @Override
    protected void downloadResult(String ocsId, int downloadStatus, OCSDownloadInfo downloadInfo) {
        // 只处理本班级的下载消息
        if (!classId.equals(String.valueOf(downloadInfo.getClassId()))) {
            return;
        }
        // Merges the raw status and the error code into one display status; the adapter then
        // updates the row keyed by ocsId with it and the progress.
        int currentStatus = ClassHomepageUtils.computeDownloadStatus(downloadInfo.getDownloadStatus(),
                downloadInfo.getErrorCode());
        int progress = downloadInfo.getProgress();
        taskListAdapter.updateDownloadStatus(ocsId, progress, currentStatus);
    }

    // 绑定布局元素
    private void initViews(View viewRoot) {
        // recyclerview
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.rv_classindex_learning_system);
        mImageTaskAllDone = (ImageView) viewRoot.findViewById(R.id.iv_classindex_task_all_done);
        mLayoutBottomNoneData = viewRoot.findViewById(R.id.rl_classindex_bottom_none);
        mLayoutAllTaskDoneContainer = viewRoot.findViewById(R.id.ll_classindex_task_all_done_container);
        mLayoutCurrentTaskDoneContainer = viewRoot.findViewById(R.id.rl_classindex_task_current_done_container);
        mLayoutNoTaskContainer = viewRoot.findViewById(R.id.sv_classindex_task_none);
        mLayoutTaskGetFailedContainer = viewRoot.findViewById(R.id.ll_classindex_task_get_fail_container);
        mLayoutClassNotBeginContainer = viewRoot.findViewById(R.id.ll_classindex_class_no_task_container);
        mLayoutBottomWithData = viewRoot.findViewById(R.id.rl_classindex_bottom_not_none);
        mLayoutTAskWithData = viewRoot.findViewById(R.id.rl_classindex_task_not_none_container);
        mLayoutMiddle = viewRoot.findViewById(R.id.rl_classindex_middle_container);
        mStepView = (StepsView) viewRoot.findViewById(R.id.stepview_classindex);
        mProgressBar = (ProgressBar) viewRoot.findViewById(R.id.pb_step_learning_system);
        mBtnTaskSubmit = (Button) viewRoot.findViewById(R.id.btn_classindex_submit);
        mBtnPreview = (Button) viewRoot.findViewById(R.id.btn_classindex_preview);
        mBtnSeeAllLessons = (Button) viewRoot.findViewById(R.id.btn_see_all_lessons);
        mBtnTaskSubmitBottom = (Button) viewRoot.findViewById(R.id.btn_classindex_submit_task);
        fabToolbar = (FabBottomToolBar) viewRoot.findViewById(R.id.fbt_classindex_task);
        mTvCurrentTaskDoneTotalLessons = (TextView) viewRoot.findViewById(R.id.tv_classindex_task_current_done_total_lessons);
        mTvCurrentTaskDoneRestLessons = (TextView) viewRoot.findViewById(R.id.tv_classindex_task_current_done_rest_lessons);
        mTvCurrentTaskDoneDoneLessons = (TextView) viewRoot.findViewById(R.id.tv_classindex_task_current_done_done_lessons);
        mTvCurrentTaskDoneRestDays = (TextView) viewRoot.findViewById(R.id.tv_classindex_task_current_done_rest_days);
        mTextTaskDoneNumNoneTask = (TextView) viewRoot.findViewById(R.id.tv_classindex_bottom_task_done_num);
        mTasksCompletedView = (TasksCompletedView) viewRoot.findViewById(R.id.tcv_classindex_task);
        mFinishedClassMatesIconContainer = (ClassTaskIconView) viewRoot.findViewById(R.id.ctiv_classindex_bottom_classmates_icon);
        // The loading view id comes from the com.quavivik resource package, not this app's R.
        mLoadingView = (CommonLoadingWidget) viewRoot.findViewById(com.quavivik.R.id.loadingView);

        mBtnGetMore = viewRoot.findViewById(R.id.ll_get_more_task);
        mBtnBeici = viewRoot.findViewById(R.id.btn_classindex_beici);

        // Eight views route their clicks to onClick, which tells them apart by view id; task-row
        // clicks go through the adapter listener set in initLocalData instead.
        mBtnGetMore.setOnClickListener(this);
        mBtnPreview.setOnClickListener(this);
        mBtnTaskSubmitBottom.setOnClickListener(this);
        mBtnTaskSubmit.setOnClickListener(this);
        mBtnSeeAllLessons.setOnClickListener(this);
        mBtnBeici.setOnClickListener(this);
        mLayoutBottomNoneData.setOnClickListener(this);
        mLayoutTaskGetFailedContainer.setOnClickListener(this);
    }

    private void initLocalData() {
        mActivity = getActivity();
        if (mActivity == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration is later told the item count in updateListData.
        mItemDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_8_normal));
        mRecyclerView.addItemDecoration(mItemDecoration);
        // All loader restarts go through this manager; it is also passed to CompletedTaskDialog.
        mManager = getLoaderManager();
        // Starts with no tasks; setTasks fills it once data arrives.
        taskListAdapter = new TaskListAdapter(mActivity, null);
        mRecyclerView.setAdapter(taskListAdapter);
        taskListAdapter.setOnTaskItemClickListener(new OnTaskItemClickListener() {
            @Override
            public void onItemClick(LearningSystemItemBean itemBean) {
                // Each click is first checked by itemEnabled, which shows its own toast when it
                // refuses. Then the task-type string picks how the item opens.
                if (itemBean == null) {
                    return;
                }

                if (!itemEnabled(itemBean)) {
                    return;
                }

                // The string literal is on the left, so a null task type fails every check and
                // falls into the final branch, which needs the network and opens the link through
                // SchemeActivity.
                if ("1".equals(itemBean.getTaskType())) {
                    // 补充资料
                    LessonRouter.openLessonView(mActivity, classId, itemBean.getTaskKey(), null, "智能班-任务列表");
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_lesson", BIKey, BIValue);
                } else if ("101".equals(itemBean.getTaskType())) {
                    // 复习
                    LessonRouter.openLessonView(mActivity, classId, itemBean.getTaskKey(), null, "智能班-任务列表");
                    // Only types "101", "20" and "24" are recorded as opened; the other branches
                    // record nothing.
                    LearningSystemCache.recordItemOpened(itemBean);
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_review", BIKey, BIValue);
                } else if ("20".equals(itemBean.getTaskType())) {
                    ClassHomepageUtils.openLink(getActivity(), itemBean.getTaskLink());
                    LearningSystemCache.recordItemOpened(itemBean);
                } else if ("21".equals(itemBean.getTaskType())) {
                    // 试卷url的处理
                    if (!NetworkUtils.isNetworkConnected(MainApplication.getContext())) {
                        HJToast.show(R.string.net_error);
                        return;
                    }

                    // With no link yet, loader 54 fetches it, and gotoTest opens it and stores it
                    // on this bean.
                    if (TextUtils.isEmpty(itemBean.getTaskLink())) {
                        getTestPaperLinkFrom(itemBean);
                    } else {
                        LearningSystemWebActivity.start(mActivity, itemBean.getTaskLink(), false);
                    }

                    // The analytics event depends on whether the test is a main task; it fires
                    // even when the link is still loading.
                    if (itemBean.isMainTask()) {
                        BIUtils.onEvent(MainApplication.getContext(), "class_myClass_unitTest", BIKey, BIValue);
                    } else {
                        BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_test", BIKey, BIValue);
                    }

                } else if ("22".equals(itemBean.getTaskType())) {
                    String url = itemBean.getTaskLink();
                    ClassHomepageUtils.openUrl(getActivity(), url);
                } else if ("24".equals(itemBean.getTaskType())) {
                    SchemeActivity.startSchemeActivity(getActivity(), itemBean.getTaskLink());
                    LearningSystemCache.recordItemOpened(itemBean);
                } else {
                    // Any task type not matched above needs a network connection before it can
                    // open.
                    if (!NetworkUtils.isNetworkConnected(MainApplication.getContext())) {
                        HJToast.show(R.string.net_error);
                        return;
                    }
                    SchemeActivity.startSchemeActivity(getActivity(), itemBean.getTaskLink());
                }
            }

            @Override
            public void onMiniIconClick(LearningSystemItemBean itemBean) {
                if (itemBean == null) {
                    return;
                }

                // Failures while opening the player are caught and printed, so a bad item cannot
                // crash the list.
                try {
                    if (!itemEnabled(itemBean)) {
                        return;
                    }

                    // Only lesson task types open the player from the mini icon; other types
                    // ignore the tap.
                    if (!ClassHomepageUtils.isLessonType(itemBean.getTaskType())) {
                        return;
                    }

                    LessonRouter.openLessonPlayer(mActivity, classId, itemBean.getTaskKey(), true, true, null, "智能班-任务列表");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(LearningSystemItemBean itemBean) {
                // 无功能
            }
        });

        openDownloadListener();
    }
    public void getTestPaperLinkFrom(LearningSystemItemBean itemBean) {
        // The parameters are built from the clicked item, and the item itself comes back in the
        // result extras for gotoTest.
        Bundle bundle = new Bundle();
        bundle.putSerializable("loader_parameter", LoaderParamBuilder.buildPaperParams(itemBean));
        mManager.restartLoader(54, bundle, this);
        // A translucent overlay covers the list while the link loads.
        mLoadingView.setCommonLoadingWidgetBackground("#7f000000");
        mLoadingView.updateLoadingWidget(1);
    }
    @Override
    public void setArguments(Bundle bundle) {
        // Expects a non-null bundle. The class fields are filled only here, so they reflect the
        // last bundle passed to this method.
        super.setArguments(bundle);
        // 获取基本参数
        classId = bundle.getString("KEY_CLASS_ID");
        className = bundle.getString("KEY_CLASS_NAME");
        graduateDay = bundle.getLong("KEY_GRADUATEDAY");
        classValidDate = bundle.getInt("KEY_CLASSVALIDDATE");
        classIsOpen = bundle.getBoolean("KEY_CLASSISOPEN");
        classIsLeave = bundle.getBoolean("KEY_CLASSISLEAVE");
        // Fills the value for every later analytics event.
        BIValue[0] = classId;
    }

    /**
     * 显示任务列表有任务view
     */
    private void showTaskListView() {
        // Each show method sets the visibility of each state container itself, so the last one
        // called decides what is on screen.
        mLayoutNoTaskContainer.setVisibility(View.GONE);
        mLayoutTAskWithData.setVisibility(View.VISIBLE);
        mLayoutBottomNoneData.setVisibility(View.GONE);
        mLayoutBottomWithData.setVisibility(View.VISIBLE);
        mLayoutClassNotBeginContainer.setVisibility(View.GONE);
        mLayoutAllTaskDoneContainer.setVisibility(View.GONE);
        mLayoutCurrentTaskDoneContainer.setVisibility(View.GONE);
        mLayoutTaskGetFailedContainer.setVisibility(View.GONE);
        changeEmptyView(3);
        mLayoutMiddle.setVisibility(View.VISIBLE);
    }

    /**
     * 显示任务列表无任务，所有任务已完成，开班时间已到view
     */
    private void showTaskListNoneAllDoneAndClassBeganView() {
        // Leaves mLayoutBottomNoneData untouched; setTaskList makes it visible right after calling
        // this.
        mLayoutNoTaskContainer.setVisibility(View.VISIBLE);
        mLayoutTAskWithData.setVisibility(View.GONE);
        mLayoutBottomWithData.setVisibility(View.GONE);
        mLayoutClassNotBeginContainer.setVisibility(View.GONE);
        mLayoutAllTaskDoneContainer.setVisibility(View.VISIBLE);
        mLayoutCurrentTaskDoneContainer.setVisibility(View.GONE);
        mLayoutTaskGetFailedContainer.setVisibility(View.GONE);
        changeEmptyView(3);
        mLayoutMiddle.setVisibility(View.VISIBLE);

    }

    /**
     * 显示任务列表无任务，所有任务未完成，开班时间已到view
     */
    public void showTaskListNoneAndClassBeganView() {
        mLayoutNoTaskContainer.setVisibility(View.VISIBLE);
        mLayoutTAskWithData.setVisibility(View.GONE);
        mLayoutBottomNoneData.setVisibility(View.GONE);
        mLayoutBottomWithData.setVisibility(View.GONE);
        mLayoutClassNotBeginContainer.setVisibility(View.VISIBLE);
        mLayoutAllTaskDoneContainer.setVisibility(View.GONE);
        mLayoutCurrentTaskDoneContainer.setVisibility(View.GONE);
        mLayoutTaskGetFailedContainer.setVisibility(View.GONE);
        changeEmptyView(3);
        mLayoutMiddle.setVisibility(View.VISIBLE);
    }

    /**
     * 显示任务获取失败view
     */
    public void showTaskListGetFailedView() {
        // The failure container is shown together with mLayoutNoTaskContainer, while the other
        // state containers are hidden.
        mLayoutTaskGetFailedContainer.setVisibility(View.VISIBLE);
        mLayoutNoTaskContainer.setVisibility(View.VISIBLE);
        mLayoutTAskWithData.setVisibility(View.GONE);
        mLayoutBottomNoneData.setVisibility(View.GONE);
        mLayoutBottomWithData.setVisibility(View.GONE);
        mLayoutClassNotBeginContainer.setVisibility(View.GONE);
        mLayoutAllTaskDoneContainer.setVisibility(View.GONE);
        mLayoutCurrentTaskDoneContainer.setVisibility(View.GONE);
        changeEmptyView(3);
        mLayoutMiddle.setVisibility(View.VISIBLE);
    }

    /**
     * 显示任务列表无任务、任务未完成且开班时间已到view
     */
    private void showTaskListNoneNotAllDoneAndClassBeganView() {
        // Stage-done state; like the all-done state, it leaves mLayoutBottomNoneData for
        // setTaskList to show.
        mLayoutNoTaskContainer.setVisibility(View.VISIBLE);
        mLayoutTAskWithData.setVisibility(View.GONE);
        mLayoutBottomWithData.setVisibility(View.GONE);
        mLayoutClassNotBeginContainer.setVisibility(View.GONE);
        mLayoutAllTaskDoneContainer.setVisibility(View.GONE);
        mLayoutTaskGetFailedContainer.setVisibility(View.GONE);
        mLayoutCurrentTaskDoneContainer.setVisibility(View.VISIBLE);
        changeEmptyView(3);
        mLayoutMiddle.setVisibility(View.VISIBLE);
    }

    private void showBottomSubmitButton() {
        // Called directly, or from the delayed runnable in initStepView when the reveal is
        // animated.
        fabToolbar.show();
    }

    private void hideBottomSubmitButton() {
        if (fabToolbar != null) {
            fabToolbar.hide();
        }
    }

    /**
     * 显示背词按钮
     */
    private void showTaskBeiCiEntryIfPossible() {
        // Reuses the current params: aligns the get-more button to the parent's left edge with a
        // left margin, then shows the beici button.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mBtnGetMore.getLayoutParams();
        p.setMargins(getResources().getDimensionPixelOffset(R.dimen.padding_44_normal), 0, 0, 0);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mBtnGetMore.setLayoutParams(p);
        mBtnBeici.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏背词按钮
     */
    private void hideTaskBeiCiEntryIfPossible() {
        mBtnBeici.setVisibility(View.GONE);
        // Replaces the params completely, with a fixed width centred horizontally, which undoes
        // the left alignment and margin set when the beici button was shown.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.padding_120_normal), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBtnGetMore.setLayoutParams(layoutParams);

    }

    /**
     * 阶段性完成任务中数据
     */
    private void setToDoTaskData(LearningSystemClassTaskCompleteModel completeModel) {
        // A missing model or data leaves the stage-done fields as they were.
        if (completeModel == null || completeModel.getData() == null) {
            return;
        }

        LearningSystemClassTaskCompleteModel.LearningSystemClassTaskCompleteData data = completeModel.getData();
        // The counts arrive as strings and are shown as they are.
        mTvCurrentTaskDoneTotalLessons.setText(data.getLessonCount());
        mTvCurrentTaskDoneRestLessons.setText(data.getRemainLessonCount());
        mTvCurrentTaskDoneDoneLessons.setText(data.getFinishLessonCount());
        if (DateUtils.isWithinValidDays(graduateDay, classValidDate)) {
            mTvCurrentTaskDoneRestDays.setTextColor(Color.parseColor("#f98181"));
        } else {
            mTvCurrentTaskDoneRestDays.setTextColor(Color.parseColor("#4ac056"));
        }
        // Shows graduateDay itself as the remaining-days value, with no further calculation.
        mTvCurrentTaskDoneRestDays.setText(graduateDay + "");
        int currentLesson = 0;
        int totalLesson = 0;
        try {
            // currentLesson holds the total lesson count and totalLesson the finished count. For
            // example, "12" and "3" give a ring progress of 3*100/12 = 25.
            currentLesson = Integer.parseInt(data.getLessonCount());
            totalLesson = Integer.parseInt(data.getFinishLessonCount());
            // A total of zero skips the division. A non-numeric count throws, is caught below, and
            // leaves the ring unchanged.
            if (currentLesson != 0) {
                mTasksCompletedView.setProgress(totalLesson * 100 / currentLesson);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置其他群成员完成任务数据
     */
    private void setFinishedClassmatesData(FinishedTaskClassMatesEntity finishedModel) {
        // With no content, neither the count nor the icons change.
        if (finishedModel == null || finishedModel.content == null) {
            return;
        }
        AppLogger.d("classindex_task_fragment", "GetFinishedClassMatesAsyncTask finished_count: " + finishedModel.content.finished_count);
        mTextTaskDoneNumNoneTask.setText("" + finishedModel.content.finished_count);
        // The icon row is set up only when at least one classmate is listed; otherwise the
        // previous icons stay.
        if (finishedModel.content.user_task_info != null && finishedModel.content.user_task_info.size() > 0) {
            String icons = getFinishedMatesIcons(finishedModel);
            AppLogger.d("classindex_task_fragment", "GetFinishedClassMatesAsyncTask icons: " + icons);
            mFinishedClassMatesIconContainer.setIconGap(getResources().getDimensionPixelSize(R.dimen.padding_fu10_normal));
            mFinishedClassMatesIconContainer.setIconDefaultPic(R.drawable.myclass_userimgblank);
            mFinishedClassMatesIconContainer.setIconWidth(getResources().getDimensionPixelSize(R.dimen.padding_36_normal));
            mFinishedClassMatesIconContainer.setIconHeight(getResources().getDimensionPixelSize(R.dimen.padding_36_normal));
            mFinishedClassMatesIconContainer.setIconStyle(1);
            mFinishedClassMatesIconContainer.setIconOrientation(3);
            mFinishedClassMatesIconContainer.setIcons(icons, ",");
        }
    }

    private String getFinishedMatesIcons(FinishedTaskClassMatesEntity finishedModel) {
        // Joins at most 8 avatar URLs with commas and no trailing comma. Three users give "a,b,c".
        // Ten users stop at index 7 and give eight URLs.
        String ret;
        int count = finishedModel.content.user_task_info.size();
        StringBuilder icons = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i == 8) {
                break;
            }
            // A single user adds only that URL.
            if (count == 1) {
                icons.append(finishedModel.content.user_task_info.get(i).user_icon);
                break;
            }
            if (i == count - 1 || i == 7) {
                icons.append(finishedModel.content.user_task_info.get(i).user_icon);
                break;
            } else {
                icons.append(finishedModel.content.user_task_info.get(i).user_icon + ",");
            }
        }
        ret = icons.toString();
        return ret;
    }


    /**
     * 开班则请求
     */
    private void getTaskInfo(boolean loading) {
        // A closed class triggers no request, so the views stay as inflated.
        if (!classIsOpen) {
            AppLogger.d(TAG, "未开班，不获取学习系统数据");
            return;
        }
        if (loading) {
            AppLogger.d(TAG, "获取网络学习系统数据，loading动画");
            // Both paths below send ignoreCache "0"; the difference is the white loading overlay
            // versus drawing the cache first.
            getTaskInfoFromNetWithLoading(false);
        } else {
            // 获取缓存
            LearningSystemTaskBean learningSystemTaskBeanFromCache = LearningSystemCache.getTaskBean(AccountManager2.getUserId(), classId);
            // An empty cache falls back to the overlay path, so the screen is never left blank.
            if (learningSystemTaskBeanFromCache == null) {
                AppLogger.d(TAG, "获取缓存学习系统数据失败（为空）。获取网络学习系统数据。loading动画");
                getTaskInfoFromNetWithLoading(false);
            } else {
                LearningSystemClassTaskAssembleModel entity = getLearningSystemClassTaskAssembleModelFromCache(learningSystemTaskBeanFromCache);
                AppLogger.d(TAG, "获取缓存学习系统数据成功。无loading动画");
                // The cached data is shown at once, and the silent refresh that follows replaces
                // it through loader 52.
                setTaskList(entity);
                // 更新网络数据
                requestTaskDataFromNet(false);
            }
        }
    }

    /**
     * Builds the same assembled model that the network returns, from three separate cache entries.
     * The completion and classmates parts may be missing; setTaskList handles that.
     */
    private LearningSystemClassTaskAssembleModel getLearningSystemClassTaskAssembleModelFromCache(LearningSystemTaskBean learningSystemTaskBeanFromCache) {
        LearningSystemClassTaskCompleteModel completeModel;
        FinishedTaskClassMatesEntity finishedTaskClassMatesEntity;
        LearningSystemClassTaskAssembleModel entity;
        completeModel = LearningSystemCache.getTaskCompleteModel(AccountManager2.getUserId(), classId);
        finishedTaskClassMatesEntity = LearningSystemCache.getFinishedTaskClassMates(AccountManager2.getUserId(), classId);

        entity = new LearningSystemClassTaskAssembleModel();
        entity.setTaskBean(learningSystemTaskBeanFromCache);
        entity.setFinishedTaskClassMatesEntity(finishedTaskClassMatesEntity);
        entity.setTaskCompleteModel(completeModel);
        return entity;
    }

    private void getTaskInfoFromNetWithLoading(boolean ignoreCache) {
        // An opaque white background hides the stale screen during this first load.
        mLoadingView.setCommonLoadingWidgetBackground("#ffffff");
        mLoadingView.updateLoadingWidget(1);
        requestTaskDataFromNet(ignoreCache);
    }

    /**
     * 请求学习系统数据
     */
    private void requestTaskDataFromNet(boolean ignoreCache) {
        Bundle bundle = new Bundle();// 获取任务列表数据的参数
        // The boolean is sent as the string "1" or "0".
        bundle.putSerializable("loader_parameter", LoaderParamBuilder.forTaskList(classId, ignoreCache ? "1" : "0"));
        // restartLoader replaces any task-list load still running under id 52.
        mManager.restartLoader(52, bundle, this);
    }

    private void commitStudyTask() {
        // Commits only when online; the result is handled by updateWhenTasksSubmitted.
        if (!NetworkUtils.isNetworkConnected(MainApplication.getContext())) {
            HJToast.show(R.string.net_error);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("loader_parameter", LoaderParamBuilder.forCommit(classId));
        mManager.restartLoader(53, bundle, this);
        mLoadingView.updateLoadingWidget(1);
        mLoadingView.setCommonLoadingWidgetBackground("#7f000000");
    }

    /**
     * 设置任务列表
     */
    private void setTaskList(LearningSystemClassTaskAssembleModel entity) {
        // A missing entity or task bean shows the failure view.
        if (entity == null || entity.getTaskBean() == null) {
            AppLogger.w(TAG, "获取学习系统数据失败");
            showTaskListGetFailedView();
            return;
        }

        LearningSystemTaskBean itemBean = entity.getTaskBean();
        // An auto-submit only shows a toast and logs an event, then goes on to choose the state as
        // usual.
        if (itemBean.isAutoSubmit()) {
            HJToast.show(R.string.learning_system_class_index_auto_commit_task);
            BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_presentAuto", BIKey, BIValue);
        }

        // Order matters: all-finished is checked before stage-submitted, and only a bean that is
        // neither is drawn as a list.
        if (itemBean.isAllFinish()) {
            AppLogger.d(TAG, "获取数据： 所有任务已完成");
            // The cover image is loaded only when it is a valid URL; otherwise the image view
            // keeps whatever it had.
            if (NetworkUtils.isValidUrl(itemBean.getCoverIcon())) {
                ImageLoaderHelper.load(itemBean.getCoverIcon(), mImageTaskAllDone);// 下载图片，并且显示在image上
            }
            showTaskListNoneAllDoneAndClassBeganView();
            setFinishedClassmatesData(entity.getFinishedTaskClassMatesEntity());
            mLayoutBottomNoneData.setVisibility(View.VISIBLE);
            mLoadingView.updateLoadingWidget(0);
        } else if (itemBean.isSubmit()) {
            AppLogger.d(TAG, "获取数据： 阶段性完成任务");
            LearningSystemClassTaskCompleteModel completeModel = entity.getTaskCompleteModel();
            // Without the completion model, the stage-done view cannot be filled, so the failure
            // view is shown instead.
            if (completeModel == null) {
                showTaskListGetFailedView();
                return;
            }
            setToDoTaskData(completeModel);
            showTaskListNoneNotAllDoneAndClassBeganView();
            setFinishedClassmatesData(entity.getFinishedTaskClassMatesEntity());
            mLayoutBottomNoneData.setVisibility(View.VISIBLE);
            mLoadingView.updateLoadingWidget(0);
        } else {
            AppLogger.d(TAG, "获取数据： 任务列表数据开始填充");
            List<LearningSystemBaseNodeBean> tasks = itemBean.getTasks();
            updateListData(tasks);
            int gotoPosition = itemBean.getGotoPosition();
            // Scrolls only for a position from 1 up to one less than the adapter's item count;
            // position 0 never scrolls or shows the toast.
            if (gotoPosition > 0) {
                if (taskListAdapter != null && gotoPosition < taskListAdapter.getItemCount()) {
                    mRecyclerView.smoothScrollToPosition(gotoPosition);
                    HJToast.show(getString(R.string.new_intensive));
                }
            }
        }
    }

    /**
     * 更新列表数据
     */
    private void updateListData(List<LearningSystemBaseNodeBean> tasks) {
        // A null or empty list shows the no-task state and leaves the progress display and submit
        // button as they were.
        if (tasks != null && tasks.size() > 0) {
            AppLogger.d(TAG, "有任务，任务数：" + tasks.size());
            showTaskListView();
            taskListAdapter.setTasks(tasks);
            mItemDecoration.setItemCount(tasks.size());
            initStepView(tasks);
        } else {
            AppLogger.d(TAG, "无任务");
            showTaskListNoneAndClassBeganView();
        }
    }

    /**
     * 初始化顶部进度View
     */
    private void initStepView(List<LearningSystemBaseNodeBean> tasks) {
        int i;
        // 找出所有section
        ArrayList<LearningSystemSectionBean> sectionList = new ArrayList<>();
        // Counts only nodes whose node type is "0" and which are also section beans; other nodes
        // do not affect progress.
        for (i = 0; i < tasks.size(); i++) {
            LearningSystemBaseNodeBean baseNodeBean = tasks.get(i);
            // 只添加item为section的(0)
            if ("0".equalsIgnoreCase(baseNodeBean.getNodeType())) {
                if (baseNodeBean instanceof LearningSystemSectionBean) {
                    sectionList.add((LearningSystemSectionBean) baseNodeBean);
                }
            }
        }

        int finishedCount = 0;
        int allSectionCount = 0;
        try {
            // Holds one more slot than there are sections. The labels are "0" to "n-1" and the
            // last slot stays null; three sections give {"0","1","2",null}.
            String[] tempTitles = new String[sectionList.size() + 1];// 计算完成进度的，从0开始
            for (LearningSystemSectionBean sectionBean : sectionList) {
                tempTitles[allSectionCount] = "" + allSectionCount;
                allSectionCount++;

                if (sectionBean.isTaskFinished()) {// 判断section是否完成
                    finishedCount++;
                }
            }
            // With 4 sections and 1 finished, the button is disabled and reads "还剩3个任务".
            if (allSectionCount - finishedCount > 0) {// 未完成所有任务
                mBtnTaskSubmit.setBackgroundResource(R.drawable.btn_classindex_submit_unable);
                mBtnTaskSubmit.setEnabled(false);
                mBtnTaskSubmit.setTextColor(Color.parseColor("#ababab"));
                mBtnTaskSubmit.setText("还剩" + (allSectionCount - finishedCount) + "个任务");
                // Sets the tip flag while tasks remain unfinished. The else branch later consumes
                // it, so the animated reveal plays only on the first load after the tasks become
                // finished.
                if (!AppPreferences.getInstance(mActivity.getApplicationContext())
                        .getBoolean(PreferenceKeys.getTaskTipShownKey(classId), false)) {// 标记任务完成后以动画显示右下角按钮
                    AppPreferences.getInstance(mActivity.getApplicationContext()).putBoolean(PreferenceKeys.getTaskTipShownKey(classId), true);
                }
                hideBottomSubmitButton();
            } else {
                // 显示提交任务按钮和extendedAction
                mBtnTaskSubmit.setBackgroundResource(R.drawable.btn_classindex_submit_selector);
                mBtnTaskSubmit.setEnabled(true);
                mBtnTaskSubmit.setTextColor(Color.parseColor("#ffffff"));
                mBtnTaskSubmit.setText("任务完成");
                fabToolbar.setVisibility(View.VISIBLE);
                mBtnTaskSubmitBottom.setVisibility(View.VISIBLE);
                fabToolbar.setColor(Color.parseColor("#49B849"));
                // If the flag is set, the reveal animates for 500 ms after a 1000 ms delay and
                // then clears the flag. Otherwise the button appears at once with no animation.
                if (AppPreferences.getInstance(mActivity.getApplicationContext()).getBoolean(PreferenceKeys.getTaskTipShownKey(classId), false)) {
                    fabToolbar.setAnimationDuration(500);
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed reveal can run after the screen has closed, so it checks
                            // the activity and the fragment before touching views.
                            if (mActivity == null || mActivity.isFinishing() || isDetached()) {
                                return;
                            }
                            showBottomSubmitButton();
                            AppPreferences.getInstance(mActivity.getApplicationContext()).putBoolean(PreferenceKeys.getTaskTipShownKey(classId), false);
                        }
                    }, 1000);
                } else {
                    fabToolbar.setAnimationDuration(0);
                    showBottomSubmitButton();
                }
            }

            // Up to 5 sections use the step view. More use a percentage bar: 8 sections with 3
            // finished give 3*100/8 = 37.
            if (allSectionCount <= 5) {// 不超过5个时显示进度为stepView，否则为progress
                mStepView.setUnfinishedColor(Color.parseColor("#f0f0f0"));
                mStepView.setFinishedColor(Color.parseColor("#49B849"));
                mStepView.setTextColor(Color.parseColor("#ffffff"));
                mStepView.setSource(tempTitles);
                mStepView.setCurrentIndex(finishedCount);
                mStepView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                int progress = finishedCount * 100 / allSectionCount;
                mProgressBar.setProgress(progress);
                mStepView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提交成功dialog
     */
    private void showCommitSuccessDialogIfPossible(TaskPostResutModel gameModel) {
        if (isDetached() || mActivity.isFinishing()) {
            return;
        }
        // A null result model shows no dialog; the task reload still happens in the caller.
        if (gameModel == null) {
            return;
        }

        CompletedTaskDialog dialog = new CompletedTaskDialog(mActivity, classId, mManager, gameModel);
        dialog.show();

    }

    /**
     * 显示提交任务确定dialog
     */
    private void showConfirmDialogIfNeed() {
        // The per-user flag is set as soon as the confirm dialog first appears. Later submits then
        // commit without asking, even if that first dialog was cancelled.
        if (AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.getCommitDialogKey(AccountManager2.getUserId()), false)) {
            commitStudyTask();
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                final CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setTitle(getString(R.string.class_index_learning_system_fragment_sure_to_commit_task));
                dialog.setMessage(getString(R.string.class_index_learning_system_fragment_sure_to_commit_task_description));
                dialog.setCancelText(R.string.btn_cancel);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmText(R.string.btn_ok_2);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loader overlay shows before the dialog closes, and the analytics
                        // event fires after the commit request.
                        commitStudyTask();
                        dialog.dismiss();
                        BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_presentConfirm", BIKey, BIValue);
                    }
                });
                dialog.show();
                AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.getCommitDialogKey(AccountManager2.getUserId()), true);
            }
        }
    }

    public void updateView(Cursor cursor) {
        // An empty cursor leaves the beici button and its link unchanged.
        if (CursorUtils.isEmpty(cursor)) {
            return;
        }

        // Both columns are read from the cursor's current row; the link is stored as the button's
        // tag for onClick.
        String isCishu = cursor.getString(cursor.getColumnIndex("is_cishu"));// 是否出现背次入口的标识
        String cishuLink = cursor.getString(cursor.getColumnIndex("cishu_link"));// 背次入口点击的链接
        mBtnBeici.setTag(cishuLink);
        // The flag matches "true" in any letter case; any other value, including null, hides the
        // entry.
        if ("true".equalsIgnoreCase(isCishu)) {// 显示背词入口
            showTaskBeiCiEntryIfPossible();
        } else {
            hideTaskBeiCiEntryIfPossible();
        }
    }

    private boolean itemEnabled(LearningSystemItemBean itemBean) {
        // Checks run in order, and the first failure shows its toast and rejects the click: class
        // not open, item not released, then left class with a task type other than "1".
        if (!classIsOpen) {
            HJToast.show(getResources().getString(R.string.class_list_no_class_can_learn));
            return false;
        }

        if (!itemBean.isEnabled()) {
            HJToast.show(getResources().getString(R.string.learning_system_lesson_list_item_not_release));
            return false;
        }

        if (classIsLeave && !"1".equals(itemBean.getTaskType())) {
            HJToast.show(getResources().getString(R.string.prompt_class_leave));
            return false;
        }

        return true;
    }


}
