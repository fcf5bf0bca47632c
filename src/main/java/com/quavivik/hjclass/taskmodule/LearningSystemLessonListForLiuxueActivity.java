/*
 * Shows a class's lessons as an expandable list of units with a pinned group header, and routes
 * taps on units and tasks to players, web pages, tests and live rooms. start() puts the class id
 * and an optional target lesson key into the intent. onCreate loads the class detail or finishes.
 * The first onResume does a full load that reads the cache and then the server; later resumes and
 * update broadcasts refresh from the server only. Server results come back through the loader
 * callback into updateLessonListView, which fills the adapter, restores expand states and jumps
 * once to the target lesson. A reservation reminder is fetched with RxJava beside the list and
 * shown only while the list has groups.
 */
package com.quavivik.hjclass.taskmodule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.lesson.LearningSystemWebActivity;
import com.quavivik.hjclass.activity.lesson.PinnedHeaderExpandableListView;
import com.quavivik.hjclass.activity.lesson.PreTestActivity;
import com.quavivik.hjclass.activity.lesson.StickyLayout;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemBreTestModel;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemLessonBean;
import com.quavivik.hjclass.model.LearningSystemStageTestBean;
import com.quavivik.hjclass.model.LearningSystemUnitBean;
import com.quavivik.hjclass.taskmodule.classmainpage.model.LessonReserveReMindModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.ReservationInfoBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

import o.AccountManager2;
import common.ClassDataHelper;
import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.CheckInApi;
import o.ColorUtils;
import o.DateUtils;
import o.LessonDeleteManager;
import o.DisplayUtils;
import o.DownloadStatusUtils;
import o.FreeClassLauncher;
import o.LearningSystemCache;
import o.LearningSystemLessonHelper;
import common.ClassDialogController;
import common.LessonListAdapter;
import common.LessonRouter;
import o.LiveRoomNavigator;
import o.LoaderParamBuilder;
import o.NetworkUtils2;
import android.support.annotation.Nullable;
import o.ObserverAdapter;
import common.OnTaskItemClickListener;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import o.ClassSectionUtils;
import o.TaskLoadResult;

/**
 * Serves as its own pinned-header provider, as StickyLayout's touch arbiter and as the adapter's
 * item click listener, so all three views call back into the same instance state.
 */
public class LearningSystemLessonListForLiuxueActivity extends BaseLoaderActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener, OnTaskItemClickListener {

    /**
     * Replaced in onCreate by the "classId" extra. It is the key for cache reads, expand-state
     * saves, analytics and the download group id.
     */
    private String classId = "";
    private String className = "";

    /**
     * True only from onCreate until the first onResume, so that resume does the full load with the
     * loading widget instead of the quiet refresh path.
     */
    private boolean fromCreate;

    /**
     * Read once in onCreate. It decides whether the lesson helper is consulted, whether the
     * reservation reminder is requested and whether a pre-test group is injected into the list.
     */
    private boolean classIsOpen;
    /**
     * When true, itemEnabled lets only task type "1" through and gotoClassBreTest refuses to open.
     */
    private boolean classIsLeave;

    /**
     * Optional target from the "lessonId" extra. The first updateLessonListView that has units
     * sets it to null whether or not the lesson was found, so later refreshes never jump again.
     */
    private String gotoLessonId;

    private TopBarWidget topBarView;
    private CommonLoadingWidget loadingView;
    private StickyLayout stickyLayout;

    private PinnedHeaderExpandableListView listView;
    private LessonListAdapter adapter;

    private View lessonReserveRemind;
    private TextView gotoReserveBtn;
    private TextView lessonReserveTip;

    /**
     * Last reminder received. updateLessonListView applies it again because the banner refuses to
     * show while the adapter has no groups.
     */
    private LessonReserveReMindModel lessonReserveReMindModel;
    private ClassDialogController dialogController;


