/*
 * Drives the home screen of one class. It resolves the class from the intent against the locally
 * stored detail, shows the class's tasks in a RecyclerView with a header and footer, and keeps
 * them current from the server. Numbered loaders report back through doOnLoadFinished, which
 * routes each id to a handler, while Rx requests for modules, rank and announcements update the
 * header on the main thread. onResume calls refreshByServer, which does the full load only on the
 * first entry for a class id. Most clicks meet in onClick, and task taps pass itemEnabled and the
 * lesson helper before handleOnItemClick picks a screen by task type.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.extension.LessonExtensionActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.activity.studyreport.StudyReportActivity;
import com.quavivik.hjclass.adapter.model.BaseModel;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.FinishedTaskClassMatesEntity;
import com.quavivik.hjclass.adapter.model.TaskPostResutModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.model.ClassAnnounceModel;
import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemBreTestModel;
import com.quavivik.hjclass.model.LearningSystemClassExamModel;
import com.quavivik.hjclass.model.LearningSystemClassTaskAssembleModel;
import com.quavivik.hjclass.model.LearningSystemClassTaskCompleteModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleSubmitSuccessReturnBean;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;
import com.quavivik.hjclass.model.LearningSystemTaskBean;
import com.quavivik.hjclass.network.model.ClassRankBean;
import com.quavivik.hjclass.network.model.ClassRankResponse;
import com.quavivik.hjclass.taskmodule.PdfActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.FunctionModuleLayout;
import com.quavivik.hjclass.widgets.LearningSystemClassIndexRecyclerFooter;
import com.quavivik.hjclass.widgets.LearningSystemClassIndexRecyclerHeader;
import com.quavivik.hjclass.widgets.LearningSystemV3MoreInfoDialog;
import com.quavivik.hjclass.widgets.SettingDateDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.ApiUrls;
import o.ItemSpacingDecoration;
import o.ClassDetailDao;
import o.TaskListAdapter;
import o.ClassStateStore;
import common.CursorUtils;
import o.StagePreTestStore;
import common.ClassDetailTable;
import common.MessageContract;
import common.LessonRouter;
import o.FunctionModuleProvider;
import common.OnTaskItemClickListener;
import o.CheckInApi;
import o.TaskLoadResult;
import o.ExamStateKeys;
import common.ActivityTransition;
import o.ExamTimeStore;
import o.ClassHomepageUtils;
import o.FreeClassLauncher;
import o.LearningSystemLessonHelper;
import o.LearningSystemCache;
import helper.LocalBroadcastHelper;
import o.AppLogger;
import common.CacheRecordUtils;
import o.LoaderParamBuilder;
import o.DateUtils;
import com.quavivik.hjclass.widgets.CompletedTaskDialog;
import common.FunctionModuleCallback;
import common.ClassDialogController;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import o.NetworkUtils2;
import com.jakewharton.rxbinding2.view.RxView;
import android.support.annotation.Nullable;
import io.reactivex.functions.Consumer;
import o.ObserverAdapter;

/**
 * 智能班首页
 */
public class LearningSystemClassIndexActivity extends BaseLoaderActivity implements View.OnClickListener {

    /**
     * Holds this activity itself, assigned at the start of onCreate; dialogs, launchers and
     * analytics calls use it as their Context.
     */
    private Activity ctx = null;
    /**
     * Shared request code for the extension screen and PreTestActivity. onActivityResult forces a
     * home-page refresh on RESULT_OK and closes this screen on result code 123.
     */
    private static final int REQUEST_CODE = 1001;

    private RecyclerView recyclerView;
    /**
     * Adapter that holds the task rows between the header and footer views; it is built once in
     * initData and reused when a new intent arrives for another class.
     */
    private TaskListAdapter recyclerViewAdapter;

    /**
     * Header view added to the adapter as its top item. Besides class info, rank, exam time and
     * modules, its top position drives the loading view margin and the floating module bar while
     * scrolling.
     */
    private LearningSystemClassIndexRecyclerHeader recyclerHeader;
    private LearningSystemClassIndexRecyclerFooter recyclerFooter;
    // recyclerView的item分隔间距
    private ItemSpacingDecoration mItemDecoration;

    private TextView mTitle;

    /**
     * True when the intent carries a class id that differs from the current one, which includes
     * the first intent, when classId is still null. onNewIntent then rebuilds views and listeners,
     * and the next refreshByServer does the full first-entry load and resets the flag to false.
     */
    private boolean isOnCreate;

    //请求 ClassId 的 KEY
    private static final String KEY_CLASS_ID = "class_id";

    /**
     * Support LoaderManager fetched in initData and handed to CompletedTaskDialog after a task
     * submission.
     */
    private LoaderManager loaderManager = null;

    // -- fields to pass
    private String className;
    private String shortClassName;
    /**
     * Current class id as a string, set from the intent in getDataBeforeInit. It keys the
     * requests, caches and preferences of this screen.
     */
    private String classId;
    private String classKey;

    private String classKind;
    private boolean isExpClass;

    /**
     * Day count from now to class_end_time as given by DateUtils.getDaysFromNow; it is passed to
     * the footer and to both countdown text builders.
     */
    private long graduateDay;
    private int classValidDate;
    /**
     * True when getDaysFromNow for the begin time is 0 or less. When false, task loading is
     * skipped, the not-begun views are shown, rank is not requested and itemEnabled refuses every
     * task tap.
     */
    private boolean classIsOpen;
    /**
     * Copied from is_leave; while it is true, only items of task type "1" can be opened (see
     * itemEnabled).
     */
    private boolean classIsLeave;

    private int unreadQuestionAskNum;
    private int unreadQuestionAnswerNum;

    // 公告
    private String bulletinBoardLink;
    /**
     * Both bulletin fields are filled from the home-page cursor. When both are empty, the bulletin
     * button only shows an empty-notice toast.
     */
    private String bulletinBoardInfo;

    /**
     * Dialog opened by the more-info button. It is created in initViews with this activity as its
     * action listener, so its get-book and extension rows also land in onClick.
     */
    private LearningSystemV3MoreInfoDialog moreInfoDialog;

    /**
     * Overlay loading widget. Its background is white for ordinary loads and transparent
     * (#00000000) for actions started over a visible list, and updateLoadingWidget(1) and (0) turn
     * it on and off.
     */
    private CommonLoadingWidget mLoadingView;
    /**
     * Top margin from the layout, captured once in initViews; the scroll listener adds the
     * header's top to it so the loading view moves with the header.
     */
    private int loadingViewTopMargin;

    /**
     * Analytics key and value pair reused by most events; BIValue[0] is refreshed in
     * getDataBeforeInit so events follow the current class.
     */
    private String[] BIKey = new String[]{"class_id"};
    private String[] BIValue = new String[1];

    // 本地班级信息
    private ClassModel.ClassDetail myClassDetail;

    // 弹窗
    private TextView tvPPWindowExamOrGraduateTime; // 考试时间或者毕业时间
    private View llPPWindowExamOrGraduateTimeContainer; // 容器
    /**
     * Popup anchored under the more-info button that shows the exam or graduation countdown once
     * per user and class; its dismiss listener records that it has been shown.
     */
    private PopupWindow mPPWindowExamOrGraduateTime;

    /**
     * Holds the date just posted and becomes mExamTime only when the set request succeeds, so a
     * failed post leaves the displayed exam time unchanged.
     */
    private String tmpExamTime; // post请求的 考试时间
    /**
     * Seeds the date picker and is replaced on a successful get or set.
     */
    private String mExamTime;   // get请求 获取的考试时间
    /**
     * Set only from a successful exam-time response that carries data. While it is false, the
     * exam-time dialog refuses to open and the popup is tagged as graduate.
     */
    private boolean mIsExamClass;   // 是否是考试班

    /**
     * Left shift for the popup, computed in initPPWindow from the popup and button widths.
     */
    private int popWindowOffsetX; // 弹窗偏移量

    /**
     * Container of the always-visible module bar. The scroll listener shows it once the header's
     * top has scrolled past getShowTopViewHeight and hides it otherwise.
     */
    private View mFunctionModuleLayoutContainer;
    private FunctionModuleLayout mFunctionModuleLayout;
    /**
     * Submit button. updateBtnSubmit enables it only when no section node is unfinished, and it is
     * hidden while a submission is in flight or when the list is empty.
     */
    private Button mBtnSubmitTask;
    private View mBtnMoreInfo; // 更多信息按钮

    // 弹窗显示隐藏时间
    private static final int SHOW_PPWINDOW_EXAMORGRADUATE_TIME = 1005;
    /**
     * The hide and bulletin messages reuse the show id plus 1 and plus 2, which gives three
     * distinct ids, 1005, 1006 and 1007, for handleBaseMessage.
     */
    private static final int HIDE_PPWINDOW_EXAMORGRADUATE_TIME = SHOW_PPWINDOW_EXAMORGRADUATE_TIME + 1;
    // 弹公告对话框
    private static final int TRY_SHOW_BULLETIN_BOARD_DIALOG = SHOW_PPWINDOW_EXAMORGRADUATE_TIME + 2;

    // 公告相关
    private ClassDialogController mDialogController;
    /**
     * Bulletin red dot, visible while the per-user preference is true, which is also its default.
     * The first tap on the bulletin button while the dot shows clears it permanently.
     */
    private View mRedDot;
    private View mBulletinBtn;

