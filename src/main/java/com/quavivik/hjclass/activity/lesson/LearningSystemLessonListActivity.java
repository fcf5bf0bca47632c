/*
 * Shows a class's lesson outline as an expandable list of units whose child nodes hold task items,
 * and sends taps on those items to lesson screens, web pages or scheme links. getLessonData picks
 * between a half-day preference cache and three one-shot loaders: 52 for the full outline, 55 for
 * the lesson list and 54 for a test paper link. Each result returns through onLoadFinished to a
 * handler that ends in updateLessonListView or a page launch. A load mode travels with every
 * request and decides how the loading widget and sticky layout react to success, failure or no
 * network. Unit expand flags live on the unit beans and are mirrored into LearningSystemCache
 * whenever the user or lesson targeting changes them.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemBreTestModel;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.model.LearningSystemLessonBean;
import com.quavivik.hjclass.model.LearningSystemUnitBean;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.HashMap;
import java.util.List;

import o.AccountManager2;
import common.AppLogger;
import o.AppPreferences;
import common.ClassDataHelper;
import common.ClassDialogController;
import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.DateUtils;
import o.DisplayUtils;
import o.DownloadStatusUtils;
import o.LearningSystemCache;
import o.LessonDeleteManager;
import common.LessonRouter;
import common.LessonListAdapter;
import o.LoaderParamBuilder;
import o.NetworkUtils2;
import common.OnTaskItemClickListener;
import o.PreferenceKeys;
import o.TaskLoadResult;

public class LearningSystemLessonListActivity extends BaseTopBarActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult>,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        StickyLayout.OnGiveUpTouchEventListener,
        OnTaskItemClickListener {
    private static final String TAG = "LearningSystemLessonListActivity";
    /**
     * Passed to PreTestActivity.start when the full outline load returns pre-test data instead of
     * lessons.
     */
    private static final int REQUEST_CODE = 300;

    /**
     * Set from the launching intent in onCreate; the activity finishes if it is empty, so every
     * later use sees a non-empty id.
     */
    private String classId = "";

    private TopBarWidget topBarView;
    private PinnedHeaderExpandableListView listView;
    private LessonListAdapter adapter;
    private ClassDialogController dialogController;
    private LoaderManager loaderManager;
    private StickyLayout stickyLayout;
    private View rl_examination_view;

    private CommonLoadingWidget loadingView;
    private String className = "";
    /**
     * True only between onCreate and the first onResume, so the first resume does not repeat the
     * load onCreate already started.
     */
    private boolean fromCreate;
    /**
     * Computed once in onCreate from the class begin time; it gates item taps, the pre-test entry
     * and whether getLessonData may ask for the full outline.
     */
    private boolean classIsOpen;
    private boolean classIsLeave;
    /**
     * Guards unregisterReceiver, because onCreate can finish before registerReceiver runs and
     * Android throws when an unregistered receiver is removed.
     */
    private boolean receiverRegistered;
    /**
     * One-shot target: updateLessonListView clears it after the first list it applies, whether or
     * not the lesson was found, so later refreshes never jump again.
     */
    private String gotoLessonId;//需要定位到的课程Id
    /**
     * Any schedule update broadcast triggers a quiet mode 4 refresh, which goes to the server when
     * a network is available and to the cache otherwise.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROAD_UPDATE_MY_CLASS_LESSON")) {
                getLessonData(4);
            }
        }
    };

    public static void start(Activity context, String classId) {
        start(context, classId, null);
    }

    /**
     * Does nothing when the context is null or classId is empty; the lessonId extra is only added
     * when present, and onCreate then reads it as gotoLessonId.
     */
    public static void start(Activity context, String classId, String lessonId) {
        if (context != null && !TextUtils.isEmpty(classId)) {
            Intent intent = new Intent(context, LearningSystemLessonListActivity.class);
            intent.putExtra("classId", classId);
            if (!TextUtils.isEmpty(lessonId)) {
                intent.putExtra("lessonId", lessonId);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_system_lesson_list);
        // Both checks below close the screen at once: without a class id, or without a cached
        // class detail for the current account, there is nothing to show.
        classId = getIntent().getStringExtra("classId");
        if (TextUtils.isEmpty(classId)) {
            finish();
            return;
        }

        ClassModel.ClassDetail classDetail = ClassDataHelper.getClassDetail(AccountManager2.getInstance(), classId);
        if (classDetail == null) {
            finish();
            return;
        }

        gotoLessonId = getIntent().getStringExtra("lessonId");

        fromCreate = true;

        className = classDetail.class_name;
        // The class counts as open when getTimeDiff on its begin time is zero or less.
        classIsOpen = DateUtils.getTimeDiff(classDetail.class_begin_time) <= 0;
        classIsLeave = classDetail.is_leave;

        loaderManager = getSupportLoaderManager();
        dialogController = new ClassDialogController(this, getCompositeDisposable());

        // Receiver and download listener are set up here, but setupView must run before
        // getLessonData, because that path uses loadingView, adapter and listView.
        registerReceiver();
        openDownloadListener();//监听班级下载变化

        setupView();
        getLessonData(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, which follows directly after onCreate's own mode 3 load.
        if (fromCreate) {
            fromCreate = false;
            return;
        }

        // An empty adapter here means the first load never produced units, so the page is left for
        // the reload button instead.
        if (adapter.getGroupCount() <= 0) {
            // 用户进入时没有得到课程列表（如当前没有网络），则当前页面不做刷新
            return;
        }

        getLessonData(4);

        if (dialogController != null) {
            dialogController.refresh(String.valueOf(classId));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // All three ids build the same BusinessLoader from the serialized parameter map put in the
        // bundle under "loader_parameter"; any other id yields null.
        switch (id) {
            case 52:
            case 55:
            case 54:
                HashMap<String, Object> map = (HashMap<String, Object>) args.getSerializable("loader_parameter");
                return BusinessLoader.createBusinessLoader(this, map);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult data) {
        // Each request is served once and then dropped, so a finished result is not delivered
        // again when the loader manager reattaches.
        loaderManager.destroyLoader(loader.getId()); // 加载一次就销毁
        switch (loader.getId()) {
            case 52:
                handlerLearningSystemData(data);
                break;
            case 55:
                handlerLearningSystemLessonList(data);
                break;
            case 54:
                handlerLearningSystemPaperLink(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public View getPinnedHeader() {
        // Inflated with the same layout as a group row and a fixed height, so the pinned header
        // lines up with the unit rows.
        View view = getLayoutInflater().inflate(R.layout.learning_system_adapter_list_group_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.padding_46_normal)));
        return view;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        if (null == adapter) {
            return;
        }
        LearningSystemUnitBean bean = (LearningSystemUnitBean) adapter.getGroup(firstVisibleGroupPos);
        if (null == bean) {
            return;
        }
        ((TextView) headerView.findViewById(R.id.unit_title)).setText(bean.getUnitName());
        ImageView arrow = headerView.findViewById(R.id.unit_arrow);
        if (bean.isExpand()) {
            arrow.setImageResource(R.drawable.course_arrow_up);
        } else {
            arrow.setImageResource(R.drawable.course_arrow_down);
        }

        // The tag carries the unit position into the click listener; the bounds check there covers
        // data replaced by a later refresh.
        headerView.setTag(firstVisibleGroupPos);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == v.getTag()) {
                    return;
                }
                int ft = (int) v.getTag();
                if (ft >= adapter.getGroupCount() || ft < 0) {
                    return;
                }
                LearningSystemUnitBean u = (LearningSystemUnitBean) adapter.getGroup(ft);
                if (null == u) {
                    return;
                }
                // The pinned header is not a real group row, so it must expand or collapse the
                // list itself and save the new flag to the cache.
                u.setExpand(!u.isExpand());
                if (u.isExpand()) {
                    listView.expandGroup(ft);
                } else {
                    listView.collapseGroup(ft);
                }
                LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId, u.getUnitId(),
                        u.isExpand());
            }
        });
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent ev) {
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            return view == null || view.getTop() < 0 ? false : true;
        }
        return false;
    }

    @Override
    public void stickyContentShow() {
        AppLogger.d(TAG, "stickyContentShow");
    }

    @Override
    public void stickyContentHide() {
        // Hiding the sticky content starts a mode 1 (manual) refresh; every mode 1 outcome,
        // including failure or no network, ends with setContentShown(false).
        AppLogger.d(TAG, "stickyContentHide");
        getLessonData(1);
    }

    @Override
    public void onItemClick(LearningSystemItemBean itemBean) {
        if (itemBean == null) {
            return;
        }

        // itemEnabled shows its own toast when it refuses, so callers simply return.
        if (!itemEnabled(itemBean)) {
            return;
        }

        // Task type "1" and "101" both open the lesson view; "101" is also recorded as opened, and
        // package type "1" adds a separate statistics event for each.
        if ("1".equals(itemBean.getTaskType())) {
            downLoadOrPlayLesson(classId, className, itemBean.getTaskKey(), false);
            if ("1".equals(itemBean.getPackageType())) {// 统计打开机考模块：加练
                statisticsEvent("class_myClass_schedule_addtion_lesson");
            }
        } else if ("101".equals(itemBean.getTaskType())) {
            downLoadOrPlayLesson(classId, className, itemBean.getTaskKey(), false);
            LearningSystemCache.recordItemOpened(itemBean);
            if ("1".equals(itemBean.getPackageType())) {// 统计打开机考模块：复习
                statisticsEvent("class_myClass_schedule_addtion_review");
            }

        } else if ("20".equals(itemBean.getTaskType())) {
            //单词
            ClassHomepageUtils.openLink(this, itemBean.getTaskLink());

            LearningSystemCache.recordItemOpened(itemBean);

            statisticsEvent("class_myClass_schedule_words");
        } else if ("21".equals(itemBean.getTaskType())) {
            //测试
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                HJToast.showRes(R.string.net_error);
                return;
            }

            // An empty link is fetched through loader 54, and handlerLearningSystemPaperLink
            // stores the result on this item so the next tap opens it directly.
            if (TextUtils.isEmpty(itemBean.getTaskLink())) { // 如果link不存在，则需要手动获取
                requestPaperLink(itemBean);
            } else {
                LearningSystemWebActivity.start(this, itemBean.getTaskLink(), false, false, true);
            }

            if ("1".equals(itemBean.getPackageType())) {// 统计打开机考模块：测试
                statisticsEvent("class_myClass_schedule_addtion_test");
            } else {
                statisticsEvent("class_myClass_schedule_test");
            }
        } else if ("22".equals(itemBean.getTaskType())) {
            //作业
            ClassHomepageUtils.openLink(this, itemBean.getTaskLink());

            statisticsEvent("class_myClass_schedule_homework");
        } else if ("24".equals(itemBean.getTaskType())) {
            // Type "24" and every unmatched type go through the scheme activity with the task
            // link, but only "24" is recorded as opened.
            SchemeActivity.startSchemeActivity(this, itemBean.getTaskLink());

            LearningSystemCache.recordItemOpened(itemBean);
        } else {
            SchemeActivity.startSchemeActivity(this, itemBean.getTaskLink());
        }

    }

    @Override
    public void onMiniIconClick(LearningSystemItemBean itemBean) {
        if (itemBean == null) {
            return;
        }

        if (!itemEnabled(itemBean)) {
            return;
        }

        // Uses the same enable checks as a normal tap, but opens the player directly through
        // downLoadOrPlayLesson with isShoot true.
        downLoadOrPlayLesson(classId, className, itemBean.getTaskKey(), true);
    }

    @Override
    public void onLongClick(LearningSystemItemBean itemBean) {
        if (null == itemBean) {
            return;
        }
        // Only lesson-type items can be deleted; the group id derived from the task key becomes
        // the id that the confirm button deletes.
        if (ClassHomepageUtils.isLessonType(itemBean.getTaskType())) {
            showDeleteLessonAlertDialog(this, itemBean.getTaskSummary(), DownloadStatusUtils.getDownloadGroupId(itemBean.getTaskKey()));

            statisticsEvent("class_myClass_schedule_deleteAll");
        }
    }

    @Override
    protected void downloadResult(String courseId, int status, OCSDownloadInfo downloadInfo) {
        // Ignores download events from other groups: only events whose group id matches the one
        // derived from this class's id update the row's progress.
        int groupId = DownloadStatusUtils.getDownloadGroupId(classId);
        int tempId = downloadInfo.getGroupId();
        if (groupId != tempId) {
            return;
        }

        int downloadStatus = downloadInfo.getStatus();
        // Progress comes from downloaded and total sizes through calculateProgress before being
        // handed to the adapter for the matching course id.
        int progress = ClassHomepageUtils.calculateProgress(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
        adapter.updateProgress(courseId, downloadStatus, progress);
    }

    /**
     * 注册课表更新的广播
     */
    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("BROAD_UPDATE_MY_CLASS_LESSON");
        registerReceiver(mReceiver, mFilter);
        receiverRegistered = true;
    }

    /**
     * 反注册课表更新的广播
     */
    private void unregisterReceiver() {
        if (mReceiver != null && receiverRegistered) {
            unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
    }

    private void setupView() {
        topBarView = (TopBarWidget) findViewById(R.id.topBarView);
        // The activity itself handles top bar button clicks; this must run after findViewById
        // because every later view call depends on it.
        topBarView.setTopBarBtnClickListener(this);
        topBarView.resetStyle();
        topBarView.setTitle(R.string.learning_system_lesson_list_title)
                .show();

        loadingView = (CommonLoadingWidget) findViewById(com.quavivik.R.id.loadingView);
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // The reload button repeats the first-load path, so the loading widget shows its
                // loading state again and offline failure keeps the reload option.
                getLessonData(3);
                statisticsEvent("class_myClass_schedule_reload");
            }
        });

        stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        // Hides the sticky content 20 ms after setup, once the layout has had a chance to attach.
        stickyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickyLayout.setContentShown(false);
            }
        }, 20);

        rl_examination_view = findViewById(R.id.rl_examination_view);
        rl_examination_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: class not open, class left, no network. The first failing
                // check shows its toast and stops, and nothing opens while the cached pre-test URL
                // is empty.
                if (!classIsOpen) {
                    HJToast.showText(getResources().getString(R.string.class_list_no_class_can_learn));
                    return;
                }

                if (classIsLeave) {
                    HJToast.showText(getResources().getString(R.string.prompt_class_leave));
                    return;
                }

                if (!NetworkUtils2.isNetworkAvailable(LearningSystemLessonListActivity.this)) {
                    HJToast.showRes(R.string.prompt_network_disconnect);
                    return;
                }

                String url = LearningSystemCache.getPreTestUrl(AccountManager2.getInstance(), classId);
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                LearningSystemWebActivity.start(LearningSystemLessonListActivity.this, url, false, false, true);

                statisticsEvent("class_myClass_schedule_preTest");
            }
        });

        adapter = new LessonListAdapter();
        adapter.setOnTaskItemClickListener(this);

        listView = (PinnedHeaderExpandableListView) findViewById(R.id.listView);
        listView.setOnHeaderUpdateListener(this);
        // Returning false lets the list do its own expand or collapse, so this handler only flips
        // the bean flag and saves it to the cache.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                LearningSystemUnitBean u = (LearningSystemUnitBean) adapter.getGroup(groupPosition);
                if (null == u) {
                    return false;
                }
                u.setExpand(!u.isExpand());
                LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId, u.getUnitId(),
                        u.isExpand());
                return false;
            }
        }, true);
        listView.setAdapter(adapter);
    }

    private void showPreTestView() {
        if (rl_examination_view.getVisibility() != View.VISIBLE) {
            rl_examination_view.setVisibility(View.VISIBLE);
        }
    }

    private void hidePreTestView() {
        if (rl_examination_view.getVisibility() == View.VISIBLE) {
            rl_examination_view.setVisibility(View.GONE);
        }
    }

    private boolean hasNet() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            HJToast.showRes(R.string.prompt_network_disconnect);
            return false;
        }
        return true;
    }

    /**
     * 根据不同需求获取课表接口的数据
     *
     * @param loadMode 请求的加载模式（1：手动刷新，3：首次加载，4：仅刷新数据）
     */
    private void getLessonData(int loadMode) {
        // An open class whose sync state is "0" always asks the server for the full outline
        // (loader 52), the only load that can return pre-test data.
        String syncState = LearningSystemCache.getSyncState(AccountManager2.getInstance(), classId);
        if (classIsOpen && syncState.equals("0")) {
            getLessonDataFromServer(loadMode, false);
            return;
        }

        // 手动刷新或有网络时的数据刷新不从本地缓存取列表数据
        if (loadMode == 1 ||
                (loadMode == 4 && NetworkUtils2.isNetworkAvailable(getApplicationContext()))) {
            getLessonDataFromServer(loadMode, true);
        } else {
            // Otherwise the cache is tried first; for example mode 3 with a fresh cache shows the
            // cached units, then asks the server with mode 4 so progress updates without the
            // loading overlay.
            LearningSystemLessonBean bean = getLessonDataFromCache();
            if (bean == null || bean.unitBeanList == null || bean.unitBeanList.size() == 0) {
                getLessonDataFromServer(loadMode, true);
            } else {
                updateLessonListView(bean);
                getLessonDataFromServer(4, true); // 数据更新，可以快速刷新进度
            }
        }
    }

    private void getLessonDataFromServer(int loadMode, boolean onlyLesson) {
        // Offline, mode 3 shows loading state 2 with a toast and mode 1 closes the sticky content
        // with a toast, while mode 4 returns silently.
        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(2);
                HJToast.showRes(R.string.prompt_network_disconnect);
            } else if (loadMode == 1) {
                stickyLayout.setContentShown(false);
                HJToast.showRes(R.string.prompt_network_disconnect);
            }

            return;
        }

        // 首次加载的情况下，需要先显示加载状态
        if (loadMode == 3) {
            loadingView.setCommonLoadingWidgetBackground("#ffffff");
            loadingView.updateLoadingWidget(1);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("loader_parameter", LoaderParamBuilder.buildLessonParams(loadMode, classId));

        // restartLoader replaces any running request with the same id, so rapid refreshes keep
        // only the newest request.
        if (onlyLesson) {
            loaderManager.restartLoader(55, bundle, this);
        } else {
            loaderManager.restartLoader(52, bundle, this);
        }
    }

    private LearningSystemLessonBean getLessonDataFromCache() {
        String cacheKey = PreferenceKeys.getLessonCacheKey(AccountManager2.getInstance(), classId);
        long lastCacheTime = AppPreferences.getInstance(getApplicationContext()).getLong(cacheKey);
        // 43,200,000 ms is 12 hours; a cache entry written 13 hours ago returns null and forces a
        // server fetch.
        if (System.currentTimeMillis() - lastCacheTime > 43200000L) { // 半天内的数据会被认为可用的
            return null;
        }

        return LearningSystemCache.getCachedLessonBean(AccountManager2.getInstance(), classId);
    }

    private void requestPaperLink(LearningSystemItemBean itemBean) {
        if (!hasNet()) {
            return;
        }

        // A fully transparent background keeps the list visible under the spinner, unlike the
        // white background used for the first load.
        loadingView.setCommonLoadingWidgetBackground("#00000000");
        loadingView.updateLoadingWidget(1);

        Bundle b = new Bundle();
        b.putSerializable("loader_parameter", LoaderParamBuilder.buildPaperParams(itemBean));
        loaderManager.restartLoader(54, b, this);
    }

    /**
     * 处理课程大纲数据
     */
    private void handlerLearningSystemData(TaskLoadResult data) {
        // The load mode comes back in the result extras, so the response knows which request it
        // answers.
        int loadMode = (int) data.extras.get("load_mode");

        // 请求出错的情况下，针对首次拉取和手动刷新需要给予流失结果提示
        if (data.resultCode == 0) {
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(2);
            } else if (loadMode == 1) {
                stickyLayout.setContentShown(false);
            }

            return;
        }

        // 返回前测数据时跳转前测页面
        if (data.data instanceof LearningSystemBreTestModel) {
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(2);
            } else if (loadMode == 1) {
                stickyLayout.setContentShown(false);
            }

            LearningSystemBreTestModel model = (LearningSystemBreTestModel) data.data;

            PreTestActivity.start(this, model, REQUEST_CODE, 5);

            return;
        }

        LearningSystemLessonBean bean = (LearningSystemLessonBean) data.data;
        // Each mode settles its own indicator before drawing: mode 3 clears the loading widget,
        // mode 1 closes the sticky content, mode 4 only redraws.
        if (loadMode == 3) {
            loadingView.updateLoadingWidget(0);
            updateLessonListView(bean);
        } else if (loadMode == 1) {
            stickyLayout.setContentShown(false);
            updateLessonListView(bean);
        } else if (loadMode == 4) {
            updateLessonListView(bean);
        }
    }

    /**
     * 获取课程列表的结果
     */
    private void handlerLearningSystemLessonList(TaskLoadResult data) {
        // Same handling as the full outline response, except that this loader never returns
        // pre-test data.
        int loadMode = (int) data.extras.get("load_mode");
        // 请求出错的情况下，针对首次拉取和手动刷新需要给予流失结果提示
        if (data.resultCode == 0) {
            if (loadMode == 3) {
                loadingView.updateLoadingWidget(2);
            } else if (loadMode == 1) {
                stickyLayout.setContentShown(false);
            }

            return;
        }

        LearningSystemLessonBean bean = (LearningSystemLessonBean) data.data;
        if (loadMode == 3) {
            loadingView.updateLoadingWidget(0);
            updateLessonListView(bean);
        } else if (loadMode == 1) {
            stickyLayout.setContentShown(false);
            updateLessonListView(bean);
        } else if (loadMode == 4) {
            updateLessonListView(bean);
        }
    }

    private void handlerLearningSystemPaperLink(TaskLoadResult data) {
        // The spinner started by requestPaperLink is cleared first, so it also ends when the
        // response carries no link.
        loadingView.updateLoadingWidget(0);
        if (data.data == null || (!(data.data instanceof String))) {
            return;
        }

        String paperLink = (String) data.data;
        LearningSystemWebActivity.start(this, paperLink, false, false, true);

        // Saving the fetched link on the original item means a later tap skips loader 54.
        LearningSystemItemBean itemBean = (LearningSystemItemBean) data.extras.get("section_item_bean");
        if (itemBean != null) {
            itemBean.setTaskLink(paperLink);
        }
    }

    private void updateLessonListView(LearningSystemLessonBean bean) {
        // An empty unit list hides the pre-test entry and puts the loading widget in state 3; with
        // units, the entry shows only for an open class.
        if (bean.unitBeanList == null || bean.unitBeanList.size() == 0) {
            hidePreTestView();
            loadingView.updateLoadingWidget(3);
        } else {
            // 设置预习入口
            if (classIsOpen) {
                showPreTestView();
            } else {
                hidePreTestView();
            }
        }
        adapter.setData(bean.unitBeanList);
        // Redraws each group from its bean flag, which the cache restores between loads.
        expandOrCollapseGroup(bean.unitBeanList);

        // 已定位到指定课程时不再滚动到最新的课程
        if (canGotoOCSLesson(gotoLessonId, bean.unitBeanList)) {
            gotoLessonId = null;
            return;
        }

        gotoLessonId = null;

        // Both positions must be set (not -1) to select the suggested row; the 40 dp scroll is
        // posted so it runs after the selection is laid out.
        if (bean.groupPosition != -1 && bean.childPosition != -1) {
            HJToast.showRes(R.string.new_intensive);
            listView.setSelectedChild(bean.groupPosition, bean.childPosition, true);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(-DisplayUtils.dp2px(getApplicationContext(), 40f), 50);
                }
            });
        }
    }

    /**
     * Checks run in order: class not open, item not released, class left. A left class still
     * allows task type "1", so those lessons stay open while other types are refused.
     */
    private boolean itemEnabled(LearningSystemItemBean itemBean) {
        if (!classIsOpen) {
            HJToast.showText(getResources().getString(R.string.class_list_no_class_can_learn));
            return false;
        }

        if (!itemBean.isEnabled()) {
            HJToast.showText(getResources().getString(R.string.learning_system_lesson_list_item_not_release));
            return false;
        }

        if (classIsLeave && !"1".equals(itemBean.getTaskType())) {
            HJToast.showText(getResources().getString(R.string.prompt_class_leave));
            return false;
        }

        return true;
    }

    /**
     * Does nothing for a missing or finishing activity; the dialog cannot be dismissed outside its
     * buttons because setCancelable(false) is applied.
     */
    public void showDeleteLessonAlertDialog(Activity activity, String summary, int groupId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.class_lesson_delete_lesson));
        dialog.setMessage(summary);
        dialog.build();
        dialog.setCancelButton(activity.getString(R.string.cancel))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setConfirmButton(activity.getString(R.string.btn_delete))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The lesson's download group id is passed as deleteALesson's lessonId,
                        // and the class's download group id is passed as its groupId.
                        deleteALesson(groupId, DownloadStatusUtils.getDownloadGroupId(classId));

                        statisticsEvent("class_myClass_schedule_deleteAll_confirm");
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void deleteALesson(int lessonId, int groupId) {
        // Once deletion finishes, the row is refreshed with the downloaded count from
        // ClassDownloadHelper and zero progress.
        LessonDeleteManager.getInstance().deleteLesson(groupId, lessonId, new LessonDeleteManager.DeleteCallback() {
            @Override
            public void onDeleted() {
                int downloadCnt = ClassDownloadHelper.getLessonDownloadedCount(AccountManager2.getInstance(),
                        String.valueOf(groupId), String.valueOf(lessonId));
                adapter.updateProgress(String.valueOf(lessonId), downloadCnt, 0);
            }
        });
    }

    private void expandOrCollapseGroup(List<LearningSystemUnitBean> list) {
        // The null check sits in the loop condition, so a null list simply skips the loop.
        for (int i = 0; list != null && i < list.size(); ++i) {
            if (list.get(i).isExpand()) {
                listView.expandGroup(i);
            } else {
                listView.collapseGroup(i);
            }
        }
    }

    private void statisticsEvent(String key){
        // Every event carries the current class id under the "class_id" key.
        BIUtils.onEvent(getApplicationContext(),
                key,new String[]{"class_id"},new String[]{classId});
    }

    /**
     * 根据具体情况下载或播放课程
     * @param classId   班级Id
     * @param className 班级名称
     * @param lessonId  lessonId
     * @param isShoot   是否从小图标进入
     */
    private void downLoadOrPlayLesson(String classId, String className, String lessonId, boolean isShoot) {
        // Does nothing when any id or the class name is empty, so a class without a name opens no
        // lesson.
        if (TextUtils.isEmpty(classId)
                || TextUtils.isEmpty(className)
                || TextUtils.isEmpty(lessonId)) {
            return;
        }
        if (isShoot) {
            // The two branches use different source labels, one for the mini icon player and one
            // for the lesson view.
            LessonRouter.openLessonPlayer(this, classId, lessonId, true, true, null, "智能班_课表大纲");
        } else {
            LessonRouter.openLessonView(this, classId, lessonId, null, "智能班_课程大纲");
        }
    }

    /**
     * Searches units, then child nodes, then task items, for the first lesson-type item whose task
     * key equals the id; groupPos is the unit index and childPos the child node index.
     */
    private boolean canGotoOCSLesson(String gotoLessonId, List<LearningSystemUnitBean> list) {
        // 如果没有传入对应的id或者是unit list为空，则不进行跳转
        if (TextUtils.isEmpty(gotoLessonId) || list == null || list.size() == 0) {
            return false;
        }

        LearningSystemUnitBean u = null;
        int groupPos = -1, childPos = -1;
        // The breaks leave u pointing at the matching unit, and the groupPos checks stop the outer
        // loops once a match is found.
        for (int i = 0; i < list.size(); i++) {
            u = list.get(i);
            if (u.getChildList() == null || u.getChildList().size() == 0) {
                continue;
            }

            for (int j = 0; j < u.getChildList().size(); j++) {
                LearningSystemBaseNodeBean child = u.getChildList().get(j);
                if (child.getTaskItems() == null || child.getTaskItems().size() == 0) {
                    continue;
                }

                for (LearningSystemItemBean item : child.getTaskItems()) {
                    if (gotoLessonId.equals(item.getTaskKey())
                            && ClassHomepageUtils.isLessonType(item.getTaskType())) {
                        groupPos = i;
                        childPos = j;
                        break;
                    }
                }

                if (groupPos != -1) {
                    break;
                }
            }

            if (groupPos != -1) {
                break;
            }
        }

        // The unit's expand flag is set and saved first, so the next redraw from cached flags
        // keeps it open; the row is then selected and scrolled 40 dp like the server's suggested
        // row.
        if (groupPos != -1 && childPos != -1 && u != null) {
            u.setExpand(true);
            LearningSystemCache.saveUnitExpandState(AccountManager2.getInstance(), classId, u.getUnitId(), u.isExpand());
            listView.expandGroup(groupPos);
            listView.setSelectedChild(groupPos, childPos, true);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollBy(-DisplayUtils.dp2px(getApplicationContext(), 40f), 50);
                }
            });

            return true;
        }

        return false;
    }
}