    /**
     * Any broadcast with this action triggers a mode 4 load, which goes straight to the server and
     * changes no loading or sticky UI.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROAD_UPDATE_MY_CLASS_LESSON")) {
                getLessonData(4);
            }
        }
    };

    /**
     * Handed to LearningSystemLessonHelper when it handles a tap. Action 1 returns to the row-tap
     * handler and action 2 to the mini-icon handler, matching the action values onItemClick and
     * onMiniIconClick pass in.
     */
    private LearningSystemLessonHelper.Callback lessonHelperCallBack = new LearningSystemLessonHelper.Callback() {
        @Override
        public void onItemAction(int action, LearningSystemItemBean item) {
            if (action == 1) {
                handlerItemClick(item);
            } else if (action == 2) {
                handlerMiniIconClick(item);
            }
        }

        @Override
        public void onItemAction(int action, LearningSystemItemBean item, String status) {
            if (action == 1) {
                handlerItemClick(item);
            } else if (action == 2) {
                handlerMiniIconClick(item);
            }
            adapter.updateStatus(status, "2");
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    };

    public static void start(Context context, String classId) {
        start(context, classId, null);
    }

    /**
     * Nothing starts when context is null or classId is empty. The target key is added only when
     * non-empty, otherwise onCreate reads null for "lessonId".
     */
    public static void start(Context context, String classId, String gotoSectionKey) {
        if (context == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(context, LearningSystemLessonListForLiuxueActivity.class);
        intent.putExtra("classId", classId);
        if (!TextUtils.isEmpty(gotoSectionKey)) {
            intent.putExtra("lessonId", gotoSectionKey);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before anything else, because every later step uses loadingView,
        // adapter or listView.
        setContentView(R.layout.activity_learning_system_lesson_list_for_liuxue);
        initView();
        registerReceiver();
        openDownloadListener();
        // If finish() is called below during onCreate, Android skips onResume and goes to
        // onDestroy, which still unregisters the receiver registered above.
        fromCreate = true;

        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        if (TextUtils.isEmpty(classId)) {
            finish();
            return;
        }
        // The class detail comes from locally held data for the current account. Without it there
        // is no class name, so the activity closes.
        ClassModel.ClassDetail classDetail = ClassDataHelper.getClassDetail(AccountManager2.getInstance(), classId);
        if (classDetail == null) {
            finish();
            return;
        }
        // Created only after both checks pass. onResume null-checks it before calling refresh.
        dialogController = new ClassDialogController(LearningSystemLessonListForLiuxueActivity.this, getCompositeDisposable());

        className = classDetail.class_name;

        gotoLessonId = intent.getStringExtra("lessonId");
        classIsOpen = ClassHomepageUtils.isClassOpen(classDetail);
        classIsLeave = classDetail.is_leave;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // First resume: mode 3 shows the loading widget, reads the cache, and falls back to the
        // server or refreshes from it.
        if (fromCreate) {
            getLessonData(3);
            requestReserveRemind();
            fromCreate = false;
            return;
        }
        // If no group was ever loaded, for example after the first load failed, resume does
        // nothing. Recovery then goes through the loading widget's reload listener.
        if (adapter.getGroupCount() <= 0) {
            return;
        }
        getLessonData(4);
        requestReserveRemind();
        if (dialogController != null) {
            dialogController.refresh(String.valueOf(classId));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * The pinned list asks for this view and reuses it. A GroupHolder is built by hand from the
     * same ids as the adapter's group row, so updatePinnedHeader can fill it like a normal row.
     */
    @Override
    public View getPinnedHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.learning_system_adapter_list_group_item, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.padding_46_normal)));
        // The header is not a real list row, so group clicks do not reach it. This listener
        // repeats the group-click routing and also calls expandGroup or collapseGroup itself.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonListAdapter.GroupHolder holder = (LessonListAdapter.GroupHolder) v.getTag();
                if (holder == null) {
                    return;
                }
                // position is written by updatePinnedHeader. The range check drops a click whose
                // stored position no longer fits the adapter after new data was set.
                int groupPosition = holder.position;
                if (groupPosition >= adapter.getGroupCount() || groupPosition < 0) {
                    return;
                }
                LearningSystemUnitBean groupBean = (LearningSystemUnitBean) adapter.getGroup(groupPosition);
                if (groupBean == null) {
                    return;
                }
                if (groupBean.getSystemStageTest() != null) {
                    handlerStageTestClick(groupBean.getSystemStageTest());
                    return;
                }
                if (groupBean.isClassBreTest()) {
                    gotoClassBreTest();
                    return;
                }
                // The bean's flag is flipped first, the list follows it, and the new state is
                // saved per unit so the next data load restores it.
                groupBean.setExpand(!groupBean.isExpand());
                if (groupBean.isExpand()) {
                    listView.expandGroup(groupPosition);
                } else {
                    listView.collapseGroup(groupPosition);
                }
                LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId,
                        groupBean.getUnitId(), groupBean.isExpand());
            }
        });
        LessonListAdapter.GroupHolder holder = new LessonListAdapter.GroupHolder();
        holder.unitLine = headerView.findViewById(R.id.unit_line);
        holder.unitView = headerView.findViewById(R.id.unit_view);
        holder.unitTitle = (TextView) headerView.findViewById(R.id.unit_title);
        holder.unitArrow = (ImageView) headerView.findViewById(R.id.unit_arrow);
        holder.stageTestView = headerView.findViewById(R.id.stage_test_view);
        holder.stageTestTitle = (TextView) headerView.findViewById(R.id.stage_test_title);
        holder.stageTestTip = (TextView) headerView.findViewById(R.id.stage_test_tip);
        holder.unitView.setBackgroundColor(ColorUtils.parseColor("#f5f5f5"));
        holder.unitTitle.setTextColor(ColorUtils.parseColor("#333333"));
        headerView.setTag(holder);
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int groupPosition) {
        // Fills the pinned header for the group now at the top in one of three layouts: stage
        // test, injected pre-test, or normal unit with an arrow showing its expand flag.
        LearningSystemUnitBean groupBean = (LearningSystemUnitBean) adapter.getGroup(groupPosition);
        if (groupBean == null) {
            return;
        }
        LessonListAdapter.GroupHolder holder = (LessonListAdapter.GroupHolder) headerView.getTag();
        if (holder == null) {
            return;
        }
        holder.position = groupPosition;
        if (groupBean.getSystemStageTest() != null) {
            holder.unitView.setVisibility(View.GONE);
            holder.stageTestView.setVisibility(View.VISIBLE);
            holder.stageTestTitle.setText(groupBean.getSystemStageTest().getStageTestName());
            holder.stageTestTip.setText(groupBean.getSystemStageTest().getStageTestContent());
            // Finish status "2" dims the stage test to half alpha. The same status makes
            // handlerStageTestClick show the skip tip instead of opening it.
            if ("2".equals(groupBean.getSystemStageTest().getFinishStatus())) {
                holder.stageTestView.setAlpha(0.5f);
            } else {
                holder.stageTestView.setAlpha(1f);
            }
        } else if (groupBean.isClassBreTest()) {
            holder.unitView.setVisibility(View.GONE);
            holder.stageTestView.setVisibility(View.VISIBLE);
            holder.stageTestView.setAlpha(1f);
            holder.stageTestTitle.setText(R.string.learning_system_lesson_list_test);
            holder.stageTestTip.setText("");
        } else {
            holder.unitView.setVisibility(View.VISIBLE);
            holder.stageTestView.setVisibility(View.GONE);
            holder.unitTitle.setText(groupBean.getUnitName());
            holder.unitArrow.setImageResource(groupBean.isExpand() ? R.drawable.course_arrow_up : R.drawable.course_arrow_down);
        }
    }

    /**
     * Returns true only when the first visible row is position 0 and its top is not above the list
     * edge, that is, the list is scrolled to its very top. StickyLayout may then take the gesture;
     * in any other state the list keeps it.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stickyContentShow() {

    }

    /**
     * Hiding the sticky content starts a mode 1 server load. Every mode 1 outcome in the shown
     * handlers, including no network and failure, calls setContentShown(false) again.
     */
    @Override
    public void stickyContentHide() {
        getLessonData(1);
    }

    @Override
    protected void doOnLoadFinished(int id, TaskLoadResult result) {
        // Loader 68 is started by requestPaperLink and loader 70 by getLessonDataFromServer. Other
        // ids are ignored.
        switch (id) {
            case 68:
                handlerLearningSystemPaperLink(result);
                break;
            case 70:
                handlerLearningSystemData(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(LearningSystemItemBean item) {
        if (item == null) {
            return;
        }
        // itemEnabled shows its own toast when it rejects, so a rejected tap only gives feedback
        // and never navigates.
        if (!itemEnabled(item)) {
            return;
        }
        if (classIsOpen) {
            // Type "23" never goes through LearningSystemLessonHelper. For other types the helper may
            // handle the tap itself (true) or call back through lessonHelperCallBack. If it
            // returns false, the local handler runs.
            if (!"23".equals(item.getTaskType())) {
                LearningSystemLessonHelper helper = new LearningSystemLessonHelper();
                if (helper.handleItemClick(this, classId, 1, item, false, true, lessonHelperCallBack)) {
                    return;
                }
            }

        }
        handlerItemClick(item);
    }

    /**
     * Mini-icon taps pass the same two gates. Unlike row taps, no task type skips the helper, and
     * the helper gets action 2.
     */
    @Override
    public void onMiniIconClick(LearningSystemItemBean item) {
        if (item == null) {
            return;
        }
        if (!itemEnabled(item)) {
            return;
        }
        if (classIsOpen) {
            LearningSystemLessonHelper helper = new LearningSystemLessonHelper();
            if (helper.handleItemClick(this, classId, 2, item, false, true, lessonHelperCallBack)) {
                return;
            }

        }

        handlerMiniIconClick(item);
    }

    /**
     * Only lesson-type tasks offer deletion. The task key is turned into an int download id with
     * the same conversion that downloadResult applies to classId.
     */
    @Override
    public void onLongClick(final LearningSystemItemBean item) {
        if (item == null) {
            return;
        }
        if (ClassHomepageUtils.isLessonType(item.getTaskType())) {
            showDeleteLessonAlertDialog(this, item.getTaskSummary(), DownloadStatusUtils.getDownloadGroupId(item.getTaskKey()));
        }
    }

    /**
     * Download events for other classes are dropped by comparing this class's int group id with
     * the download's class code. Progress is computed from downloaded and total size and passed to
     * the adapter by download key.
     */
    @Override
    protected void downloadResult(String key, int status, OCSDownloadInfo downloadInfo) {
        if (DownloadStatusUtils.getDownloadGroupId(classId) != downloadInfo.getClassIdCode()) {
            return;
        }
        int downloadStatus = downloadInfo.getStatus();
        int downloadProgress = ClassHomepageUtils.computeProgress(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
        adapter.updateProgress(key, downloadStatus, downloadProgress);
    }

    /**
     * Paired with unregisterReceiver in onDestroy. Registration happens in onCreate before the
     * class checks that may finish the activity.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_UPDATE_MY_CLASS_LESSON");
        registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Returns false when no network is available. showMsg controls the toast so background
     * refreshes stay silent while user taps get feedback.
     */
    protected boolean hasNet(boolean showMsg) {
        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            if (showMsg) {
                HJToast.show(R.string.prompt_network_disconnect);
            }
            return false;
        }
        return true;
    }

    private void initView() {
        topBarView = (TopBarWidget) findViewById(R.id.topBarView);
        topBarView.setTopBarBtnClickListener(this);
        topBarView.initBar();
        topBarView.setTitle(R.string.learning_system_lesson_list_title).show();

        loadingView = (CommonLoadingWidget) findViewById(com.quavivik.R.id.loadingView);
        // Retry from the error state repeats the full mode 3 load, cache first.
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                getLessonData(3);
            }
        });
        stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        // Posted with a 20 ms delay, so the sticky content is collapsed after the current setup
        // has returned to the main thread's queue.
        stickyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickyLayout.setContentShown(false);
            }
        }, 20);

        adapter = new LessonListAdapter();
        adapter.setOnTaskItemClickListener(this);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.listView);
        listView.setOnHeaderUpdateListener(this);
        // Stage-test and pre-test groups open their targets. Normal groups flip the bean's expand
        // flag and save it. Returning false leaves the actual expand or collapse to
        // ExpandableListView, so the bean and the list change together.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                LearningSystemUnitBean groupBean = (LearningSystemUnitBean) adapter.getGroup(groupPosition);
                if (groupBean == null) {
                    return false;
                }
                if (groupBean.getSystemStageTest() != null) {
                    handlerStageTestClick(groupBean.getSystemStageTest());
                    return false;
                }
                if (groupBean.isClassBreTest()) {
                    gotoClassBreTest();
                    return false;
                }
                groupBean.setExpand(!groupBean.isExpand());
                LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId,
                        groupBean.getUnitId(), groupBean.isExpand());
                return false;
            }
        }, true);
        listView.setAdapter(adapter);

        lessonReserveRemind = findViewById(R.id.lesson_reserve_remind);
        gotoReserveBtn = (TextView) findViewById(R.id.btn_goto_reserve);
        gotoReserveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the reservationUrl set by updateLessonReserveRemind. The tip text
                // below uses the same URL and the same analytics event.
                FreeClassLauncher.launch(LearningSystemLessonListForLiuxueActivity.this, (String) v.getTag());
                statisticsEvent("class_schedule_order");
            }
        });
        lessonReserveTip = (TextView) findViewById(R.id.lesson_reserve_tip);
        lessonReserveTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeClassLauncher.launch(LearningSystemLessonListForLiuxueActivity.this, (String) v.getTag());
                statisticsEvent("class_schedule_order");
            }
        });

    }

    /**
     * Two gates. First, an unreleased item shows either a generic "not released" toast or its
     * release time reformatted as "yyyy-MM-dd HH:mm" when the section has one. Second, in a class
     * the user has left, only type "1" passes. Both rejections return false after the toast.
     */
    private boolean itemEnabled(LearningSystemItemBean item) {
        if (!item.isEnabled()) {
            String releaseTime = ClassSectionUtils.getSectionReleaseTime(AccountManager2.getInstance(),
                    classId, item.getSectionId());
            if (TextUtils.isEmpty(releaseTime)) {
                HJToast.show(R.string.learning_system_lesson_list_item_not_release);
            } else {
                HJToast.showText(String.format(getString(R.string.learning_system_lesson_list_item_release_time),
                        DateUtils.formatDate(DateUtils.parseDate(releaseTime), "yyyy-MM-dd HH:mm")));
            }
            return false;
        }
        if (classIsLeave) {
            if (!"1".equals(item.getTaskType())) {
                HJToast.showText(getResources().getString(R.string.prompt_class_leave));
                return false;
            }
        }
        return true;
    }

    /**
     * A finished test ("2") only shows the skip tip. Otherwise the helper may open the paper
     * itself; when it returns false, the paper URL opens in LearningSystemWebActivity.
     */
    private void handlerStageTestClick(LearningSystemStageTestBean stageTest) {
        if (stageTest == null) {
            return;
        }
        if ("2".equals(stageTest.getFinishStatus())) {
            HJToast.show(R.string.stage_test_skip_tip);
            return;
        }
        if (new LearningSystemLessonHelper().tryOpenPaper(LearningSystemLessonListForLiuxueActivity.this, classId, stageTest.getPaperUrl(), true)) {
            return;
        }
        LearningSystemWebActivity.start(this, stageTest.getPaperUrl(), false, false, true);
    }

    /**
     * Dispatches on the task type string. Types not matched below, including "23" when no
     * reservation exists, either do nothing or fall through to the scheme handler at the end.
     */
    private void handlerItemClick(LearningSystemItemBean item) {
        if ("1".equals(item.getTaskType())) {
            downLoadOrPlayLesson(classId, className, item.getTaskKey(), false);
        } else if ("101".equals(item.getTaskType())) {
            downLoadOrPlayLesson(classId, className, item.getTaskKey(), false);
            // For type "101", the item is recorded as opened only when its download status is 305.
            // The lesson opens in either case.
            if (item.getDownloadStatus() == 305) {
                LearningSystemCache.recordItemOpened(item);
            }
        } else if ("20".equals(item.getTaskType())) {
            ClassHomepageUtils.openUrl(this, item.getTaskLink());
        } else if ("21".equals(item.getTaskType())) {
            // Type "21" needs network. With an empty link, the URL is fetched through loader 68;
            // the result handler stores it on the item, so the next tap opens it directly.
            if (!hasNet(true)) {
                return;
            }
            if (TextUtils.isEmpty(item.getTaskLink())) {
                requestPaperLink(item);
            } else {
                LearningSystemWebActivity.start(this, item.getTaskLink(), false, false, true);
            }
        } else if ("22".equals(item.getTaskType())) {
            ClassHomepageUtils.openLink(this, item.getTaskLink());
        } else if ("24".equals(item.getTaskType())) {
            SchemeActivity.startSchemeActivity(this, item.getTaskLink());
            LearningSystemCache.recordItemOpened(item);
        } else if ("23".equals(item.getTaskType())) {
            ReservationInfoBean reservationInfo = item.getReservationInfo();
            if (reservationInfo == null) {
                return;
            }
            // Reservation status 3 or 4 opens the live room with the room id as a string. Status 5
            // opens the lesson view, but only when an OCS lesson id is set (non-zero). Every other
            // status does nothing.
            if (reservationInfo.getStatus() == 3
                    || reservationInfo.getStatus() == 4) {
                LiveRoomNavigator.openLiveRoom(this, reservationInfo.getCcRoomId() + "");
                statisticsEvent("class_schedule_task_live");
            } else if (reservationInfo.getStatus() == 5
                    && reservationInfo.getOcsLessonId() != 0) {
                LessonRouter.openLessonView(LearningSystemLessonListForLiuxueActivity.this, classId,
                        String.valueOf(reservationInfo.getOcsLessonId()), null, "\u667a\u80fd\u73ed_\u7559\u5b66_\u4efb\u52a1\u5217\u8868");
                statisticsEvent("class_schedule_task_review");
            }
        } else if ("102".equals(item.getTaskType())) {
            PdfActivity.start(this, item.getTaskLink(), item.getTaskSummary());
            LearningSystemCache.recordItemOpened(item);
            statisticsEvent("class_schedule_strengthstudy_pdf");
        } else {
            SchemeActivity.startSchemeActivity(this, item.getTaskLink());
        }
    }

    /**
     * A mini-icon tap opens the player in download mode. The "101" plus status 305 rule for
     * recording the item as opened matches the row-tap path.
     */
    private void handlerMiniIconClick(LearningSystemItemBean item) {
        if ("101".equals(item.getTaskType())
                && item.getDownloadStatus() == 305) {
            LearningSystemCache.recordItemOpened(item);
        }
        downLoadOrPlayLesson(classId, className, item.getTaskKey(), true);
    }

    /**
     * Returns without any message when classId, className or lessonId is empty. An empty class
     * name from the class detail therefore blocks opening lessons.
     */
    private void downLoadOrPlayLesson(String classId, String className, String lessonId, boolean isDownloadAction) {
        if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(className) || TextUtils.isEmpty(lessonId)) {
            return;
        }
        // The download action opens the lesson player; a normal tap opens the lesson view. Both
        // pass the same fixed source string.
        if (isDownloadAction) {
            LessonRouter.openLessonPlayer(LearningSystemLessonListForLiuxueActivity.this, classId,
                    lessonId, true, true, null, "\u667a\u80fd\u73ed_\u7559\u5b66_\u4efb\u52a1\u5217\u8868");
        } else {
            LessonRouter.openLessonView(LearningSystemLessonListForLiuxueActivity.this, classId, lessonId,
                    null, "\u667a\u80fd\u73ed_\u7559\u5b66_\u4efb\u52a1\u5217\u8868");
        }

    }

    /**
     * Skipped with no toast when the class is closed or there is no network. The subscription
     * joins the activity's composite disposable, and the result is handled on the main thread
     * where the banner views live.
     */
    private void requestReserveRemind() {
        if (!classIsOpen) {
            return;
        }
        if (!hasNet(false)) {
            return;
        }
        getCompositeDisposable().add(CheckInApi.fetchReserveRemind(classId, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(@Nullable BaseDataBean t) {
                        handleResponse(t);
                    }

                    public void handleResponse(@Nullable BaseDataBean t) {
                        // A null response, missing data, a failed result or data of another type
                        // hides the banner. Only a LessonReserveReMindModel is stored and shown.
                        if (t == null || t.data == null || !t.isSuccess()) {
                            lessonReserveRemind.setVisibility(View.GONE);
                            return;
                        }
                        if (!(t.data instanceof LessonReserveReMindModel)) {
                            lessonReserveRemind.setVisibility(View.GONE);
                            return;
                        }
                        LessonReserveReMindModel data = (LessonReserveReMindModel) t.data;
                        LearningSystemLessonListForLiuxueActivity.this.lessonReserveReMindModel = data;
                        updateLessonReserveRemind(data);

                    }

                    @Override
                    public void onError(@Nullable Throwable e) {
                        // Hides the banner through the null path. The previously stored model is
                        // left in place.
                        updateLessonReserveRemind(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * The loading widget gets a fully transparent background and shows state 1 over the list.
     * handlerLearningSystemPaperLink resets it to 0 when loader 68 returns.
     */
    private void requestPaperLink(LearningSystemItemBean item) {
        if (!hasNet(true)) {
            return;
        }
        loadingView.setCommonLoadingWidgetBackground("#00000000");
        loadingView.updateLoadingWidget(1);
        startLoader(68, LoaderParamBuilder.buildPaperLinkParams(item));
    }

    /**
     * Modes 1 and 4 go straight to the server. Any other mode reads the cache first on an io
     * thread. classIsOpen is copied at call time so the server request uses the value from when
     * the load started.
     */
    protected void getLessonData(int loadMode) {
        final boolean classIsOpenCache = classIsOpen;
        if (loadMode == 1
                || loadMode == 4) {
            getLessonDataFromServer(loadMode, classIsOpenCache);
        } else {
            // Only mode 3 shows the loading widget. Other cache-first modes load without it.
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(1);
            }
            Observable.create(new ObservableOnSubscribe<LearningSystemLessonBean>() {
                @Override
                public void subscribe(ObservableEmitter<LearningSystemLessonBean> emitter) throws Exception {
                    LearningSystemLessonBean lessonBeanFromCache = getLessonDataFromCache();
                    if (lessonBeanFromCache == null) {
                        // RxJava 2 does not allow null emissions, so a missing cache becomes an
                        // empty bean, which handleLessonBean treats like a miss.
                        lessonBeanFromCache = new LearningSystemLessonBean();
                    }
                    emitter.onNext(lessonBeanFromCache);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<LearningSystemLessonBean>() {
                        @Override
                        public void onNext(LearningSystemLessonBean t) {
                            handleLessonBean(t);
                        }

                        public void handleLessonBean(LearningSystemLessonBean learningSystemLessonBean) {
                            loadingView.updateLoadingWidget(0);
                            // Empty cache: the server load keeps the original mode and its loading
                            // or error UI. Cached units: they are shown at once and a mode 4
                            // refresh follows. For example, mode 3 with cached units shows the
                            // list and starts loader 70 with mode 4, so a failed refresh leaves
                            // the cached list on screen instead of the error view.
                            if (learningSystemLessonBean == null || learningSystemLessonBean.unitBeanList == null || learningSystemLessonBean.unitBeanList.size() == 0) {
                                getLessonDataFromServer(loadMode, classIsOpenCache);
                            } else {
                                updateLessonListView(learningSystemLessonBean);
                                getLessonDataFromServer(4, classIsOpenCache);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A cache read error falls back to the server with the original mode,
                            // just like an empty cache.
                            getLessonDataFromServer(loadMode, classIsOpenCache);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Without network, mode 3 shows error state 2 with a toast, mode 1 closes the sticky content
     * with a toast, and mode 4 returns silently.
     */
    private void getLessonDataFromServer(int loadMode, boolean classIsOpenCache) {
        if (!hasNet(false)) {
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(2);
                HJToast.show(R.string.prompt_network_disconnect);
            } else if (loadMode == 1) {
                stickyLayout.setContentShown(false);
                HJToast.show(R.string.prompt_network_disconnect);
            }
            return;
        }
        // Needed again on the cache path: handleLessonBean set the widget to 0 before falling
        // through here with an empty cache.
        if (loadMode == 3) {
            loadingView.updateLoadingWidget(1);
        }
        // handlerLearningSystemData reads the mode back from result.extras under "load_mode" to
        // decide which UI to update.
        startLoader(70,
                LoaderParamBuilder.buildLessonParams(loadMode,
                        classId,
                        "2",
                        classIsOpenCache,
                        true));
    }

    /**
     * A bean with a null or empty unit list counts as no cache.
     */
    private LearningSystemLessonBean getLessonDataFromCache() {
        LearningSystemLessonBean lessonBean = LearningSystemCache.getLessonFromCacheType3(AccountManager2.getInstance(), classId);
        if (lessonBean == null || lessonBean.unitBeanList == null || lessonBean.unitBeanList.size() <= 0) {
            return null;
        }
        return lessonBean;
    }

    /**
     * Result code 0 counts as failure: mode 3 shows error state 2, mode 1 closes the sticky
     * content, and mode 4 stays silent. A pre-test model in place of lesson data applies the same
     * UI reset, leaves the list unchanged and opens PreTestActivity.
     */
    private void handlerLearningSystemData(TaskLoadResult result) {
        int loadMode = (int) result.extras.get("load_mode");
        if (result.resultCode == 0) {
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(2);
            } else if (loadMode == 1) {
                stickyLayout.setContentShown(false);
            }
            return;
        }
        if (result.data instanceof LearningSystemBreTestModel) {
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(2);
            } else if (loadMode == 1) {
                stickyLayout.setContentShown(false);
            }
            PreTestActivity.start(LearningSystemLessonListForLiuxueActivity.this, (LearningSystemBreTestModel) result.data, 300, 6);
            return;
        }
        // Any data that is not a pre-test model is cast to the lesson bean. Each of the three
        // modes shows it; only mode 3 clears the loading widget and only mode 1 closes the sticky
        // content.
        LearningSystemLessonBean learningSystemLessonBean = (LearningSystemLessonBean) result.data;
        if (loadMode == 3) {
            loadingView.updateLoadingWidget(0);
            updateLessonListView(learningSystemLessonBean);
        } else if (loadMode == 1) {
            stickyLayout.setContentShown(false);
            updateLessonListView(learningSystemLessonBean);
        } else if (loadMode == 4) {
            updateLessonListView(learningSystemLessonBean);
        }
    }

    /**
     * The loading widget is cleared even when no URL came back. A string result opens the web page
     * and is also stored on the item, so the next tap on that type "21" task opens it without a
     * request.
     */
    private void handlerLearningSystemPaperLink(TaskLoadResult result) {
        loadingView.updateLoadingWidget(0);
        if (result.data != null && (result.data instanceof String)) {
            String url = (String) result.data;
            LearningSystemWebActivity.start(this, url, false, false, true);
            LearningSystemItemBean item = (LearningSystemItemBean) result.extras.get("section_item_bean");
            if (item != null) {
                item.setTaskLink(url);
            }
        }
    }

    /**
     * An empty unit list shows loading state 3 and keeps the previous adapter data.
     */
    private void updateLessonListView(LearningSystemLessonBean lessonBean) {
        if (lessonBean.unitBeanList == null || lessonBean.unitBeanList.size() == 0) {
            loadingView.updateLoadingWidget(3);
        } else {
            // For an open class with no pre-test recorded, a synthetic pre-test group is put at
            // index 0. Its flag routes header and group clicks to gotoClassBreTest, and every real
            // unit moves down by one position.
            if (!ClassHomepageUtils.hasBreTest(classId)) {
                if (classIsOpen) {
                    LearningSystemUnitBean unitBean = new LearningSystemUnitBean();
                    unitBean.setClassBreTest(true);
                    unitBean.setUnitName(getString(R.string.pretest_title_liuxue));
                    lessonBean.unitBeanList.add(0, unitBean);
                }
            }
            adapter.setData(lessonBean.unitBeanList);
            // Runs after setData on the same list, so indices match the adapter's group positions
            // and each group follows its bean's saved expand flag.
            expandOrCollapseGroup(lessonBean.unitBeanList);
            // Jumping to the target lesson takes priority over the bean's highlighted child.
            // gotoLessonId is cleared on both paths.
            if (canGotoOCSLesson(gotoLessonId, lessonBean.unitBeanList)) {
                gotoLessonId = null;
                return;
            }
            gotoLessonId = null;
            // Both positions must be set (-1 means none). The row is selected, and a 40dp upward
            // scroll over 50 ms is posted so it runs after the selection is applied.
            if (lessonBean.groupPosition != -1 && lessonBean.childPosition != -1) {
                HJToast.show(R.string.new_intensive);
                listView.setSelectedChild(lessonBean.groupPosition, lessonBean.childPosition, true);
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollBy(-DisplayUtils.dpToPx(getApplicationContext(), 40), 50);
                    }
                });
            }
            // Applies the stored reminder again, because an earlier attempt returns early while
            // the adapter still has no groups.
            updateLessonReserveRemind(lessonReserveReMindModel);
        }
    }

    /**
     * Null hides the banner. Otherwise the model is stored, and the banner is shown only when
     * there is a reservation, the tip is non-empty and the list has groups. The reservation URL
     * goes on the tags of both clickable views.
     */
    private void updateLessonReserveRemind(LessonReserveReMindModel lessonReserveReMindModel) {
        if (lessonReserveReMindModel == null) {
            lessonReserveRemind.setVisibility(View.GONE);
            return;
        }
        this.lessonReserveReMindModel = lessonReserveReMindModel;
        if (lessonReserveReMindModel.hasReservation && !TextUtils.isEmpty(lessonReserveReMindModel.tip)) {
            // Returns without hiding or showing. The stored model is applied by the next
            // updateLessonListView.
            if (adapter.getGroupCount() <= 0) {
                return;
            }
            lessonReserveRemind.setVisibility(View.VISIBLE);
            lessonReserveTip.setText(lessonReserveReMindModel.tip);
            lessonReserveTip.setTag(lessonReserveReMindModel.reservationUrl);
            gotoReserveBtn.setTag(lessonReserveReMindModel.reservationUrl);
        } else {
            lessonReserveRemind.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a missing or finishing activity. The dialog cannot be cancelled, so only
     * its two buttons close it; delete passes the int lesson id together with this class's group
     * id.
     */
    public void showDeleteLessonAlertDialog(Activity activity, String message, final int lessonId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.class_lesson_delete_lesson));
        dialog.setMessage(message);
        dialog.setup();
        dialog.setNegativeButton(activity.getString(R.string.cancel)).setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.btn_delete)).setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteALesson(lessonId, DownloadStatusUtils.getDownloadGroupId(classId));
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * When LessonDeleteManager reports deletion, the lesson's download state is read back from
     * local download data and written to the adapter with progress 0, keyed by the lesson id as a
     * string.
     */
    private void deleteALesson(int lessonId, final int classCode) {
        LessonDeleteManager.getInstance().deleteLesson(classCode, lessonId,
                new LessonDeleteManager.DeleteCallback() {
                    @Override
                    public void onDeleted() {
                        // The count is computed for this class and lesson at callback time, so the
                        // row shows what remains after deletion.
                        int downloadStatus = ClassDownloadHelper.getLessonDownloadedCount(AccountManager2.getInstance(),
                                String.valueOf(classCode), String.valueOf(lessonId));
                        adapter.updateProgress(String.valueOf(lessonId), downloadStatus, 0);

                    }
                });
    }

    /**
     * Relies on the list being the same one passed to setData, so index i is group position i.
     */
    private void expandOrCollapseGroup(List<LearningSystemUnitBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isExpand()) {
                listView.expandGroup(i);
            } else {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * Finds the first lesson-type item whose task key equals the target, scanning units, then
     * nodes, then items. The node index becomes the child position. For example, a match in the
     * third unit's second node expands group 2, saves that unit as expanded and selects child 1.
     * The breaks stop every loop at the first match.
     */
    private boolean canGotoOCSLesson(String gotoSectionKey, List<LearningSystemUnitBean> unitBeans) {
        if (TextUtils.isEmpty(gotoSectionKey) || unitBeans == null || unitBeans.size() == 0) {
            return false;
        }
        LearningSystemUnitBean targetUnit = null;
        int targetUnitIndex = -1;
        int targetNodeIndex = -1;
        for (int i = 0; i < unitBeans.size(); i++) {
            LearningSystemUnitBean unitBean = unitBeans.get(i);
            if (unitBean.getChildList() == null || unitBean.getChildList().size() == 0) {
                continue;
            }
            for (int k = 0; k < unitBean.getChildList().size(); k++) {
                LearningSystemBaseNodeBean nodeBean = unitBean.getChildList().get(k);
                if (nodeBean.getTaskItems() == null || nodeBean.getTaskItems().size() == 0) {
                    continue;
                }
                for (LearningSystemItemBean item : nodeBean.getTaskItems()) {
                    if (gotoSectionKey.equals(item.getTaskKey())
                            && ClassHomepageUtils.isLessonType(item.getTaskType())) {
                        targetUnit = unitBean;
                        targetUnitIndex = i;
                        targetNodeIndex = k;
                        break;
                    }
                }

                if (targetUnitIndex != -1) {
                    break;
                }
            }
            if (targetUnitIndex != -1) {
                break;
            }
        }
        // No match, or no target or units at all, returns false so the caller may use the bean's
        // own highlighted position instead.
        if (targetUnitIndex == -1 || targetNodeIndex == -1 || targetUnit == null) {
            return false;
        }
        targetUnit.setExpand(true);
        LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId,
                targetUnit.getUnitId(), targetUnit.isExpand());
        listView.expandGroup(targetUnitIndex);
        listView.setSelectedChild(targetUnitIndex, targetNodeIndex, true);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollBy(-DisplayUtils.dpToPx(getApplicationContext(), 40), 50);
            }
        });
        return true;
    }

    /**
     * Every event carries a single "classid" parameter holding this activity's class id.
     */
    protected void statisticsEvent(String event) {
        BIUtils.onEvent(
                getApplicationContext(), event,
                new String[]{"classid"},
                new String[]{classId}
        );
    }

    /**
     * Closed class, left class and no network each stop with a toast; hasNet shows its own.
     * Otherwise the pre-test URL cached for this account and class opens in
     * LearningSystemWebActivity.
     */
    private void gotoClassBreTest() {
        if (!classIsOpen) {
            HJToast.showText(getResources().getString(R.string.class_list_no_class_can_learn));
            return;
        }
        if (classIsLeave) {
            HJToast.showText(getResources().getString(R.string.prompt_class_leave));
            return;
        }
        if (!hasNet(true)) {
            return;
        }
        LearningSystemWebActivity.start(this,
                LearningSystemCache.getPreTestUrl(AccountManager2.getInstance(), classId),
                false, false, true);
    }
}