    /**
     * Callback handed to LearningSystemLessonHelper for taps the helper intercepts. It reports
     * analytics and, through onItemAction, sends the tap back into the normal open paths.
     */
    private LearningSystemLessonHelper.Callback lessonHelperCallBack = new LearningSystemLessonHelper.Callback() {

        @Override
        public void onItemAction(int action, LearningSystemItemBean item) {
            // The skip event is logged for every action before the action is routed.
            BIUtils.onEvent(ctx,"class_myClass_preTestNotice_skip",
                    new String[]{"class_id"},new String[]{classId} );
            // Action 1 resumes the full item open and action 2 the mini-icon open; any other
            // action value only leaves the event behind.
            if (action == 1) {
                handleOnItemClick(item);
            } else if (action == 2) {
                handleMiniIconClick(item);
            }
        }

        @Override
        public void onItemAction(int action, LearningSystemItemBean item, String data) {
        }

        @Override
        public void onStart() {
            // Logged when the helper starts its notice, keyed by the current class id.
            BIUtils.onEvent(ctx,"class_myClass_preTestNotice_popup",
                    new String[]{"class_id"},new String[]{classId} );
        }

        @Override
        public void onFinish() {
            BIUtils.onEvent(ctx,"class_myClass_preTestNotice_preTest",
                    new String[]{"class_id"},new String[]{classId} );
        }
    };

    /**
     * Opens this screen for a class id, and a null context makes it a no-op. The id travels under
     * KEY_CLASS_ID and is checked against the local database before anything is shown.
     */
    public static void start(Activity context, String classId) {
        if (context == null) return;
        Intent intent = new Intent(context, LearningSystemClassIndexActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_class_index_learning_system_3rd);
        // Created before any view setup; handleBaseMessage receives the popup and bulletin
        // messages posted through it.
        createBaseHandler();

        // Reads the class id, loads the local class detail and may redirect to MainActivity; it
        // also sets isOnCreate, which the later refresh relies on.
        getDataBeforeInit(getIntent());

        // Uses the classId that getDataBeforeInit just set to read the cached request status that
        // decides whether popups show after the first task load.
        initDialogController();

        // Views are set up only for a known class. initViews must come before initData, which
        // writes into those views, and addListeners needs the header, footer and adapter that
        // initData builds.
        if (myClassDetail != null) {
            initViews();
            initData();
            initBottomViews();
            addListeners();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may point to another class; getDataBeforeInit sets isOnCreate only in that
        // case.
        getDataBeforeInit(intent);
        if (myClassDetail != null) {
            // Views and listeners are rebuilt only when the class changed. initData always runs so
            // that the header, footer and module router get the current class id.
            if (isOnCreate) {
                initViews();
            }
            initData();
            if (isOnCreate) {
                addListeners();
            }
            initBottomViews();
            // Forces the next home-page request to bypass its cache for the refresh that follows
            // in onResume.
            CacheRecordUtils.setForceRefresh(this, "class_home_page", 1, classId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: a full load on the first entry for a class, otherwise class info,
        // modules and tasks.
        refreshByServer();

        // Null when the class detail was missing and initData never ran.
        if (recyclerHeader != null) {
            recyclerHeader.refreshOnResume();
        }

        // 进入班级页面监测班级弹框
        if (mDialogController != null && myClassDetail != null && myClassDetail.class_id > 0) {
            // Pushes the latest class id, open time, short name and open state into the controller
            // before asking it to refresh and load popups, so each return to this screen re-checks
            // class popups.
            String classId = String.valueOf(myClassDetail.class_id);
            mDialogController.updateClassInfo(classId, myClassDetail.class_open_time, myClassDetail.class_short_name);
            mDialogController.updateOpenState(classId, classIsOpen);
            mDialogController.refresh(classId);
            mDialogController.loadPopups(classId);
        }
    }

    /**
     * Listens for the pre-test finished action that registerReceiver adds to the local broadcast
     * helper; onDestroy unregisters it.
     */
    protected BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.BEFORE_TEST_IS_DONE".equals(action)) {
                String paperId = intent.getStringExtra("paperId");
                AppLogger.debug(TAG, "broadcast paperId : " + paperId);
                // Reacts only when the broadcast paper id matches the id cut from
                // before_test_link; when the link cannot be parsed, getBeforeTestPaperId returns
                // an empty string.
                if (getBeforeTestPaperId().equals(paperId)) {
                    AppLogger.debug(TAG, "not show before test fragment again");
                    // 答完前测需要修改这个值，否则刷新后还是会显示前测
                    myClassDetail.is_show_before_test = false;
                    // Also stored per account and class so that later loads see the pre-test as
                    // finished.
                    ClassStateStore.setPreTestFinished(AccountManager2.getInstance(), classId, true);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pre-test receiver from the local broadcast helper before the base teardown.
        if (mLocalReceiver != null) {
            LocalBroadcastHelper.getInstance().unregisterReceiver(mLocalReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from a child started with REQUEST_CODE marks the home page for a forced
        // refresh on the following resume.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            CacheRecordUtils.setForceRefresh(this, "class_home_page", 1, classId);
        }
        if(requestCode == REQUEST_CODE && resultCode == 123){
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Header and footer buttons, the more-info dialog rows, the popup container and the
        // throttled bulletin button all share this switch.
        switch (view.getId()) {
            case R.id.iv_learning_system_class_index_more_info:
                showMoreInfoDialog();
                BIUtils.onSimpleEvent(ctx,"class_myClass_info");
                break;
            case R.id.ll_get_book_popupwindow_learning_system_v3: // 领书
                goToGetBook();
                BIUtils.onSimpleEvent(ctx,"class_myClass_info_getBook");
                break;
            case R.id.ll_extension_popupwindow_learning_system_v3: // 延期
                goToExtension();
                BIUtils.onSimpleEvent(ctx,"class_myClass_info_delay");
                break;
            // Single-button popup row whose tag text decides between get book and extension; see
            // doWhenPopupWindow1BtnClicked.
            case R.id.ll_1btn_popupwindow_learning_system_v3: // 领书和延期
                doWhenPopupWindow1BtnClicked(view);
                break;
            case R.id.btn_learning_system_class_index_submit_task:
                showConfirmDialogIfNeed();
                break;
            // The view's tag holds the link to open.
            case R.id.btn_classindex_beici:
                ClassHomepageUtils.openLink((Context) this, (String) view.getTag());
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_wordsFinish", BIKey, BIValue);
                break;
            case R.id.rl_classindex_bottom_none:
                // Viewing the classmates who finished needs a network; offline taps only show the
                // network tip.
                if (!NetworkUtils2.isConnected(this)) {
                    HJToast.showText(getResources().getString(R.string.net_tip));
                    return;
                }
                CompletedTaskUsersActivity.start(this, classId);
                break;
            case R.id.btn_classindex_class_not_begin_goto_lesson_list:
                // Opens the lesson list for a class that has not begun and logs the schedule
                // event.
                LearningSystemLessonListV4Activity.start(ctx,classId);
                BIUtils.onEvent(ctx,"class_myClass_schedule",new String[]{"class_id"},new String[]{classId});
                break;
            case R.id.ll_classindex_task_get_fail_container: // 获取任务失败，重新获取
                // A retry after a failed load goes straight to the network with the white loading
                // cover.
                getTaskInfo(true, 3);
                break;
            case R.id.btn_classindex_preview: // 预习
                StudyReportActivity.startStudyReportActivity(this);
                break;
            case R.id.tv_class_summary:
                FreeClassLauncher.launch(ctx, (String) view.getTag());
                break;
            case R.id.tv_setting_exam_time_popupwindow_learning_system_v3:
                showSettingExamTimeDialog();
                break;
            case R.id.ll_pp_container_learning_system_more: // 点击弹窗
                // Only the exam-tagged popup reacts; a graduate-tagged popup ignores taps.
                if (view.getTag() instanceof String && "exam".equals((String) view.getTag())) {
                    showSettingExamTimeDialog();
                    dismissPPWindow();
                }
                break;
            case R.id.ll_get_more_task:
                if (!NetworkUtils2.isConnected(this)) {
                    HJToast.showRes(R.string.prompt_network_disconnect);
                    return;
                }
                // Requests more tasks with the pull-to-refresh flag set, mode 4 and a transparent
                // cover over the current list.
                getTaskInfoFromNetWithLoading(true, 4, "#00000000");
                break;
            case R.id.bulletin_btn: // 公告
                // With no info and no link there is nothing to show. Otherwise the controller
                // shows the bulletin with its last flag true, unlike the automatic attempt in
                // handleBaseMessage.
                if (TextUtils.isEmpty(bulletinBoardInfo) && TextUtils.isEmpty(bulletinBoardLink)) {
                    HJToast.showRes(R.string.new_classindex_class_bulletin_empty);
                } else {
                    mDialogController.showBulletin(classId, bulletinBoardInfo, bulletinBoardLink, true);
                }
                // 记录状态
                if (mRedDot != null && mRedDot.getVisibility() == View.VISIBLE) {
                    AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.getBulletinRedDotKey(AccountManager2.getUserId()), false);
                    mRedDot.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_classindex_rank: // 查看学霸榜
                // isRankEnable becomes true only after a daily rank response with a non-empty
                // list.
                if (isRankEnable) {
                    gotoRank();
                    BIUtils.onEvent(ctx,"class_myClass_studyList",new String[]{"class_id"},new String[]{classId});
                } else {
                    // 学霸榜未开启不能点击，点击提示
                    HJToast.showText("学霸榜暂未公布");
                }
                break;
            case R.id.tv_skip_stage_preschool_test:
                // The skip button's tag carries the stage test id; a tag that is not a string is
                // ignored.
                Object stageTestIDObj = view.getTag();
                if (stageTestIDObj instanceof String) {
                    showConfirmDialog((String) stageTestIDObj);
                    BIUtils.onSimpleEvent(ctx,"class_myClass_preTestUnit_skip");
                }
                break;
            case R.id.tv_go_to_test_stage_preschool_test:
                Object stageTestUrlObj = view.getTag();
                if (stageTestUrlObj instanceof String) {
                    AppLogger.debug(TAG, "stageTestUrl : " + stageTestUrlObj);
                    // The go-to-test tag carries the test URL, which opens in the in-app web
                    // screen.
                    LearningSystemWebActivity.start(this, (String) stageTestUrlObj,false);
                    BIUtils.onSimpleEvent(ctx,"class_myClass_preTestUnit_start");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PPWINDOW_EXAMORGRADUATE_TIME:
                // Skips when the popup is already showing, when the anchor is missing or while the
                // activity is finishing, so repeated messages never stack popups.
                if (mPPWindowExamOrGraduateTime.isShowing() || mBtnMoreInfo == null || isFinishing()) {
                    return;
                }
                // The negative x offset moves the popup left from the button's left edge; see
                // initPPWindow for the numbers.
                mPPWindowExamOrGraduateTime.showAsDropDown(mBtnMoreInfo, -popWindowOffsetX, getResources().getDimensionPixelOffset(R.dimen.padding_2_normal));
                // 3秒后自动消失
                sendBaseEmptyMessage(HIDE_PPWINDOW_EXAMORGRADUATE_TIME, 3 * 1000);
                break;
            case HIDE_PPWINDOW_EXAMORGRADUATE_TIME:
                // Dismissing fires the popup's dismiss listener, which records that the popup was
                // shown.
                if (!isFinishing() && mPPWindowExamOrGraduateTime != null) {
                    mPPWindowExamOrGraduateTime.dismiss();
                }
                break;
            case TRY_SHOW_BULLETIN_BOARD_DIALOG:
                // Sent 200 ms after the home-page data arrives; the controller gets the bulletin
                // with its last flag false and decides whether to show it.
                mDialogController.showBulletin(classId, bulletinBoardInfo, bulletinBoardLink, false);
                break;
            default:
                break;
        }
    }

    /**
     * A cached request status of "0" leaves the controller unchecked, so updateTaskViews shows its
     * dialogs once after the first task load. Any other value, including none, marks it checked
     * and suppresses those dialogs.
     */
    private void initDialogController() {
        String changeStatus = LearningSystemCache.getRequested(AccountManager2.getUserId(), classId);
        boolean isOldFlag = "0".equals(changeStatus);

        // The controller adds its requests to this activity's composite disposable.
        mDialogController = new ClassDialogController(this, getCompositeDisposable());
        mDialogController.setChecked(isOldFlag ? false : true);
    }

    private void dismissPPWindow() {
        if (isFinishing()) {
            return;
        }
        if (mPPWindowExamOrGraduateTime != null) {
            mPPWindowExamOrGraduateTime.dismiss();
        }
    }

    /**
     * The tag must be a string equal to the localized get-book or extension label; any other tag
     * does nothing.
     */
    private void doWhenPopupWindow1BtnClicked(View view) {
        Object object = view.getTag();
        if (!(object instanceof String)) {
            return;
        }

        if (getString(R.string.get_book).equals((String) object)) {
            goToGetBook();
            BIUtils.onSimpleEvent(ctx,"class_myClass_info_getBook");
        } else if (getString(R.string.extension).equals((String) object)) {
            goToExtension();
            BIUtils.onSimpleEvent(ctx,"class_myClass_info_delay");
        }
    }

    /**
     * Started for a result so that a successful extension forces a home-page refresh; the
     * more-info dialog is closed after starting.
     */
    private void goToExtension() {
        Intent toExt = new Intent(ctx, LessonExtensionActivity.class);
        toExt.putExtra("classId", classId);
        startActivityForResult(toExt, REQUEST_CODE);
        ActivityTransition.applyEnter(ctx);
        BIUtils.onEvent(ctx, "class_myClass_delay", new String[]{"class_id"}, new String[]{classId});
        if (moreInfoDialog != null) {
            moreInfoDialog.dismiss();
        }
    }

    private void goToGetBook() {
        // 网络连接监测
        if (!AccountManager2.isNetworkAvailable(ctx)) {
            HJToast.makeText(ctx, this.getResources().getString(R.string.networkIsUnavailable), 0).show();
            return;
        }

        // 新网页链接
        CommonWebActivity.startCommonWebActivity(ctx, String.format(ApiUrls.GET_BOOK_URL, classId), this.getResources().getString(R.string.apply_books));

        if (moreInfoDialog != null) {
            moreInfoDialog.dismiss();
        }
    }

    // skip stage pre test;
    private void skipStagePreTest(String stageTestID) {
        // An empty id does nothing. Otherwise loader 69 posts the skip, and a transparent cover
        // stays up until updateWhenSkippedPreStageTest hides it or reloads the tasks.
        if (!TextUtils.isEmpty(stageTestID)) {
            AppLogger.debug(TAG, "stageTestID : " + stageTestID);
            startLoader(69, LoaderParamBuilder.buildSkipStageTestParams(classId, "2", stageTestID) );
            mLoadingView.setCommonLoadingWidgetBackground("#00000000");
            mLoadingView.updateLoadingWidget(1);
        }
    }

    private void showMoreInfoDialog() {
        // Does nothing after finishing or before initViews has created the dialog.
        if (moreInfoDialog != null && !isFinishing()) {
            moreInfoDialog.show();
        }
    }

    /**
     * Confirm dialog for skipping a stage pre-test. Confirm checks the network first and keeps the
     * dialog open when offline, so the user can retry or cancel.
     */
    private void showConfirmDialog(final String stageTestId) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(this.getString(R.string.learning_system_stage_pre_test_skip_title));
        dialog.setTitleSize(getResources().getDimensionPixelSize(R.dimen.text_size_16));
        dialog.setTitleColor("#494949");
        dialog.setCancelText(R.string.btn_cancel);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BIUtils.onSimpleEvent(ctx,"class_myClass_preTestUnit_skip_cancel");
            }
        });
        dialog.setConfirmText(getString(R.string.sure));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils2.isConnected(MainApplication.getContext())) {
                    HJToast.showRes(R.string.net_error);
                    return;
                }
                dialog.dismiss();
                skipStagePreTest(stageTestId);
                BIUtils.onSimpleEvent(ctx,"class_myClass_preTestUnit_skip_confirm");
            }
        });
        dialog.show();
    }

    /**
     * Opens the date picker seeded with mExamTime; only exam classes get it.
     */
    private void showSettingExamTimeDialog() {
        if (!mIsExamClass) {
            return; // 非考试班不弹出设置考试时间对话框
        }
        BIUtils.onEvent(this, "class_myClass_examClock", BIKey, BIValue);
        SettingDateDialog.newInstance(mExamTime).setCallback(new SettingDateDialog.Callback() {
            @Override
            public void onDateSelected(Date date) {
                BIUtils.onEvent(LearningSystemClassIndexActivity.this, "class_myClass_examClock_confirm", BIKey, BIValue);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // Both dates are handled as yyyy-MM-dd. A parse failure of class_end_time is
                    // caught below, and nothing is posted.
                    Date endDate = sdf.parse(myClassDetail.class_end_time);
                    final String examTime = sdf.format(date);
                    // Remembered so that handleSetExamTimeResult can adopt it once the server
                    // accepts it.
                    tmpExamTime = examTime;
                    // 结营时间以前可以设置
                    if (date.getTime() <= endDate.getTime()) {
                        // A date on or before the parsed end date is posted at once. Picking the
                        // end date itself posts directly, while the day after opens the warning
                        // dialog and posts only on confirm.
                        postExamTime(classId, examTime);
                    } else {
                        // Past the end date the user must confirm, and cancel just closes the
                        // dialog without posting.
                        final CommonDialog overtimeDialog = new CommonDialog(LearningSystemClassIndexActivity.this);
                        overtimeDialog.setCancelText(R.string.cancel).setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overtimeDialog.dismiss();
                            }
                        }).setConfirmTextRes(R.string.confirm).setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overtimeDialog.dismiss();
                                BIUtils.onEvent(LearningSystemClassIndexActivity.this, "class_myClass_examClock_overtimeConfirm", BIKey, BIValue);
                                postExamTime(classId, examTime);
                            }
                        })
                                .setMessageTextRes(R.string.new_classindex_exam_time_over_class_end_time)
                                .show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        }).show(getSupportFragmentManager(), "setting exam time dialog");
    }

    /**
     * Wires the click sources to onClick and installs the scroll and item listeners. It needs
     * initViews and initData to have run, since it uses the header, footer, adapter and buttons
     * they create.
     */
    public void addListeners() {
        recyclerHeader.setBtnClickListener(this);
        recyclerFooter.setBtnClickListener(this);
        mBtnSubmitTask.setOnClickListener(this);
        mBtnMoreInfo.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Guards against scroll events before the header or loading view exist.
                if (recyclerHeader == null || mLoadingView == null) {
                    return;
                }
                int top = recyclerHeader.getTop();
                AppLogger.debug(TAG, "onScrolled dx : " + dx + ", dy : " + dy + ", recyclerView header's top : " + top);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();

                AppLogger.debug(TAG, "onScrolled mLoadingView's init topMargin : " + loadingViewTopMargin);

                // The header's top goes negative as it scrolls up, so the loading view follows it:
                // with a layout margin of 400 px and a header top of -150 px, the margin becomes
                // 250 px.
                lp.topMargin = loadingViewTopMargin + top;

                AppLogger.debug(TAG, "onScrolled mLoadingView's current topMargin : " + lp.topMargin);

                mLoadingView.setLayoutParams(lp);

                // recyclerView顶部部分隐藏到一定程度，就显示常显的“功能模块”，否则隐藏
                int showTopViewHeight = recyclerHeader.getShowTopViewHeight();
                AppLogger.debug(TAG, "onScrolled showTopViewHeight : " + showTopViewHeight);
                // With showTopViewHeight at 300, a header top of -120 keeps the bar hidden, and
                // -300 or further shows it.
                if (Math.abs(top) < showTopViewHeight) {
                    mFunctionModuleLayoutContainer.setVisibility(View.INVISIBLE);
                } else {
                    mFunctionModuleLayoutContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppLogger.debug(TAG, "onScrollStateChanged newState : " + newState);

            }
        });

        recyclerViewAdapter.setOnTaskItemClickListener(new OnTaskItemClickListener() {
            @Override
            public void onItemClick(LearningSystemItemBean iLessonViewModel) {

                if (iLessonViewModel == null) {
                    return;
                }

                // itemEnabled shows its own toast when it refuses.
                if (!itemEnabled(iLessonViewModel)) {
                    return;
                }

                // When the helper handles the tap it returns true, and the open may resume later
                // through lessonHelperCallBack; otherwise the item opens here.
                if (new LearningSystemLessonHelper().handleItemClick(LearningSystemClassIndexActivity.this, classId, 2, iLessonViewModel, true, false, lessonHelperCallBack)) {
                    return;
                }

                handleOnItemClick(iLessonViewModel);

            }

            @Override
            public void onMiniIconClick(LearningSystemItemBean learningSystemItemBean) {
                if (learningSystemItemBean == null) {
                    return;
                }

                if (!itemEnabled(learningSystemItemBean)) {
                    return;
                }

                // Mini icons act only on the lesson task types that
                // ClassHomepageUtils.isLessonType accepts.
                if (!ClassHomepageUtils.isLessonType(learningSystemItemBean.getTaskType())) {
                    return;
                }

                if (new LearningSystemLessonHelper().handleItemClick(LearningSystemClassIndexActivity.this, classId, 2, learningSystemItemBean, true, false, lessonHelperCallBack)) {
                    return;
                }

                handleMiniIconClick(learningSystemItemBean);

            }

            @Override
            public void onLongClick(LearningSystemItemBean learningSystemItemBean) {

            }
        });

        openDownloadListener();
    }

    /**
     * Opens the lesson player for the item's task key. For task type "101" with download status
     * 305, the cached status is first set to 6, the same change handleOnItemClick makes.
     */
    private void handleMiniIconClick(LearningSystemItemBean learningSystemItemBean) {
        if (learningSystemItemBean == null) {
            return;
        }
        if ("101".equals(learningSystemItemBean.getTaskType()) && learningSystemItemBean.getDownloadStatus() == 305) {
            LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
        }
        LessonRouter.openLessonPlayer(ctx, classId, learningSystemItemBean.getTaskKey(), true, true, null, "智能班-任务列表");

    }

    /**
     * Chooses the screen by task type string. "1" and "101" open the lesson view, "20" and "22"
     * open the task link, "21" opens a test, "24" and "102" open their screens and mark the cached
     * status 6, and any other type goes through SchemeActivity. Only "21" and the fallback check
     * the network first.
     */
    private void handleOnItemClick(LearningSystemItemBean learningSystemItemBean) {
        if (learningSystemItemBean == null) {
            return;
        }
        if ("1".equals(learningSystemItemBean.getTaskType())) {
            LessonRouter.openLessonView(ctx, classId, learningSystemItemBean.getTaskKey(), null, "智能班-任务列表");

            // Package type "1" gets the addition event, and anything else gets the task event.
            if ("1".equals(learningSystemItemBean.getPackageType())) {
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_lesson", BIKey, BIValue);
            } else {
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_lesson", BIKey, BIValue);
            }
        } else if ("101".equals(learningSystemItemBean.getTaskType())) {
            LessonRouter.openLessonView(ctx, classId, learningSystemItemBean.getTaskKey(), null, "智能班-任务列表");

            // 如果需要下载， 下载完成后置为已下载
            if (learningSystemItemBean.getDownloadStatus() == 305) {
                LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
            }
            if ("1".equals(learningSystemItemBean.getPackageType())) {
                // The level derived from the item's complexity is added to the event only when it
                // is non-empty.
                String level = ClassHomepageUtils.getLevel(learningSystemItemBean.getComplexity());
                if (TextUtils.isEmpty(level)) {
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_review", BIKey, BIValue);
                } else {
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_review", new String[]{"class_id", "level"},
                            new String[]{classId, level});
                }

            }

        } else if ("20".equals(learningSystemItemBean.getTaskType())) {
            ClassHomepageUtils.openLink(ctx, learningSystemItemBean.getTaskLink());
        } else if ("21".equals(learningSystemItemBean.getTaskType())) {
            if (!NetworkUtils2.isConnected(MainApplication.getContext())) {
                HJToast.showRes(R.string.net_error);
                return;
            }
            // An empty link is fetched through loader 68; gotoTest then stores it on this item so
            // that the next tap opens it directly.
            if (TextUtils.isEmpty(learningSystemItemBean.getTaskLink())) { // 任务链接为空。接口获取
                getTestPaperLinkFrom(learningSystemItemBean);
            } else {
                // 跳转到内嵌浏览器
                LearningSystemWebActivity.start(ctx, learningSystemItemBean.getTaskLink(), false);
            }
            if ("1".equals(learningSystemItemBean.getPackageType())) {
                String level = ClassHomepageUtils.getLevel(learningSystemItemBean.getComplexity());
                if (TextUtils.isEmpty(level)) {
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_test", BIKey, BIValue);
                } else {
                    BIUtils.onEvent(MainApplication.getContext(), "class_myClass_addition_test", new String[]{"class_id", "level"},
                            new String[]{classId, level});
                }

            } else if (learningSystemItemBean.isMainTask()) {
                // Main tasks report a unit-test event, and other ordinary tests report the
                // task-test event.
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_unitTest", BIKey, BIValue);
            } else {
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_test", BIKey, BIValue);
            }
        } else if ("22".equals(learningSystemItemBean.getTaskType())) {
            String para = learningSystemItemBean.getTaskLink();
            ClassHomepageUtils.openLink(ctx, para);
        } else if ("24".equals(learningSystemItemBean.getTaskType())) {
            // 短句听写
            SchemeActivity.startSchemeActivity(ctx, learningSystemItemBean.getTaskLink());
            LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
        } else if ("102".equals(learningSystemItemBean.getTaskType())) {
            // PDF 讲义
            PdfActivity.start(ctx, learningSystemItemBean.getTaskLink(), learningSystemItemBean.getTaskSummary());
            LearningSystemCache.updateTaskStatus(learningSystemItemBean, 6);
        } else {
            // The fallback needs a network before handing the link to SchemeActivity.
            if (!NetworkUtils2.isConnected(MainApplication.getContext())) {
                HJToast.showRes(R.string.net_error);
                return;
            }
            SchemeActivity.startSchemeActivity(ctx, learningSystemItemBean.getTaskLink());
        }
    }

    /**
     * Single return point for the numbered loaders. 60 and 61 get and set the exam time, 67
     * submits tasks, 68 fetches a test link, 69 skips a stage pre-test, 70 loads tasks and 71
     * loads home-page data; other ids fall to default and are ignored.
     */
    @Override
    protected void doOnLoadFinished(int id, TaskLoadResult result) {
        switch (id) {
            case 60:
                handleGetExamTimeResult(result);
                break;
            case 61:
                handleSetExamTimeResult(result);
                break;
            case 67:
                updateWhenTasksSubmitted(result);
                break;
            case 70:
                updateTaskViews(result);
                // After a task load, the announcement is fetched only when the store flag for this
                // class is set.
                if(ExamTimeStore.getBoolean(ExamStateKeys.classAnnounceKey(classId))){
                    loadClassAnnounce();
                }
                break;
            case 71:
                updateUIWithHomePageData(result);
                break;
            case 68:
                gotoTest(result);
                break;
            case 69:
                updateWhenSkippedPreStageTest(result);
                break;
            default:
                break;
        }
    }

    // 用班级首页数据更新界面
    private void updateUIWithHomePageData(TaskLoadResult result) {
        // Results that are not a cursor are ignored. Only the first row is read, and the cursor is
        // closed on every path past this check.
        if (!(result.data instanceof Cursor)) {
            return;
        }
        Cursor cursor = (Cursor) result.data;
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            classKey = cursor.getString(cursor.getColumnIndex("class_key"));
            classKind = cursor.getString(cursor.getColumnIndex("class_kind"));
            isExpClass = "true".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("is_exp_class")));
            unreadQuestionAskNum = cursor.getInt(cursor.getColumnIndex("unread_question_ask_num"));
            unreadQuestionAnswerNum = cursor.getInt(cursor.getColumnIndex("unread_question_answer_num"));
            bulletinBoardLink = cursor.getString(cursor.getColumnIndex("bulletin_board_link"));
            bulletinBoardInfo = cursor.getString(cursor.getColumnIndex("bulletin_board_info"));
            // Tries the bulletin 200 ms later through the handler; the controller decides whether
            // it appears.
            sendBaseEmptyMessage(TRY_SHOW_BULLETIN_BOARD_DIALOG, 200);
            // The header and the more-info dialog each read their own fields from the same row,
            // still positioned at 0.
            recyclerHeader.setHomePageData(cursor);
            moreInfoDialog.setClassInfo(cursor);
        }
        CursorUtils.close(cursor);
    }

    // update when skipped stage pre test;
    private void updateWhenSkippedPreStageTest(TaskLoadResult taskLoadResult) {
        // Result code 1 means the skip was accepted, and the id and status come back in the loader
        // extras; missing entries leave them null.
        if (taskLoadResult.resultCode == 1) {
            Map<String, Object> params = taskLoadResult.extras;
            String stageTestID = null;
            String stageTestStatus = null;
            try {
                stageTestID = (String) params.get("stage_test_id");
                stageTestStatus = (String) params.get("stage_test_status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogger.debug(TAG, "stageTestId : " + stageTestID + ", stageTestStatus : " + stageTestStatus);
            // 存储客户端阶段前测状态
            StagePreTestStore.saveStageTestStatus(AccountManager2.getUserId(), classId, stageTestID, stageTestStatus);

            // Reloads the tasks with the white cover, which stays on until updateTaskViews hides
            // it.
            getTaskInfoFromNetWithLoading(false, 3);

        } else {
            // finish loading ;
            mLoadingView.updateLoadingWidget(0);
        }
    }

    @Override
    protected void downloadResult(String id, int downloadStatus, OCSDownloadInfo downloadData) {
        // Ignores downloads for other classes or any that arrive before the adapter exists. The
        // adapter gets the download's own status and progress for the task id.
        if (!classId.equals(String.valueOf(downloadData.getClassId())) || recyclerViewAdapter == null) {
            return;
        }
        int state = downloadData.getDownloadStatus();
        int progress = downloadData.getProgress();
        recyclerViewAdapter.updateDownloadStatus(id, progress, state);
    }

    /**
     * Shared by onCreate and onNewIntent. An intent without extras, or a class id without a local
     * row, sends the user to MainActivity and finishes this screen.
     */
    private void getDataBeforeInit(Intent intent) {

        // register broadCastReceiver;
        registerReceiver();

        // 获取数据
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            gotoMain();
            return;
        }

        // The local row is looked up for the current user before classId changes, so the
        // comparison below still sees the previous class.
        String outerClassId = bundle.getString(KEY_CLASS_ID);
        myClassDetail = loadLocalClassInfo(outerClassId);
        if (myClassDetail == null) {
            gotoMain();
            return;
        }

        // 获取显示信息所需数据
        className = myClassDetail.class_short_name;
        // Class kind and the experience flag set here can be replaced later by the home-page
        // cursor in updateUIWithHomePageData.
        classKind = String.valueOf(myClassDetail.class_kind);
        isExpClass = myClassDetail.class_is_exp;
        // graduateDay and classIsOpen are both day counts from now, taken from the stored end and
        // begin times.
        graduateDay = DateUtils.getDaysFromNow(myClassDetail.class_end_time);
        classValidDate = myClassDetail.class_valid_date;
        classIsOpen = (DateUtils.getDaysFromNow(myClassDetail.class_begin_time) <= 0);
        classIsLeave = myClassDetail.is_leave;

        // 班级id变化时需要重新初始化页面
        if (!TextUtils.isEmpty(outerClassId) && !outerClassId.equals(classId)) {
            // An empty or unchanged id leaves isOnCreate at its previous value.
            isOnCreate = true;
        }

        classId = outerClassId;
        // Keeps the shared analytics value in step with the current class.
        BIValue[0] = classId;

        // Runs after classId is set, because its query filters on it.
        checkStatement();
    }

    /**
     * 检查本地学习宣言状态，需要时刷新用户数据并回到主页
     */
    private void checkStatement() {
        // The redirect happens only when ensure_pass is "true" and ensure_pass_user is "false".
        // Any other values, a missing row or a query error leave the screen as it is, and the
        // cursor is closed in finally.
        ClassPorvider classPorvider = new ClassPorvider();
        Cursor cursor = null;
        try {
            cursor = classPorvider.query(
                    MessageContract.CLASS_URI,
                    CursorUtils.getColumns(ClassDetailTable.class),
                    "class_id=? and user_id=?",
                    new String[]{"" + classId,
                            AccountManager2.getUserId(getApplicationContext())},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                String ensurePassUser = cursor.getString(cursor.getColumnIndex("ensure_pass_user"));
                String ensurePass = cursor.getString(cursor.getColumnIndex("ensure_pass"));
                if (TextUtils.equals(ensurePassUser, "false") && TextUtils.equals(ensurePass, "true")) {
                    sendBroadcast(new Intent("com.quavivik.action.need_refresh_user_data"));
                    gotoMain();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 初始化控件
    private void initViews() {
        // 顶部区域
        mTitle = (TextView) findViewById(R.id.header_mid_ib);
        // coverView
        mLoadingView = (CommonLoadingWidget) findViewById(com.quavivik.R.id.loadingView);
        // recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.rv_classindex_learning_system_v3);

        mFunctionModuleLayout = (FunctionModuleLayout) findViewById(R.id.fml_classindex_learning_system_v3);
        mFunctionModuleLayoutContainer = findViewById(R.id.ll_fml_container_classindex_learning_system_v3);

        mBulletinBtn = findViewById(R.id.bulletin_btn);
        mRedDot = findViewById(R.id.red_dot);

        mBtnSubmitTask = (Button) findViewById(R.id.btn_learning_system_class_index_submit_task);
        mBtnMoreInfo = findViewById(R.id.iv_learning_system_class_index_more_info);

        // The bulletin button must be found before this call, since bindClickListener attaches to
        // it.
        bindClickListener();

        initMoreInfoDialog();
        // initPPWindow measures mBtnMoreInfo, so it must follow the lookup of that button.
        initPPWindow();
        createBaseHandler();

        // Read before any scrolling so that the scroll listener has the layout's original margin
        // as its base.
        loadingViewTopMargin = ((RelativeLayout.LayoutParams) mLoadingView.getLayoutParams()).topMargin;

        // back button
        View backButton = this.findViewById(R.id.header_left_back_ib);
        if (backButton != null){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearningSystemClassIndexActivity.this.finish();
                }
            });
        }

    }

    private void bindClickListener(){
        // Rx click stream that passes only the first click in each second and forwards it to
        // onClick, so rapid taps open the bulletin once.
        RxView.clicks(mBulletinBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@Nullable Object o) throws Exception {
                LearningSystemClassIndexActivity.this.onClick(mBulletinBtn);
            }
        });
    }

    private void initMoreInfoDialog() {
        // The dialog sends its row clicks to this activity's onClick.
        moreInfoDialog = new LearningSystemV3MoreInfoDialog(this);
        moreInfoDialog.setCanceledOnTouchOutside(true);
        moreInfoDialog.setActionListener(this);

        Window window = moreInfoDialog.getWindow();
        if (window != null) {
            // Placed at the top of the window, offset down by the padding_40_normal dimension and
            // stretched to full width.
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = getResources().getDimensionPixelOffset(R.dimen.padding_40_normal);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private void initPPWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pp_learning_system_more, null, true);
        llPPWindowExamOrGraduateTimeContainer = contentView.findViewById(R.id.ll_pp_container_learning_system_more);
        tvPPWindowExamOrGraduateTime = (TextView) contentView.findViewById(R.id.tv_pp_learning_system_more);
        // Wrap-content popup, shown and hidden only through handler messages and dismissPPWindow.
        mPPWindowExamOrGraduateTime = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPPWindowExamOrGraduateTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Writes a non-empty value for this user and class each time the popup is
                // dismissed, which makes showExamOrGraduateTimePPWindowIfNeed skip the popup from
                // then on.
                ExamTimeStore.putValue(ExamStateKeys.buildKey(AccountManager2.getUserId(), classId), "false", DateUtils.currentTime());
            }
        });

        // Taps on the popup go to onClick, where only the exam tag opens the date picker.
        llPPWindowExamOrGraduateTimeContainer.setOnClickListener(this);

        // Unspecified measure specs give the natural widths that the offset below needs before
        // either view is laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mBtnMoreInfo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // With a popup width of 300, a button width of 60 and a padding dimension of 10, the
        // offset is 230. showAsDropDown with -230 puts the popup's left edge 230 px left of the
        // button's left edge, so its right edge ends 10 px past the button's right edge.
        popWindowOffsetX = contentView.getMeasuredWidth() - mBtnMoreInfo.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.padding_5_normal);
    }

    // 初始化数据
    private void initData() {
        // 设置标题
        mTitle.setText(className);

        // The default modules stay shown until loadClassFunctionModule returns a non-empty list.
        mFunctionModuleLayout.setData(FunctionModuleProvider.getDefaultModules());
        FunctionModuleCallback functionModuleRouter = new FunctionModuleCallback(classId);
        mFunctionModuleLayout.setCallback(functionModuleRouter);

        // 使用support 包内的方法创建LoaderManager
        loaderManager = getSupportLoaderManager();

        // The header, footer and adapter are built only on the first call. Later calls keep these
        // instances and pass them the current class arguments.
        if (recyclerHeader == null) {
            recyclerHeader = new LearningSystemClassIndexRecyclerHeader(this);
            // 关联顶部挂件自定义布局和常显功能模块布局
            recyclerHeader.setLinkageView(mFunctionModuleLayout);
            mFunctionModuleLayout.setLinkageView(recyclerHeader.getFunctionModuleLayout());
        }
        // A new router is set on each call so that taps use the current class id.
        recyclerHeader.setFunctionModuleRouter(new FunctionModuleCallback(classId));
        recyclerHeader.setFragmentManagerAndClassId(getSupportFragmentManager(), classId);
        if (recyclerFooter == null) {
            recyclerFooter = new LearningSystemClassIndexRecyclerFooter(this);
        }
        // Footer arguments are refreshed every time, since a new intent can change the class.
        recyclerFooter.setArguments(classValidDate, graduateDay);
        if (recyclerViewAdapter == null) {
            // Starts with no tasks; updateTaskList fills it.
            recyclerViewAdapter = new TaskListAdapter(this, null);
            // The header takes the first adapter position, which is why updateTaskList adds 1 to
            // gotoPosition.
            recyclerViewAdapter.setHeaderView(recyclerHeader);
            recyclerViewAdapter.setFooterView(recyclerFooter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // 设置item的分隔间距
            mItemDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_8_normal));
            // updateTaskList passes the adapter's item count to this decoration after every
            // non-empty load.
            recyclerView.addItemDecoration(mItemDecoration);
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        // 小红点状态
        mRedDot.setVisibility(isRedDotVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the per-user bulletin red-dot flag, which is true when it has never been written; the
     * bulletin click writes false.
     */
    private boolean isRedDotVisible() {
        return AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.getBulletinRedDotKey(AccountManager2.getUserId()), true);
    }

    /**
     * Only the not-begun state is handled here; an open class gets its list from the task load.
     */
    private void initBottomViews() {
        if (!classIsOpen) {
            // 未开班
            showClassNotBeginViews();
        }
    }

    private static final String TAG = "LearningSystemClassIndexActivity";

    // 注册“前测完成”广播接收器，以此来标识不再显示“前测”Fragment
    private void registerReceiver() {
        // Called from getDataBeforeInit on every intent, before the class id is read.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.BEFORE_TEST_IS_DONE");
        LocalBroadcastHelper.getInstance().registerReceiver(mLocalReceiver, intentFilter);
    }

    // 未开班
    private void showClassNotBeginViews() {
        recyclerHeader.showClassNotBegin(myClassDetail);
        recyclerFooter.showClassNotBegin();
    }

    /**
     * 进入排行页面
     */
    private void gotoRank() {
        // Opens the rank page built from the rank URL template and the class id.
        FreeClassLauncher.launch(this, String.format(ApiUrls.CLASS_RANK_URL, classId));
    }

    /**
     * Used when the intent or local data cannot support this screen; the screen finishes right
     * after starting MainActivity.
     */
    private void gotoMain() {
        MainActivity.start(ctx);
        this.finish();
    }

    // network part
    private void refreshByServer() {
        // 加载班级信息
        if (isOnCreate) { // 第一次进入页面
            // First entry for this class: loads the schedule, class info with a forced refresh,
            // daily rank and exam time, then clears isOnCreate so that later resumes take the
            // lighter branch.
            loadLessonData();
            loadClassInfo(true);
            // 如果是开班状态，加载班级排行
            loadClassDayRank();
            //加载考试时间
            loadExamTime(classId);

            isOnCreate = false;
        } else {
            // Later resumes reload class info without forcing a refresh.
            loadClassInfo(false);
        }

        // 加载班级功能模块
        loadClassFunctionModule(classId);

        // 加载任务数据
        getTaskData();
    }

    /**
     * 班级排行模块
     */
    private boolean isRankEnable;

    /**
     * 获取班级公告
     */
    private void loadClassAnnounce(){
        // Requests the announcement for the current date. Errors are dropped, so a failure leaves
        // the header as it was.
        getCompositeDisposable().add(
                CheckInApi.getClassAnnounce(classId, DateUtils.formatDate(System.currentTimeMillis()),
                        3).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                            @Override
                            public void onNext(@Nullable BaseDataBean classAnnounceResponse) {
                                updateClassAnnounce(classAnnounceResponse);
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }

    /**
     * 更新班级公告
     *
     * @param classAnnounceResponse  班级公告数据请求返回
     */
    private void updateClassAnnounce(BaseDataBean classAnnounceResponse) {
        // Any null, unsuccessful or differently typed response is ignored.
        if (classAnnounceResponse == null || classAnnounceResponse.data == null || !classAnnounceResponse.isSuccess() ||
                !(classAnnounceResponse.data instanceof ClassAnnounceModel.ClassAnnounceData)) {
            return;
        }
        ClassAnnounceModel.ClassAnnounceData classAnnounceData = (ClassAnnounceModel.ClassAnnounceData)(classAnnounceResponse.data);
        recyclerHeader.setClassAnnounce(classAnnounceData);
    }

    /**
     * 接口获取班级功能模块
     */
    private void loadClassFunctionModule(String classId){
        // Requests the modules for this class; the response goes to updateClassFunctionModule, and
        // errors are dropped.
        getCompositeDisposable().add(
                CheckInApi.getModules(classId, 1).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                            @Override
                            public void onNext(@Nullable BaseDataBean baseDataBean) {
                                updateClassFunctionModule(baseDataBean);
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }

    public void updateClassFunctionModule(@Nullable BaseDataBean classExtendResponse) {
        if (classExtendResponse == null || classExtendResponse.data == null || !classExtendResponse.isSuccess()
                || !(classExtendResponse.data instanceof ClassExtendModel.ClassExtendData)) {
            return;
        }
        ClassExtendModel.ClassExtendData classExtendData = (ClassExtendModel.ClassExtendData)(classExtendResponse.data);
        List<ClassExtendModel.ClassExtendDataItem> modules = classExtendData.getModules();
        // An empty or missing list keeps the modules already shown; otherwise the header and the
        // floating bar both get the same list.
        if (modules !=null &&modules.size() > 0) {
            // 刷新顶部挂件 悬浮挂件
            recyclerHeader.setFunctionModules(modules);
            mFunctionModuleLayout.setData(modules);
        }
    }

    /**
     * 接口获取课程表
     */
    private void loadLessonData(){
        // Loader 75 requests the schedule for this class.
        this.startLoader(75, LoaderParamBuilder.buildLessonParams(classId));
    }

    /**
     * 接口获取班级日排行
     */
    private void loadClassDayRank(){
        // Rank is requested only for a class that has begun.
        if (!classIsOpen) {
            return;
        }

        getCompositeDisposable().add(
                CheckInApi.getClassRank(classId, 1).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter<ClassRankResponse>() {
                            @Override
                            public void onNext(@Nullable ClassRankResponse classRankResponse) {
                                updateClassDailyRank(classRankResponse);
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }

    /**
     * 刷新排行信息
     */
    private void updateClassDailyRank(ClassRankResponse classRankResponse) {
        if (classRankResponse == null || classRankResponse.content == null || !classRankResponse.isSuccess()) {
            return;
        }
        ClassRankBean classRankBean = classRankResponse.content;
        // An empty list keeps the rank entry disabled, and onClick answers taps on it with a
        // notice instead.
        isRankEnable = (classRankBean.list != null && classRankBean.list.size() > 0);
        if (recyclerHeader != null) {
            recyclerHeader.setClassRank(classRankBean);
        }
    }

    /**
     * 接口获取班级信息
     */
    private void loadClassInfo(boolean isOnCreate) {
        // Only the first entry forces the home-page request to bypass its cache. Loader 71 then
        // delivers a cursor to updateUIWithHomePageData.
        if (isOnCreate) {
            CacheRecordUtils.setForceRefresh(this, "class_home_page", 1, classId);
        }
        this.startLoader(71, LoaderParamBuilder.forClass(classId));
    }

    /**
     * 从本地数据库获取班级数据
     */
    private ClassModel.ClassDetail loadLocalClassInfo(String classId) {
        // Null when no row exists for the current user and class id, which getDataBeforeInit
        // treats as a reason to leave.
        return ClassDetailDao.getClassDetail(AccountManager2.getUserId(), classId);
    }

    /**
     * Loader 60; the result goes to handleGetExamTimeResult.
     */
    private void loadExamTime(String classId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        this.startLoader(60, params);
    }

    /**
     * Loader 61 posts the chosen date, and handleSetExamTimeResult adopts tmpExamTime on success.
     */
    private void postExamTime(String classId, String examTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("class_exam_time", examTime);
        this.startLoader(61, params);
    }

    // 获取 前测id
    private String getBeforeTestPaperId() {
        // Takes the path segment before the last slash. For a link ending in "x/p1/start", cutting
        // at the last slash leaves "x/p1", and the text after its last slash is "p1". A null link
        // or one without a slash throws inside the try, and the empty string is returned.
        try {
            // 这里要做截取，需要获取中间部分，这里去掉后缀
            int lastIndex = myClassDetail.before_test_link.lastIndexOf("/");
            String tmpStr = myClassDetail.before_test_link.substring(0, lastIndex);
            int index = tmpStr.lastIndexOf("/");
            String beforeTestPaperNo = tmpStr.substring(index + 1);
            AppLogger.debug(TAG, " scheme BeforeTest paperId : " + beforeTestPaperNo);
            return beforeTestPaperNo;
        } catch (Exception e) {
            AppLogger.debug(TAG, e.toString() + " : myClassDetail.before_test_link : " + myClassDetail.before_test_link);
            return "";
        }
    }

    /**
     * 接口获取任务数据
     */
    private void requestTaskDataFromNet(boolean isPullToRefresh, int loadMode) {
        // Loader 70. updateTaskViews reads the mode back from the result's extras and defaults to
        // 3; the pull-to-refresh flag is sent as "1" or "0".
        this.startLoader(70, LoaderParamBuilder.buildTaskListParams(loadMode, classId, "0", true, true, isPullToRefresh ? "1" : "0"));
    }

    /**
     * 选择性地请求班级数据
     */
    public void getTaskData() {
        // 当前请求和上次请求为同一天则先读缓存，否则请求网络
        long lastRequestTaskDataTime = AppPreferences.getInstance(MainApplication.getContext()).getLong(PreferenceKeys.lastTaskRequestTimeKey(AccountManager2.getUserId(), classId));
        Date lastRequest = new Date(lastRequestTaskDataTime);

        // On the same calendar day as the last recorded request, cached tasks show at once and a
        // silent mode-4 request follows. Otherwise the network is asked, with the loading cover.
        if (DateUtils.isSameDay(lastRequest, new Date())) {
            AppLogger.debug(TAG, "请求在同一天内,先读缓存再读网络 : " + "上次请求时间: " + lastRequest.toString() + ",本次请求时间 : " + new Date().toString());
            getTaskInfo(false, 3);
        } else {
            // 如果是隔天，则请求网络
            AppLogger.debug(TAG, "请求不在同一天内,从网络获取数据");
            getTaskInfo(true, 3);
        }
    }

    // 统一请求班级信息入口
    // isRefreshDirectly : 直接请求网络，不考虑缓存是否存在
    private void getTaskInfo(boolean isRefreshDirectly, int loadMode) {
        // 未开班，不请求数据
        if (!classIsOpen) {
            AppLogger.debug(TAG, "未开班，不获取学习系统数据");
            return;
        }

        if (isRefreshDirectly) { // 直接读网络
            AppLogger.debug(TAG, "获取网络学习系统数据，loading动画");
            getTaskInfoFromNetWithLoading(false, loadMode);
        } else { // 先尝试读缓存

            // A null bean means there is no cache for this user and class.
            LearningSystemTaskBean taskBean = LearningSystemCache.getTaskBean(AccountManager2.getUserId(), classId);

            // 读网络
            if (taskBean == null) { // 缓存没数据，直接读网络
                AppLogger.debug(TAG, "获取缓存学习系统数据失败（为空）。获取网络学习系统数据。loading动画");
                getTaskInfoFromNetWithLoading(false, loadMode);
            } else { // 使用缓存提升用户体验，读网络更新数据
                // The task bean, completion model and finished classmates are read from the cache
                // and combined into one model for updateTaskList.
                LearningSystemClassTaskAssembleModel assembleModel = getLearningSystemClassTaskAssembleModelFromCache(taskBean);

                AppLogger.debug(TAG, "获取缓存学习系统数据成功。无loading动画");
                updateTaskList(assembleModel);

                // Refreshes in the background with mode 4, whatever loadMode was, so a failure
                // keeps the cached list instead of the failure placeholder.
                requestTaskDataFromNet(false, 4);
            }
        }

    }

    /**
     * 显示loading的请求任务数据
     */
    private void getTaskInfoFromNetWithLoading(boolean isPullToRefresh, int loadMode) {
        // The default cover is opaque white, hiding the list while it loads.
        getTaskInfoFromNetWithLoading(isPullToRefresh, loadMode, "#ffffff");
    }

    private void getTaskInfoFromNetWithLoading(boolean isPullToRefresh, int loadMode, String bgColor) {
        mLoadingView.setCommonLoadingWidgetBackground(bgColor);
        mLoadingView.updateLoadingWidget(1);

        requestTaskDataFromNet(isPullToRefresh, loadMode);
    }

    /**
     * 从缓存中获取数据，封装成 LearningSystemClassTaskAssembleModel 对象
     */
    private LearningSystemClassTaskAssembleModel getLearningSystemClassTaskAssembleModelFromCache(LearningSystemTaskBean learningTaskBean) {
        LearningSystemClassTaskCompleteModel taskCompleteModel = LearningSystemCache.getTaskCompleteModel(AccountManager2.getUserId(), classId);
        FinishedTaskClassMatesEntity finishedTasks = LearningSystemCache.getFinishedTaskClassMates(AccountManager2.getUserId(), classId);

        LearningSystemClassTaskAssembleModel assembleModel = new LearningSystemClassTaskAssembleModel();
        assembleModel.setTaskBean(learningTaskBean);
        assembleModel.setFinishedTaskClassMatesEntity(finishedTasks);
        assembleModel.setTaskCompleteModel(taskCompleteModel);

        return assembleModel;
    }

    private void showConfirmDialogIfNeed() {
        // Once the per-user flag is set, submission skips the confirmation. The flag is written as
        // soon as the dialog is shown the first time, so a cancel counts too.
        if (AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.getCommitDialogKey(AccountManager2.getUserId()), false)) {
            commitStudyTask();
            return;
        }

        if (isFinishing()) {
            return;
        }

        // First-time confirmation dialog: confirm submits, then closes and logs the confirm event.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(getString(R.string.class_index_learning_system_fragment_sure_to_commit_task));
        dialog.setMessageText(getString(R.string.class_index_learning_system_fragment_sure_to_commit_task_description));
        dialog.setCancelText(R.string.btn_cancel);
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmTextRes(R.string.btn_ok_2);
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                commitStudyTask();
                dialog.dismiss();
                BIUtils.onEvent(MainApplication.getContext(), "class_myClass_task_presentConfirm", BIKey, BIValue);
            }
        });
        dialog.show();
        AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.getCommitDialogKey(AccountManager2.getUserId()), true);
    }

    private void commitStudyTask() {
        if (!NetworkUtils2.isConnected(MainApplication.getContext())) {
            HJToast.showRes(R.string.net_error);
            return;
        }

        // Loader 67 submits. The button stays hidden and a transparent cover stays up until
        // updateWhenTasksSubmitted handles the result.
        this.startLoader(67, LoaderParamBuilder.forClass(classId));
        mBtnSubmitTask.setVisibility(View.GONE);
        mLoadingView.setCommonLoadingWidgetBackground("#00000000");
        mLoadingView.updateLoadingWidget(1);
    }

    // 更新任务数据
    public void updateTaskViews(TaskLoadResult loaderResult) {

        // The mode defaults to 3 when the extras carry no integer.
        int loadMode = 3;
        if (loaderResult.extras.get("load_mode") instanceof Integer) {
            loadMode = (int) loaderResult.extras.get("load_mode");
        }

        // The cover is hidden for every outcome before the result is examined; a failed mode-4
        // request passes the check below and shows no placeholder.
        mLoadingView.updateLoadingWidget(0);
        // 网络获取失败,应该显示失败占位图
        if (0 == loaderResult.resultCode && loadMode != 4) {
            AppLogger.i(TAG, "前台获取学习系统数据失败");
            // failed get network data;
            recyclerFooter.showLoadFailed();
            // The header shrinks to its empty form while the footer shows the failure view; a tap
            // on the fail container in onClick retries with a direct network load.
            recyclerHeader.showEmpty();
            return;
        }

        if (loaderResult.data instanceof LearningSystemBreTestModel) {
            AppLogger.i(TAG, "前测未完成");
            // Opened for a result with REQUEST_CODE, so onActivityResult forces a refresh on
            // RESULT_OK or closes this screen on 123.
            PreTestActivity.start(this, (LearningSystemBreTestModel) loaderResult.data, REQUEST_CODE, 6);

            // The header is reset to empty while the pre-test screen is open.
            recyclerHeader.showEmpty();
            return;
        }

        if (loaderResult.data instanceof LearningSystemClassTaskAssembleModel) {
            AppLogger.i(TAG, "获取学习系统数据成功");

            LearningSystemClassTaskAssembleModel taskAssembleModel = (LearningSystemClassTaskAssembleModel) loaderResult.data;

            updateTaskList(taskAssembleModel);
        }

        // 数据加载完成，弹框
        if (!mDialogController.isChecked()) {
            // Reached only when the load did not fail in the foreground and no pre-test was due.
            // After this, the controller stays checked, so its dialogs show at most once per
            // screen instance.
            mDialogController.setChecked(true);
            mDialogController.showDialogsIfNeed();
        }
    }

    /**
     * 更新任务列表数据
     */
    private void updateTaskList(LearningSystemClassTaskAssembleModel taskAssembleModel) {
        if (taskAssembleModel == null) {
            return;
        }
        LearningSystemTaskBean taskBean = taskAssembleModel.getTaskBean();

        // 列表数据为空，则显示整个recyclerView的空页面
        if (taskBean == null
                || taskBean.getTasks() == null
                || taskBean.getTasks().size() <= 0) {

            // For an empty list, the adapter is cleared and the footer builds its empty state from
            // the whole model, on a white background with the submit button hidden.
            recyclerViewAdapter.setTasks(null);
            recyclerHeader.showEmpty();

            recyclerFooter.showEmpty(taskAssembleModel);

            recyclerFooter.setVisibility(View.VISIBLE);

            mBtnSubmitTask.setVisibility(View.GONE);

            recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

            return;
        }

        // The header returns to its regular size after any earlier empty or failure state.
        recyclerHeader.showNormalSize(); // 显示常规状况下的尺寸

        recyclerViewAdapter.setTasks(taskBean.getTasks());

        // 更新RecyclerView item的间距
        mItemDecoration.setItemCount(recyclerViewAdapter.getItemCount());

        recyclerFooter.setVisibility(View.GONE);

        // The button text and enabled state come from the section nodes before the button is
        // shown.
        updateBtnSubmit(taskBean.getTasks());

        mBtnSubmitTask.setVisibility(View.VISIBLE);

        if (taskBean.isAutoSubmit()) {
            HJToast.showRes(R.string.learning_system_class_index_auto_commit_task);
        }

        if (taskBean.isNewBatchTask()) {
            HJToast.showRes(R.string.learning_system_auto_recommend_task);
        }

        // Grey background for a filled list, white for an empty one.
        recyclerView.setBackgroundColor(Color.parseColor("#f0f0f0"));

        int pos = taskBean.getGotoPosition() + 1; // +1 for recyclerHeaderView
        // A gotoPosition of -1 gives 0 and no scroll. A gotoPosition of 2 gives 3, which scrolls
        // only when the adapter's item count is above 3.
        if(pos > 0 &&  recyclerViewAdapter != null && pos < recyclerViewAdapter.getItemCount()){
            recyclerView.smoothScrollToPosition(pos);
            HJToast.showText(getString(R.string.new_intensive));
        }
    }

    // after commitStudyTask;
    public void updateWhenTasksSubmitted(TaskLoadResult loaderResult) {
        // Any result that is not a success restores the button and removes the cover so the user
        // can try again.
        if (!(loaderResult.data instanceof TaskModuleSubmitSuccessReturnBean)
                || loaderResult.resultCode != 1) {
            HJToast.showRes(R.string.class_index_commit_task_fail);
            mBtnSubmitTask.setVisibility(View.VISIBLE);
            mLoadingView.updateLoadingWidget(0);
            return;
        }

        TaskModuleSubmitSuccessReturnBean submitModel = (TaskModuleSubmitSuccessReturnBean) loaderResult.data;
        // The submit response is converted before the dialog, which also receives the
        // LoaderManager.
        final TaskPostResutModel task = ClassHomepageUtils.toTaskPostResult(submitModel);

        // show dialog;
        showCommitSuccessDialogIfPossible(task);

        if (recyclerViewAdapter != null) {
            // The list is cleared before the reload so that submitted tasks do not stay visible;
            // mode 3 means a failure shows the placeholder.
            recyclerViewAdapter.setTasks(null);
        }
        // update recyclerView;
        AppLogger.debug(TAG, "提交任务后，请求新任务");
        requestTaskDataFromNet(false, 3);
    }

    private void showCommitSuccessDialogIfPossible(TaskPostResutModel task) {
        if (isFinishing()) {
            return;
        }

        if (task == null) {
            return;
        }

        new CompletedTaskDialog(this, classId, loaderManager, task).show();
    }

    public void gotoTest(TaskLoadResult taskLoadResult) {
        // The cover is removed first; a result that is not a string, or has code 0, shows the
        // paper failure toast.
        mLoadingView.updateLoadingWidget(0);

        Map<String, Object> params = taskLoadResult.extras;
        Object itemBeanObject = params.get("section_item_bean");

        if (!(taskLoadResult.data instanceof String) || taskLoadResult.resultCode == 0) {
            HJToast.showRes(R.string.learning_system_class_index_get_paper_fail);
            return;
        }

        AppLogger.debug(TAG, "taskLink is : " + taskLoadResult.data);

        // 更新内存智能班对象
        if (itemBeanObject instanceof LearningSystemItemBean) {
            AppLogger.debug(TAG, "设置内存item taskLink 为: " + taskLoadResult.data);
            ((LearningSystemItemBean) itemBeanObject).setTaskLink((String) taskLoadResult.data);
        }

        if (taskLoadResult.data instanceof String) {
            LearningSystemWebActivity.start(this, (String) taskLoadResult.data,false);
        }
    }

    // 根据具体的 LearningSystemItemBean 信息请求 测试连接
    public void getTestPaperLinkFrom(LearningSystemItemBean itemData) {
        // gotoTest looks for the item under section_item_bean in the result extras; the
        // transparent cover stays up until gotoTest removes it.
        startLoader(68, LoaderParamBuilder.buildPaperParams(itemData));
        mLoadingView.setCommonLoadingWidgetBackground("#00000000");
        mLoadingView.updateLoadingWidget(1);
    }

    /**
     * Checks, in order, that the class has begun, that the item is released and the leave rule.
     * Each refusal shows its own toast and returns false.
     */
    private boolean itemEnabled(LearningSystemItemBean learningSystemItemBean) {
        if (!classIsOpen) {
            HJToast.showText(getResources().getString(R.string.class_list_no_class_can_learn));
            return false;
        }

        if (!learningSystemItemBean.isEnabled()) {
            HJToast.showText(getResources().getString(R.string.learning_system_lesson_list_item_not_release));
            return false;
        }

        // During leave, only task type "1" passes.
        if (classIsLeave && !"1".equals(learningSystemItemBean.getTaskType())  ) {
            HJToast.showText(getResources().getString(R.string.prompt_class_leave));
            return false;
        }

        return true;
    }

    /**
     * Counts only nodes of type "0" that are section beans. With 3 of 5 finished, the button is
     * disabled and reads 任务进度：3/5. When none remain, including when there are no section nodes at
     * all, it is enabled and reads 提交任务.
     */
    private void updateBtnSubmit(List<LearningSystemBaseNodeBean> list) {
        List<LearningSystemSectionBean> sections = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LearningSystemBaseNodeBean nodeBase = list.get(i);
            if ("0".equalsIgnoreCase(nodeBase.getNodeType())
                    && nodeBase instanceof LearningSystemSectionBean) {
                LearningSystemSectionBean learningSystemSectionBean = (LearningSystemSectionBean) nodeBase;
                sections.add(learningSystemSectionBean);
            }
        }
        int finished = 0;
        int sum = 0;
        try {
            Iterator<LearningSystemSectionBean> iterator = sections.iterator();
            while (iterator.hasNext()) {
                sum++;
                LearningSystemSectionBean sectionBean = iterator.next();
                if (sectionBean.isTaskFinished()) {
                    // 已完成
                    finished++;
                }
            }
            int remain = sum - finished;
            if (remain > 0) { // 显示未完成
                mBtnSubmitTask.setEnabled(false);
                mBtnSubmitTask.setText("任务进度：" + finished + "/" + sum);
            } else { // 任务都完成了
                mBtnSubmitTask.setEnabled(true);
                mBtnSubmitTask.setText("提交任务");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理考试时间获取结果
    private void handleGetExamTimeResult(TaskLoadResult loadResult) {
        // These defaults cover a failed request (success false, no exam time, zero days, not an
        // exam class), and the countdown text is still built from them.
        boolean success = false;
        String examTime = null;
        int intValue = 0;
        boolean isLate = false;
        boolean isExamClass = false;

        if (loadResult != null && loadResult.resultCode == 1) {
            success = true;
            // With null data, mExamTime is set to null below and mIsExamClass keeps its previous
            // value.
            LearningSystemClassExamModel.LearningSystemClassExamData examData = (LearningSystemClassExamModel.LearningSystemClassExamData) loadResult.data;
            if (examData != null) {
                examTime = examData.getExamTime();
                // Day count from now to the exam date, narrowed from long to int.
                intValue = Long.valueOf(DateUtils.getDaysFromNow(examTime)).intValue();
                isLate = examData.isLate();
                isExamClass = examData.isExamClass();
                mIsExamClass = isExamClass;
            }
            mExamTime = examTime;
        }

        // One text feeds the once-only popup, while the more-info dialog and the header get
        // spannable versions in different colors.
        String ppWindowContentText = ClassHomepageUtils.formatCountdownText(isExamClass, examTime, intValue, isLate, false, graduateDay);
        // 设置考试时间和毕业时间弹窗
        showExamOrGraduateTimePPWindowIfNeed(ppWindowContentText);
        // 设置更多信息弹窗里的考试时间和毕业时间
        moreInfoDialog.setExamInfoText(getClassExamTimeStr(success, examTime, intValue, isLate, isExamClass, R.color.progress_color_v2), isExamClass);
        // 设置首页 考试时间或者毕业时间
        updateExamTimeView(success, examTime, intValue, isLate, isExamClass);
    }

    private void showExamOrGraduateTimePPWindowIfNeed(String text) {
        // The store value stays empty until the popup's dismiss listener writes one for this user
        // and class.
        String startTimeText = ExamTimeStore.getValue(ExamStateKeys.buildKey(AccountManager2.getUserId(), classId));

        if (!TextUtils.isEmpty(startTimeText)) {
            return; // 已经弹过一次不再弹
        }

        if (mIsExamClass) {
            // The tag tells onClick whether a tap on the popup opens the exam date picker.
            llPPWindowExamOrGraduateTimeContainer.setTag("exam");
        } else {
            llPPWindowExamOrGraduateTimeContainer.setTag("graduate");
        }

        // 设置考试时间或者毕业时间内容
        tvPPWindowExamOrGraduateTime.setText(text);

        // Shown through the handler with no delay; the handler hides it again after 3 seconds.
        sendBaseEmptyMessage(SHOW_PPWINDOW_EXAMORGRADUATE_TIME, 0);
    }

    private void handleSetExamTimeResult(TaskLoadResult result) {
        if (result != null) {
            if (result.resultCode == 1) {
                // Adopted only after the server accepts it; the header and the more-info dialog
                // are then redrawn as an exam class with late set to false.
                mExamTime = tmpExamTime;
                int gapDays = Long.valueOf(DateUtils.getDaysFromNow(mExamTime)).intValue();

                updateExamTimeView(true, mExamTime, gapDays, false, true);
                SpannableString spannableString = getClassExamTimeStr(true, mExamTime, gapDays, false, true, R.color.progress_color_v2);
                moreInfoDialog.setExamInfoText(spannableString, true);
            } else {
                // The failure message comes from the response model when it has one, otherwise the
                // default text is used.
                BaseModel dataModel = (BaseModel) result.data;
                String defaultMsg = getString(R.string.new_classindex_exam_time_set_failed);
                HJToast.showText(dataModel == null ? defaultMsg : TextUtils.isEmpty(dataModel.message) ? defaultMsg : dataModel.message);
            }
        } else {
            // A null result gets the default failure toast.
            HJToast.showText(getString(R.string.new_classindex_exam_time_set_failed));
        }
    }

    private void updateExamTimeView(boolean success, String examTime, int gapDays, boolean isLate, boolean isExamClass) {
        if (recyclerHeader != null) {
            // The header version uses yellow_1, and the more-info dialog uses progress_color_v2.
            recyclerHeader.setExamTimeText(getClassExamTimeStr(success, examTime, gapDays, isLate, isExamClass, R.color.yellow_1));
        }
    }

    private SpannableString getClassExamTimeStr(boolean success, String examTime, int gapDays, boolean isLate, boolean isExamClass, int colorId) {
        // The success flag is combined with isExamClass before formatting, and graduateDay is
        // passed in every case.
        return ClassHomepageUtils.buildExamInfoText(success && isExamClass, examTime, gapDays, isLate, isLate, colorId, graduateDay);
    }
}
